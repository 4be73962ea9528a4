/*
 * Carries one Base64 string that has no default, so callers must supply it.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class SvgUploadReq(
    val picBase64: String
)
