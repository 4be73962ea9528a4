/*
 * Bundles an option code and an sms value with a mobile number and passwords, which default to
 * null.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class UpdateUserInfoReq(
    val option: Int = 0,
    val sms: String = "",
    val mobile: String? = null,
    val password: String? = null,
    val oldPassword: String? = null
)
