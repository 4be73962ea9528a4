/*
 * Carries one company's part in a contract: its ids, name, representative contact, core manager
 * fields and authentication status.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Keep stops shrinking from renaming it, Serializable lets it travel inside ContractDetailRes, and
 * each property defaults to an empty string.
 */
@Keep
data class ContractCompanyListVosItem(
    val companyRepresentativeAccountId: String = "",

    val coreManagerId: String = "",

    val coreManagerAccountId: String = "",

    val companyId: String = "",

    val authenticateStatus: String = "",

    val coreManager: String = "",

    val companyRepresentativePhone: String = "",

    val companyName: String = "",

    val companyRepresentativeName: String = ""
) : Serializable
