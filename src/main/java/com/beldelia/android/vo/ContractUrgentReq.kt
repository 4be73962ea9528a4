/*
 * Carries optional company and record ids, both null by default; @Keep stops code shrinking from
 * removing or renaming it.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class ContractUrgentReq(
    val companyId: String? = null,
    val id: String? = null
)
