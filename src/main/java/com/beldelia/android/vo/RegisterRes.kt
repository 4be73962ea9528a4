/*
 * Registration response holding key, access token and operate, each empty by default.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class RegisterRes(
    val key: String = "",
    val accessToken: String = "",
    val operate: String = "",
)
