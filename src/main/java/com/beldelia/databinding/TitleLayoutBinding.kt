package com.beldelia.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.R

/** Binding of layout/title_layout: the file list that drops down over the pages. */
class TitleLayoutBinding(val container: View) {
    val content: View = container.findViewById(R.id.content)
    val rvFiles: RecyclerView = container.findViewById(R.id.rvFiles)

    companion object {
        fun bind(view: View) = TitleLayoutBinding(view)
    }
}
