/*
 * Holds four Long counters, and each one defaults to zero if not passed.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class ProductRes(
    val remainNum: Long = 0,
    val totalNum: Long = 0,
    val actualDeduction: Long = 0,
    val overdueCopies: Long = 0
)
