/*
 * Builds a title bar from views it adds to a FrameLayout, placed by gravity: a back icon at the
 * start, an icon or text button at the end, and a centred title. initBar reads the bar height and
 * adds a thin divider along the bottom. Every other child is created the first time its setter is
 * called, then reused and only updated on later calls. The right-side icon and the right-side text
 * share the END slot, so each setter hides the other kind before showing its own. The title keeps
 * side margins derived from the bar height so it stays centred between the buttons.
 */
package com.beldelia.base

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.beldelia.R
import util.dp
import util.setDebounceClickListener

class NavigationBar : FrameLayout {

    /**
     * A null iconId hides the left side; otherwise the back button is created once, and each call
     * updates its icon and listener and shows it.
     */
    fun setLeftButton(@DrawableRes iconId: Int?, onClickListener: View.OnClickListener?,
                      @StringRes textId: Int? = null, rightClickListener: View.OnClickListener? = null) {
        if (iconId == null) {
            btnBack?.visibility = View.GONE
            leftDivider?.visibility = View.GONE
            leftExtraButton?.visibility = View.GONE
        } else {
            // The width is icon spacing plus 16dp padding on each side, i.e. dp(32) + 2 × dp(16) =
            // 64dp in pixels. This overrides the titleBarHeight width set by createIconButton and
            // leaves 32dp for the icon.
            iconSpacing = dp(32)
            leftButtonWidth = iconSpacing + dp(16) * 2
            if (btnBack == null) {
                btnBack = createIconButton().apply {
                    // CENTER_CROP fills the 32dp area left after the 16dp padding on each side,
                    // cropping the icon if its aspect ratio differs.
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setPadding(dp(16), dp(16), dp(16), dp(16))
                    // layoutParams was already set by createIconButton, so only the width needs
                    // changing here.
                    layoutParams.width = leftButtonWidth
                }
                addView(btnBack)
            }
            btnBack?.setImageResource(iconId)
            // Called on every setLeftButton call, so the latest listener is the one attached.
            btnBack?.setDebounceClickListener(onClickListener)
            btnBack?.visibility = View.VISIBLE
            leftDivider?.visibility = View.GONE
            leftExtraButton?.visibility = View.GONE
        }
    }

    /**
     * Hides the text buttons first because they sit in the same END position as the icon button.
     */
    fun setRightButton(@DrawableRes iconId: Int?, onClickListener: View.OnClickListener?,
                       @StringRes textId: Int? = null, rightClickListener: View.OnClickListener? = null) {
        rightTextButton?.visibility = View.GONE
        rightTextExtra?.visibility = View.GONE
        if (iconId == null) {
            rightButton?.visibility = View.GONE
            rightExtraButton?.visibility = View.GONE
        } else {
            if (rightButton == null) {
                // The cast holds because FrameLayout.generateDefaultLayoutParams returns
                // FrameLayout.LayoutParams, whose gravity moves the button to the end.
                rightButton = createIconButton().apply { (layoutParams as LayoutParams).gravity = Gravity.END }
                addView(rightButton)
            }
            rightButton?.setImageResource(iconId)
            rightButton?.setDebounceClickListener(onClickListener)
            rightButton?.visibility = View.VISIBLE
            rightExtraButton?.visibility = View.GONE
        }
    }

    /**
     * Hides the icon buttons first, since the text button takes the same END position.
     */
    fun setRightText(text: CharSequence?, textColor: Int = context.getColor(R.color.text_main_color), onClick: View.OnClickListener?,
                     extraText: CharSequence?, extraTextColor: Int = context.getColor(R.color.text_main_color),
                     onClickExtra: View.OnClickListener?) {
        rightButton?.visibility = View.GONE
        rightExtraButton?.visibility = View.GONE
        // A null or empty text hides the right-side text rather than showing an empty button.
        if (text.isNullOrEmpty()) {
            rightTextButton?.visibility = View.GONE
            rightTextExtra?.visibility = View.GONE
        } else {
            if (rightTextButton == null) {
                rightTextButton = TextView(context).apply {
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    setTextColor(context.getColor(R.color.text_main_color))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    setPadding(dp(10), 0, dp(10), 0)
                    gravity = Gravity.CENTER
                    setBackgroundResource(R.drawable.bg_selectable_action_button)
                }
                // WRAP_CONTENT width lets the button grow with its text, while MATCH_PARENT height
                // fills the bar vertically.
                addView(rightTextButton, generateDefaultLayoutParams().apply {
                    width = LayoutParams.WRAP_CONTENT
                    height = LayoutParams.MATCH_PARENT
                    gravity = Gravity.END
                })
            }
            rightTextButton?.text = text
            // Replaces the default colour set at creation, so every call shows the caller's colour
            // or the default parameter.
            rightTextButton?.setTextColor(textColor)
            rightTextButton?.setDebounceClickListener(onClick)
            rightTextButton?.visibility = View.VISIBLE
            rightTextExtra?.visibility = View.GONE
        }
    }



    /**
     * Set once from R.dimen.title_bar_height; it is the default icon button width and the base for
     * the title margins.
     */
    private var titleBarHeight : Int = 0
    private var iconSpacing : Int = 0
    private var leftButtonWidth : Int = 0
    var btnBack : ImageView? = null
    private var leftDivider : View? = null
    private var leftExtraButton : ImageView? = null
    private var titleView : TextView? = null
    private var rightButton : ImageView? = null
    private var rightExtraButton : ImageView? = null
    private var rightTextButton : TextView? = null
    private var rightTextExtra : TextView? = null

    constructor(context: Context) : super(context) { initBar(context) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initBar(context) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initBar(context) }

    /**
     * 初始化导航栏样式
     */
    private fun initBar(context: Context) {
        // Read before any child is created, since createIconButton and setTitle size views from
        // it; every constructor calls this method.
        titleBarHeight = context.resources.getDimensionPixelSize(R.dimen.title_bar_height)
        View(context).apply {
            setBackgroundColor(context.getColor(R.color.line_bg))
            // Full-width hairline divider at the bottom edge, added before any buttons or title.
            addView(this, generateDefaultLayoutParams().apply {
                width = LayoutParams.MATCH_PARENT
                height = 0.1f.dp
                gravity = Gravity.BOTTOM
            })
        }
    }


    /**
     * 创建按钮
     */
    private fun createIconButton() = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setBackgroundResource(R.drawable.bg_selectable_action_button)
        layoutParams = generateDefaultLayoutParams().apply {
            // Width equals the bar height, giving a square touch area unless the caller overrides
            // it, as setLeftButton does.
            width = titleBarHeight
            height = LayoutParams.MATCH_PARENT
        }
    }

    /**
     * 设置文字标题
     */
    fun setTitle(title: CharSequence?) {
        // Created on the first call only; later calls just replace the text.
        if (titleView == null) {
            titleView = TextView(context).apply {
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(this@NavigationBar.context.getColor(R.color.text_main_color))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                gravity = Gravity.CENTER
            }
            addView(titleView, generateDefaultLayoutParams().apply {
                width = LayoutParams.MATCH_PARENT
                height = LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER

                // Both margins are 1.2 times the bar height, e.g. a 120px bar gives 144px on each
                // side, so the title stays centred whichever buttons are visible.
                marginStart = (titleBarHeight * 1.2f).toInt()
                marginEnd = (titleBarHeight * 1.2f).toInt()
            })
        }
        titleView?.text = title
    }

    fun setTitle(@StringRes titleRes: Int) {
        // An unknown resource id makes getString throw Resources.NotFoundException.
        setTitle(context.getString(titleRes))
    }

    /**
     * 控制显示/隐藏后退按钮
     * @param visible 是否显示后退按钮
     */
    fun setLeftBtnVisibility(visible: Boolean) {
        // Here true shows the back button, the opposite of BaseActivity.setLeftButtonHidden.
        val visibility = if (visible) View.VISIBLE else View.GONE
        // Acts only on views that already exist; before setLeftButton has created btnBack, this
        // call changes nothing.
        btnBack?.visibility = visibility
        leftDivider?.visibility = visibility
        leftExtraButton?.visibility = visibility
    }

}
