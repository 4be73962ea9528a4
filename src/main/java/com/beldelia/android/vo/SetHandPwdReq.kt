/*
 * Request body for setting a hand password; every field is nullable and defaults to null.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class SetHandPwdReq(
    val handPwd: String? = null,
    val handPwdFlag: Int? = null,
    val clientType: String? = null,
    val thirdAppId: String? = null,
    val appId: String? = null,
    val ip: String? = null
)
