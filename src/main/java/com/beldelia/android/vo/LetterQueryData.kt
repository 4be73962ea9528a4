/*
 * Holds one page of ListItem results; only total is mutable, and list may be null.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class LetterQueryData(
    var total: Int = 0,
    val totalPageCount: Int = 0,
    val hasNext: Boolean = false,
    val list: List<ListItem>? = null,
    val currentPageNo: Int = 0
)
