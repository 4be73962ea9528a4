/*
 * Holds a width and height as floats, each defaulting to zero.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class SealSize(
    val width: Float = 0.0f,
    val height: Float = 0.0f
)
