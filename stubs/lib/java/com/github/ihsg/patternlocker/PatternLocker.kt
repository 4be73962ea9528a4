// Stand-in for com.github.ihsg:PatternLocker 2.x (served by JitPack only, not here): the 3x3 gesture view
// with the members the app uses, drawing its cells through the cell views and reporting the hit cells.
package com.github.ihsg.patternlocker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class CellBean(val id: Int, val x: Float, val y: Float, val radius: Float, var isHit: Boolean = false)

interface INormalCellView { fun draw(canvas: Canvas, cellBean: CellBean) }

interface IHitCellView { fun draw(canvas: Canvas, cellBean: CellBean, isError: Boolean) }

interface OnPatternChangeListener {
    fun onStart(view: PatternLockerView)
    fun onChange(view: PatternLockerView, hitIndexList: List<Int>)
    fun onComplete(view: PatternLockerView, hitIndexList: List<Int>)
    fun onClear(view: PatternLockerView)
}

class DefaultStyleDecorator(val normalColor: Int, val fillColor: Int, val hitColor: Int, val errorColor: Int, val lineWidth: Float)

class DefaultLockerNormalCellView(val styleDecorator: DefaultStyleDecorator) : INormalCellView {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    override fun draw(canvas: Canvas, cellBean: CellBean) {
        paint.color = styleDecorator.normalColor
        canvas.drawCircle(cellBean.x, cellBean.y, cellBean.radius, paint)
    }
}

class PatternLockerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {
    var normalCellView: INormalCellView? = DefaultLockerNormalCellView(DefaultStyleDecorator(0xFFDDDDDD.toInt(), 0xFFFFFFFF.toInt(), 0xFF2196F3.toInt(), 0xFFF44336.toInt(), 2f))
    /**
     * Null by default in this stub, so hit cells draw nothing until the app sets a view; the
     * library's view starts with a default hit cell view and also draws the line linking the hit
     * cells, which this stub never draws.
     */
    var hitCellView: IHitCellView? = null
    private var listener: OnPatternChangeListener? = null
    private val hitList = ArrayList<Int>()
    private var isError = false
    private val cells: List<CellBean>
        get() {
            val step = minOf(width, height) / 3f
            return (0 until 9).map { CellBean(it, step * (it % 3 + 0.5f), step * (it / 3 + 0.5f), step / 4, it in hitList) }
        }

    fun setOnPatternChangedListener(listener: OnPatternChangeListener?) {
        this.listener = listener
    }

    fun updateStatus(isError: Boolean) {
        this.isError = isError
        invalidate()
    }

    fun clearHitState() {
        hitList.clear()
        isError = false
        listener?.onClear(this)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        for (c in cells) if (c.isHit) hitCellView?.draw(canvas, c, isError) else normalCellView?.draw(canvas, c)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            hitList.clear()
            isError = false
            listener?.onStart(this)
        }
        val hit = cells.firstOrNull { !it.isHit && Math.hypot((event.x - it.x).toDouble(), (event.y - it.y).toDouble()) <= it.radius * 2 }
        if (hit != null) {
            hitList.add(hit.id)
            listener?.onChange(this, ArrayList(hitList))
        }
        if (event.action == MotionEvent.ACTION_UP) listener?.onComplete(this, ArrayList(hitList))
        invalidate()
        return true
    }
}
