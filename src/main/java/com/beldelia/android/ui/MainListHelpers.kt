package com.beldelia.android.ui

import com.beldelia.android.vo.Account
import com.beldelia.base.recyclerview.BaseLoadMoreView

/** The home list's footer asks for the page after the last one loaded. */
class SignTaskLoadMore(val activity: MainActivity) : BaseLoadMoreView.LoadMoreCallback {
    override fun onLoadMore() = activity.loadSignTasks(activity.pageNo + 1)
}

/** A company picked in the account list closes the list's dialog. */
class AccountItemClickListener(val activity: MainActivity) : (Account) -> Unit {
    override fun invoke(account: Account) {
        activity.dialog?.dismiss()
    }
}
