/*
 * Same fields as the captcha start data, with new_captcha snake-cased.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class Geetest(
        val challenge: String = "",
        val gt: String = "",
        val new_captcha: Boolean = false,
        val success: Int = 0)
