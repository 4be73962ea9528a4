/*
 * Pairs a seal ID and company ID, each defaulting to empty.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class SignReq(
    val sealId: String = "",
    val companyId: String = "")
