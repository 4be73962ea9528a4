package com.beldelia.base.recyclerview

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.beldelia.R

/**
 * The footer of a paged list. When the list shows it while more pages exist and none is loading, it asks its
 * callback for the next page; the adapter hides it while loading more is off unless showWhenDisable.
 */
abstract class BaseLoadMoreView(context: Context) : FrameLayout(context) {
    fun interface LoadMoreCallback {
        fun onLoadMore()
    }

    private var callback: LoadMoreCallback? = null
    var showWhenDisabled = true
        private set
    var hasMore = false
        private set
    var loading = false
        private set

    fun setShowWhenDisable(show: Boolean) {
        showWhenDisabled = show
    }

    fun setLoadMoreCallback(cb: LoadMoreCallback) {
        callback = cb
    }

    fun setHasMore(more: Boolean) {
        hasMore = more
        showState()
    }

    fun finishLoading() {
        loading = false
        showState()
    }

    /** Called by the adapter each time the footer is bound. */
    fun onShown() {
        if (hasMore && !loading && callback != null) {
            loading = true
            showState()
            callback?.onLoadMore()
        }
    }

    abstract fun showState()
}

class CommonLoadMoreView(context: Context) : BaseLoadMoreView(context) {
    val text = TextView(context).apply { gravity = Gravity.CENTER; setPadding(0, 24, 0, 24) }

    init {
        addView(text, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        showState()
    }

    override fun showState() {
        text.setText(if (hasMore) R.string.load_more_loading else R.string.load_more_end)
    }
}
