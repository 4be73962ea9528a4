/*
 * Pairs a verification code with the new email address in one request.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class ChangeEmailReq(
    /**
     * 验证码
     */
    val code: String = "",
    /**
     * 新邮箱
     */
    val newEmail: String = ""
)
