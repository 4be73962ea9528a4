/*
 * Binds the seal preview page: the hint, the preview image, the seal name field, the add and clear
 * actions and the back button, each found by id at construction.
 */
package com.beldelia.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.beldelia.R

/** Binding of layout/fragment_sealpreview.xml. */
class FragmentSealpreviewBinding(val root: View) {
    val tvAddHint: TextView = root.findViewById(R.id.tvAddHint)
    val ivSealPreview: ImageView = root.findViewById(R.id.ivSealPreview)
    val etSealName: EditText = root.findViewById(R.id.etSealName)
    val btAdd: View = root.findViewById(R.id.btAdd)
    val imgClear: View = root.findViewById(R.id.imgClear)
    val ivBack: View = root.findViewById(R.id.ivBack)

    companion object {
        // When attach is true, inflate returns the parent, and the lookups then search the whole
        // parent for the ids.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) = FragmentSealpreviewBinding(inflater.inflate(R.layout.fragment_sealpreview, parent, attach))
        fun bind(view: View) = FragmentSealpreviewBinding(view)
    }
}
