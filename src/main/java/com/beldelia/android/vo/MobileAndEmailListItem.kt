/*
 * Holds one list entry with a mutable name and selection flag; id defaults to -1.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class MobileAndEmailListItem(
    val id: Int = -1,
    var userName: String = "",
    val userNameType: String = "",
    var isSelect: Boolean = false
)
