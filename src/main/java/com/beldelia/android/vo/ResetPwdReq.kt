/*
 * Single-field request value; @Keep preserves it through code shrinking.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class ResetPwdReq(
    val pwd: String = ""
)
