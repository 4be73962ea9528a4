/*
 * Binds the companies page: a list and a close button, each found by id at construction.
 */
package com.beldelia.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.R

/** Binding of layout/fragment_companies.xml. */
class FragmentCompaniesBinding(val root: View) {
    val rvList: RecyclerView = root.findViewById(R.id.rvList)
    val ivClose: View = root.findViewById(R.id.ivClose)

    companion object {
        // When attach is true, the root passed on is the parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) = FragmentCompaniesBinding(inflater.inflate(R.layout.fragment_companies, parent, attach))
        fun bind(view: View) = FragmentCompaniesBinding(view)
    }
}
