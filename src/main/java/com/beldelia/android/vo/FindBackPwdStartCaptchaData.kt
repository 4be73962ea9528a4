/*
 * Holds captcha start values, each defaulting to false, zero or empty.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class FindBackPwdStartCaptchaData(
        val newCaptcha: Boolean = false,
        val success: Int = 0,
        val challenge: String = "",
        val gt: String = "")
