/*
 * A request body holding only an identity code, which is empty by default.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class AccountCancelReq(val identityCode: String = "")
