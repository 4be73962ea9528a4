package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class SignReceiveListReq(
    val pageSize: Int? = null,
    var currentPageNo: Int? = null, // 当前页
    val receiveStatusList: List<Int>? = null, // 状态列表
    val senderKeyword: String? = null, // 发件人关键词
    val startInitiateTime: String? = null, // 发起时间 - 起始
    val endInitiateTime: String? = null, // 发起时间 - 结束
    val startDeadline: String? = null, // 签署期限 - 起始
    val endDeadline: String? = null, // 签署期限 - 结束
    val signTaskSubject: String? = null,
    val receiveCorpId: Int? = null, // 签收方企业标识
    val receiveUserId: Int? = null, // 签收个人标识
    val appId: String? = null, // 签收方企业 应用appId
    val siteId: String? = null, // 签收方企业 应用siteId
    val source: String? = null // 接口来源
)
