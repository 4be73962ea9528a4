/*
 * A Serializable account record whose fields all have defaults, so it can be built from any
 * subset; accountSelectedFlag is the only var, so a selection change alters equals and hashCode.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Account(
    val companyCode: String = "",
    val companyId: String = "",
    val loginCompanyFlg: Int = 0,
    val authenticateStatus: Int = 0,
    val companyName: String = "",
    val waitingSignCount: String = "",
    val isCoreManager: Int = 0,
    val shortName: String = "",
    val staffId: String = "",
    val useCompanyFlg: Int = 0,
    var accountSelectedFlag: Boolean = false,
    val companyRepresentativeName: String = "",
    val contractId: String = "",
    val id: String = "",
    val companyRepresentativeAccountId: String? = null,
    val coreManagerAccountId: String? = null
) : Serializable
