/*
 * Lists received invitations, then a single footer row holding the BaseLoadMoreView. The footer
 * counts only while items is non-empty and the view has more or shows when disabled.
 * setEnableLoadMore and resetLoadMore compare that state before and after, so a full notify
 * happens only when the footer appears or goes.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.R
import com.beldelia.android.vo.RecordsItem
import com.beldelia.base.recyclerview.BaseLoadMoreView

/** The received invitations with the load-more footer; a row goes to itemClickListener. */
class RecordAdapter(val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = mutableListOf<RecordsItem>()
    var itemClickListener: ((RecordsItem) -> Unit)? = null
    private var loadMore: BaseLoadMoreView? = null

    fun setLoadMoreView(view: BaseLoadMoreView) {
        loadMore = view
    }

    fun loadMoreComplete() {
        loadMore?.finishLoading()
    }

    /** Rebinding a shown footer asks for the next page, so the list is rebound only when the footer comes or goes. */
    fun setEnableLoadMore(enable: Boolean) {
        val shown = footerShown
        loadMore?.setHasMore(enable)
        if (footerShown != shown) notifyDataSetChanged()
    }

    fun resetLoadMore() {
        loadMore?.finishLoading()
        setEnableLoadMore(false)
    }

    /**
     * Replaces the rows: clears them, then uses the same null-skipping add as addData.
     */
    fun setNewData(list: List<RecordsItem?>?) {
        items.clear()
        addData(list)
    }

    fun addData(list: List<RecordsItem?>?) {
        // Null entries are skipped, and a null list still triggers the notify.
        list?.filterNotNull()?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    private val footerShown get() = items.isNotEmpty() && loadMore?.let { it.hasMore || it.showWhenDisabled } == true

    /**
     * With 10 items and the footer shown this returns 11, and position 10 gets view type 2.
     */
    override fun getItemCount() = items.size + if (footerShown) 1 else 0

    override fun getItemViewType(position: Int) = if (position < items.size) 0 else 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The one footer view is reused for every new holder, so it is detached from any earlier
        // parent first, as a View can have only one parent.
        val view = if (viewType == 2) loadMore!!.also { (it.parent as? ViewGroup)?.removeView(it) }
        else LayoutInflater.from(parent.context).inflate(R.layout.item_sign_task, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position >= items.size) return loadMore!!.onShown()
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.tvSubject).text = item.signTaskSubject
        holder.itemView.findViewById<TextView>(R.id.tvInfo).text =
            listOfNotNull(item.senderCorpName ?: item.senderUserName, item.initiateTime, item.deadline).joinToString("  ")
        holder.itemView.setOnClickListener { itemClickListener?.invoke(item) }
    }
}
