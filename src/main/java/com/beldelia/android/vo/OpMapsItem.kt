/*
 * Carries three optional string properties, each null when not supplied.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class OpMapsItem(
    val additionalProp1: String? = null,
    val additionalProp3: String? = null,
    val additionalProp2: String? = null
)
