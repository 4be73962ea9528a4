/*
 * Holds three optional strings, each null by default, under snake_case property names.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class GeetestRes(
    val geetest_challenge: String? = null,
    val geetest_seccode: String? = null,
    val geetest_validate: String? = null
)
