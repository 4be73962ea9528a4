/*
 * Inflates the sign pager layout and looks up, once at construction, its list, the previous and
 * next controls, the bottom bar and the prompt texts. The list and three of the texts have typed
 * fields; the rest are plain Views.
 */
package com.beldelia.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.R

/** Binding of layout/activity_contract_sign_viewpager. */
class ActivityContractSignViewpagerBinding(val root: FrameLayout) {
    val rvList: RecyclerView = root.findViewById(R.id.rvList)
    val llPreviousWidget: View = root.findViewById(R.id.llPreviousWidget)
    val ivUp: View = root.findViewById(R.id.ivUp)
    val tvPre: View = root.findViewById(R.id.tvPre)
    val llNextWidget: View = root.findViewById(R.id.llNextWidget)
    val ivDown: View = root.findViewById(R.id.ivDown)
    val tvNext: View = root.findViewById(R.id.tvNext)
    val bottomDivider: View = root.findViewById(R.id.bottomDivider)
    val tvChangeFile: View = root.findViewById(R.id.tvChangeFile)
    val flBottom: View = root.findViewById(R.id.flBottom)
    val tvStablePositionPrompt: TextView = root.findViewById(R.id.tvStablePositionPrompt)
    val tvGapSign: TextView = root.findViewById(R.id.tvGapSign)
    val tvContractFile: TextView = root.findViewById(R.id.tvContractFile)
    val titleLayout: View = root.findViewById(R.id.title_layout)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityContractSignViewpagerBinding(inflater.inflate(R.layout.activity_contract_sign_viewpager, null) as FrameLayout)
    }
}
