/*
 * Bundles optional verification values for a signing step, such as face, order and transaction
 * identifiers; every field defaults to null.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class SignValidation(
    val faceId: Int? = null,
    val orderNo: String? = null,
    val photoUuid: String? = null,
    val transactionNo: String? = null,
    val verifyCode: String? = null,
    val signValue: String? = null,//短信验证码
    val authValue: String? = null
)
