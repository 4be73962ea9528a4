/*
 * Shows each Account in items as its companyName in the platform simple_list_item_1 row, whose
 * root view is a TextView, and hands the tapped Account to the listener. items is public and not
 * observed, so whoever edits it must call a notify method afterwards.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.android.vo.Account

/** The user's companies (accounts), one line each; a tap goes to the item click listener. */
class AccountAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = mutableListOf<Account>()
    private var listener: ((Account) -> Unit)? = null

    fun setOnItemClickListener(l: (Account) -> Unit) {
        listener = l
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val account = items[position]
        (holder.itemView as TextView).text = account.companyName
        // The click uses the Account bound here; with no listener set, a tap does nothing.
        holder.itemView.setOnClickListener { listener?.invoke(account) }
    }
}
