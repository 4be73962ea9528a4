package patternview

import android.graphics.Canvas
import android.graphics.Paint
import com.github.ihsg.patternlocker.CellBean
import com.github.ihsg.patternlocker.IHitCellView
import com.github.ihsg.patternlocker.INormalCellView

/** A gesture cell at rest: a ring in normalColor. */
class LoginNormalCellView : INormalCellView {
    var normalColor = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 3f }

    override fun draw(canvas: Canvas, cellBean: CellBean) {
        paint.color = normalColor
        canvas.drawCircle(cellBean.x, cellBean.y, cellBean.radius, paint)
    }
}

/** A touched gesture cell: a dot in hitColor, or errorColor after a wrong gesture. */
class LoginHitCellView : IHitCellView {
    var hitColor = 0
    var errorColor = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(canvas: Canvas, cellBean: CellBean, isError: Boolean) {
        paint.color = if (isError) errorColor else hitColor
        canvas.drawCircle(cellBean.x, cellBean.y, cellBean.radius / 2, paint)
    }
}
