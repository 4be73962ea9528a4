/*
 * Holds the directory explorer's root with two lists, a directory path list and an entry list.
 */
package com.beldelia.databinding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** Binding of layout/fragment_dir_explorer.xml. */
class FragmentDirExplorerBinding(private val root: ConstraintLayout, val rvDirNode: RecyclerView, val rvList: RecyclerView) {
    /**
     * Exposes the root through a method rather than a property.
     */
    fun getRoot() = root
}
