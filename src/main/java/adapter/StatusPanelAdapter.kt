/*
 * Drop-down panel list built on the shared status cell helpers; the marked cell is the one whose
 * type equals selectedStatus's type. Assigning dataList or selectedStatus does not notify, so the
 * caller must rebind.
 */
package adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.android.vo.SignReceiveStatus

/** The statuses of the drop-down panel; the current one is marked, a tap goes to itemClickListener (position). */
class StatusPanelAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var dataList: List<SignReceiveStatus> = emptyList()
    var selectedStatus: SignReceiveStatus? = null
    var itemClickListener: ((Int) -> Unit)? = null

    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(statusCell(parent)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val status = dataList[position]
        // Compares by type rather than identity, so any entry sharing the selected type is marked.
        bindStatus(holder.itemView as TextView, status, status.type == selectedStatus?.type)
        holder.itemView.setOnClickListener { itemClickListener?.invoke(holder.adapterPosition) }
    }
}
