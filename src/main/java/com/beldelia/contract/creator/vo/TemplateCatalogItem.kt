package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

/**
 * 模板目录
 */
@Keep
data class TemplateCatalogItem(
    val catalogId: String? = null,
    val name: String? = null,
    val remark: String? = null,
    val updateTime: String? = null,
    val createUserName: String? = null,
    val status: Int? = null,
)
