/*
 * Shows an attachment form element as a text label. A click is posted as a
 * ContractElementClickEvent on the default EventBus for other code to handle. Each time a scale is
 * applied, the label switches between the upload prompt and the already-uploaded text, depending
 * on whether the element's widgetStringValue is null or empty.
 */
package com.beldelia.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.beldelia.R
import com.beldelia.android.vo.ContractElement
import event.ContractElementClickEvent
import org.greenrobot.eventbus.EventBus

class ContractAttachedView : ContractFormElementView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getLayoutId() = R.layout.contract_attached_view_layout

    private lateinit var tvAttached: TextView
    /**
     * Both label strings are resolved once, when the view is constructed, so later comparisons are
     * against fixed instances.
     */
    private val uploadFileText: String = context.getString(R.string.upload_file)

    private val alreadyUploadedText: String = context.getString(R.string.already_upload_file)

    override fun initExtraViews() {
        super.initExtraViews()
        // The layout's element view must be a TextView, or this cast throws ClassCastException.
        tvAttached = elementView as TextView
    }

    override fun onElementClick(eventX: Float, eventY: Float, element: ContractElement<*>) {
        super.onElementClick(eventX, eventY, element)
        EventBus.getDefault().post(
            ContractElementClickEvent(this, element)
        )
    }

    override fun applyRvScale(scale: Float) {
        super.applyRvScale(scale)
        // With no bound element, the label keeps whatever text it already had.
        val element = contractElement ?: return
        if (element.widgetStringValue.isNullOrEmpty()) {
            // The label is reassigned only when it shows something else, so repeated scale passes
            // do not call setText again.
            if (tvAttached.text != uploadFileText) {
                tvAttached.text = uploadFileText
            }
        } else {
            if (tvAttached.text != alreadyUploadedText) {
                tvAttached.text = alreadyUploadedText
            }
        }

    }
}
