/*
 * Sends the SMS code together with the new mobile number to bind.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class BindMobileReq(
    /**
     * 短信验证码
     */
    val sms: String = "",

    /**
     * 新手机号
     */
    val newMobile: String = ""
)
