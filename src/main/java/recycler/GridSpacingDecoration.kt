package recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import util.dp

/** Item insets left/top/right/bottom (px) and a gap of spacing dp between items (also before the first with includeEdge). */
open class GridSpacingDecoration(
    private val left: Int = 0, private val top: Int = 0, private val right: Int = 0, private val bottom: Int = 0,
    private val includeEdge: Boolean = false, private val spacing: Int = 1
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val first = parent.getChildAdapterPosition(view) == 0
        outRect.set(left, top + if (!first || includeEdge) dp(spacing) else 0, right, bottom)
    }
}
