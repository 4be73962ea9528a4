package e4

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** Binding of layout/fragment_file_explorer.xml. */
class FileExplorerBinding(private val root: ConstraintLayout, val rvList: RecyclerView) {
    fun getRoot() = root
}
