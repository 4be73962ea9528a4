/*
 * Carries one applyCompanyId, which defaults to an empty string when omitted.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class JoinCompanyReq(val applyCompanyId: String = "")
