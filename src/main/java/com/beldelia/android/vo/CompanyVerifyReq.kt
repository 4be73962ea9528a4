/*
 * Request pairing company and account IDs with notify and return URLs; authScheme defaults to 0.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class CompanyVerifyReq(
    val companyId: String = "",
    val accountId: String = "",
    val notifyUrl: String = "", // 实名认证异步回调地址
    val authScheme: Int = 0, // 认证方案，默认 0
    val returnUrl: String = ""
)
