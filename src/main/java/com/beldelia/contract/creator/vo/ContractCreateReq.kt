/*
 * Holds a draft id, empty by default, and an optional company id.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class ContractCreateReq(
        val draftId: String = "",
        val companyId: String? = null
)
