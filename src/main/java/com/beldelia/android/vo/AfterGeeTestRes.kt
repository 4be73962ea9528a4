/*
 * Holds challenge, validate and seccode strings alongside an SMS kind and scene; id defaults to
 * -1.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class AfterGeeTestRes(
		val id: Int = -1,
		val smsKind: String = "SMS", // 验证码kind
		val challenge: String? = "",
		val validate: String? = "",
		val seccode: String? = "",
		val scene: String = "IDENTITY_CONFIRM"
)
