/*
 * Helpers for the file explorer: a sort order for entries, and the toolbar switch that creates the
 * directory browser on first use with the activity's extensions and caches it.
 */
package explorer

import android.view.View
import android.os.Bundle
import com.beldelia.android.ui.sign.DirExplorerFragment
import com.beldelia.android.ui.sign.FileExplorerActivity
import com.beldelia.android.ui.sign.FileExplorerFragment

/** Directories first, then by name. */
class DirNodeComparator : Comparator<DirNode> {
    /**
     * A directory (1) against a file (0) gives 0 - 1 = -1, so the directory comes first; entries
     * of the same type compare by lower-cased full path.
     */
    override fun compare(a: DirNode, b: DirNode) =
        if (a.type != b.type) b.type - a.type else a.path.lowercase().compareTo(b.path.lowercase())
}

/** The right nav button: switches between the scanner list and the directory browser. */
class ExplorerSwitchClickListener(private val act: FileExplorerActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val files = act.fileExplorer ?: return
        if (act.currentFragment is FileExplorerFragment) {
            val dir = act.dirExplorer ?: DirExplorerFragment().apply {
                arguments = Bundle().apply { putStringArray("fileExtArray", act.fileExtensions) }
            }.also { act.dirExplorer = it }
            act.showFragment(dir, files)
        } else {
            act.showFragment(files, act.dirExplorer)
        }
    }
}
