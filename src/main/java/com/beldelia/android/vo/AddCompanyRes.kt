/*
 * Carries company fields with nullable numeric ids and names; only companyCode and companyId are
 * non-null, each defaulting to an empty string.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class and its fields.
 */
@Keep
data class AddCompanyRes(
        val companyCode: String = "",
        val companyId: String = "",
        val directCompanyId: Long? = null,
        val directCompanyName: String? = null,
        val foreignId: Long? = null,
        val id: Long? = null,
        val name: String? = null,
        val pid: Long? = null,
        val type: Int? = null
)
