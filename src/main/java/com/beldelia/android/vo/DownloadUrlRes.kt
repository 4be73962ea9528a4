/*
 * Response wrapper whose data holds an optional string and whose success defaults to false.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class DownloadUrlRes(
    val code: String = "",
    val message: String = "",
    val success: Boolean = false,
    val data: String? = null
)
