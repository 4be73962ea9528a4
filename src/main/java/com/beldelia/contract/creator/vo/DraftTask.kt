package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class DraftTask(
    val accountId: String? = null,//String    草稿创建账号id
    val accountName: String? = null,//String    草稿创建者名称
    val accountNo: String? = null,//String    草稿创建账号名
    val companyId: String? = null,//String    草稿创建企业id
    val companyName: String? = null,//String    草稿创建企业名称
    val createTime: String? = null,//String    草稿创建时间
    val draftId: String? = null,//String    草稿id
    val fillSort: Int = 0,//int    填写顺位
    val signEndTime: String? = null,//String    要求签署时间
    val signSort: Int = 0,//int    签署顺位
    val step: Int = 0,//int    草稿流程
    val topic: String? = null,//String    草稿名称
    val typeId: String? = null,//String    草稿类型ID
    val typeName: String? = null,//String    草稿类型名称
    val updateTime: String? = null,//String    草稿更新时间
    val canModifyField: CanModifyFieldResp? = null,//    CanModifyFieldResp    单据表单信息
)
