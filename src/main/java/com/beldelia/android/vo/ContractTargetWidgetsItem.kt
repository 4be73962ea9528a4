/*
 * Record that links a widgets string and a creation time to an optional contract file.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class ContractTargetWidgetsItem(
    val id: String = "",
    val widgets: String = "",
    val createTime: String = "",
    val contractFile: ContractFileVosItem? = null,
)
