/*
 * Wraps the contract types; list stays null, not empty, when absent.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class ContractTypeRes(
    val list: List<ContractType>? = null,
)
