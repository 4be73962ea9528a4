/*
 * SMS code check result; service and forwardUrl default to null when absent.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class CheckFindBackPwdSmsCodeRes(
    val code: String = "",
    val service: String? = null,
    val forwardUrl: String? = null,
)
