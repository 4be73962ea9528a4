/*
 * Hosts the file picker. onCreate reads the extension arrays from the launching intent and passes
 * them to a FileExplorerFragment as arguments, then shows it inside a FrameLayout with id
 * root_layout. showFragment switches the visible fragment and records it in currentFragment, which
 * dispatchKeyEvent asks first about every key. The picked file reaches the caller of startExplorer
 * as the result Intent's data Uri, which the fragment sets before it finishes this activity.
 */
package com.beldelia.android.ui.sign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.beldelia.R
import com.beldelia.base.BaseActivity
import com.beldelia.base.BaseFragment
import explorer.ExplorerSwitchClickListener

/**
 * 通用的文件浏览窗口
 */
class FileExplorerActivity : BaseActivity() {

    /**
     * the fragment currently shown, which receives key events first
     */
    var currentFragment: BaseFragment? = null
    var fileExtensions: Array<String>? = null
    private var filteredExtensions: Array<String>? = null
    var fileExplorer: FileExplorerFragment? = null
    var dirExplorer: DirExplorerFragment? = null

    fun showFragment(showFrag: BaseFragment, hideFrag: Fragment?) {
        val fragTrx = supportFragmentManager.beginTransaction()
        // A fragment is added only the first time it is shown. Later calls just show it again, so
        // switching back and forth reuses the same instance.
        if (!showFrag.isAdded) {
            fragTrx.add(R.id.root_layout, showFrag, null)
        }
        fragTrx.show(showFrag)
        if (hideFrag != null) {
            fragTrx.hide(hideFrag)
        }
        fragTrx.commit()
        currentFragment = showFrag

        // update the navigation bar
        @DrawableRes val resId = if (showFrag is FileExplorerFragment) R.mipmap.explorer_dir else R.mipmap.explorer_file
        baseBinding.navigationbar.setRightButton(resId, navClickListener)
    }

    /**
     * explicitly let the Current Fragment be the first one to handle the KeyEvent
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        currentFragment?.let {
            if (it.handleKeyEvent(event)) {
                 return true
            }
        }
        // Reached when no fragment is set or the fragment declines the key. For example,
        // DirExplorerFragment consumes a BACK release only while its path list has more than one
        // entry, so at the storage root the key falls through here.
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.root_layout })

        setNavTitle(getString(R.string.file_select))
        // set the right button of the navigation bar
        baseBinding.navigationbar.setRightButton(R.mipmap.explorer_file, navClickListener)

        // Missing extras leave these null, and the null is passed on unchanged in the arguments.
        fileExtensions = intent.getStringArrayExtra("fileExtArray")
        filteredExtensions = intent.getStringArrayExtra("filteredFileExtArray")

        val bundleFileExplorer = Bundle()
        bundleFileExplorer.putStringArray("fileExtArray", fileExtensions)
        bundleFileExplorer.putStringArray("filteredFileExtArray", filteredExtensions)

        val fragment = FileExplorerFragment()
        fragment.setArguments(bundleFileExplorer)
        fileExplorer = fragment
        showFragment(fragment, null)

    }

    /**
     * Property initializers run when the activity is constructed, so this is set before onCreate
     * uses it, even though it is declared below it.
     */
    private val navClickListener: View.OnClickListener = ExplorerSwitchClickListener(this)

    companion object {
        /**
         * open the file explorer; the selected file is delivered to onActivityResult
         */
        fun startExplorer(activity: Activity, requestCode: Int, intentExtensions: Array<String>, intentFilterExtensions: Array<String>?) {
            val intent = Intent(activity, FileExplorerActivity::class.java)
            intent.putExtra("fileExtArray", intentExtensions)
            intent.putExtra("filteredFileExtArray", intentFilterExtensions)
            activity.startActivityForResult(intent, requestCode)
        }
    }

}
