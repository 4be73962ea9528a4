/*
 * Account check request; challenge, validate and seccode default to null unless supplied.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class CheckAccountReq(
    val account: String = "",
    val challenge: String? = null,
    val validate: String? = null,
    val seccode: String? = null,
)
