/*
 * Holds one company's detail record as an immutable value; every field except companyName is
 * nullable and defaults to null, while companyName defaults to an empty string, so an instance can
 * be built from any subset of fields.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class CompanyDetailData(
    val companyRepresentativeId: String? = null,
    val authenticateStatus: Int? = null,
    val groupCompanyId: String? = null,
    val companyName: String = "",
    val remark: String? = null,
    val industryCode: String? = null,
    val legalName: String? = null,
    val companyEmail: String? = null,
    val coreManager: String? = null,
    val companyRepresentativePhone: String? = null,
    val organizationCard: String? = null,
    val legal: String? = null,
    val id: String? = null,
    val companyRepresentativeName: String? = null,
    val companyRepresentativeAccountId: String? = null,
    val companyCode: String? = null,
    val coreManagerAccountId: String? = null,
    val companyRepresentativeEmail: String? = null,
    val companyId: String? = null,
    val shortName: String? = null,
    val status: Int? = null,
)
