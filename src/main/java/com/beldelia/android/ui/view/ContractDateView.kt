/*
 * Shows a date form element as text plus a picker icon. A click is posted as a
 * ContractElementClickEvent on the default EventBus. applyRvScale copies the element's
 * widgetStringValue into the text and recomputes the font size when the scale differs from
 * rvScale. While the value is empty, it shows the icon and a hint. The base applyRvScale runs
 * last, after the rvScale comparison.
 */
package com.beldelia.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.beldelia.R
import com.beldelia.android.vo.ContractElement
import event.ContractElementClickEvent
import org.greenrobot.eventbus.EventBus

class ContractDateView : ContractFormElementView {

    private lateinit var ivDate: ImageView
    private lateinit var tvDate: TextView

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getLayoutId() = R.layout.contract_date_view_layout

    override fun initExtraViews() {
        super.initExtraViews()
        ivDate = findViewById(R.id.ivDate)
        tvDate = elementView as TextView
    }

    override fun onElementClick(eventX: Float, eventY: Float, element: ContractElement<*>) {
        super.onElementClick(eventX, eventY, element)
        EventBus.getDefault().post(
            ContractElementClickEvent(this, element)
        )
    }

    override fun applyRvScale(scale: Float) {
        val value = contractElement ?: return

        // A null value compares unequal to any non-null text and is assigned as null text.
        if (tvDate.text?.toString() != value.widgetStringValue) {
            tvDate.text = value.widgetStringValue
        }
        if (rvScale != scale) {
            // The scale cancels out, so the size is measuredWidth / pageInfo.w * 7.5. For example,
            // a width of 400 on a page 800 wide gives 3.75. pageInfo must be non-null here, and an
            // unmeasured view with width 0 gives size 0.
            val baseTextSize = measuredWidth / scale / pageInfo!!.w * 7.5f
            tvDate.textSize = baseTextSize * scale
        }
        // The empty state shows the icon and the pick-time hint. Once a value exists, both are
        // hidden.
        if (value.widgetStringValue.isNullOrEmpty()) {
            ivDate.visibility = VISIBLE
            tvDate.hint = context.getString(R.string.pick_time)
        } else {
            ivDate.visibility = GONE
            tvDate.hint = ""
        }

        // This is called last, so the rvScale comparison above sees the value from before this
        // call.
        super.applyRvScale(scale)
    }
}
