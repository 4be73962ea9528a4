/*
 * Pairs a draft id with optional account, company, fill-field and sign-field values. Those
 * nullable members default to null, not to empty lists.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep
import com.beldelia.contract.creator.vo.SignField

@Keep
data class UpdateDraftFieldReq(
    val draftId: String = "",
    val accountId: String? = null,
    val companyId: String? = null,
    val fillFields: List<PreFillField>? = null,
    val signFields: List<SignField>? = null,
    val hasSenderFill: Int = 0
)
