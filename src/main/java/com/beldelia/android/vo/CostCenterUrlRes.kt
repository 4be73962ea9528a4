/*
 * Wraps one loginFreeUrl string, defaulting to empty, and can be written with Java serialization.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CostCenterUrlRes(
        val loginFreeUrl: String = ""
) : Serializable
