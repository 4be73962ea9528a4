/*
 * Immutable record of three nullable ids plus a nullable name, each defaulting to null.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class Approver(
    val accountId: String? = null,
    val companyId: String? = null,
    val name: String? = null,
    val staffId: String? = null
)
