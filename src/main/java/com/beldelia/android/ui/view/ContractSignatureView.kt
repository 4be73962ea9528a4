/*
 * Shows a signature element's image in the ImageView supplied by the base layout and reacts to
 * taps on it. A tap is handled only when this view's direct parent is a ContractPageView. In that
 * case it posts an ElementClickEvent carrying flContent, and for a placeholder element it also
 * asks the hosting activity to open the seal dialog. After each scale change, applyRvScale
 * re-reads the element's drawable.
 */
package com.beldelia.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.beldelia.android.ui.sign.ContractSignViewPagerActivity
import com.beldelia.android.vo.ContractElement
import event.ElementClickEvent
import org.greenrobot.eventbus.EventBus

/**
 * 该view用来展示一个签名的预览
 */
open class ContractSignatureView : ContractElementView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    lateinit var ivSignature: ImageView

    override fun initExtraViews() {
        // The base layout must provide an ImageView as elementView for this cast to hold.
        ivSignature = elementView as ImageView
    }

    override fun onElementClick(x: Float, y: Float, element: ContractElement<*>) {
        if (parent is ContractPageView) {
            EventBus.getDefault().post(ElementClickEvent(flContent, element))
            // An empty fixed place opens the seal dialog of its style; the choice fills every place of that style.
            if (element.isPlaceHolder) (context as ContractSignViewPagerActivity).showSealDialog(61444, element.signStyle, element.signType, element)
        }
    }

    override fun applyRvScale(scale: Float) {
        super.applyRvScale(scale)
        // 设置签名控件的图片
        val drawable = contractElement?.drawable
        // The drawables are compared by reference, so an unchanged drawable is not set again on
        // every scale pass.
        if (ivSignature.drawable != drawable) {
            ivSignature.setImageDrawable(drawable)
        }
    }
}
