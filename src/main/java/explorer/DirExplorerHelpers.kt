package explorer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.beldelia.android.ui.sign.DirExplorerFragment
import java.io.File
import java.io.FileFilter

/** Visible directories, and the files of the wanted extensions (all files without a list). */
class DirFileFilter(private val fragment: DirExplorerFragment) : FileFilter {
    override fun accept(f: File): Boolean {
        if (f.isHidden) return false
        if (f.isDirectory) return true
        val exts = fragment.fileExtArray ?: return true
        return exts.isEmpty() || exts.any { f.name.lowercase().endsWith("." + it.lowercase().removePrefix(".")) }
    }
}

/** A directory opens; a file is the result (its Uri), as in FileExplorerFragment. */
class DirListClickListener(private val fragment: DirExplorerFragment) : OnItemClick<DirNode> {
    override fun onClick(view: View, position: Int, item: DirNode) {
        if (item.type == 1) return fragment.loadDirectory(item.path)
        val activity = fragment.activity ?: return
        activity.setResult(Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(item.path))))
        activity.finish()
    }
}

class DirPathClickListener(private val fragment: DirExplorerFragment) : OnItemClick<String> {
    override fun onClick(view: View, position: Int, item: String) = fragment.loadDirectory(item)
}
