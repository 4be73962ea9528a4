/*
 * Extends the contract element view for form fields with a name label and a required-tag icon,
 * each placed just outside the element's box. The name is set in bind, and its text size follows
 * the RecyclerView zoom through applyRvScale. Selection goes through the selectedElement LiveData
 * of a SealViewModel taken from the hosting activity: onElementClick writes the clicked element,
 * and activeObserver, registered while the view is attached, calls refreshSelection to switch the
 * label and the background.
 */
package com.beldelia.android.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.beldelia.R
import com.beldelia.android.vo.ContractElement
import com.beldelia.android.vo.ContractPage
import format.ElementTextFormatter
import listener.FormElementTouchListener
import viewutil.ViewUtils
import sign.SealViewModel

/**
 * Selection is shared through the activity-scoped SealViewModel: only the element equal
 * to activeElement shows its name and the selected background.
 */
abstract class ContractFormElementView : ContractElementView {

    private val tvNameMargin = ViewUtils.dp(14)
    lateinit var ivRequireTag: ImageView
    //参数文本控件
    var tvName: TextView? = null
    private var nameTextSize = 0F

    var sealViewModel: SealViewModel? = null

    /**
     * The found context is cast to AppCompatActivity, so the view must be created under an
     * AppCompatActivity context; all views in that activity then share one SealViewModel.
     */
    constructor(context: Context) : super(context) {
        val activity = findActivity(this.context) as AppCompatActivity
        sealViewModel = ViewModelProvider(activity.viewModelStore, activity.defaultViewModelProviderFactory)
            .get(SealViewModel::class.java)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val activity = findActivity(this.context) as AppCompatActivity
        sealViewModel = ViewModelProvider(activity.viewModelStore, activity.defaultViewModelProviderFactory)
            .get(SealViewModel::class.java)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        val activity = findActivity(this.context) as AppCompatActivity
        sealViewModel = ViewModelProvider(activity.viewModelStore, activity.defaultViewModelProviderFactory)
            .get(SealViewModel::class.java)
    }

    /**
     * 沿ContextWrapper链查找所在的Activity
     */
    private fun findActivity(context: Context): Activity? {
        var current: Context? = context
        while (current !is Activity && current is ContextWrapper) {
            current = current.baseContext
        }
        return current as? Activity
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val activity = findActivity(context) as AppCompatActivity
        // The activity is the lifecycle owner, and onDetachedFromWindow removes the observer, so
        // only attached views react to selection changes.
        sealViewModel?.selectedElement?.observe(activity, activeObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        sealViewModel?.selectedElement?.removeObserver(activeObserver)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initExtraViews() {
        nameTextSize = 10F
        ivRequireTag = findViewById(R.id.iv_require_tag)
        tvName = findViewById(R.id.tvName)
        tvName?.setTextSize(nameTextSize)
        //添加点击事件
        ivRequireTag.setOnTouchListener(FormElementTouchListener(this, 0))
        tvName?.setOnTouchListener(FormElementTouchListener(this, 1))
    }

    override fun onElementClick(x: Float, y: Float, ele: ContractElement<*>) {
        sealViewModel?.selectedElement?.value = ele
    }


    override fun updateLayout(scale: Float) {
        super.updateLayout(scale)
        if (isUnchanged) return
        contractElement?.run {
            pageInfo?.also { pageInfo ->
                val wBorder = ViewUtils.dp(2) * scale
                val eleScale = measuredWidth / pageInfo.w
                // The label's top is the container's top edge minus the border and the label
                // height, so the label sits directly above the box; it is clamped to [0,
                // measuredHeight - label height].
                val mtPx = (y - height / 2F) * eleScale - verPadding - wBorder - tvNameMargin * scale
                val absoluteMargin = measuredHeight - tvNameMargin * scale


                constraintSet.constrainPercentHeight(
                    R.id.tvName,
                    tvNameMargin * scale / measuredHeight
                )
                constraintSet.setVerticalBias(
                    R.id.tvName,
                    mtPx.coerceAtMost(absoluteMargin).coerceAtLeast(0F) / absoluteMargin
                )

                if (isRequired) {
                    constraintSet.constrainPercentWidth(
                        R.id.iv_require_tag,
                        ivRequireTag.drawable.intrinsicWidth * scale / measuredWidth
                    )
                    constraintSet.constrainPercentHeight(
                        R.id.iv_require_tag,
                        ivRequireTag.drawable.intrinsicHeight * scale / measuredHeight
                    )
                    // The tag's left edge is the container's left edge minus half the border and
                    // the scaled icon width, so the tag sits to the left of the box.
                    val mlPx = (x - width / 2F) * eleScale - horPadding - wBorder / 2 -
                            ivRequireTag.drawable.intrinsicWidth * scale
                    val absoluteMarginLeft =
                        measuredWidth - ivRequireTag.drawable.intrinsicWidth * scale

                    constraintSet.setHorizontalBias(
                        R.id.iv_require_tag,
                        mlPx.coerceAtMost(absoluteMarginLeft).coerceAtLeast(0F)
                                / absoluteMarginLeft
                    )
                }

                constraintSet.applyTo(this@ContractFormElementView)

                //更新名称显示
                tvName?.visibility =
                    if (sealViewModel?.selectedElement?.value == this) VISIBLE
                    else GONE
                ivRequireTag.visibility = if (!isRequired) GONE else VISIBLE
            }
        }

    }

    override fun applyRvScale(scale: Float) {
        // The check comes before super.applyRvScale, which stores the new scale; after that the
        // comparison would always match and the text would never be resized.
        if (rvScale != scale) {
            tvName?.setTextSize(nameTextSize * scale)
        }
        super.applyRvScale(scale)
        // Runs on every measure pass with a bound element and page, keeping the selection state
        // current even without a LiveData change.
        refreshSelection()
    }

    override fun bind(contractElement: ContractElement<*>?, pageInfo: ContractPage?) {
        super.bind(contractElement, pageInfo)
        if (contractElement != null) {
            tvName?.text = ElementTextFormatter.formatName(contractElement)
        }
    }

    /**
     * 刷新控件选中状态 name和背景
     */
    open fun refreshSelection() {
        (if (sealViewModel?.selectedElement?.value == contractElement) {
            tvName?.visibility = VISIBLE
            requestFocus()
            R.drawable.shape_signature_bg
        } else {
            tvName?.visibility = GONE
            clearFocus()
            R.drawable.shape_signature_unselected_bg
        }).also { flContent.setBackgroundResource(it) }
    }

    abstract override fun getLayoutId(): Int

    /**
     * Declared as a property so that the same observer instance can be passed to observe and later
     * to removeObserver.
     */
    private val activeObserver = Observer<ContractElement<*>> { refreshSelection() }
}
