/*
 * Holds the file explorer's root and its single list.
 */
package com.beldelia.databinding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** Binding of layout/fragment_file_explorer.xml. */
class FragmentFileExplorerBinding(private val root: ConstraintLayout, val rvList: RecyclerView) {
    fun getRoot() = root
}
