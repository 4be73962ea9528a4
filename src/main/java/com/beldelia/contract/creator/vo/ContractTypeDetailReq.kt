/*
 * Requests one contract type by typeId; companyId is optional and defaults to null.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class ContractTypeDetailReq(
    val companyId: String? = null,
    val typeId: String = "",
)
