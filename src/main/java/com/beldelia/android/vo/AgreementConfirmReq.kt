/*
 * Lists agreement ids with a company id; without arguments, agreementIds holds two fixed ids.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class AgreementConfirmReq(
        val agreementIds: List<String> = listOf("1603715215371100160", "1610477481304010752"),
        val companyId: String = ""
)
