/*
 * Immutable request data with nullable company fields and remark, plus a non-null id.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class RejectFillReq(
    val companyId: String? = null,
    val companyName: String? = null,
    val remark: String? = null,
    val id: String = ""
)
