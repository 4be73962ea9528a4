/*
 * Wraps a nullable list of contract file items, null when omitted.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class AddContractFileRes(
		val contractFiles: List<ContractFileVosItem>? = null
)
