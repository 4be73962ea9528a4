/*
 * A request body that pairs a contract id with its FillsItem entries and optional extras.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class ContractFillReq(

	val companyId: String? = null,

	val id: String ="",

	val fills: List<FillsItem>? = null,

	val verifyCode: String? = null,

	val fillType: Int? = null
)
