/*
 * Draws a popup background as one filled shape: a rounded rectangle inset by the arrow size at top
 * and bottom, plus a triangle poking out of one edge. arrowX is given in outer coordinates, and
 * horMargin shifts it into this view's own coordinates.
 */
package com.beldelia.base.pop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.widget.FrameLayout
import util.dp

/** A rounded box with an arrow (at the top or bottom, at arrowX) drawn behind a popup's content. */
class PopupArrowBackgroundView(context: Context) : FrameLayout(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
    private val arrowSize = 8.dp
    private var arrowAtTop = true
    private var horMargin = 0
    var arrowX = 0
    val arrowPath = Path()

    init {
        // FrameLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false)
        // Padding on both sides keeps children clear of the arrow strip, whichever edge it is on.
        setPadding(0, arrowSize, 0, arrowSize)
    }

    fun setArrowAtTop(top: Boolean) {
        arrowAtTop = top
        invalidate()
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setHorMargin(margin: Int) {
        horMargin = margin
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val a = arrowSize.toFloat()
        canvas.drawRoundRect(RectF(0f, a, w, h - a), a, a, paint)
        // Clamping keeps the arrow's base (x±a) off the rounded corners. For example, with a=24,
        // w=300, arrowX 10 and horMargin 0, x becomes 48.
        val x = (arrowX - horMargin).toFloat().coerceIn(2 * a, w - 2 * a)
        arrowPath.reset()
        if (arrowAtTop) {
            arrowPath.moveTo(x - a, a); arrowPath.lineTo(x, 0f); arrowPath.lineTo(x + a, a)
        } else {
            arrowPath.moveTo(x - a, h - a); arrowPath.lineTo(x, h); arrowPath.lineTo(x + a, h - a)
        }
        arrowPath.close()
        canvas.drawPath(arrowPath, paint)
    }
}
