/*
 * Holds an integer sender status, defaulting to 0, and a sign-task id.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class ContractCreateRes(
        val senderStatus: Int = 0,
        val signtaskId: String = ""
)
