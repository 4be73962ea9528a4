/*
 * Wraps every subclass screen in a shared layout made of a navigation bar above a container, and
 * gives all screens one way to show dialogs and a loading indicator. onCreate inflates that layout
 * and installs it through the superclass's setContentView, so this class's own setContentView
 * overrides then place the subclass's view inside the container instead of replacing the window
 * content. A subclass must therefore call super.onCreate before any setContentView, title or
 * navigation call, because baseBinding is lateinit until then. The loading dialog is created once
 * and reused, and both showing and dismissing it are re-posted through TaskExecutor when called
 * off the main thread. finish dismisses the loading dialog before the activity closes.
 */
package com.beldelia.base

import android.app.Dialog
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.beldelia.R
import common.DialogBuilder
import common.LoadingDialog
import executor.TaskExecutor
import com.beldelia.databinding.ActivityBaseBinding

abstract class BaseActivity : AppCompatActivity() {
    //提供获取根布局的方法
    lateinit var baseBinding: ActivityBaseBinding

    //加载中弹窗
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout extend under the status bar and asks for dark status-bar icons on a
        // light background.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        baseBinding = ActivityBaseBinding.inflate(layoutInflater, null, false)
        baseBinding.setup()
        // Calls the superclass directly, because this class's setContentView(View) would try to
        // add the root into its own container child.
        super.setContentView(baseBinding.root)
    }


    /**
     * Gives every screen a default back button that closes the activity; subclasses can replace or
     * hide it through the navigation bar.
     */
    private fun ActivityBaseBinding.setup() {
        navigationbar.setLeftButton(R.drawable.ic_back, View.OnClickListener {
            finish()
        })
    }

    /**
     * Clears the loading dialog and any pending dismiss callback first, so no dialog is left
     * showing over a closing activity.
     */
    override fun finish() {
        dismissLoadingDialog()
        super.finish()
    }

    /**
     * Inflates with a null root, so the layout's own root size is dropped and replaced by the
     * MATCH_PARENT params added in setContentView(View).
     */
    override fun setContentView(layoutResID: Int) {
        setContentView(View.inflate(this, layoutResID, null))
    }


    override fun setContentView(view: View) {
        // Adds rather than replaces, so calling setContentView twice stacks both views in the
        // container.
        baseBinding.container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setNavTitle(title: String?) {
        baseBinding.navigationbar.setTitle(title)
    }

    /**
     * 隐藏标题栏
     */
    fun hideTitleBar() {
        baseBinding.navigationbar.visibility = View.GONE
        // With the bar gone, the container no longer takes system-window insets, so content can
        // reach the top edge under the status bar.
        baseBinding.container.fitsSystemWindows = false
    }

    /**
     * 设置导航栏标题
     */
    override fun setTitle(titleId: Int) {
        baseBinding.navigationbar.setTitle(titleId)
    }

    companion object {
        //loading弹窗默认延迟
        const val DEFAULT_LOADING_DELAY = 0
    }

    /**
     * 显示普通对话框
     */
    fun showNormalDialog(
        title :String = getString(R.string.dialog_hint),
        content :CharSequence,
        confirmText :String = getString(R.string.dialog_define),
        onConfirm :View.OnClickListener? = null,
        cancelText :String? = getString(R.string.dialog_cancel),
        onCancel :View.OnClickListener? = null,
        cancelable: Boolean = false,
        canceledOnTouchOutside: Boolean = cancelable,
        isCustomStyle: Boolean = false
    ): Dialog {
        // The dialog is returned to the caller; cancel behaviour is set on it afterwards.
        // canceledOnTouchOutside follows cancelable unless passed explicitly.
        return DialogBuilder.createDialog(
            this,
            isCustomStyle,
            title,
            content,
            cancelText,
            true,
            onCancel,
            confirmText,
            true,
            onConfirm
        ).apply {
            // Applied after DialogBuilder returns, so these values override whatever cancel
            // settings it set.
            setCancelable(cancelable)
            setCanceledOnTouchOutside(canceledOnTouchOutside)
        }
    }

    /**
     * 显示加载中弹窗
     * @param tips 提示消息
     * @param delay 延迟时间
     */
    fun showLoadingDialog(tips: String? = getString(R.string.dialog_loading),
                          delay: Long = DEFAULT_LOADING_DELAY.toLong(), cancelAction: (() -> Unit)? = null) {
        /*加载弹窗，增加线程判断，非主线程时切换到主线程执行*/
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Showing a dialog on an activity that is finishing or destroyed is skipped.
            if (isFinishing || isDestroyed) {
                return
            }
            if (loadingDialog == null) {
                // Created on first use only; later calls reuse the same instance, so tips and
                // delay are applied per show call.
                loadingDialog = LoadingDialog(this)
            }
            loadingDialog?.show(tips, delay, cancelAction)
        } else {
            // Re-runs this method with the same arguments through TaskExecutor with zero delay, as
            // the comment above says, to get onto the main thread.
            TaskExecutor.post(0L, null) {
                showLoadingDialog(tips, delay, cancelAction)
            }
        }
    }

    /**
     * 隐藏加载中弹窗
     */
    fun dismissLoadingDialog() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadingDialog?.let {
                // Cancels the delayed dismissRunnable before dismissing, so a pending callback
                // cannot act on the dialog later; does nothing if no dialog was ever created.
                TaskExecutor.removeCallbacks(it.dismissRunnable)
                it.dismiss()
            }
        } else {
            // Same thread hop as showLoadingDialog, so show and dismiss requests go through the
            // same TaskExecutor posting.
            TaskExecutor.post(0L, null) { dismissLoadingDialog() }
        }
    }

    fun setLeftButtonHidden(hidden: Boolean) {
        // true hides the back button.
        baseBinding.navigationbar.setLeftBtnVisibility(!hidden)
    }
}
