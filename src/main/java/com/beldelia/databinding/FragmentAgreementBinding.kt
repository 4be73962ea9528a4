/*
 * Binds the agreement page: the agreement row, its select mark, the next button and the back
 * button, each found by id at construction.
 */
package com.beldelia.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.beldelia.R

/** Binding of layout/fragment_agreement.xml. */
class FragmentAgreementBinding(val root: View) {
    val llAgreement: View = root.findViewById(R.id.llAgreement)
    val imgSelect: View = root.findViewById(R.id.imgSelect)
    val btNext: View = root.findViewById(R.id.btNext)
    val ivBack: View = root.findViewById(R.id.ivBack)

    companion object {
        // When attach is true, inflate returns the parent, so the binding's root is the parent
        // rather than the layout's root.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) = FragmentAgreementBinding(inflater.inflate(R.layout.fragment_agreement, parent, attach))
        fun bind(view: View) = FragmentAgreementBinding(view)
    }
}
