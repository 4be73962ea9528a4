/*
 * Code-sending request; all fields but kind (default 1) are nullable and default to null.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class SendCodeReq(
        val kind: Int = 1,
        val mobile: String? = null,
        val challenge: String? = null,
        val validate: String? = null,
        val seccode: String? = null,
        val islogin: Int? = null)
