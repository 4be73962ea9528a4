/*
 * Holds one seal record; its fields default to empty or zero, but isAutoMade defaults to null.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class Sign(
    val sealId: String = "",
    val picFileId: String = "",
    val isOwnerDefault: Int = 0,
    val isAutoMade: Int? = null,
    val signTypeName: String = "",
    val sealName: String = ""
)
