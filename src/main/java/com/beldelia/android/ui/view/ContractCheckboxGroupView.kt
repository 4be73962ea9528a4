/*
 * Renders a checkbox group as one ImageView per ChildWidget inside a ConstraintLayout. bind
 * rebuilds those children, sizing and placing each by percentages and biases derived from the
 * child and group geometry. A click on the whole element is hit-tested against the children with
 * extra slop and forwarded with performClick to childClickListener. That listener makes this
 * element the selected one in sealViewModel and flips the child's widgetValue and icon.
 * refreshSelection and updateLayout both show the required tag only while the element is selected
 * and required.
 */
package com.beldelia.android.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.beldelia.R
import com.beldelia.android.vo.ChildWidget
import com.beldelia.android.vo.ContractElement
import com.beldelia.android.vo.ContractPage
import com.beldelia.android.vo.Widgets
import util.dp
import util.setDebounceClickListener

class ContractCheckboxGroupView : ContractFormElementView {

    override fun getLayoutId() = R.layout.contract_checkbox_group_view_layout

    private lateinit var parentLayout: ConstraintLayout


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun refreshSelection() {
        // The view is selected only when the active element of sealViewModel is this view's
        // element. A selected view shows its name, focus and background, plus the tag if the
        // element is required. Otherwise all of these are hidden.
        val isSelect = sealViewModel?.selectedElement?.value == contractElement
        if (isSelect) {
            tvName?.visibility = VISIBLE
            ivRequireTag.visibility =
                if (contractElement?.isRequired == true) VISIBLE else GONE
            requestFocus()
            flContent.setBackgroundResource(R.drawable.shape_signature_bg)
        } else {
            tvName?.visibility = GONE
            ivRequireTag.visibility = GONE
            clearFocus()
            flContent.setBackgroundResource(0)
        }
    }

    /**
     * After the base layout update, the required tag is reapplied with the same rule as
     * refreshSelection: it is visible only when the element is required and currently selected.
     */
    override fun updateLayout(scale: Float) {
        super.updateLayout(scale)
        val needShow =
            if (contractElement?.isRequired == true &&
                sealViewModel?.selectedElement?.value == contractElement
            ) VISIBLE else GONE
        ivRequireTag.visibility = needShow
    }

    override fun onElementClick(eventX: Float, eventY: Float, element: ContractElement<*>) {
        super.onElementClick(eventX, eventY, element)
        // getHitRect yields rectangles in parentLayout's coordinates, so the event point is
        // truncated to Int and compared in that same space.
        val intEventX = eventX.toInt()
        val intEventY = eventY.toInt()
        parentLayout.run {
            for (i in 0 until childCount) {
                getChildAt(i).run {
                    getHitRect(hitRect)
                    // A negative inset grows the rect by hitSlop on every side, e.g. a child at
                    // (10,10)-(30,30) with a slop of 6 becomes (4,4)-(36,36).
                    hitRect.inset(-hitSlop, -hitSlop)
                    // Children are tested in index order, so where expanded rects overlap, the
                    // earlier child wins.
                    if (hitRect.contains(intEventX, intEventY)) {
                        performClick()
                        // Returning after the first hit ensures a single click toggles at most one
                        // child.
                        return
                    }
                }
            }
        }
    }

    override fun initExtraViews() {
        super.initExtraViews()
        parentLayout = elementView as ConstraintLayout
        ivRequireTag.setOnTouchListener(null)
        tvName?.setOnTouchListener(null)
    }

    /**
     * When data is not Widgets, the existing children are left untouched. Otherwise every child is
     * discarded and recreated from the model.
     */
    override fun bind(activeElement: ContractElement<*>?, page: ContractPage?) {
        super.bind(activeElement, page)
        (activeElement?.data as? Widgets)?.let { widget ->
            parentLayout.removeAllViewsInLayout()

            // A null childWidgetList leaves the group empty.
            for (childWidget in widget.childWidgetList ?: emptyList()) {
                val iv = ImageView(context).apply {
                    // The ChildWidget model is kept in the tag so childClickListener can toggle it
                    // directly.
                    tag = childWidget
                    setDebounceClickListener(childClickListener)
                    scaleType = ImageView.ScaleType.FIT_XY
                    // A null widgetValue is drawn as unchecked.
                    if (childWidget.widgetValue == true) {
                        setImageResource(R.drawable.ic_checkbox_checked)
                    } else {
                        setImageResource(R.drawable.ic_checkbox_unchecked_style2)
                    }
                }
                // Zero width and height mean match-constraint, so the percent values below set the
                // real size.
                parentLayout.addView(iv, ConstraintLayout.LayoutParams(0, 0).apply {
                    startToStart = parentLayout.id
                    endToEnd = parentLayout.id
                    topToTop = parentLayout.id
                    bottomToBottom = parentLayout.id
                    // size and position of the child relative to the whole group
                    matchConstraintPercentWidth = childWidget.w / widget.w
                    matchConstraintPercentHeight = childWidget.h / widget.h
                    // x values are centres. The child's left offset from the group's left edge is
                    // divided by the free space. Example: group x=50, w=100 gives a left edge of
                    // 0; a child at x=30, w=20 has offset 20, and 20/80 gives a bias of 0.25.
                    horizontalBias =
                        (childWidget.x - (widget.x - widget.w / 2) - childWidget.w / 2) /
                                (widget.w - childWidget.w)

                    // This uses the same centre-based calculation as horizontalBias, applied to y
                    // and h.
                    verticalBias =
                        (childWidget.y - (widget.y - widget.h / 2) - childWidget.h / 2) /
                                (widget.h - childWidget.h)
                })
            }
        }
    }

    private val childClickListener = View.OnClickListener {
        val tag = it.tag
        //该选项所隶属的签名元素需要变成当前元素
        val activeElement = sealViewModel?.selectedElement?.value
        // The selection is written only when it differs from this element.
        if (activeElement != contractElement) {
            sealViewModel?.selectedElement?.value = contractElement
        }
        if (tag is ChildWidget) {
            // A null value counts as false, so the first click sets it to true.
            tag.widgetValue = tag.widgetValue != true
            // The cast cannot fail because the line above has just assigned a Boolean.
            val imageResource = if (tag.widgetValue as Boolean) {
                R.drawable.ic_checkbox_checked
            } else {
                R.drawable.ic_checkbox_unchecked_style2
            }
            (it as ImageView).setImageResource(imageResource)
        }
    }

    /**
     * A single scratch Rect is reused by every hit test; onElementClick overwrites it before each
     * use.
     */
    private val hitRect = Rect()
    private val hitSlop = 6.dp

}
