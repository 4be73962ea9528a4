/*
 * Response with a single whitelist flag that defaults to false.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class WhiteListResp(
    val corpV5_1WhiteListFlag: Boolean = false
)
