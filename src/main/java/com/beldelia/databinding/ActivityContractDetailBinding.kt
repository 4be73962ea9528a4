/*
 * Inflates the contract detail layout without a parent and looks up each of its views once, when
 * the binding is built.
 */
package com.beldelia.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.R

/** Binding of layout/activity_contract_detail.xml. */
class ActivityContractDetailBinding(val root: View) {
    val tvTopic: TextView = root.findViewById(R.id.tvTopic)
    val tvStatus: TextView = root.findViewById(R.id.tvStatus)
    val tvTime: TextView = root.findViewById(R.id.tvTime)
    val rvFiles: RecyclerView = root.findViewById(R.id.rvFiles)
    val rvSigners: RecyclerView = root.findViewById(R.id.rvSigners)
    val rvAccounts: RecyclerView = root.findViewById(R.id.rvAccounts)
    val rvContracts: RecyclerView = root.findViewById(R.id.rvContracts)
    val llActions: View = root.findViewById(R.id.llActions)
    val btSign: View = root.findViewById(R.id.btSign)
    val btRefuse: View = root.findViewById(R.id.btRefuse)

    companion object {
        // With a null parent, the root element's layout_ attributes are not applied. A missing id
        // behind any of these non-null fields throws while the binding is constructed.
        fun inflate(inflater: LayoutInflater) = ActivityContractDetailBinding(inflater.inflate(R.layout.activity_contract_detail, null))
    }
}
