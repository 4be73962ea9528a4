/*
 * Request body for a download URL, with downloadType defaulting to 1 and batch to the string "1".
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class DownloadUrlReq(
    val contractId: String = "",
    val downloadType: Int = 1,
    val fileId: String = "",
    val companyId: String? = null,
    val batch: String = "1"
)
