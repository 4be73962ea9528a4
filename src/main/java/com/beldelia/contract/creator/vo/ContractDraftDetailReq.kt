/*
 * Identifies one contract draft by draftId; companyId defaults to null when omitted.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class ContractDraftDetailReq(
    val draftId: String = "",
    val companyId: String? = null,
)
