/*
 * Shows a single checkbox bound to the element's widgetBooleanValue. A click flips that value and
 * immediately reruns applyRvScale at the current recyclerViewScale to redraw. applyRvScale picks
 * one of three drawables and caches the chosen resource id in the ImageView's tag, so an unchanged
 * icon is not set again.
 */
package com.beldelia.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.beldelia.R
import com.beldelia.android.vo.ContractElement

class ContractCheckboxView : ContractFormElementView {

    override fun getLayoutId() = R.layout.contract_checkbox_view_layout

    private lateinit var ivImage: ImageView

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initExtraViews() {
        super.initExtraViews()
        ivImage = elementView as ImageView
    }

    override fun onElementClick(eventX: Float, eventY: Float, element: ContractElement<*>) {
        super.onElementClick(eventX, eventY, element)

        element.setWidgetBooleanValue(!element.widgetBooleanValue)
        // Rerunning with the current scale changes nothing about size; it only refreshes the icon
        // for the new value.
        applyRvScale(recyclerViewScale)
    }

    override fun applyRvScale(scale: Float) {
        super.applyRvScale(scale)
        val element = contractElement ?: return
        val imageRes = if (element.widgetBooleanValue) {
            R.drawable.ic_checkbox_checked
        } else {
            // Unchecked boxes use a different drawable when the element is required.
            if (element.isRequired) {
                R.drawable.ic_checkbox_unchecked
            } else {
                R.drawable.ic_checkbox_unchecked_style2
            }
        }
        // The tag starts null, so the first call always sets the image.
        if (ivImage.tag != imageRes) {
            ivImage.setImageResource(imageRes)
            ivImage.tag = imageRes
        }
    }
}
