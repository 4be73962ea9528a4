/*
 * Pairs one contract file id with an optional list of widget strings.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class FillsItem(
        val contractFileId: String = "",
        val widgets: List<String>? = null)
