/*
 * Holds one contract type; when values are missing, id and name default to empty text, isOpen to
 * 1, isDefault, isSystem and type to 0, and the rest to null.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class ContractType(
    val approveTemplateId: String? = null,
    val approveTemplateName: String? = null,
    val createTime: String? = null,
    val id: String = "",
    val isDefault: Int = 0,
    val isLinked: Int? = null,
    val isOpen: Int = 1,
    //是否系统初始化 0 否  1是
    val isSystem: Int = 0,
    val name: String = "",
    val remark: String? = null,
    val type: Int = 0,
)
