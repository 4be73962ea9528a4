/*
 * Helpers for the invitation list screen: a footer callback that loads further pages, a click
 * handler that opens a contract, and a fragment for the drawer's date range. The two helper
 * classes hold the activity and read or drive its request and loader directly.
 */
package com.beldelia.android.ui

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.beldelia.R
import com.beldelia.android.ui.sign.ContractDetailActivity
import com.beldelia.android.vo.RecordsItem
import com.beldelia.base.recyclerview.BaseLoadMoreView
import java.util.Calendar

/** The footer asks for the next page of invitations. */
class RecordLoadMoreCallback(val activity: SignReceiveActivity) : BaseLoadMoreView.LoadMoreCallback {
    override fun onLoadMore() {
        // The page number is copied from the activity into the shared request just before loading,
        // so the request carries the page the activity tracks.
        activity.signReceiveListReq.currentPageNo = activity.currentPage
        activity.loadRecords(activity.signReceiveListReq, true)
    }
}

/** An invitation opens its contract's detail. */
class RecordItemClickListener(val activity: SignReceiveActivity) : (RecordsItem) -> Unit {
    /**
     * Falls back to the record's own id when it has no signTaskId.
     */
    override fun invoke(item: RecordsItem) = ContractDetailActivity.start(activity, item.signTaskId ?: item.id)
}

/** One page of the drawer's date filter: a start and an end date (yyyy-MM-dd), each picked from a calendar. */
class SignReceiveTimeFragment : Fragment() {
    var startView: TextView? = null
    var endView: TextView? = null

    /**
     * Gives null both before the view exists and when no date is set, so the caller can leave that
     * bound out.
     */
    fun start() = startView?.text?.toString()?.ifEmpty { null }
    fun end() = endView?.text?.toString()?.ifEmpty { null }

    fun reset() {
        startView?.text = ""
        endView?.text = ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_sign_receive_time, container, false)
        startView = view.findViewById<TextView>(R.id.tvStartTime).also { it.setOnClickListener(::pick) }
        endView = view.findViewById<TextView>(R.id.tvEndTime).also { it.setOnClickListener(::pick) }
        return view
    }

    private fun pick(v: View) {
        val c = Calendar.getInstance()
        // DatePickerDialog months start at 0, hence m + 1, so the first day of the first month
        // shows as ...-01-01, zero-padded. The picker opens on today's date.
        DatePickerDialog(requireContext(), { _, y, m, d -> (v as TextView).text = "%04d-%02d-%02d".format(y, m + 1, d) },
            c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
    }
}
