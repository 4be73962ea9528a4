/*
 * Holds one token string, empty by default, so it can be built without arguments.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class TempTokenRes(
    val tempToken: String = ""
)
