/*
 * Puts an 8 dp gap above every page except the first, so pages are spaced apart without extra
 * space at the top of the list.
 */
package sign

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import util.dp

/** Space between pages. */
class PageSpaceDecoration(context: Context) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, if (parent.getChildAdapterPosition(view) == 0) 0 else 8.dp, 0, 0)
    }
}
