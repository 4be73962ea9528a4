/*
 * A popup that wraps its content in an arrow background view. The constructor makes that view the
 * real content, and the overridden setContentView puts the caller's view inside it instead.
 */
package popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.beldelia.base.pop.PopupArrowBackgroundView

/** A popup whose content sits on an arrow background (the arrow points at the anchor). */
class ArrowPopup(context: Context) : PopupWindow(context) {
    val arrowBackground = PopupArrowBackgroundView(context)

    init {
        super.setContentView(arrowBackground)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The popup's own background is transparent, so only the arrow view is drawn.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun setContentView(contentView: View?) {
        // A new view replaces the previous one, and a null view just empties the background.
        arrowBackground.removeAllViews()
        contentView?.let { arrowBackground.addView(it) }
    }
}
