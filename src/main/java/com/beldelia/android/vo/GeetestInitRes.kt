/*
 * Immutable value holder whose non-null defaults give each field a value when it is unset.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class GeetestInitRes(
    val newCaptcha: Boolean = false,
    val success: Int = -1,
    val challenge: String = "",
    val gt: String = ""
)
