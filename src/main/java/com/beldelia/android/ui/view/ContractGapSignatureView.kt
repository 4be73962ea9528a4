/*
 * Positions a signature element vertically within its page using a bias fraction rather than a
 * pixel offset. On creation it walks the context chain to the hosting AppCompatActivity and
 * fetches that activity's SealViewModel, whose gapSignMode gates both dragging and click events. A
 * drag in moveElement turns the new top into a bias and stores it in the parent page's
 * stableHeightRatios under currentFileId. setGapSignVerBias feeds a bias back in. updateLayout
 * applies the bias and a page-scaled content height through constraintSet, and skips that work
 * while isUnchanged reports the same sizes and bias.
 */
package com.beldelia.android.ui.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.beldelia.R
import com.beldelia.android.vo.ContractElement
import sign.SealViewModel
import org.greenrobot.eventbus.EventBus
import event.ElementClickEvent
import kotlin.math.max
import kotlin.math.min

class ContractGapSignatureView : ContractSignatureView {
    private var lastContentWidth: Int = 0
    private var lastContentHeight: Int = 0
    private var lastViewHeight: Int = 0
    /**
     * Share of the free vertical space above the content: 0 puts it at the top and 1 at the
     * bottom. It starts at Float.MIN_VALUE, the smallest positive float.
     */
    private var gapSignVerBias: Float = Float.MIN_VALUE
    private var lastGapSignVerBias: Float = Float.MIN_VALUE
    private var sealViewModel: SealViewModel? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        // Walk up the context wrappers to find the hosting activity
        var current: Context? = context
        while (current !is Activity && current is ContextWrapper) {
            current = current.baseContext
        }
        // The cast to AppCompatActivity throws if the context chain holds no AppCompatActivity, so
        // this view needs such a host.
        val activity = (current as? Activity) as AppCompatActivity
        sealViewModel = ViewModelProvider(activity.viewModelStore, activity.defaultViewModelProviderFactory)
            .get(SealViewModel::class.java)
    }

    fun setGapSignVerBias(bias: Float) {
        gapSignVerBias = bias
        requestLayout()
    }

    override fun moveElement(dx: Int, dy: Int) {
        val newTop = downTop + dy
        // The new top is clamped to the free space; for example, height 1000, content 200, downTop
        // 700 and dy 300 give 1000, which is clamped to 800.
        val newTopLimit = max(0, min(newTop, measuredHeight - downHeight))
        // This turns the top into a fraction of the free space; for example, a top of 400 in 800
        // free pixels gives 0.5.
        gapSignVerBias = newTopLimit.toFloat() / (measuredHeight - downHeight)

        val pageView = parent as? ContractPageView
        // Writes go to the parent page's view model; if the parent is not a ContractPageView,
        // nothing is stored.
        pageView?.sealViewModel?.apply {
            // The map is changed in place and then assigned back, so holders of stableHeightRatios see
            // the value set again.
            stableHeightRatios.value = stableHeightRatios.value?.apply {
                put(currentFileId, gapSignVerBias)
            }
        }
    }

    override val isDraggable: Boolean get() {
        return contractElement?.draggable == true && sealViewModel?.gapSignMode == true
    }

    override fun onElementClick(x: Float, y: Float, element: ContractElement<*>) {
        if (sealViewModel?.gapSignMode == true && parent is ContractPageView) {
            EventBus.getDefault().post(ElementClickEvent(flContent, element))
        }
    }

    override fun updateLayout(rvScale: Float) {
        val contractElement = contractElement ?: return
        val pageInfo = pageInfo ?: return
        // The bias is recorded before layout so the next isUnchanged check compares against it.
        if (isUnchanged) return
        lastGapSignVerBias = gapSignVerBias
        // For example, a 1000 px view over a page of h 500 gives a scale of 2; element height 40,
        // verPadding 5 and rvScale 1 give 90 px, a percent height of 0.09.
        val heightScale = measuredHeight / pageInfo.h.toFloat()
        val contentHeight = contractElement.height * heightScale + 2 * verPadding * rvScale
        constraintSet.constrainPercentWidth(R.id.fl_content, 1f)
        constraintSet.constrainPercentHeight(R.id.fl_content, contentHeight / measuredHeight)
        constraintSet.setHorizontalBias(R.id.fl_content, 0f)
        constraintSet.setVerticalBias(R.id.fl_content, gapSignVerBias)
        constraintSet.applyTo(this)
        requestLayout()
        // These sizes are read right after requestLayout, so they hold the last measured values,
        // not the sizes from the new constraints.
        lastContentWidth = flContent.measuredWidth
        lastContentHeight = flContent.measuredHeight
        lastViewHeight = measuredHeight
    }

    override val isUnchanged: Boolean get() {
        // While any recorded size is still 0, the view counts as changed, so the first layout
        // always runs.
        return lastContentWidth != 0 && lastContentHeight != 0 && lastViewHeight != 0 &&
                lastContentWidth == flContent.measuredWidth && lastContentHeight == flContent.measuredHeight &&
                lastViewHeight == measuredHeight && gapSignVerBias == lastGapSignVerBias
    }
}
