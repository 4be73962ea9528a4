/*
 * Carries paging, ordering and filter values for a letter query, defaulting to page 0, 20 per page
 * and no keyword.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class LetterQueryReq(val companyId: String = "", val currentPageNo: Int = 0, val queryType: Int = 0, val pageSize: Int = 20, val orderType: Int = 1, val companyType: Int = 0, val sortType: Int = 1, val option: Int = 1, val keyword: String? = null)
