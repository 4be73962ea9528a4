/*
 * Draws a tinted overlay across the whole view with one rounded-rectangle hole left clear. addHole
 * records the anchor's on-screen bounds, adjusted by dx and dy, as a path, and onDraw fills
 * everything outside that path with tips_bg. The hole is in screen coordinates, so it lines up
 * with the anchor only when this view's canvas origin is at the screen origin. addHole does not
 * invalidate the view, so the hole appears on the next draw. Each call replaces the previous hole.
 */
package com.beldelia.android.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.View
import com.beldelia.R
import util.dp

/**
 * 在父控件中挖一个圆角矩形孔。
 * */
class CutHoleView : View {
    constructor(context: Context) : super(context) {
        initColor(context)
    }

    val holePath = Path()
    val holeRect = RectF()
    private var cornerRadius = 8.dp.toFloat()
    private var backgroundColor: Int = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initColor(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initColor(context)
    }

    private fun initColor(context: Context) {
        backgroundColor = context.getColor(R.color.tips_bg)
    }

    fun addHole(anchorView: View, dx: Int, dy: Int) {
        val arr = IntArray(2)
        anchorView.getLocationOnScreen(arr)
        val left = arr[0].toFloat()
        val top = arr[1].toFloat()
        holePath.reset()
        holeRect.set(
            left,
            top,
            left + anchorView.measuredWidth,
            top + anchorView.measuredHeight,
        )
        // A positive dx or dy shrinks the hole, and a negative one grows it. For example, dx=-8
        // widens the hole by 8px on each side.
        holeRect.inset(dx.toFloat(), dy.toFloat())
        holePath.addRoundRect(holeRect, cornerRadius, cornerRadius, Path.Direction.CCW)
    }

    override fun onDraw(canvas: Canvas) {
        // The save/restore pair keeps the DIFFERENCE clip from affecting anything drawn after this
        // on the same canvas.
        canvas.save()
        canvas.clipPath(holePath, Region.Op.DIFFERENCE)
        canvas.drawColor(backgroundColor)
        canvas.restore()
    }
}
