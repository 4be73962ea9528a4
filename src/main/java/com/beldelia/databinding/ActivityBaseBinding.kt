/*
 * Wraps the base activity layout. inflate inflates it, and bind casts its root to LinearLayout and
 * looks up only the navigation bar by id.
 */
package com.beldelia.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.beldelia.R
import com.beldelia.base.NavigationBar

/** Binding of layout/activity_base.xml: the title bar above the content container. */
class ActivityBaseBinding(val root: LinearLayout, val navigationbar: NavigationBar, val container: LinearLayout) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflate(R.layout.activity_base, parent, attach))

        /**
         * The root view itself is passed in as the container as well as the root.
         */
        fun bind(view: View) = ActivityBaseBinding(view as LinearLayout, view.findViewById(R.id.navigationbar), view)
    }
}
