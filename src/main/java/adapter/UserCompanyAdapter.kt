/*
 * Company list with any number of header and footer views around it. View types encode the slot:
 * headers get 1, 2 and so on, data rows 0, footers -1, -2 and so on, and onCreateViewHolder turns
 * the type back into a list index. Each data row shows the company name and a certification text
 * chosen by authStateText.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.R
import com.beldelia.android.vo.Account

/** The user's companies with their certification state, between an optional header and footer; a row tap calls onItemClick. */
class UserCompanyAdapter(@Suppress("UNUSED_PARAMETER") unused: Any?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val headers = ArrayList<View>()
    private val footers = ArrayList<View>()
    private var data: List<Account> = emptyList()
    var onItemClick: ((UserCompanyAdapter, View, Account) -> Unit)? = null

    fun addHeaderView(view: View) = headers.add(view).also { notifyDataSetChanged() }
    fun addFooterView(view: View) = footers.add(view).also { notifyDataSetChanged() }

    fun setData(list: List<Account>?) {
        data = list ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = headers.size + data.size + footers.size

    override fun getItemViewType(position: Int) = when {
        position < headers.size -> position + 1
        // With 2 headers, 3 rows and 1 footer: positions 0 and 1 give 1 and 2, positions 2 to 4
        // give 0, and position 5 gives -(5 - 2 - 3 + 1) = -1, which maps back to footers[0].
        position >= headers.size + data.size -> -(position - headers.size - data.size + 1)
        else -> 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when {
            viewType > 0 -> headers[viewType - 1]
            viewType < 0 -> footers[-viewType - 1]
            else -> LayoutInflater.from(parent.context).inflate(R.layout.item_company, parent, false)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header and footer views are shown as given and never bound.
        if (getItemViewType(position) != 0) return
        val account = data[position - headers.size]
        holder.itemView.findViewById<TextView>(R.id.tv_companyName).text = account.companyName
        holder.itemView.findViewById<TextView>(R.id.tv_authState).setText(authStateText(account.authenticateStatus))
        holder.itemView.setOnClickListener { onItemClick?.invoke(this, it, account) }
    }

    companion object {
        /**
         * Status 4 means certified, 1, 2, 3 and 6 mean under review, 5 means failed, and any other
         * value, 0 included, means not certified.
         */
        fun authStateText(status: Int) = when (status) {
            4 -> R.string.company_certified
            1, 2, 3, 6 -> R.string.certification_review_underway
            5 -> R.string.company_certification_failed
            else -> R.string.company_not_certified
        }
    }
}
