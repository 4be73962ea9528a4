/*
 * Groups Seal entries under one company; status defaults to -1.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class Seals(
    val companyId: String = "",
    val companyName: String = "",
    val status: Int = -1,
    val list: List<Seal>? = null
)
