package com.beldelia.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.beldelia.R
import com.google.android.material.tabs.TabLayout

/** Binding of layout/sign_receive.xml (received invitations) with its title and filter drawer includes. */
class SignReceiveBinding(val root: DrawerLayout) {
    val drawerLayout = root
    val title = TitleBinding(root.findViewById(R.id.title))
    val invitationSlide = SlideBinding(root.findViewById(R.id.invitationSlide))
    val swipeLayout: SwipeRefreshLayout = root.findViewById(R.id.swipeLayout)
    val tvStatus: TextView = root.findViewById(R.id.tvStatus)
    val imgSearch: View = root.findViewById(R.id.imgSearch)
    val tvFilter: View = root.findViewById(R.id.tvFilter)
    val recyclerFile: RecyclerView = root.findViewById(R.id.recyclerFile)
    val tvEmptyHint: View = root.findViewById(R.id.tvEmptyHint)
    val vsFileList: View = root.findViewById(R.id.vsFileList)

    class TitleBinding(val root: View) {
        val ivBack: View = root.findViewById(R.id.ivBack)
        val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    }

    class SlideBinding(val root: View) {
        val llContainer: View = root
        val tvReset: View = root.findViewById(R.id.tvReset)
        val tvConfirm: View = root.findViewById(R.id.tvConfirm)
        val processedStateGv: RecyclerView = root.findViewById(R.id.processedStateGv)
        val slideViewpager: ViewPager = root.findViewById(R.id.slideViewpager)
        val slideTablayout: TabLayout = root.findViewById(R.id.slideTablayout)
    }

    companion object {
        fun inflate(inflater: LayoutInflater) = SignReceiveBinding(inflater.inflate(R.layout.sign_receive, null) as DrawerLayout)
    }
}
