/*
 * Sign-SMS request whose four fields are all nullable and default to null.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class SendSignSmsReq(
    val kind: Int? = null,
    val contractId: String? = null,
    val mobile: String? = null,
    val smsCodeType: Int? = null
)
