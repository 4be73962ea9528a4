/*
 * Builds a row of radio-style image buttons for one contract element and keeps each button's
 * checked state in the ChildWidget stored as that button's tag. initExtraViews must run before
 * bind, because bind fills parentLayout and initExtraViews is where parentLayout is assigned. Each
 * child is sized and placed from the child widget's geometry relative to the parent widget. A
 * click reaches onRadioClick either from a button's debounced listener or from onElementClick,
 * which hit-tests the tap point. onRadioClick also marks this element as selected in
 * sealViewModel. refreshSelection and updateLayout then show the name and required tag only while
 * this element is the selected one.
 */
package com.beldelia.android.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.beldelia.R
import com.beldelia.android.vo.ChildWidget
import com.beldelia.android.vo.ContractElement
import com.beldelia.android.vo.ContractPage
import com.beldelia.android.vo.Widgets
import util.dp
import util.setDebounceClickListener

class ContractRadioGroupView : ContractFormElementView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    lateinit var parentLayout: ConstraintLayout

    override fun getLayoutId(): Int {
        return R.layout.contract_radio_group_view_layout
    }

    /**
     * One shared listener instance is registered on every child by bind. The button that was
     * clicked arrives as v.
     */
    private val radioClickListener: View.OnClickListener = View.OnClickListener { v: View ->
        onRadioClick(
            v
        )
    }

    /**
     * Choosing an unchecked button checks it and unchecks every other one. Tapping the checked
     * button again clears it only when the element is not required, so a required group keeps its
     * choice once one is made.
     */
    private fun onRadioClick(v: View) {
        val currentActiveElement: ContractElement<*>? = sealViewModel?.selectedElement?.value
        if (currentActiveElement != contractElement) {
            sealViewModel?.selectedElement?.value = contractElement
        }
        val childWidget = v.tag as ChildWidget
        if (childWidget.widgetValue != true) {
            for (i in 0 until parentLayout.childCount) {
                // The cast holds because bind clears the layout and then adds only ImageViews.
                val child = parentLayout.getChildAt(i) as ImageView
                child.setImageResource(
                    if (child == v) R.drawable.ic_radio_select else R.drawable.ic_radio_unselect
                )
                (child.tag as ChildWidget).widgetValue = child == v
            }
        } else if (contractElement?.isRequired != true) {
            childWidget.widgetValue = false
            (v as ImageView).setImageResource(R.drawable.ic_radio_unselect)
        }
    }

    /**
     * The focus and the highlighted background follow the selected element, so the view that was
     * selected before loses them when another one is chosen.
     */
    override fun refreshSelection() {
        if (sealViewModel?.selectedElement?.value == contractElement) {
            tvName?.isVisible = true
            ivRequireTag.isVisible = (contractElement?.isRequired ?: false)
            requestFocus()
            flContent.setBackgroundResource(R.drawable.shape_signature_bg)
        } else {
            tvName?.isVisible = false
            ivRequireTag.isVisible = false
            clearFocus()
            flContent.setBackgroundResource(0)
        }
    }

    override fun initExtraViews() {
        super.initExtraViews()
        parentLayout = elementView as ConstraintLayout
        ivRequireTag.setOnTouchListener(null)
        tvName?.setOnTouchListener(null)
    }

    private val hitRect = Rect()
    /**
     * A negative inset enlarges each child's hit rect by hitSlop on every side. For example, a
     * 20dp button accepts taps over 32dp.
     */
    private val hitSlop = 6.dp
    override fun onElementClick(x: Float, y: Float, element: ContractElement<*>) {
        super.onElementClick(x, y, element)
        val px = x.toInt()
        val py = y.toInt()
        for (i in 0 until parentLayout.childCount) {
            val child = parentLayout.getChildAt(i)
            // getHitRect returns the child's bounds in parentLayout coordinates. When enlarged
            // rects overlap, the child with the lowest index wins because of the break.
            child.getHitRect(hitRect)
            hitRect.inset(-hitSlop, -hitSlop)
            if (hitRect.contains(px, py)) {
                child.performClick()
                break
            }
        }
    }

    override fun updateLayout(scale: Float) {
        super.updateLayout(scale)
        val isRequired: Boolean = contractElement?.isRequired == true
        val currentActiveElement: ContractElement<*>? = sealViewModel?.selectedElement?.value

        // This applies the same visibility rule for the required tag as refreshSelection, so a
        // layout pass does not show the tag on an element that is not selected.
        ivRequireTag.isVisible = isRequired && currentActiveElement == contractElement
    }


    override fun bind(contractElement: ContractElement<*>?, parentPage: ContractPage?) {
        super.bind(contractElement, parentPage)
        // When the data is not Widgets, the method returns before clearing, so any earlier
        // children stay.
        val parentWidget = contractElement?.data as? Widgets ?: return
        parentLayout.removeAllViewsInLayout()
        parentWidget.childWidgetList.orEmpty().forEach {
            val childView = ImageView(context)
            childView.tag = it
            childView.setDebounceClickListener(radioClickListener) // 添加点击事件
            childView.scaleType = ImageView.ScaleType.FIT_XY // 图片进行缩放
            if (it.widgetValue == true) {
                childView.setImageResource(R.drawable.ic_radio_select)
            } else {
                childView.setImageResource(R.drawable.ic_radio_unselect)
            }
            // 设置布局约束
            val lp = ConstraintLayout.LayoutParams(0, 0)
            // Each child is pinned to all four sides of the parent, so the biases below place it
            // within the free space.
            lp.startToStart = parentLayout.id
            lp.endToEnd = parentLayout.id
            lp.topToTop = parentLayout.id
            lp.bottomToBottom = parentLayout.id
            // 自身宽度比用来设置ImageView的缩放比例
            lp.matchConstraintPercentWidth = it.w / parentWidget.w
            // Widget x and y are centres. The bias is (child left − parent left) / (parent width −
            // child width). For example, with parent x=100 and w=200 the parent left is 0; a child
            // with x=50 and w=20 has left 40, so the bias is 40/180 ≈ 0.22.
            lp.matchConstraintPercentHeight = it.h / parentWidget.h
            // 水平方向具体偏移位置。和0.5无关，是子widget.x在父widget中的x轴的占比
            lp.horizontalBias =
                (it.x - (parentWidget.x - parentWidget.w / 2) - it.w / 2) / (parentWidget.w - it.w)
            // 垂直方向偏移位置。和0.5无关。
            lp.verticalBias =
                (it.y - (parentWidget.y - parentWidget.h / 2) - it.h / 2) / (parentWidget.h - it.h)
            // 添加子view
            parentLayout.addView(childView, lp)
        }
    }
}
