/*
 * Wraps a single codeNo string, which defaults to empty.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class SendCodeRes(
        val codeNo: String = ""
)
