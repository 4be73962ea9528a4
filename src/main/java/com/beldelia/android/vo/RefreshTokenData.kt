/*
 * Holds the refresh and access tokens; operate and key stay untyped.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class RefreshTokenData(
    val refreshToken: String = "",
    val accessToken: String = "",
    val operate: Any? = null,
    val key: Any? = null
)
