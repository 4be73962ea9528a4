/*
 * Request body carrying the refresh token, which is empty when none is given.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class RefreshTokenReq(
    val refreshToken: String = "",
)
