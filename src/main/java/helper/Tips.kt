package helper

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.RectF
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.beldelia.android.ui.view.CutHoleView
import com.beldelia.databinding.PopupTipsBinding
import popup.ArrowPopup

/* The guide overlays of the home screen: a dark layer with a hole over the entry, and a tips popup below it. */

private fun CutHoleView.remove() {
    (parent as? ViewGroup)?.removeView(this)
}

class DismissPopupClick(val popup: PopupWindow) : View.OnClickListener {
    override fun onClick(v: View) = popup.dismiss()
}

/** Once the overlay is attached, the tips show below the hole; their button ends the guide. */
class SignTipsAttachListener(val hole: CutHoleView, val tips: PopupTipsBinding, val onDone: () -> Unit) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        val popup = PopupWindow(tips.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tips.root.setBackgroundColor(Color.WHITE)
        popup.setOnDismissListener(TipsDismissListener(hole, onDone, 0))
        tips.tvButton.setOnClickListener(DismissPopupClick(popup))
        hole.post { popup.showAtLocation(hole, Gravity.TOP or Gravity.START, hole.holeRect.left.toInt(), hole.holeRect.bottom.toInt()) }
    }

    override fun onViewDetachedFromWindow(v: View) {}
}

class SealTipsAttachListener(val popup: ArrowPopup, val hole: CutHoleView, val rect: RectF) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        hole.post { popup.showAtLocation(hole, Gravity.TOP or Gravity.START, 0, rect.bottom.toInt()) }
    }

    override fun onViewDetachedFromWindow(v: View) {}
}

/** The overlay takes every touch, so only the tips button goes on. */
object SignTipsTouchListener : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent) = true
}

object SealTipsTouchListener : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent) = true
}

/** The tips closed: the overlay goes and the guide's follow-up runs. */
class TipsDismissListener(val hole: CutHoleView, val onDone: () -> Unit, val type: Int) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        hole.remove()
        onDone()
    }
}
