/*
 * Lays out one contract page as stacked children: the page image is always child 0, then one
 * full-size view per element, then the gap seal strip, which is always last when present. bind()
 * rebuilds the children for a page, and addElementView and scale read pageInfo, so bind must run
 * first. The strip follows the activity's shared SealViewModel: bindGap runs on bind and on each
 * change of stableHeightRatios while the view is attached. Every touch goes to a long-press
 * detector and then to the children.
 */
package com.beldelia.android.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.beldelia.R
import com.beldelia.android.vo.ContractElement
import com.beldelia.android.vo.ContractPage
import com.beldelia.android.vo.Widgets
import event.LongPressEvent
import org.greenrobot.eventbus.EventBus
import sign.SealViewModel

/**
 * One contract page: the page image, a page-sized element view per element, and the file's gap
 * (across-page) seal in a strip at the right edge. A long press posts LongPressEvent.
 */
@SuppressLint("ViewConstructor")
class ContractPageView(context: Context) : FrameLayout(context) {
    lateinit var pageInfo: ContractPage
    val ivPage = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_XY }
    /**
     * The cast throws unless the context is an AppCompatActivity; because the view model is scoped
     * to that activity, every page view in it shares one SealViewModel.
     */
    val sealViewModel: SealViewModel = (context as AppCompatActivity).let {
        ViewModelProvider(it.viewModelStore, it.defaultViewModelProviderFactory).get(SealViewModel::class.java)
    }
    /**
     * Null whenever the current file has no gap seal; otherwise it is the last child.
     */
    private var gapView: ContractGapSignatureView? = null
    /**
     * Registered only between attach and detach, so a detached page never rebinds its strip.
     */
    private val gapObserver = Observer<LinkedHashMap<String, Float>> { bindGap() }

    /** Page pixels per page unit. */
    val scale: Float get() = if (measuredWidth == 0) 1f else measuredWidth / pageInfo.w

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onLongPress(e: MotionEvent) {
            // rawX and rawY are screen coordinates; the third argument is 1 in gap-sign mode and 0
            // otherwise.
            EventBus.getDefault().post(LongPressEvent(e.rawX, e.rawY, if (sealViewModel.gapSignMode) 1 else 0))
        }
    })

    init {
        // Child 0 must stay the page image, because bind's removeViews(1, …) keeps only that
        // child.
        addView(ivPage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun bind(page: ContractPage) {
        pageInfo = page
        // This also drops any old gap strip, so gapView is cleared and bindGap re-adds the strip
        // last.
        removeViews(1, childCount - 1)
        gapView = null
        page.elements?.forEach { addElementView(it) }
        bindGap()
    }

    fun addElementView(element: ContractElement<*>) {
        // An element whose data is not Widgets gets a signature view, and a signStyle not listed
        // here gets an input view. For example, signStyle 5 gives a checkbox view.
        val view = when ((element.data as? Widgets)?.signStyle) {
            null -> ContractSignatureView(context)
            4 -> ContractDateView(context)
            5 -> ContractCheckboxView(context)
            6 -> ContractAttachedView(context)
            12 -> ContractCheckboxGroupView(context)
            13 -> ContractRadioGroupView(context)
            else -> ContractInputView(context)
        }
        view.bind(element, pageInfo)
        if (element.isPlaceHolder) view.flContent.setBackgroundResource(R.drawable.shape_signature_unselected_bg)
        // The new view goes in before the strip so the strip stays last. For example, with an
        // image, two elements and a strip (4 children), it is inserted at index 3.
        addView(view, childCount - if (gapView == null) 0 else 1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Shows the current file's gap seal, if any, at its stored vertical place. */
    fun bindGap() {
        // The observer can fire before the first bind, and without a page there are no page units
        // to size the strip.
        if (!::pageInfo.isInitialized) return
        val element = sealViewModel.stableElements?.get(sealViewModel.currentFileId)
        if (element == null) {
            gapView?.let { removeView(it) }
            gapView = null
            return
        }
        // The strip is created once and reused; it is added with zero width, which onMeasure
        // replaces.
        val view = gapView ?: ContractGapSignatureView(context).also {
            gapView = it
            addView(it, LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.END))
        }
        // The check compares identity, so the strip rebinds only when a different element object
        // is stored.
        if (view.contractElement !== element) view.bind(element, pageInfo)
        sealViewModel.stableHeightRatios.value?.get(sealViewModel.currentFileId)?.let { view.setGapSignVerBias(it) }
        // The strip's width comes from its element, so a new layout pass lets onMeasure resize it.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        gapView?.let { gap ->
            val w = MeasureSpec.getSize(widthMeasureSpec)
            // The element's width is converted from page units to pixels, and padding is added on
            // both sides. For example, width 100 on a 600-unit page in a 1080 px view gives 180 +
            // 2 × horPadding. A missing element leaves only the padding. The width is set before
            // super measures the children, so the strip is measured with it.
            gap.layoutParams.width = ((gap.contractElement?.width ?: 0f) * w / pageInfo.w).toInt() + 2 * gap.horPadding
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        detector.onTouchEvent(ev)
        super.dispatchTouchEvent(ev)
        // The children's result is ignored; returning true keeps the whole gesture coming here,
        // which the detector needs to see a long press.
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever is not tied to a lifecycle, so only the removal on detach stops these
        // callbacks.
        sealViewModel.stableHeightRatios.observeForever(gapObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        sealViewModel.stableHeightRatios.removeObserver(gapObserver)
    }
}
