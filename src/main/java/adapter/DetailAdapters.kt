package adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.R
import com.beldelia.account.UserInfo
import com.beldelia.android.vo.Account
import com.beldelia.android.vo.DetailContract
import com.beldelia.android.vo.DetailContractFilesItem
import com.beldelia.android.vo.DetailContractTargetsItem

/* The lists of the contract detail screen: one line of text per item, a tap goes to the item listener. */

open class TextListAdapter<T>(private val text: (Context, T) -> String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = mutableListOf<T>()
    private var listener: ((T) -> Unit)? = null

    fun setItemListener(l: (T) -> Unit) {
        listener = l
    }

    open fun setData(list: List<T>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(
        TextView(parent.context).apply { setPadding(32, 20, 32, 20); setTextColor(context.getColor(R.color.text_main_color)) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder.itemView as TextView).text = text(holder.itemView.context, item)
        holder.itemView.setOnClickListener { listener?.invoke(item) }
    }
}

/** The contract's files (not the file explorer's list, ScanFileAdapter). */
class DetailFileAdapter : TextListAdapter<DetailContractFilesItem>({ _, f -> "${f.name}  ${f.size}" })

/** Related contracts (addSignContracts). */
class ContractAdapter : TextListAdapter<DetailContract>({ _, c -> c.topic.orEmpty() })

class SignerAdapter : TextListAdapter<DetailContractTargetsItem>({ ctx, t ->
    listOf(t.name.orEmpty(), t.companyName, JobHelper().signStatus(ctx, t.signStatus)).filter { it.isNotEmpty() }.joinToString("  ")
})

/** Who the user signs as: the person first, then the companies of this contract. */
class UserInfoAdapter(val userInfo: UserInfo) : TextListAdapter<Account>({ _, a -> a.companyName }) {
    override fun setData(list: List<Account>?) = super.setData(listOf(Account(companyName = userInfo.realName.ifEmpty { userInfo.account })) + list.orEmpty())
}

/** Names of contract and signer states. */
class JobHelper {
    fun contractStatus(ctx: Context, status: Int) = ctx.resources.getStringArray(R.array.contract_status_home).getOrElse(status) { "" }
    fun signStatus(ctx: Context, status: Int) = ctx.resources.getStringArray(R.array.sign_status_home).getOrElse(status) { "" }
}
