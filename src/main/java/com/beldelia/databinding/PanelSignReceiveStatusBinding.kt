package com.beldelia.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.R

/** Binding of layout/panel_sign_receive_status.xml: the drop-down status panel of the invitation list. */
class PanelSignReceiveStatusBinding(val container: View) {
    val recyclerView: RecyclerView = container.findViewById(R.id.recyclerView)

    companion object {
        fun bind(view: View) = PanelSignReceiveStatusBinding(view)
    }
}
