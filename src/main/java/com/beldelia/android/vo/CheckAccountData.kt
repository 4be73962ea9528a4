/*
 * Holds one integer verification flag, which defaults to zero when unset.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class CheckAccountData(
    val isVerified: Int = 0
)
