/*
 * Holds an optional seal id and size, a float y and an integer signStyle.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class AcrossSign(
    val sealId: String? = null,
    val y: Float = 0f,
    val signStyle: Int = 0,
    val pictureSizeReq: SealSize? = null
)
