/*
 * Edits a form element through an EditText and keeps the text in sync with the element's widget
 * string value in both directions. initExtraViews must run first: it assigns the lateinit etInput
 * and attaches a watcher that writes every edit back to the element. bind and applyRvScale push
 * the element's value, alignment, style and scaled text size into the field. Clicks and selection
 * give it focus. focusRunnable checks the value by signStyle: style 9 reformats an invalid number,
 * and style 10 shows an ID-number error toast.
 */
package com.beldelia.android.ui.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.beldelia.R
import com.beldelia.android.vo.ContractElement
import com.beldelia.android.vo.ContractPage
import com.beldelia.android.vo.Widgets
import viewutil.ViewUtils
import listener.InputFocusListener
import util.WidgetUtils

class ContractInputView : ContractFormElementView {
    private lateinit var etInput: EditText

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getLayoutId(): Int {
        return R.layout.contract_input_view_layout
    }

    /**
     * When signStyle is 9 and the value is non-empty but invalid, the text is replaced with
     * formatNumber's result, using numberFormat or DEFAULT_VALUE. The watcher then stores the
     * reformatted string back on the element.
     */
    val focusRunnable = Runnable {
        when (contractElement?.signStyle) {
            9 -> {
                val value = contractElement?.widgetStringValue
                if (!value.isNullOrEmpty()) {
                    // This cast throws if the element's data is not Widgets.
                    val data = contractElement?.data as Widgets
                    if (!data.isValueValid) {
                        etInput.setText(
                            WidgetUtils.formatNumber(
                                value.toDouble(),
                                data.numberFormat ?: DEFAULT_VALUE
                            )
                        )
                    }
                }
            }
            10 -> {
                val number = contractElement?.widgetStringValue
                if (!number.isNullOrEmpty()) {
                    // Walk up the context wrappers to find the hosting activity
                    var current: Context? = context
                    while (current !is Activity && current is ContextWrapper) {
                        current = current.baseContext
                    }
                    val activity = current as? Activity
                    val data = contractElement?.data as Widgets
                    // The toast is shown only while the host activity is neither finishing nor
                    // destroyed, and only for an invalid value.
                    if (activity != null && !activity.isFinishing && !activity.isDestroyed && !data.isValueValid) {
                        ViewUtils.showToast(context, context.getString(R.string.id_card_no_error))
                    }
                }
            }
        }
    }

    override fun refreshSelection() {
        super.refreshSelection()
        val selectEle = sealViewModel?.selectedElement?.value
        // Only the selected element takes focus, and the cursor is moved to the end of any
        // existing text.
        if (selectEle == contractElement) {
            etInput.requestFocus()
            etInput.text?.toString()?.apply {
                if (isNotEmpty()) etInput.setSelection(length)
            }
        }
    }

    override fun initExtraViews() {
        super.initExtraViews()
        isFocusable = true
        isFocusableInTouchMode = true
        etInput = elementView as EditText
        etInput.onFocusChangeListener = InputFocusListener(this)
        etInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every change, including an empty string, is stored on the element. setText calls in
            // bind, applyRvScale and focusRunnable also pass through here.
            override fun afterTextChanged(s: Editable?) {
                val inputText = s?.toString() ?: ""
                contractElement?.setWidgetStringValue(inputText)
            }

        })
    }

    override fun onElementClick(x: Float, y: Float, element: ContractElement<*>) {
        val context = etInput.context ?: return
        etInput.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(
            etInput,
            InputMethodManager.SHOW_FORCED
        )
    }

    override fun applyRvScale(rvScale: Float) {
        val contractElement = contractElement ?: return
        // 更新文字
        if (etInput.text?.toString() != contractElement.widgetStringValue) {
            etInput.setText(contractElement.widgetStringValue ?: "")
        }
        // 更新文字大小
        if (this.rvScale != rvScale) {
            // rvScale cancels out, so the size is measuredWidth / pageInfo.w * 7.5; for example,
            // width 600, w 600 and rvScale 2 give 3.75 * 2 = 7.5.
            val standardTextSizeValue = measuredWidth / rvScale / pageInfo!!.w * 7.5f
            etInput.textSize = standardTextSizeValue * rvScale
        }
        super.applyRvScale(rvScale)
    }

    override fun bind(element: ContractElement<*>?, pageInfo: ContractPage?) {
        super.bind(element, pageInfo)
        val contractElement = element ?: return
        etInput.setText(contractElement.widgetStringValue ?: "")
        // Any other align value leaves the current gravity unchanged.
        when ((contractElement.data as Widgets).align) {
            "center" -> etInput.gravity = Gravity.CENTER_HORIZONTAL
            "left" -> etInput.gravity = Gravity.START
            "right" -> etInput.gravity = Gravity.END
        }
        WidgetUtils.bindInputStyle(contractElement, etInput)
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
