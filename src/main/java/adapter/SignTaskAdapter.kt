/*
 * Home list adapter laid out as an optional header at position 0, the sign tasks, and a load-more
 * footer. View types are 1 for the header, 0 for a task and 2 for the footer, and binding shifts
 * positions by headerCount to reach items. The footer shows only while there are tasks and the
 * load view has more or shows when disabled, and setHasMore notifies only when that changes. A
 * task row opens ContractDetailActivity.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.R
import com.beldelia.android.ui.sign.ContractDetailActivity
import com.beldelia.android.vo.SignTaskListItem
import com.beldelia.base.recyclerview.BaseLoadMoreView

/** The home list: a header, the sign tasks, and the load-more footer. A row opens its contract's detail. */
class SignTaskAdapter(val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = mutableListOf<SignTaskListItem>()
    private var header: View? = null
    private var loadMore: BaseLoadMoreView? = null

    fun attachHeader(view: View) {
        header = view
        // Notifies because a header shifts every other row down by one.
        notifyDataSetChanged()
    }

    fun setLoadMoreView(view: BaseLoadMoreView) {
        loadMore = view
    }

    /** Rebinding a shown footer asks for the next page, so the list is rebound only when the footer comes or goes. */
    fun setHasMore(more: Boolean) {
        val shown = footerShown
        loadMore?.setHasMore(more)
        if (footerShown != shown) notifyDataSetChanged()
    }

    fun finishLoadMore() {
        loadMore?.finishLoading()
    }

    fun setData(list: List<SignTaskListItem>?) {
        items.clear()
        addAll(list)
    }

    fun addAll(list: List<SignTaskListItem>?) {
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    private val headerCount get() = if (header != null) 1 else 0
    private val footerShown get() = items.isNotEmpty() && loadMore?.let { it.hasMore || it.showWhenDisabled } == true

    /**
     * A header, 5 tasks and a footer give 7: position 0 is the header, 1 to 5 map to items[0] to
     * items[4], and 6 is the footer.
     */
    override fun getItemCount() = headerCount + items.size + if (footerShown) 1 else 0

    override fun getItemViewType(position: Int) = when {
        position < headerCount -> 1
        position - headerCount < items.size -> 0
        else -> 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Header and footer are single views reused for any new holder, so below they are removed
        // from any earlier parent before being wrapped.
        val view = when (viewType) {
            1 -> header!!
            2 -> loadMore!!
            else -> LayoutInflater.from(parent.context).inflate(R.layout.item_sign_task, parent, false)
        }
        (view.parent as? ViewGroup)?.removeView(view)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            2 -> loadMore?.onShown()
            0 -> {
                val item = items[position - headerCount]
                holder.itemView.findViewById<TextView>(R.id.tvSubject).text = item.signTaskSubject
                // Empty fields are dropped before joining, so no double gaps appear.
                holder.itemView.findViewById<TextView>(R.id.tvInfo).text =
                    listOf(item.initiatorName, item.initiateTime, item.expireTime).filter { it.isNotEmpty() }.joinToString("  ")
                // A null signTaskId is passed on as an empty string.
                holder.itemView.setOnClickListener { ContractDetailActivity.start(activity, item.signTaskId ?: "") }
            }
        }
    }
}
