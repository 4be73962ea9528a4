/*
 * Carries six optional identifiers, each defaulting to null, so a caller sets only the ones it
 * needs.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class CompanyDetailReq(
    val foreignId: String? = null,
    val companyId: String? = null,
    val deptId: String? = null,
    val id: String? = null,
    val type: String? = null,
    val directCompanyId: String? = null
)
