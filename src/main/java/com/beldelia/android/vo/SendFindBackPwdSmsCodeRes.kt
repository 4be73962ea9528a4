/*
 * Response whose challenge, validate and seccode are nullable yet default to empty strings, while
 * service and forwardUrl are non-null and kind defaults to 1.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class SendFindBackPwdSmsCodeRes(val kind: Int = 1,
                                     val challenge: String? = "",
                                     val validate: String? = "",
                                     val seccode: String? = "",
                                     val service: String = "",
                                     val forwardUrl: String = "")
