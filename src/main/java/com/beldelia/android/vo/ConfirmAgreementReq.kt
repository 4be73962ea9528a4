/*
 * Request listing agreement IDs; clientUA defaults to empty, while agreementIds and companyId
 * default to null.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class ConfirmAgreementReq(
    val agreementIds: List<String>? = null,
    val clientUA: String? = "",
    val companyId: String? = null,
)
