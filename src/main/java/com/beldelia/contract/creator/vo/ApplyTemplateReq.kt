/*
 * Immutable pairing of companyId and signTemplateId, each defaulting to an empty string.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class ApplyTemplateReq(
    val companyId: String = "",
    val signTemplateId: String = ""
)
