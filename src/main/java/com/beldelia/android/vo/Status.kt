/*
 * Defines three fixed state constants, which @Keep shields from shrinking.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
