package com.beldelia.android.ui.sign

import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.R
import com.beldelia.base.BaseFragment
import explorer.DirFileFilter
import explorer.DirListClickListener
import explorer.DirPathClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import com.beldelia.databinding.FragmentDirExplorerBinding
import recycler.GridSpacingDecoration
import explorer.DirNodeComparator
import explorer.DirListAdapter
import explorer.DirNode
import explorer.DirPathAdapter
import java.io.File
import java.io.FileFilter

/**
 * 目录浏览Fragment
 * 
 * This fragment explores the file-system in two ways:
 * 1. Use the DirPathAdapter to display the navigation paths from the external storage dir to the current dir;
 * 2. Use the DirListAdapter to display the children nodes of the current directory;
 * Every time a directory is selected, the contents are refreshed.
 */
class DirExplorerFragment : BaseFragment() {

    /**
     * fileExtArray是检测文件格式的关键字
     */
    var fileExtArray: Array<String>? = null

    /**
     * 导航条目适配器
     */
    private var pathAdapter: DirPathAdapter? = null

    /**
     * 目录列表适配器
     */
    private var listAdapter: DirListAdapter? = null

    /**
     * coroutine scope bound to the main thread
     */
    private val scope = MainScope()

    /**
     * Assigned in onCreateView; onViewCreated and loadDirectory rely on that having run.
     */
    private lateinit var binding: FragmentDirExplorerBinding

    /**
     * custom file filter
     */
    private val fileFilter: FileFilter = DirFileFilter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            fileExtArray = it.getStringArray("fileExtArray")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_dir_explorer, container, false)
        val rvDirNodeId = R.id.rvDirNode
        val rvDirNode = view.findViewById<RecyclerView>(rvDirNodeId)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(rvDirNodeId))
        val rvListId = R.id.rvList
        val rvList = view.findViewById<RecyclerView>(rvListId)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(rvListId))
        binding = FragmentDirExplorerBinding(view as ConstraintLayout, rvDirNode, rvList)
        return binding.getRoot()
    }

    /**
     * Cancelling the scope drops loads still in flight. The scope cannot be reused afterwards, so
     * later loadDirectory calls do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        /**
         * define the recycler view for File-System path navigation
         */
        binding.rvDirNode.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        pathAdapter = DirPathAdapter().apply {
            setOnItemClick(DirPathClickListener(this@DirExplorerFragment))
        }
        binding.rvDirNode.adapter = pathAdapter

        /**
         * define the recycler view for File-System directory explorer
         */
        binding.rvList.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        listAdapter = DirListAdapter().apply {
            setOnItemClick(DirListClickListener(this@DirExplorerFragment))
        }
        binding.rvList.adapter = listAdapter

        // Runs on every onViewCreated, adding one decoration per call.
        binding.rvList.addItemDecoration(GridSpacingDecoration())

        /**
         * initialize the display with the external storage dir
         */
        loadDirectory(Environment.getExternalStorageDirectory().absolutePath)
    }

    /**
     * Only a back-key release is handled. Returning true stops the activity's default back
     * handling; at the root (one path item) false is returned, so the activity handles back
     * itself.
     */
    override fun handleKeyEvent(event: KeyEvent?): Boolean {
        if (event?.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            val listSize = pathAdapter?.itemCount ?: 0
            if (listSize > 1) {
                // back to the former dir
                // the last item of the path list is the current dir, therefore (listSize - 2) is its parent
                val dirPath = pathAdapter?.getItem(listSize - 2) as String?
                dirPath?.let {
                    loadDirectory(it)
                }
                // The event counts as consumed even if the parent entry is null.
                return true
            }
        }

        return false
    }

    /**
     * Both lookups run in parallel on the IO dispatcher. The adapters are updated only after both
     * finish, so the list and the path bar always describe the same directory.
     */
    fun loadDirectory(path: String) {
        scope.launch {
            // use coroutine to load the path and its subdirs
            val deferredList = scope.async(Dispatchers.IO) {
                scanDirectory(path, true)
            }

            // use coroutine for parsing the navigation path from root dir to the selected dir
            val deferredPath = scope.async(Dispatchers.IO) {
                // Walks up from path, one segment at a time, until it matches rootDir exactly. For
                // example, "<root>/Docs/a" adds "<root>/Docs/a", then "<root>/Docs", then stops;
                // after the root is added and the list reversed, it is [<root>, <root>/Docs,
                // <root>/Docs/a].
                val rootDir = Environment.getExternalStorageDirectory().absolutePath
                val pathArray = ArrayList<String>(10)
                var innerPath: String? = path
                // NOTE: the first item in the path array is always the external storage dir
                while (innerPath != null && rootDir != innerPath) {
                    pathArray.add(innerPath)
                    // The trailing '/' is removed first, otherwise lastIndexOf would find it and
                    // yield the same directory again.
                    if (innerPath.endsWith("/")) {
                        // skip the last '/' then re-evaluate the lastIndexOf
                        innerPath = innerPath.substring(0, innerPath.length - 1)
                    }
                    val pos = innerPath.lastIndexOf("/")
                    if (pos >= 0) {
                        // extract the parent dir
                        innerPath = innerPath.substring(0, pos)
                    } else {
                        innerPath = ""
                    }
                }

                // the first node is the external storage root-dir
                pathArray.add(rootDir)

                // reverse the list by using built-in method
                pathArray.reverse()

                // return the result of coroutine
                pathArray
            }

            val list = deferredList.await()
            val pathArray = deferredPath.await()

            listAdapter?.setData(list)
            pathAdapter?.setData(pathArray)
            // pathArray always holds at least rootDir, so the index is never negative; scrolling
            // keeps the current directory visible.
            binding.rvDirNode.scrollToPosition(pathArray.size - 1)
        }
    }

    /**
     * Returns an empty list when path is not a directory or listFiles returns null. With deep set,
     * each subdirectory is scanned once more with deep off, so children go exactly one level down.
     */
    private fun scanDirectory(path: String, deep: Boolean): List<DirNode> {
        val dirFile = File(path)

        val innerArray = if (dirFile.isDirectory) {
            dirFile.listFiles(fileFilter)
        } else {
            null
        }

        val dirList = ArrayList<DirNode>(innerArray?.size ?: 0)

        innerArray?.let {
            for (item in it) {
                // Entries that are neither a file nor a directory are dropped.
                if (item.isFile) {
                    // file node
                    dirList.add(DirNode(0, item.absolutePath, item.lastModified(), item.length()))
                } else if (item.isDirectory) {
                    // dir node
                    val dirNode = DirNode(1, item.absolutePath, item.lastModified(), item.length())

                    // scan children?
                    if (deep) {
                        val children = scanDirectory(item.absolutePath, false)
                        dirNode.children = children
                    }

                    // add parent node
                    dirList.add(dirNode)
                }
            }
        }

        // sortedWith returns a new list and leaves dirList unchanged.
        return dirList.sortedWith(DirNodeComparator())
    }

}
