/*
 * Row adapters of the contract creator, built in code with a weighted label and a delete text per
 * row. ListAdapter keeps the list and the wiring, and subclasses supply only the label and whether
 * delete shows. Every change assigns a whole new list through setData and calls
 * notifyDataSetChanged, so all rows rebind. Both taps go to one ItemListener, with action 0 for
 * the row and 1 for delete, plus the row's current position.
 */
package adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.R
import com.beldelia.contract.creator.vo.Actor
import com.beldelia.contract.creator.vo.CompanyInfo
import com.beldelia.contract.creator.vo.Doc
import util.dp

/** A tap on a row (action 0) or on its delete button (action 1). */
fun interface ItemListener<T> {
    fun onItem(view: View, action: Int, position: Int, item: T)
}

/** One text line a row, with a delete button where the list allows it. */
abstract class ListAdapter<T> : RecyclerView.Adapter<ListAdapter.Holder>() {
    /**
     * The JVM name keeps the generated setter from clashing with setData(List) below, which takes
     * the same parameter type; assigning data directly does not notify.
     */
    @set:JvmName("assignData")
    var data: List<T>? = null
    private var listener: ItemListener<T>? = null
    val dataSize get() = data?.size ?: 0

    abstract fun label(item: T): String
    open fun removable(item: T) = true

    fun setOnItemListener(l: ItemListener<T>) { listener = l }
    fun setData(list: List<T>?) { data = list; notifyDataSetChanged() }
    /**
     * Builds a new list instead of changing the old one: data [a, b] plus [c] gives [a, b, c], and
     * a null on either side counts as empty.
     */
    fun addData(list: List<T>?) = setData(data.orEmpty() + list.orEmpty())
    fun addItem(item: T) = addData(listOf(item))
    /**
     * Works on a copy; an index outside 0 until dataSize throws IndexOutOfBoundsException, and
     * with null data every index does.
     */
    fun setItem(item: T, index: Int) = setData(data.orEmpty().toMutableList().also { it[index] = item })
    fun getItemOrNull(index: Int) = data?.getOrNull(index)

    override fun getItemCount() = dataSize

    class Holder(val row: LinearLayout, val text: TextView, val delete: TextView) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val c = parent.context
        val row = LinearLayout(c).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40))
            gravity = Gravity.CENTER_VERTICAL
        }
        val text = TextView(c)
        val delete = TextView(c).apply { setText(R.string.delete_item_create); setTextColor(0xFFE53935.toInt()) }
        row.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(delete)
        return Holder(row, text, delete)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // data is non-null here because getItemCount returns 0 while it is null, so no row is
        // bound.
        val item = data!![position]
        holder.text.text = label(item)
        holder.delete.visibility = if (removable(item)) View.VISIBLE else View.GONE
        // adapterPosition is read at tap time, so it follows later moves; during a pending change
        // RecyclerView may report NO_POSITION.
        holder.row.setOnClickListener { listener?.onItem(it, 0, holder.adapterPosition, item) }
        holder.delete.setOnClickListener { listener?.onItem(it, 1, holder.adapterPosition, item) }
    }
}

/** Initiators: the person first, then the companies; the selected one is ticked. */
class CompanyAdapter : ListAdapter<CompanyInfo>() {
    var selectedCompanyCode: String? = null
    /**
     * A new selectedCompanyCode shows only after the rows rebind, for example through setData.
     */
    override fun label(item: CompanyInfo) = (if (item.companyCode == selectedCompanyCode) "✓ " else "") + item.companyName
    override fun removable(item: CompanyInfo) = false
}

/** Contract files or attachments of the draft; removable while editable (no template). */
class DocAdapter : ListAdapter<Doc>() {
    var editable = true
    override fun label(item: Doc) = item.name
    override fun removable(item: Doc) = editable
}

/**
 * The company name leads only for sourceType 2, and null parts drop out: company C, name N and no
 * account give "C N", while another sourceType gives "N".
 */
private fun actorLabel(a: Actor) = listOfNotNull(a.companyName?.takeIf { a.sourceType == 2 }, a.name, a.accountNo).joinToString(" ")

/** Signers; mode 1 free list, 2 fixed by a template (edit only). */
class ParticipantAdapter : ListAdapter<Actor>() {
    var mode = 1
    override fun label(item: Actor) = actorLabel(item)
    override fun removable(item: Actor) = mode == 1
}

class CcAdapter : ListAdapter<Actor>() {
    var mode = 1
    override fun label(item: Actor) = actorLabel(item)
    override fun removable(item: Actor) = mode == 1
}
