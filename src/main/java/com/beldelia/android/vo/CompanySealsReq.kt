/*
 * Request carrying one company ID, which defaults to an empty string.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class CompanySealsReq(
    val companyId: String = "", //企业客户编号
)
