/*
 * Pairs a seal id and integer sign style with an optional SealSize.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class AutoSealItem(
    val sealId: String = "",
    val signStyle: Int = 0,
    val pictureSizeReq: SealSize? = null
)
