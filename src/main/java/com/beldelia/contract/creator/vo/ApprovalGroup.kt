/*
 * Immutable holder for a single nullable department value, null when omitted.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class ApprovalGroup(
    val department: String? = null
)
