/*
 * Request with a verify code and a numeric id; id defaults to -1.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class ConfirmIdentityByAccountReq(
    val verifyCode: String = "", //  身份确认码
    val id: Int = -1
)
