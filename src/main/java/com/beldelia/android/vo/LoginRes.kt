/*
 * Holds what a login returns: a key, an access token and an operate value.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class LoginRes(val key: String = "", val accessToken: String = "", val operate: String = "")
