/*
 * Binds the home screen, whose root is a DrawerLayout holding the list, avatar and action button,
 * with the drawer's own views in a nested binding. Every lookup runs when the binding is
 * constructed, so the inflated layout must contain each id.
 */
package com.beldelia.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.beldelia.R

/** Binding of layout/activity_main.xml (the home screen) with its drawer (layout/layout_home_drawer.xml). */
class ActivityMainBinding(val root: DrawerLayout) {
    /**
     * The same object as root, exposed under the layout's name.
     */
    val drawerLayout = root
    val swipeLayout: SwipeRefreshLayout = root.findViewById(R.id.swipeLayout)
    val rvList: RecyclerView = root.findViewById(R.id.rvList)
    val ivUser: ImageView = root.findViewById(R.id.ivUser)
    val vAvatarDot: View = root.findViewById(R.id.vAvatarDot)
    val fab: View = root.findViewById(R.id.fab)
    /**
     * The drawer's ids are searched only within the drawer view, not the whole root.
     */
    val drawer = LayoutHomeDrawerBinding(root.findViewById(R.id.drawer))

    companion object {
        // Inflating with no parent skips the root's XML layout params, and the cast requires the
        // layout's root to be a DrawerLayout.
        fun inflate(inflater: LayoutInflater) = ActivityMainBinding(inflater.inflate(R.layout.activity_main, null) as DrawerLayout)
    }
}

/**
 * Holds the drawer's user details, version text and navigation entries, all found under the view
 * passed in.
 */
class LayoutHomeDrawerBinding(val root: View) {
    val tvUserName: TextView = root.findViewById(R.id.tvUserName)
    val tvVerifyState: TextView = root.findViewById(R.id.tvVerifyState)
    val tvUserAccount: TextView = root.findViewById(R.id.tvUserAccount)
    val tvVersion: TextView = root.findViewById(R.id.tvVersion)
    val ivUserLarge: ImageView = root.findViewById(R.id.ivUserLarge)
    val imgGotoCarbon: View = root.findViewById(R.id.imgGotoCarbon)
    val tvGotoSign: View = root.findViewById(R.id.tvGotoSign)
    val tvGotoSeal: View = root.findViewById(R.id.tvGotoSeal)
    val tvGotoSpendingCenter: View = root.findViewById(R.id.tvGotoSpendingCenter)
    val tvGotoEvidenceManager: View = root.findViewById(R.id.tvGotoEvidenceManager)
    val tvGotoSetting: View = root.findViewById(R.id.tvGotoSetting)
    val tvGotoUserCompanies: View = root.findViewById(R.id.tvGotoUserCompanies)
    val tvGotoUserAccount: View = root.findViewById(R.id.tvGotoUserAccount)
    val tvGotoMessageCenter: View = root.findViewById(R.id.tvGotoMessageCenter)
}
