/*
 * Wraps one identity card number string for a check request.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class CheckIdReq(
    val idCard: String = "",
)
