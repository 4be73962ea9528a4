/*
 * Status cells for the filter drawer, where each SignReceiveStatus carries its own selected flag.
 * statusCell and bindStatus build and fill the cell, and StatusPanelAdapter uses them too. A tap
 * reports only the adapter position, not the status.
 */
package adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.R
import com.beldelia.android.vo.SignReceiveStatus

/** The status cells of the filter drawer; the selected one is marked. */
class StatusAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val data = mutableListOf<SignReceiveStatus>()
    private var listener: ((Int) -> Unit)? = null

    fun setNewData(list: List<SignReceiveStatus>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(l: (Int) -> Unit) {
        listener = l
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(statusCell(parent)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindStatus(holder.itemView as TextView, data[position], data[position].selected)
        // The listener gets only the position, read at tap time, and must index data itself.
        holder.itemView.setOnClickListener { listener?.invoke(holder.adapterPosition) }
    }
}

internal fun statusCell(parent: ViewGroup) = TextView(parent.context).apply {
    gravity = Gravity.CENTER
    // Padding values are raw pixels, not dp.
    setPadding(0, 24, 0, 24)
    // Full width, so the centred text sits in the middle of its grid column.
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}

internal fun bindStatus(view: TextView, status: SignReceiveStatus, selected: Boolean) {
    view.text = status.statusStr
    view.isSelected = selected
    view.setTextColor(view.context.getColor(if (selected) R.color.B1 else R.color.text_main_color))
}
