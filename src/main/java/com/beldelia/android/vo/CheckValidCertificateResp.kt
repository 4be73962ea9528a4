/*
 * Single flag for whether a valid certificate exists, defaulting to false.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class CheckValidCertificateResp(
    val hasValidCertificate: Boolean = false
)
