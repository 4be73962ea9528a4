/*
 * Groups account, company and seal-name strings, each empty when omitted.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class AddSealReq(
		val accountId: String = "",
		val companyId: String = "",
		val sealName: String = ""
)
