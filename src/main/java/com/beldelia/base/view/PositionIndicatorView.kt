/*
 * Draws amount dots in a row centred in the view, plus one solid dot at position plus
 * positionOffset. Callers set those two public fields, and all sizes follow the view's height.
 */
package com.beldelia.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Dots for the pages of a pager, the current one (sliding with positionOffset) drawn solid. */
class PositionIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var position = 0
    var positionOffset = 0f
    private var amount = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setAmount(amount: Int) {
        this.amount = amount
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val r = height / 6f
        val gap = r * 4
        // Example: height 60 and width 200 with amount 3 give r=10 and gap 40, so the dots sit at
        // 60, 100 and 140. Position 1 with offset 0.5 puts the solid dot at 120.
        val start = width / 2f - gap * (amount - 1) / 2
        paint.color = 0x80FFFFFF.toInt()
        for (i in 0 until amount) canvas.drawCircle(start + i * gap, height / 2f, r, paint)
        paint.color = 0xFFFFFFFF.toInt()
        canvas.drawCircle(start + (position + positionOffset) * gap, height / 2f, r, paint)
    }
}
