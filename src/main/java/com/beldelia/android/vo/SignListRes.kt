/*
 * Wraps a list of Sign records, and the list itself may be null.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class SignListRes(val list: List<Sign>? = null)
