package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

/**
 * Omitted fields take these defaults: status 1, paging values 0, ownerId empty.
 */
@Keep
data class TemplateListReq(
    val ownerId: String = "",//所属人id

    val ownerType: Int? = null, //所属人类型
    val businessTypeId: String? = null,//业务类型id
    val catalogId: String? = null,//合同目录id
    val currentPageNo: Int = 0,//当前页序号
    val pageSize: Int = 0,//每页大小
    val signTemplateName: String? = null,//合同模板名称
    val status: Int = 1,//状态
)
