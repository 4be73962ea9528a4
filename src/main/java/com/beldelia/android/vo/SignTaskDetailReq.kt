/*
 * Names a sign task, its origin type and a default redirect URL.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class SignTaskDetailReq(
    val signTaskId: String,
    val originType: Int,
    val redirectUrl: String = "www.signing.example"
)
