/*
 * Describes one listed letter: the nested Letter, its ids, and Int read, delete and press states.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class ListItem(val accountId: String = "", val isPress: Int = 0, val companyId: String = "", val isDelete: Int = 0, val letter: Letter? = null, val isRead: Int = 0, val id: String = "")
