/*
 * Carries newEmail plus nullable challenge, seccode and validate, all optional.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class SendCodeToNewEmailReq(val newEmail: String = "", val challenge: String? = null, val seccode: String? = null, val validate: String? = null)
