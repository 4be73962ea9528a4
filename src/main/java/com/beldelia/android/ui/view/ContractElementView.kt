/*
 * Lays out and drags one contract element (for example a signature) on a scaled page view,
 * converting the element's page coordinates to ConstraintLayout percent sizes and biases for the
 * inner container fl_content. The constructors inflate the layout given by getLayoutId and
 * snapshot its constraints into constraintSet. On each measure pass, onMeasure reads the zoom of
 * the enclosing RecyclerView, calls applyRvScale and updateLayout, and then measures again.
 * Touches on fl_content go through ElementTouchListener to onTouch, which either reports a click
 * to onElementClick or, once the drag passes the touch slop, has moveElement write a new centre
 * back into the element and request layout.
 */
package com.beldelia.android.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.R
import com.beldelia.android.vo.ContractElement
import com.beldelia.android.vo.ContractPage
import com.beldelia.base.recyclerview.zoomrecyclerview.ZoomLayoutManager
import listener.ElementLayoutChangeListener
import listener.ElementTouchListener
import kotlin.math.abs

/**
 * Subclasses supply the layout through getLayoutId and can add child views in initExtraViews; both
 * are called while the base constructor runs.
 */
open class ContractElementView : ConstraintLayout {
    /**
     * Values captured on ACTION_DOWN: the raw touch point, plus the position and measured size of
     * fl_content that moveElement drags from.
     */
    var downX = 0
    var downY = 0
    var downLeft = 0
    var downTop = 0
    var downWidth = 0
    var downHeight = 0
    var move = false

    lateinit var flContent: ViewGroup
    val horPadding = resources.getDimensionPixelSize(R.dimen.contract_element_hor_padding)
    val verPadding = resources.getDimensionPixelSize(R.dimen.contract_element_ver_padding)

    /**
     * Last applied geometry; updateLayout is skipped when it matches the element and the width and
     * height are non-zero, and bind resets it to zero.
     */
    private var lastX = 0F
    private var lastY = 0F
    private var lastWidth = 0F
    private var lastHeight = 0F
    var rvScale = 0F

    var contractElement: ContractElement<*>? = null
    var pageInfo: ContractPage? = null
    open val isDraggable: Boolean get() = contractElement?.draggable == true

    val elePosition = RectF()
    val constraintSet = ConstraintSet()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val longPressTimeout = ViewConfiguration.getLongPressTimeout()//ms

    lateinit var elementView: View

    /**
     * A zero lastWidth or lastHeight means nothing has been recorded yet, so the layout always
     * counts as changed until both are non-zero.
     */
    open val isUnchanged: Boolean
        get() {
            contractElement?.run {
                if (lastWidth != 0F && lastHeight != 0F) {
                    if (lastX == x && lastY == y && lastWidth == width && lastHeight == height) {
                        return true
                    }
                }
            }
            return false
        }

    open fun getLayoutId(): Int {
        return R.layout.contract_signature_view_layout
    }

    /**
     * 页面缩放变化后调用 更新位置和大小
     */
    open fun updateLayout(scale: Float) {
        if (isUnchanged) return

        contractElement?.run {
            pageInfo?.also { pageInfo ->
                val eleScale = measuredWidth / pageInfo.w
                val targetHorPadding = horPadding * 2
                // The container is the scaled element plus padding on both sides, given to
                // ConstraintLayout as a fraction of this view's size.
                val flWidth = eleScale * width + targetHorPadding //contentView宽
                constraintSet.constrainPercentWidth(R.id.fl_content, flWidth / measuredWidth)
                val targetVerPadding = verPadding * 2
                val flHeight = eleScale * height + targetVerPadding //contentView高
                constraintSet.constrainPercentHeight(R.id.fl_content, flHeight / measuredHeight)

                //contractView左位置
                var marginStart = (x - width / 2F) * eleScale - horPadding
                var absoluteMargin =
                    measuredWidth - (eleScale * width + targetHorPadding)
                // The margin is clamped to [0, free space] so the container never leaves the view
                // and the bias stays within 0..1.
                marginStart = marginStart.coerceAtMost(absoluteMargin)
                marginStart = marginStart.coerceAtLeast(0F)
                constraintSet.setHorizontalBias(R.id.fl_content, marginStart / absoluteMargin)

                //contractView上位置
                var marginTop = (y - height / 2F) * eleScale - verPadding
                absoluteMargin =
                    measuredHeight - (eleScale * height + targetVerPadding)
                marginTop = marginTop.coerceAtMost(absoluteMargin)
                marginTop = marginTop.coerceAtLeast(0F)
                constraintSet.setVerticalBias(R.id.fl_content, marginTop / absoluteMargin)

                // The edits are made to the set cloned in initView, so constraints not touched
                // here keep their inflated values.
                constraintSet.applyTo(this@ContractElementView)
            }
        }
    }

    /**
     * Recyclerview的缩放系数
     */
    open fun applyRvScale(scale: Float) {
        if (rvScale != scale) {
            rvScale = scale
        }
    }

    open fun bind(contractElement: ContractElement<*>?, pageInfo: ContractPage?) {
        this.contractElement = contractElement
        this.pageInfo = pageInfo
        lastX = 0F
        lastY = 0F
        lastWidth = 0F
        lastHeight = 0F
        rvScale = 0F
    }

    /**
     * Walks up the parent chain to the nearest RecyclerView and uses its ZoomLayoutManager zoom;
     * the result is 1 when there is no such parent or the layout manager is another type.
     */
    val recyclerViewScale: Float
        get() {
            var parent = parent
            while (parent != null && parent !is RecyclerView) {
                parent = parent.parent
            }
            val recyclerView = parent as? RecyclerView
            return (recyclerView?.layoutManager as? ZoomLayoutManager)?.zoomScale
                ?: 1F
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Layout is skipped until the view has a non-zero size, because updateLayout divides by
        // measuredWidth and measuredHeight.
        if (measuredWidth != 0 && measuredHeight != 0) {
            val recyclerViewScale = recyclerViewScale
            if (contractElement != null && pageInfo != null) {
                //更新Recyclerview的缩放系数
                applyRvScale(recyclerViewScale)
                updateLayout(recyclerViewScale)
            }
            // Measures a second time so the constraints applied by updateLayout take effect in
            // this pass.
            if (!isUnchanged) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initView(context: Context) {
        LayoutInflater.from(context)
            .inflate(getLayoutId(), this)

        flContent = findViewById(R.id.fl_content)
        elementView = findViewById<View>(R.id.view_element)
        constraintSet.clone(this)
        flContent.setOnTouchListener(ElementTouchListener(this))
        flContent.addOnLayoutChangeListener(ElementLayoutChangeListener(this))

        initExtraViews()
    }

    open fun initExtraViews() {
    }

    open fun onElementClick(x: Float, y: Float, ele: ContractElement<*>) {
    }

    /**
     * After an element is bound, every event is consumed, because the method always returns true.
     */
    open fun onTouch(v: View, event: MotionEvent): Boolean {
        if (contractElement == null) return false
        contractElement?.run {
            if (event.action == ACTION_DOWN) {
                downX = event.rawX.toInt()
                downY = event.rawY.toInt()
                downLeft = flContent.left
                downTop = flContent.top
                downWidth = flContent.measuredWidth
                downHeight = flContent.measuredHeight
                move = false
                if (isDraggable) {
                    // While the element can be dragged, ancestors such as the RecyclerView are
                    // stopped from taking the gesture; UP and CANCEL give it back.
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            } else if (event.action == ACTION_MOVE) {
                val startMoveX = event.rawX.toInt() - downX
                val startMoveY = event.rawY.toInt() - downY
                //touch位移阈值被操作才移动
                if (!move && isDraggable &&
                    (abs(startMoveX) >= touchSlop || abs(startMoveY) > touchSlop)
                )
                    move = true
                if (move) moveElement(startMoveX, startMoveY)
            } else if (event.action == ACTION_UP) {
                if (isDraggable) {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
                //点击前检查 不能含有移动
                if (!move && event.eventTime - event.downTime <= longPressTimeout)
                    onElementClick(event.x, event.y, this)
            } else if (event.action == ACTION_CANCEL) {
                if (isDraggable) {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }

        return true
    }

    /**
     * 拖动控件
     */
    open fun moveElement(startX: Int, startY: Int) {
        val element = contractElement ?: return
        val pageInfo = pageInfo ?: return
        // The new left/top edge is the edge at ACTION_DOWN plus the finger's offset, clamped so
        // the container stays inside this view.
        val left = downLeft + startX
        val top = downTop + startY
        val realLeft = left.coerceAtMost(measuredWidth - downWidth).coerceAtLeast(0)
        val realTop = top.coerceAtMost(measuredHeight - downHeight).coerceAtLeast(0)
        // The centre is turned back into a page coordinate. Example: downLeft 150, offset 50 and
        // downWidth 100 in a 1000 px view give (50 + 200) / 1000 = 0.25, so x becomes 125 on a
        // page 500 wide.
        val percentX = (downWidth / 2F + realLeft) / measuredWidth
        val percentY = (downHeight / 2F + realTop) / measuredHeight
        element.setX(pageInfo.w * percentX)
        element.setY(pageInfo.h * percentY)
        requestLayout()
    }
}
