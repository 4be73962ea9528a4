package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

/**
 * 合同模板详情
 */
@Keep
data class Template(
    val businessType: Int = 0,
    val companyId: String? = null,
    val createTime: String? = null,
    val enabled: Int = 0,
    val nodeInfos: MutableList<NodeInfo>,
    val remark: String? = null,
    val templateId: String? = null,
    val templateName: String? = null
)
