/*
 * Carries a seal type and a company id, each defaulting to an empty string.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class CorCheckCertReq(
        val sealType: String = "",
        val companyId: String = ""
)
