/*
 * A dark popup that lists actions as white text buttons in a LinearLayout. setActions rebuilds the
 * row from the given actions, and then showAt or showBelow places it. A tap dismisses the popup
 * before the listener runs, and the listener receives both the popup and the chosen action.
 */
package popup

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import util.dp

class PopupAction(val id: Int, val title: String, val data: Any? = null)

/** A row of action buttons shown at a point or below a view. */
class ActionPopupWindow(activity: Activity) : PopupWindow(activity) {
    fun interface OnActionListener {
        fun onAction(popup: ActionPopupWindow, action: PopupAction)
    }

    class MenuView(activity: Activity) : LinearLayout(activity) {
        /**
         * This margin is applied to each button's start and end when the button is built, so it
         * must be set before setActions to take effect.
         */
        private var horMargin = 0
        fun setHorMargin(margin: Int) { horMargin = margin }

        fun show(popup: ActionPopupWindow, actions: List<PopupAction>, listener: OnActionListener) {
            // Earlier buttons are removed first, so a repeated call replaces the row instead of
            // appending to it.
            removeAllViews()
            actions.forEach { action ->
                addView(TextView(context).apply {
                    text = action.title
                    setTextColor(Color.WHITE)
                    setPadding(12.dp, 8.dp, 12.dp, 8.dp)
                    setOnClickListener { popup.dismiss(); listener.onAction(popup, action) }
                }, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    marginStart = horMargin; marginEnd = horMargin
                })
            }
        }
    }

    val menuView = MenuView(activity)

    init {
        contentView = menuView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        // Because the popup is focusable and touchable outside, a touch outside it or the back key
        // dismisses it.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0xE6333333.toInt()))
    }

    fun setActions(type: Int, actions: List<PopupAction>, listener: OnActionListener) = menuView.show(this, actions, listener)

    fun showAt(parent: View, x: Int, y: Int) = showAtLocation(parent, Gravity.NO_GRAVITY, x, y)

    fun showBelow(anchor: View, offsetY: Int) = showAsDropDown(anchor, 0, offsetY)
}
