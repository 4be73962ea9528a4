/*
 * Pairs an optional column name with an optional ascending flag.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class OrdersItem(
    val asc: Boolean? = null,
    val column: String? = null
)
