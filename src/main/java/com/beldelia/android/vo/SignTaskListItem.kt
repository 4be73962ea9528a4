package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class SignTaskListItem(
    val currentActorId: String = "", //当前用户是否需要参与签署(自然人)
    val originType: Int = -1, //签署任务来源 苹方：1-发起，2-成员创建，3-公告，5-职务变化 服务：6-标准服务，7-定制服务，8-标准履约 9-定制履约
    val copyActorList: List<CopyActorListItem>? = null, //任务抄送信
    val opMaps: List<OpMapsItem>? = null, //签署对象的操作
    val initiateTime: String = "", //发起时间
    val serialNum: String? = null, //任务编号
    val signTaskId: String? = null, //签署任务id
    val updateTime: String? = null, //签署任务最后更新时间
    val signTaskStatus: Int = 0, //0-不可操作，1-发起方草稿 2-发起方签署中 3-涉及填写(待一方填写)4- 涉及填写(完成) 10-任务完成
    val initiator: Initiator? = null, //签署任务发起方
    val initiatorAgent: InitiatorAgent? = null, //签署经办人信息
    val signActorList: List<SignActorListItem>? = null, //签署信息
    val expireTime: String = "", //签署任务到期时间 yyyyMMddHHmm
    val fillActorList: List<FillActorListItem>? = null, //企业记录表作为发起人角色
    val createTime: String? = null, //创建时间
    val signTaskSubject: String? = null,   //合同主题
    val finishedTime: String? = null,
    val initiatorName: String = "", //客户端Model，用于显示
    val actorNames: List<String>? = null, // 参与人员
)
