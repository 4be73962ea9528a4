/*
 * Describes one named child widget whose type defaults to -1; only widgetValue is var and holds
 * any value.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class ChildWidget(
    val w: Float = 0F,
    val h: Float = 0F,
    val x: Float = 0F,
    val y: Float = 0F,
    val p: Int = 0,
    val isRequired: Boolean? = null,
    val type: Int = -1,
    val widgetName: String = "",
    var widgetValue: Any? = null,
    val radioType: Int? = null,
    val inputType: String? = null
)
