package com.beldelia.android.ui.sign

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dhl.filescanner.AbstractScanCallback
import com.dhl.filescanner.FileScanner
import com.beldelia.R
import com.beldelia.base.BaseActivity
import com.beldelia.base.BaseFragment
import com.beldelia.databinding.FragmentFileExplorerBinding
import recycler.GridSpacingDecoration
import explorer.ScanFileAdapter
import java.io.File

/**
 * 全盘系统文件浏览
 */
class FileExplorerFragment : BaseFragment() {
    /**
     * 文件扫描引擎
     */
    private var scanner: FileScanner? = null

    /**
     * we use this adapter to display the scanned files
     */
    private var adapter: ScanFileAdapter? = null

    /**
     * fileExtArray是检测文件格式的关键字
     */
    private var fileExtArray: Array<String>? = null
    private var filteredFileExtArray: Array<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            fileExtArray = it.getStringArray("fileExtArray")
        }
        arguments?.let {
            filteredFileExtArray = it.getStringArray("filteredFileExtArray")
        }
    }

    private lateinit var binding: FragmentFileExplorerBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_file_explorer, container, false)
        val rvListId = R.id.rv_list
        val rvList = view.findViewById<RecyclerView>(rvListId)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(rvListId))
        binding = FragmentFileExplorerBinding(view as ConstraintLayout, rvList)
        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.rvList.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        adapter = ScanFileAdapter().apply {
            // 文件点击事件: 将所选文件作为结果返回
            setOnItemClick { _, _, data ->
                if (!data.path.isNullOrEmpty()) {
                    val intent = Intent()
                    intent.data = Uri.fromFile(File(data.path))
                    activity?.setResult(Activity.RESULT_OK, intent)
                    activity?.finish()
                }
            }
        }
        binding.rvList.adapter = adapter
        binding.rvList.addItemDecoration(GridSpacingDecoration())

        // start to scan designated path for any target files, only while the activity is alive
        val baseActivity = activity as? BaseActivity
        if (baseActivity != null && !baseActivity.isFinishing && !baseActivity.isDestroyed) {
            // onViewCreated can run again when the view is recreated, so the old scanner is
            // stopped before it is replaced.
            scanner?.stopScan()
            scanner = FileScanner()
            scanner?.apply {
                // 不扫描隐藏文件或文件夹
                setScanHiddenEnable(false)

                setScanParams(fileExtArray, filteredFileExtArray, 4, 8, true)

                // Only the external storage directory is scanned, skipping hidden entries.
                setScanPath(arrayOf(Environment.getExternalStorageDirectory().absolutePath))

                // start to scan any target files
                startScan(object : AbstractScanCallback() {
                    override fun onScanStart() {
                        // Callbacks are posted with runOnUiThread because the dialog and adapter
                        // are touched only on the UI thread.
                        baseActivity.runOnUiThread {
                            baseActivity.showLoadingDialog(delay = 200L)
                        }
                    }

                    // A null list reaches the adapter as null. hasMore is ignored, so only this
                    // batch is shown, newest first by modifyTime.
                    override fun onScanFinish(list: MutableList<FileScanner.FindItem>?, hasMore: Boolean) {
                        baseActivity.runOnUiThread {
                            // the list to be sorted with a comparator
                            val innerList = list?.sortedWith(Comparator { a, b ->
                                // descending order
                                b.modifyTime.compareTo(a.modifyTime)
                            })
                            adapter?.setData(innerList)
                            // The loading dialog is dismissed only after the data is set.
                            baseActivity.dismissLoadingDialog()
                        }
                    }
                })
            }
        }
    }

    override fun onDestroyView() {
        // A scan still running when the view goes is stopped, so its callbacks no longer reach
        // the activity; onViewCreated starts a new one.
        scanner?.stopScan()
        super.onDestroyView()
    }
}
