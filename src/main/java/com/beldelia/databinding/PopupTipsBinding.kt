package com.beldelia.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.beldelia.R

/** Binding of layout/popup_tips.xml: the text of a guide overlay. */
class PopupTipsBinding(val root: View) {
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    val tvContent: TextView = root.findViewById(R.id.tvContent)
    val tvButton: TextView = root.findViewById(R.id.tvButton)

    companion object {
        fun inflate(inflater: LayoutInflater) = PopupTipsBinding(inflater.inflate(R.layout.popup_tips, null))
    }
}
