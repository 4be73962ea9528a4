/*
 * Request naming the agreement ids to check; the list defaults to null.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class CheckAgreementReq(
    val agreementIds: List<String>? = null
)
