/*
 * Pinch zoom for a RecyclerView laid out by ZoomLayoutManager. The touch listener feeds every
 * event to the scale detector and claims gestures that use two or more fingers. The scale listener
 * then moves the zoom focus and the scale.
 */
package zoom

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.base.recyclerview.zoomrecyclerview.ZoomLayoutManager

class ZoomGestureDetector(context: Context, listener: OnScaleGestureListener) : ScaleGestureDetector(context, listener)

/** Pinch zoom of the page list, about the fingers' focus (ZoomLayoutManager: focusX is x, focusY is y). */
class ZoomScaleListener(private val manager: ZoomLayoutManager) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        manager.focusX = detector.focusX
        manager.focusY = detector.focusY
        // The scale is multiplied by the gesture's factor and held between 0.9 and 3. For example,
        // 2.8 × 1.2 = 3.36 is held to 3.
        manager.applyZoom((manager.zoomScale * detector.scaleFactor).coerceIn(0.9f, 3f))
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        // A pinch that ends between 0.9 and 1 animates back to 1 over 200 ms.
        if (manager.zoomScale < 1f) manager.animateZoomTo(1f, 200)
    }
}

class ZoomTouchListener(private val detector: ScaleGestureDetector, private val manager: ZoomLayoutManager) :
    RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        detector.onTouchEvent(e)
        // Intercepts once scaling is in progress or a second finger is down, so the pinch is not
        // passed to the list's children.
        return detector.isInProgress || e.pointerCount > 1
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        detector.onTouchEvent(e)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
