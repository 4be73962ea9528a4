/*
 * Carries a search parameter string and an integer queryType defaulting to 0.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class SearchCompanyReq(
    val param: String = "",
    val queryType: Int = 0
)
