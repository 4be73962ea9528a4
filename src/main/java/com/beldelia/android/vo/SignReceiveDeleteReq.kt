/*
 * Request to delete a received sign item by id; the other fields are optional.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class SignReceiveDeleteReq(
    val id: String = "",
    val appId: String? = null,
    val siteId: String? = null,
    val source: String? = null
)
