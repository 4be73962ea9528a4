/*
 * Pairs a callback string with a corp id, and can be written with Java serialization.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CostCenterUrl(
        val callback: String = "",
        val corpId: String = ""
) : Serializable
