/*
 * Holds the company email, name and industry code, each empty by default.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class AddCompanyReq(
    val companyEmail: String = "",
    val companyName: String = "",
    val industryCode: String = ""
)
