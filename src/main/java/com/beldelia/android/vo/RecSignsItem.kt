/*
 * Ties a contract file id to its standard positions and its cross-page AcrossSign positions, each
 * list nullable.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class RecSignsItem(
    val contractFileId: String? = null,
    val standardPositions: List<RecPositionsItem>? = null,
    val acrossPositions: List<AcrossSign>? = null//跨页签参数
)
