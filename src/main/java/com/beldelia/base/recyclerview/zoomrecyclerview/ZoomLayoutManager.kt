/*
 * Lays out RecyclerView items in a single zoomable column: each item is measured to the padded
 * width times zoomScale, keeps the height-to-width ratio of its layout params, and items are
 * stacked from firstPosition starting firstItemOffset pixels from the top. Layout, vertical
 * scrolling and zooming all take the same two steps: fillViews recycles off-screen children and
 * recomputes firstPosition, firstItemOffset and leftOffset, then fillLayout reattaches or creates
 * views from that anchor until the height is filled. Horizontal scrolling only shifts leftOffset
 * and is allowed only above scale 1. applyZoom rescales around focusX and focusY so the content
 * under that point stays put, and animateZoomTo drives it on the main thread through a Handler and
 * a ScaleScroller, about once every 17 ms.
 */
package com.beldelia.base.recyclerview.zoomrecyclerview

import android.graphics.PointF
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.SparseArray
import android.view.View
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import animation.ScaleScroller

class ZoomLayoutManager: RecyclerView.LayoutManager() {

    /**
     * Adapter position of the first laid out item.
     */
    var firstPosition: Int = 0

    /**
     * Pixel offset of the first laid out item from the top of RecyclerView.
     */
    var firstItemOffset: Int = 0

    /**
     * Vertical pixel position, in RecyclerView coordinates, that applyZoom holds fixed while
     * scaling.
     */
    var focusY: Float = 0f

    /**
     * Horizontal counterpart of focusY, used by applyZoom to compute the new left edge.
     */
    var focusX: Float = 0f

    /**
     * Only the three scroll-bar computations read this; when false they count in item positions
     * instead of pixels, while layout and scrolling stay vertical either way.
     */
    var isVertical: Boolean = true

    /**
     * Kept from the first onLayoutChildren call so applyZoom, which runs outside a layout pass,
     * can fetch views; applyZoom returns false until it is set.
     */
    var recycler: RecyclerView.Recycler? = null

    /**
     * Width multiplier used by measureChildScaled, where 1 fits an item to the padded width;
     * applyZoom never stores a value below 0.9.
     */
    var zoomScale: Float = 1f

    /**
     * When false, applyZoom and animateZoomTo return without touching the scale.
     */
    var zoomEnabled: Boolean = true

    var orientationHelper: OrientationHelper = OrientationHelper.createOrientationHelper(this, OrientationHelper.VERTICAL)

    /**
     * Scratch rectangle reused by measureChildScaled to receive item decoration insets, so no Rect
     * is allocated per measure.
     */
    val decorRect = Rect()

    /**
     * Left edge used for every laid-out item. Int.MIN_VALUE marks "not yet set" until the first
     * layout replaces it with paddingStart; horizontal scrolling and zooming then move it.
     */
    var leftOffset = Int.MIN_VALUE

    /**
     * Scratch map shared by fillViews and fillLayout and cleared after each use. The first removal
     * passes key it by child index; everything after that keys it by adapter position.
     */
    val viewsByPosition = SparseArray<View>()

    /**
     * Holds the zoom animation's start, delta, final value and timing; animateZoomTo writes it and
     * animationHandler advances it.
     */
    var scrollAnimation: ScaleScroller = ScaleScroller()

    /**
     * Runs zoom animation frames on the main looper, because applyZoom attaches and lays out
     * views.
     */
    val animationHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == ANIMATION) {
                val started = SystemClock.uptimeMillis()
                // Drops any queued frame so only one frame message is pending, even if
                // animateZoomTo posted another.
                removeMessages(ANIMATION)
                val animation = scrollAnimation
                val inProcess: Boolean
                if (animation.isFinished) {
                    inProcess = false
                } else {
                    // advance the zoom value along the interpolated curve
                    val elapsed = (AnimationUtils.currentAnimationTimeMillis() - animation.startTime).toInt()
                    if (elapsed < animation.duration) {
                        val interpolation = animation.interpolator.getInterpolation(elapsed * animation.durationReciprocal)
                        animation.currentValue = interpolation * animation.deltaValue + animation.startValue
                    } else {
                        // The last frame snaps to the exact final value and is still applied
                        // because inProcess stays true; the next message then sees isFinished and
                        // stops the loop.
                        animation.currentValue = animation.finalValue
                        animation.isFinished = true
                    }
                    inProcess = true
                }
                if (inProcess) {
                    applyZoom(scrollAnimation.currentValue)
                    // Keeps frames about 17 ms apart. A frame that took 5 ms schedules the next
                    // one 12 ms later, and one that took longer than 17 ms posts the next frame at
                    // once.
                    val duration = SystemClock.uptimeMillis() - started
                    if (duration > 17) {
                        sendEmptyMessage(ANIMATION)
                    } else {
                        sendEmptyMessageDelayed(ANIMATION, 17L - duration)
                    }
                }
            }
        }
    }

    /**
     * Horizontal scrolling is only possible while RecyclerView is zoomed in
     *
     * @return true if RecyclerView is zoomed, false otherwise
     */
    override fun canScrollHorizontally(): Boolean {
        return zoomScale > 1
    }

    /**
     * Both dimensions are WRAP_CONTENT (-2), so measureChildScaled's height/width ratio is -2/-2 =
     * 1 and such items come out square.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    /**
     * In vertical mode this returns the pixel span from the first child's decorated top to the
     * last child's decorated bottom, capped at the helper's total space. Otherwise it returns the
     * number of attached items.
     */
    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int {
        if (childCount != 0 && state.itemCount != 0) {
            val startChild = getChildAt(0) ?: return 0
            val endChild = getChildAt(childCount - 1) ?: return 0
            if (!isVertical) {
                return getPosition(endChild) - getPosition(startChild) + 1
            } else {
                return Math.min(orientationHelper.totalSpace, orientationHelper.getDecoratedEnd(endChild) - orientationHelper.getDecoratedStart(startChild))
            }
        } else {
            return 0
        }
    }

    /**
     * Estimates pixels scrolled as first position times the average visible item height, plus how
     * far the first item sits above the start padding. For example, 4 children spanning 1000 px
     * give a hint of 250, so position 8 with its top at -100 and zero padding gives 8*250 + 100 =
     * 2100.
     */
    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        if (childCount != 0) {
            if (state.itemCount == 0) {
                return 0
            } else {
                val startChild = getChildAt(0) ?: return 0
                val endChild = getChildAt(childCount - 1) ?: return 0
                val pos = Math.max(0, getPosition(startChild))

                if (!isVertical) {
                    return if (pos == 0) {
                        // In position units, a first item that is partly scrolled off still
                        // reports 1, so the scroll bar shows that it has moved.
                        if (orientationHelper.getDecoratedStart(startChild) < 0) 1 else 0
                    } else {
                        pos
                    }
                } else {
                    val itemStart = orientationHelper.getDecoratedStart(startChild)
                    val viewSpan = orientationHelper.getDecoratedEnd(endChild) - itemStart
                    val viewSpanInAdapter = getPosition(endChild) - getPosition(startChild) + 1
                    val hint = viewSpan.toFloat() / viewSpanInAdapter.toFloat()
                    return Math.rint((pos.toFloat() * hint + (orientationHelper.startAfterPadding - itemStart).toFloat()).toDouble()).toFloat().toInt()
                }
            }
        } else {
            return 0
        }
    }

    /**
     * Multiplies the item count by the average visible item height. With 4 children spanning 1000
     * px and 20 items, the range is 20*250 = 5000.
     */
    override fun computeVerticalScrollRange(state: RecyclerView.State): Int {
        if (childCount != 0) {
            if (state.itemCount == 0) {
                return 0
            } else {
                val startChild = getChildAt(0) ?: return 0
                val endChild = getChildAt(childCount - 1) ?: return 0
                if (!isVertical) {
                    return state.itemCount
                } else {
                    val itemStart = orientationHelper.getDecoratedStart(startChild)
                    val viewSpan = orientationHelper.getDecoratedEnd(endChild) - itemStart
                    val viewSpanInAdapter = getPosition(endChild) - getPosition(startChild) + 1
                    val hint = viewSpan.toFloat() / viewSpanInAdapter.toFloat()
                    return (state.itemCount.toFloat() * hint).toInt()
                }
            }
        } else {
            return 0
        }
    }

    /**
     * Decides whether a child's current size already satisfies a spec, so measureChildScaled can
     * skip measuring. A positive reference from the layout params must match the size exactly;
     * UNSPECIFIED accepts any size, AT_MOST accepts sizes up to the limit, and EXACTLY needs
     * equality.
     */
    private fun isSizeCompatible(size: Int, spec: Int, reference: Int): Boolean {
        val mode = View.MeasureSpec.getMode(spec)
        val value = View.MeasureSpec.getSize(spec)
        if (reference > 0) {
            if (size != reference) {
                return false
            }
        }
        when (mode) {
            View.MeasureSpec.UNSPECIFIED -> return true
            View.MeasureSpec.AT_MOST -> return value >= size
            View.MeasureSpec.EXACTLY -> return value == size
            else -> return false
        }
    }

    /**
     * Width is the space left after padding, margins, decorations and widthUsed, multiplied by
     * zoomScale. For example, 1080 px wide with no insets at zoom 2 gives 2160, and params of
     * 300x200 give a height of 200/300*2160 = 1440.
     */
    fun measureChildScaled(child: View, widthUsed: Int, heightUsed: Int) {
        val childLayoutParams = child.layoutParams as RecyclerView.LayoutParams
        calculateItemDecorationsForChild(child, decorRect)
        val decorWidth = decorRect.left + decorRect.right
        val decorHeight = decorRect.top + decorRect.bottom
        val horizontalSpace = width - (paddingRight + paddingLeft + childLayoutParams.leftMargin + childLayoutParams.rightMargin + decorWidth + widthUsed)
        val childWidth = (horizontalSpace * zoomScale).toInt()
        // keep the item's aspect ratio from its layout params
        val childHeight = (childLayoutParams.height.toFloat() / childLayoutParams.width.toFloat() * childWidth).toInt()
        val childWidthSpec = View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY)
        val childHeightSpec = View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY)
        // The view is measured again only when it asked for layout, caching is off, or its current
        // size fails either exact spec.
        if (child.isLayoutRequested || !isMeasurementCacheEnabled || !isSizeCompatible(child.width, childWidthSpec, childLayoutParams.width) || !isSizeCompatible(child.height, childHeightSpec, childLayoutParams.height)) {
            child.measure(childWidthSpec, childHeightSpec)
        }
    }

    /**
     * Removes children that are fully off-screen, then finds which adapter position and top offset
     * should come first so that the column starting at _topOffset fills the height. The results go
     * into firstPosition and firstItemOffset. It returns true when reused views must be measured
     * and laid out again; a true fillGap always comes back true.
     */
    fun fillViews(_leftOffset: Int, _topOffset: Int, fillGap: Boolean, recycler: RecyclerView.Recycler, state: RecyclerView.State?): Boolean {
        var gap = fillGap
        var topOffset = _topOffset
        var newFirstOffset = 0
        leftOffset = _leftOffset

        // children scrolled out above the top edge
        val count = childCount
        for (index in 0 until count) {
            val child = getChildAt(index)
            if (child != null) {
                if (getDecoratedBottom(child) > 0) {
                    break
                }
                // This and the next loop stop at the first child still on screen, so only a run of
                // fully hidden children at each end is collected. The key is the child index, so a
                // child found by both loops is stored once.
                viewsByPosition.put(index, child)
            }
        }

        // children scrolled out below the bottom edge
        for (index in childCount - 1 downTo 0) {
            val child = getChildAt(index)
            if (child != null) {
                if (getDecoratedTop(child) < height) {
                    break
                }
                viewsByPosition.put(index, child)
            }
        }

        // Views are removed only after both scans, because removing during the scan would shift
        // the indices being walked.
        for (index in 0 until viewsByPosition.size()) {
            removeAndRecycleView(viewsByPosition.valueAt(index), recycler)
        }
        viewsByPosition.clear()

        val topChild = getChildAt(0)
        val bottomChild = getChildAt(childCount - 1)
        if (topChild != null && bottomChild != null) {
            val topEdge = getDecoratedTop(topChild)
            val bottomEdge = getDecoratedBottom(bottomChild)
            // If the remaining children still cover the whole height and the requested anchor
            // matches the current first child, the stored anchor is already right and nothing is
            // recomputed.
            if (topEdge <= 0 && bottomEdge >= height && topOffset == topEdge && firstPosition == getPosition(topChild)) {
                return gap
            }
        }

        // Re-keyed by adapter position so measureHeightAt can reuse attached views instead of
        // fetching new ones.
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child != null) {
                viewsByPosition.put(getPosition(child), child)
            }
        }

        val totalCount = state?.itemCount ?: itemCount
        // Keeps the anchor inside [0, totalCount-1]; with zero items it first becomes -1 and is
        // then raised to 0.
        if (firstPosition >= totalCount) {
            firstPosition = totalCount - 1
        }
        if (firstPosition < 0) {
            firstPosition = 0
        }

        // Measures the item at the position, using the attached view when there is one
        fun measureHeightAt(position: Int): Int {
            val attached: View? = viewsByPosition.get(position)
            return if (attached == null) {
                // An unattached item is fetched from the recycler only long enough to read its
                // measured height, then handed straight back.
                val view = recycler.getViewForPosition(position)
                measureChildScaled(view, 0, 0)
                val itemHeight = getDecoratedMeasuredHeight(view)
                recycler.recycleView(view)
                itemHeight
            } else {
                // Attached views are measured again only when gap is set, for instance after a
                // zoom change, otherwise their last measurement is trusted.
                if (gap) {
                    measureChildScaled(attached, 0, 0)
                }
                getDecoratedMeasuredHeight(attached)
            }
        }

        var newFirstPosition: Int
        // The anchor is at or above the top edge. This walks down summing heights until the bottom
        // passes the container, then walks back up from the last item to find the new first item.
        // For example, with items 400 px tall and a top of -900, the bottom reaches 1100 after
        // five items; walking up gives 700, 300 and -100, so firstPosition advances by 2 with an
        // offset of -100.
        if (topOffset <= 0) {
            var bottomEdge = topOffset
            var nextPosition = firstPosition
            var lastPosition = nextPosition
            while (bottomEdge < height && nextPosition < totalCount) {
                bottomEdge += measureHeightAt(nextPosition)
                lastPosition = nextPosition
                nextPosition++
            }

            // add items above while the laid out span is shorter than the container
            newFirstPosition = firstPosition
            var prevPosition = firstPosition - 1
            while (bottomEdge - topOffset < height && prevPosition >= 0) {
                topOffset -= measureHeightAt(prevPosition)
                newFirstPosition = prevPosition
                prevPosition--
            }

            // Even with every reachable item above added, the content is shorter than the
            // container, so the offset stays 0 and the column is top-aligned.
            if (bottomEdge - topOffset < height) {
                gap = true
            } else {
                // The list ended before the bottom edge. Setting bottomEdge to height makes the
                // upward walk align the last item's bottom with the container's bottom, so heights
                // 400, 400, 400 give an offset of 1000-1200 = -200.
                if (bottomEdge < height) {
                    gap = true
                    bottomEdge = height
                }
                // walk up from the last item to find the first one and its offset
                newFirstPosition = lastPosition + 1
                do {
                    newFirstPosition--
                    var view: View? = viewsByPosition.get(newFirstPosition)
                    if (view == null) {
                        view = recycler.getViewForPosition(newFirstPosition)
                        measureChildScaled(view, 0, 0)
                        recycler.recycleView(view)
                    }
                    bottomEdge -= getDecoratedMeasuredHeight(view)
                } while (bottomEdge > 0)
                newFirstOffset = bottomEdge
            }
        } else if (topOffset >= height) {
            var topEdge = topOffset
            var nextPosition = firstPosition
            var prevPosition = firstPosition - 1
            newFirstPosition = firstPosition
            while (topEdge > 0 && prevPosition >= 0) {
                topEdge -= measureHeightAt(prevPosition)
                newFirstPosition = prevPosition
                prevPosition--
            }

            while (topOffset - topEdge < height && nextPosition < totalCount) {
                topOffset += measureHeightAt(nextPosition)
                nextPosition++
            }

            // The new offset is used only when the content both starts at or above the top and
            // spans the full height; otherwise the previous offset is dropped and the layout is
            // flagged for a full pass.
            if (topOffset - topEdge >= height && topEdge <= 0) {
                newFirstOffset = topEdge
            } else {
                gap = true
            }
        } else {
            // The anchor starts inside the container, so items above are prepended until they
            // reach the top edge.
            var topEdge = topOffset
            var nextPosition = firstPosition
            var prevPosition = firstPosition - 1
            newFirstPosition = firstPosition
            while (topEdge > 0 && prevPosition >= 0) {
                topEdge -= measureHeightAt(prevPosition)
                newFirstPosition = prevPosition
                prevPosition--
            }

            if (topEdge <= 0) {
                var lastPosition = nextPosition
                while (topOffset < height && nextPosition < totalCount) {
                    topOffset += measureHeightAt(nextPosition)
                    lastPosition = nextPosition
                    nextPosition++
                }

                if (topOffset >= height) {
                    // The first item's top is the topEdge reached by walking up, which is at or
                    // above 0.
                    newFirstOffset = topEdge
                } else {
                    // not enough items below: fill the container upwards from the last item
                    var remaining = height
                    newFirstPosition = lastPosition + 1
                    do {
                        newFirstPosition--
                        remaining -= measureHeightAt(newFirstPosition)
                    } while (remaining > 0 && newFirstPosition > 0)
                    // If even all items from position 0 are shorter than the container, the offset
                    // stays 0 and the column is top-aligned.
                    if (remaining <= 0) {
                        newFirstOffset = remaining
                    }
                    gap = true
                }
            } else {
                // Position 0 was reached with its top still below the container's top, so the
                // offset stays 0 and the first item is pulled up to the top.
                gap = true
            }
        }

        // Commits the new anchor that fillLayout reads next; the scratch map must be empty before
        // fillLayout reuses it.
        firstItemOffset = newFirstOffset
        firstPosition = newFirstPosition
        viewsByPosition.clear()
        return gap
    }

    /**
     * With no items, the anchor is reset and all views are scrapped. Otherwise fillViews computes
     * the anchor, every child is scrapped, and fillLayout rebuilds the column from the scrap.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.itemCount == 0) {
            firstPosition = 0
            firstItemOffset = 0
            detachAndScrapAttachedViews(recycler)
        } else {
            if (this.recycler == null) {
                this.recycler = recycler
            }

            // The first layout replaces the Int.MIN_VALUE marker with the start padding; later
            // layouts keep any horizontal scroll or zoom offset.
            if (leftOffset == Int.MIN_VALUE) {
                leftOffset = paddingStart
            }


            val gap = fillViews(leftOffset, firstItemOffset, false, recycler, state)
            // After scrapping, childCount is 0, so fillLayout gets every view through the recycler
            // and lays each one out fresh.
            detachAndScrapAttachedViews(recycler)
            fillLayout(gap, recycler)


        }
    }

    /**
     * Reads firstPosition, firstItemOffset and leftOffset, so fillViews must run first. Current
     * children are detached and reattached in adapter order from the anchor until the height is
     * filled; missing positions come from the recycler, and detached views left over are removed
     * and recycled.
     */
    fun fillLayout(needLayout: Boolean, recycler: RecyclerView.Recycler) {
        val count = childCount

        for (index in 0 until count) {
            val child = getChildAt(index)!!
            viewsByPosition.put(getPosition(child), child)
        }

        for (index in 0 until viewsByPosition.size()) {
            detachView(viewsByPosition.valueAt(index))
        }

        var topOffset = firstItemOffset
        var itemPosition = firstPosition
        var view: View
        while (topOffset < height && itemPosition < itemCount) {
            val detachedCache: View? = viewsByPosition.get(itemPosition)
            viewsByPosition.remove(itemPosition)
            if (detachedCache != null) {
                view = detachedCache
                // Index -1 appends, so children stay in adapter order, which the scroll methods
                // rely on when they read child 0 and the last child.
                attachView(view, -1)
                // A reused view keeps its current bounds, already shifted by
                // offsetChildrenVertical, unless a relayout was requested or the view asked for
                // one.
                if (needLayout || view.isLayoutRequested) {
                    measureChildScaled(view, 0, 0)
                    layoutDecoratedWithMargins(view, leftOffset, topOffset, getDecoratedMeasuredWidth(view) + leftOffset, getDecoratedMeasuredHeight(view) + topOffset)
                }
            } else {
                view = recycler.getViewForPosition(itemPosition)
                addView(view)
                measureChildScaled(view, 0, 0)
                layoutDecoratedWithMargins(view, leftOffset, topOffset, getDecoratedMeasuredWidth(view) + leftOffset, getDecoratedMeasuredHeight(view) + topOffset)
            }
            topOffset += getDecoratedMeasuredHeight(view)
            itemPosition++
        }

        // Views that were detached but fell outside the filled range are recycled here, so no
        // child stays detached after the pass.
        for (index in 0 until viewsByPosition.size()) {
            removeAndRecycleView(viewsByPosition.valueAt(index), recycler)
        }
        viewsByPosition.clear()
    }

    /**
     * For example, a last-item bottom at 1100 with a height of 1000 and dy of 300 scrolls only
     * 100.
     */
    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Scrolling down stops at 0 if the last child already ends above the bottom, and is
        // clamped only when the last child is the final item. Scrolling up is clamped only when
        // the first child is position 0.
        var scrolled: Int
        val firstChildTop: Int
        val lastChildBottom: Int
        val totalCount: Int
        val firstChild: View
        val lastChild: View

        if (childCount == 0) {
            scrolled = 0
        } else {
            firstChild = getChildAt(0)!!
            lastChild = getChildAt(childCount - 1)!!

            firstChildTop = getDecoratedTop(firstChild)
            lastChildBottom = getDecoratedBottom(lastChild)
            totalCount = state.itemCount

            if (dy > 0) {
                if (lastChildBottom < height) {
                    scrolled = 0
                } else if (lastChildBottom - dy < height && getPosition(lastChild) + 1 >= totalCount) {
                    scrolled = lastChildBottom - height
                } else {
                    scrolled = dy
                }
            } else if (firstChildTop - dy > 0 && getPosition(firstChild) - 1 < 0) {
                // This returns firstChildTop, so a top at -50 with dy of -200 scrolls -50 and the
                // first child lands at 0.
                scrolled = firstChildTop
            } else {
                scrolled = dy
            }

            if (scrolled != 0) {
                // Children are shifted first and firstItemOffset follows the same offset, so
                // fillViews sees an anchor that matches the moved views.
                val offset = -scrolled
                offsetChildrenVertical(offset)
                firstItemOffset += offset
                fillLayout(fillViews(leftOffset, firstItemOffset, false, recycler, state), recycler)
            }
        }

        return scrolled
    }

    /**
     * The first child's width stands in for the column width. When it fits the padded width there
     * is no horizontal scroll; otherwise the edges are clamped to the padding. For example, with
     * the left at -100 and dx -300, the scroll is limited to -100.
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (childCount == 0) {
            return 0
        } else {
            val firstChild = getChildAt(0)!!
            val childLeft = getDecoratedLeft(firstChild)
            val childRight = getDecoratedRight(firstChild)
            val childWidth = childRight - childLeft
            val containerWidth = width - paddingLeft - paddingRight
            if (childWidth <= containerWidth) {
                return 0
            } else {
                var scrolled = dx
                if (dx > 0) {
                    val rightLimit = width - paddingEnd
                    if (childRight - scrolled < rightLimit) {
                        scrolled = childRight - rightLimit
                    }
                } else {
                    val leftLimit = paddingStart
                    if (childLeft - scrolled > leftLimit) {
                        scrolled = childLeft - leftLimit
                    }
                }

                // leftOffset follows the children so later layouts and zooms keep the horizontal
                // position.
                leftOffset -= scrolled
                offsetChildrenHorizontal(-scrolled)
                return scrolled
            }
        }
    }

    /**
     * The scroll vector is vertical only; it points up when the target is before the first
     * attached item and down otherwise.
     */
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, targetPosition: Int) {
        if (childCount != 0 && targetPosition >= 0 && targetPosition < state.itemCount) {
            val linearSmoothScroller = object : LinearSmoothScroller(recyclerView.context) {
                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                    val firstChild = this@ZoomLayoutManager.getChildAt(0)!!
                    val direction = if (targetPosition < this@ZoomLayoutManager.getPosition(firstChild)) -1.0f else 1.0f
                    return PointF(0.0f, direction)
                }
            }
            linearSmoothScroller.targetPosition = targetPosition
            startSmoothScroll(linearSmoothScroller)
        }
    }

    /**
     * Requests outside the item range, or made while nothing is attached, are ignored; otherwise
     * the target becomes the first item at offset 0 and a layout applies it.
     */
    override fun scrollToPosition(position: Int) {
        if (childCount == 0 || position < 0 || position >= itemCount) {
            return
        }
        firstPosition = position
        firstItemOffset = 0

        requestLayout()
    }

    /**
     * Returns true only when the scale changed and the views were laid out again. It computes the
     * new top and left so the point at focusX and focusY maps to the same content, then runs
     * fillViews with fillGap set so every attached view is measured again.
     */
    fun applyZoom(newZoomScale: Float): Boolean {

        if (!zoomEnabled) return false
        if (newZoomScale == zoomScale) return false
        if (childCount == 0) return false
        if (recycler == null) return false

        // left decoration width of the child under the focus point
        var firstChildPos = 0
        // decoration height above the focus point
        var decorationAbove = 0

        // This sums the decoration height above focusY and stops at the child whose bottom
        // reaches focusY, taking that child's left decoration width.
        for (index in 0 until childCount) {
            val child = getChildAt(index)!!
            val childBottom = getDecoratedBottom(child)

            if (focusY >= childBottom.toFloat()) {
                decorationAbove = getBottomDecorationHeight(child) + getTopDecorationHeight(child) + decorationAbove
            } else if (focusY >= child.bottom) {
                decorationAbove = getTopDecorationHeight(child) + (focusY - child.bottom).toInt() + decorationAbove
            } else if (focusY >= child.top) {
                decorationAbove = getTopDecorationHeight(child) + decorationAbove
            } else if (focusY >= getDecoratedTop(child)) {
                decorationAbove += (focusY - getDecoratedTop(child)).toInt()
            }

            if (focusY <= childBottom.toFloat()) {
                firstChildPos = getLeftDecorationWidth(child)
                break
            }
        }

        // The scale is floored at 0.9, so the column can shrink only slightly below the container
        // width.
        val adjustedZoomScale = Math.max(newZoomScale, 0.9f)
        val firstChild = getChildAt(0)!!
        val firstChildTop = getDecoratedTop(firstChild)
        val firstChildPosition = getPosition(firstChild)

        // Ratio of new to old scale; it applies to both dimensions because item height follows
        // width.
        val widthFactor = adjustedZoomScale / zoomScale

        // The content under focusY stays put. For example, with focusY 500, a top of 100, no
        // decoration and a factor of 2, the result is 500 - 400*2 = -300.
        val adjustedTopOffset = (focusY - decorationAbove.toFloat() - (focusY - firstChildTop.toFloat() - decorationAbove.toFloat()) * widthFactor).toInt()

        // This is the same rule applied horizontally. With focusX 540, leftOffset 0 and a factor
        // of 2, the left edge becomes -540.
        val scaledLeft = (focusX - firstChildPos - (focusX - leftOffset.toFloat() - firstChildPos) * widthFactor).toInt()
        // Width the first child will have after remeasuring, used for the right-edge limit.
        val scaledWidth = (getDecoratedMeasuredWidth(firstChild).toFloat() * widthFactor).toInt()

        val top:Int
        val maxLeft = Math.min(paddingStart, scaledLeft)
        val minLeft = width - paddingEnd - scaledWidth

        // Only when the list starts at position 0 is the top clamped to 0 or less, so zooming out
        // cannot open a gap above the first item.
        top = if (firstChildPosition == 0) {
            Math.min(0, adjustedTopOffset)
        } else {
            adjustedTopOffset
        }

        // At scale 1 the column starts at the padding. Below 1 it is centred, so 0.9 in a 1000 px
        // unpadded view gives 0.1*1000/2 = 50. Above 1 the focus-based left is bounded by both
        // edges: width 1080, scaled width 2160 and scaledLeft -540 give max(-540, -1080) = -540.
        val newLeftOffset = if (adjustedZoomScale == 1.0f) {
            paddingStart
        } else if (adjustedZoomScale < 1.0f) {
            (paddingStart.toFloat() + (1.0f - adjustedZoomScale) * (width - paddingRight - paddingLeft) / 2.0f).toInt()
        } else {
            Math.max(maxLeft, minLeft)
        }

        // The scale is stored before fillViews so measureChildScaled uses the new value.
        zoomScale = adjustedZoomScale
        fillLayout(fillViews(newLeftOffset, top, true, recycler!!, null), recycler!!)

        return true
    }

    /**
     * Animates from the current zoomScale to newZoomScale over duration milliseconds, cancelling
     * any frame still queued. It posts the first frame immediately, and each frame calls
     * applyZoom.
     */
    fun animateZoomTo(newZoomScale: Float, duration: Int) {
        if (!zoomEnabled) return
        animationHandler.removeMessages(ANIMATION)
        val animation = scrollAnimation
        val startScale = zoomScale
        val delta = newZoomScale - startScale
        animation.isFinished = false
        animation.startValue = startScale
        animation.finalValue = startScale + delta
        animation.deltaValue = delta
        animation.duration = duration
        animation.startTime = AnimationUtils.currentAnimationTimeMillis()
        // Stored so each frame multiplies instead of dividing when converting elapsed time to a
        // 0..1 fraction.
        animation.durationReciprocal = 1.0f / animation.duration
        animationHandler.sendEmptyMessage(ANIMATION)
    }

    /**
     * Items from the previous adapter are dropped, and the next layout starts from position 0 at
     * the top; zoomScale and leftOffset are kept.
     */
    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        removeAllViews()
        firstPosition = 0
        firstItemOffset = 0
    }

    companion object {

        /**
         * The what code on every animation frame message, so removeMessages cancels only those
         * frames.
         */
        private const val ANIMATION = 1
    }


}
