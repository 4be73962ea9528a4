/*
 * Request carrying only a password, which defaults to an empty string.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class ConfirmIdentityByPwdReq(
    val password: String = "",
)
