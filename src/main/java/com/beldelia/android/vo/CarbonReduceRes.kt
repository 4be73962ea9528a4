/*
 * Carbon reduction result with three string values, each defaulting to empty, and
 * Java-serializable.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CarbonReduceRes(
    val reduction: String = "",
    val unit: String = "",
    val forestArea: String = ""
) : Serializable
