package sign

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.android.ui.view.ContractPageView
import com.beldelia.android.vo.ContractPage
import com.bumptech.glide.Glide

/** The pages of one file; each item is sized to its page so that ZoomLayoutManager keeps the ratio. */
class ContractPageAdapter(private val context: Context) : RecyclerView.Adapter<ContractPageAdapter.Holder>() {
    var pages: List<ContractPage>? = null
    var fileUuid = ""

    class Holder(val pageView: ContractPageView) : RecyclerView.ViewHolder(pageView)

    override fun getItemCount() = pages?.size ?: 0

    /** Drops the page images held in memory, so a reloaded contract shows its new pages. */
    fun clearCache() = Glide.get(context).clearMemory()

    // Element views need the activity, so the page is made with the list's context.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ContractPageView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val page = pages!![position]
        holder.pageView.layoutParams = RecyclerView.LayoutParams(page.w.toInt(), page.h.toInt())
        holder.pageView.bind(page)
        Glide.with(context).load(page.getImgUrl(fileUuid)).into(holder.pageView.ivPage)
    }
}
