/*
 * Wraps the companies layout and looks up its RecyclerView once, when the binding is made.
 */
package com.beldelia.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.R

/** Binding of layout/activity_companies.xml. */
class ActivityCompaniesBinding(val root: View) {
    /**
     * If the layout lacks this id, Kotlin's null check fails here, while the binding is being
     * built.
     */
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) = ActivityCompaniesBinding(inflater.inflate(R.layout.activity_companies, parent, attach))
        fun bind(view: View) = ActivityCompaniesBinding(view)
    }
}
