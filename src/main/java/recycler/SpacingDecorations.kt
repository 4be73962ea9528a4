package recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Grid spacing: outer paddings (left, top, right) on the list, horizontal and vertical gaps between cells. */
class ItemSpacingDecoration(rv: RecyclerView, private val span: Int, left: Int, top: Int, right: Int, private val hor: Int, private val ver: Int) :
    RecyclerView.ItemDecoration() {
    init {
        rv.setPadding(left, top, right, rv.paddingBottom)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildAdapterPosition(view)
        val col = pos % span
        outRect.left = col * hor / span
        outRect.right = hor - (col + 1) * hor / span
        outRect.top = if (pos >= span) ver else 0
    }
}

/** Insets each row by a horizontal and a vertical space. */
class SpacingDecoration(private val hor: Int, private val ver: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(hor, ver / 2, hor, ver / 2)
    }
}
