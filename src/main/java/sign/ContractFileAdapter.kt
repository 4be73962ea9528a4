/*
 * Shows each contract file's name as a padded TextView row built in code, colours the row equal to
 * selectedFile, and passes the tapped file to onClick. Setting selectedFile does not redraw
 * anything; rows only pick it up when they are next bound.
 */
package sign

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.android.vo.ContractFileVosItem
import util.dp

/** The contract's files in the drop-down list; the selected one is blue. */
class ContractFileAdapter(private val files: List<ContractFileVosItem>, private val onClick: (ContractFileVosItem) -> Unit) :
    RecyclerView.Adapter<ContractFileAdapter.Holder>() {
    /**
     * Compared with == when binding; null leaves every row dark grey.
     */
    var selectedFile: ContractFileVosItem? = null

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount() = files.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(16.dp, 12.dp, 16.dp, 12.dp)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val file = files[position]
        holder.text.text = file.name
        holder.text.setTextColor(if (file == selectedFile) 0xFF2F7CF6.toInt() else Color.DKGRAY)
        holder.text.setOnClickListener { onClick(file) }
    }
}
