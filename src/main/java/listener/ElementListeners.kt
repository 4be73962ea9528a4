package listener

import android.view.MotionEvent
import android.view.View
import com.beldelia.android.ui.view.ContractElementView
import com.beldelia.android.ui.view.ContractFormElementView

class ElementTouchListener(private val view: ContractElementView) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent) = view.onTouch(v, event)
}

/** Keeps the element box's place within the element view. */
class ElementLayoutChangeListener(private val view: ContractElementView) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        view.elePosition.set(l.toFloat(), t.toFloat(), r.toFloat(), b.toFloat())
    }
}

/** Touches on the required tag (which 0) or the name label (1) act on the element. */
class FormElementTouchListener(private val view: ContractFormElementView, private val which: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent) = view.onTouch(v, event)
}
