/*
 * Request with draftId, docId and a type that defaults to 1; companyId is optional.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class RemoveFileReq(
    val draftId: String = "",
    val type: Int = 1,
    val docId: String = "",
    val companyId: String? = null
)
