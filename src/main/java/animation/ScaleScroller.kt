package animation

import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator

/** State of one zoom animation, advanced by ZoomLayoutManager's handler. */
class ScaleScroller {
    var isFinished = true
    var startTime = 0L
    var duration = 0
    var durationReciprocal = 0f
    var interpolator: Interpolator = DecelerateInterpolator()
    var startValue = 0f
    var finalValue = 0f
    var deltaValue = 0f
    var currentValue = 0f
}
