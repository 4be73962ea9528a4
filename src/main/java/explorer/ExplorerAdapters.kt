package explorer

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dhl.filescanner.FileScanner
import util.dp
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

fun interface OnItemClick<T> {
    fun onClick(view: View, position: Int, item: T)
}

/** A file-system entry: type 0 file, 1 directory (children one level down). */
class DirNode(val type: Int, val path: String, val lastModified: Long, val length: Long) {
    var children: List<DirNode>? = null
}

/** One text row an item. */
abstract class ExplorerListAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<T> = emptyList()
    private var click: OnItemClick<T>? = null

    abstract fun label(item: T): String

    fun setOnItemClick(l: OnItemClick<T>) { click = l }
    fun setData(list: List<T>?) { items = list.orEmpty(); notifyDataSetChanged() }
    fun getItem(position: Int): Any? = items.getOrNull(position)
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        TextView(parent.context).apply { setPadding(dp(16), dp(12), dp(16), dp(12)) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder.itemView as TextView).text = label(item)
        holder.itemView.setOnClickListener { click?.onClick(it, holder.adapterPosition, item) }
    }
}

private fun date(t: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(t))

/** The scanner's files: name, time and size. */
class ScanFileAdapter : ExplorerListAdapter<FileScanner.FindItem>() {
    override fun label(item: FileScanner.FindItem) = "${File(item.path).name}\n${date(item.modifyTime)}  ${item.size / 1024} KB"
}

/** The current directory's entries; a directory shows how many entries it holds. */
class DirListAdapter : ExplorerListAdapter<DirNode>() {
    override fun label(item: DirNode) = File(item.path).name + if (item.type == 1) "/  (${item.children?.size ?: 0})" else "\n${date(item.lastModified)}"
}

/** The path from the storage root to the current directory. */
class DirPathAdapter : ExplorerListAdapter<String>() {
    override fun label(item: String) = File(item).name + " >"
}
