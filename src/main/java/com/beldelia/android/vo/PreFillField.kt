package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * 自定义字段的填写值
 */
@Keep
data class PreFillField(
    val actorId: String? = null, // 指定该自定义字段的填写方
    val docId: String? = null, // 待填写的合同标识
    val fillFieldCode: String? = null, // 待填写的自定义字段编码
    val fillFieldName: String? = null, // 待填写的自定义字段名
    val fillFieldOther: String? = null
)
