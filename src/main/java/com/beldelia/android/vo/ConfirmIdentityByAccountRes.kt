/*
 * Response carrying a single identity code, empty when not set.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class ConfirmIdentityByAccountRes(
    val identityCode: String = "", //   身份码
)
