/*
 * Listeners and a pager adapter for the invitation list's filters, each delegating to
 * SignReceiveActivity. The filter lives in activity.signReceiveListReq, which is never edited in
 * place: each applying control replaces it with a copy and then calls reloadFirstPage. The chosen
 * status goes through selectStatus and getCurrentStatus, and it is mirrored into
 * statusPanelAdapter.selectedStatus so the drop-down panel and the drawer agree. The drawer's date
 * ranges come from the activity's fragments, which are cast to SignReceiveTimeFragment.
 */
package listener

import android.app.AlertDialog
import android.graphics.Typeface
import android.view.View
import android.widget.EditText
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.beldelia.R
import com.beldelia.android.ui.SignReceiveActivity
import com.beldelia.android.ui.SignReceiveTimeFragment
import com.google.android.material.tabs.TabLayout

/* The invitation list's filter controls (SignReceiveActivity); each suits the view it is set on. */

/** The status line opens or closes the drop-down status panel. */
class StatusLineClickListener(val activity: SignReceiveActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.toggleFilterPanel()
}

/**
 * Opens the filter drawer from the end edge.
 */
class FilterClickListener(val activity: SignReceiveActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.binding.drawerLayout.openDrawer(GravityCompat.END)
}

/** Set on the drawer's container: takes taps so they don't reach the list behind. */
class DrawerContainerClickListener(val activity: SignReceiveActivity) : View.OnClickListener {
    override fun onClick(v: View) {}
}

/** The drawer's reset button: default status, no dates. */
class ResetClickListener(val activity: SignReceiveActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Every fragment is cast, so any other fragment type would throw; reset leaves
        // signReceiveListReq alone until confirm applies it.
        activity.fragments.forEach { (it as SignReceiveTimeFragment).reset() }
        activity.selectStatus(1)
    }
}

/** The drawer's confirm button: checks both date ranges, then reloads with the chosen status and dates. */
class ConfirmClickListener(val activity: SignReceiveActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Destructuring takes the first fragment as the initiate-time range and the second as the
        // deadline range; a list shorter than two throws.
        val (initiate, deadline) = activity.fragments.map { it as SignReceiveTimeFragment }
        for (f in listOf(initiate, deadline)) {
            // A fragment without both date views is skipped, not checked.
            val start = f.startView ?: continue
            val end = f.endView ?: continue
            // A true result from validateTimeRange stops confirm here: the request is not changed
            // and the drawer stays open.
            if (activity.validateTimeRange(start, end, start.text.toString(), end.text.toString())) return
        }
        // Only status and the four dates are replaced; other fields such as the subject carry over
        // in the copy.
        activity.signReceiveListReq = activity.signReceiveListReq.copy(
            receiveStatusList = listOf(activity.getCurrentStatus().type),
            startInitiateTime = initiate.start(), endInitiateTime = initiate.end(),
            startDeadline = deadline.start(), endDeadline = deadline.end()
        )
        activity.statusPanelAdapter.selectedStatus = activity.getCurrentStatus()
        activity.binding.drawerLayout.closeDrawer(GravityCompat.END)
        activity.reloadFirstPage()
    }
}

/** Opening the filter drawer closes the drop-down panel. */
class FilterDrawerListener(val activity: SignReceiveActivity) : DrawerLayout.SimpleDrawerListener() {
    override fun onDrawerOpened(drawerView: View) {
        // The panel is hidden only if its container is visible at that moment.
        if (activity.slideBinding?.container?.visibility == View.VISIBLE) activity.hideFilterPanel()
    }
}

/**
 * Keeps the tabs in step with pager swipes; a tab that is already selected is not selected again,
 * so its callbacks do not fire twice.
 */
class PageChangeListener(val activity: SignReceiveActivity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        activity.binding.invitationSlide.slideTablayout.getTabAt(position)?.takeIf { !it.isSelected }?.select()
    }
}

class RefreshListener(val activity: SignReceiveActivity) : SwipeRefreshLayout.OnRefreshListener {
    /**
     * Pull-to-refresh reloads page one with the current request unchanged.
     */
    override fun onRefresh() = activity.reloadFirstPage()
}

/** Asks for a contract subject and reloads the list with it (empty: no subject filter). */
class SearchClickListener(val activity: SignReceiveActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val input = EditText(activity).apply {
            setHint(R.string.search_hint)
            setText(activity.signReceiveListReq.signTaskSubject)
        }
        // Cancel has no listener and only closes the dialog; confirm trims the text and turns a
        // blank result into null, which removes the subject filter.
        AlertDialog.Builder(activity).setTitle(R.string.search_home).setView(input).setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ ->
                activity.signReceiveListReq = activity.signReceiveListReq.copy(signTaskSubject = input.text.toString().trim().ifEmpty { null })
                activity.reloadFirstPage()
            }.show()
    }
}

/**
 * Only moves the selected status; unlike the panel listener it neither changes the request nor
 * reloads.
 */
class StatusSelectListener(val activity: SignReceiveActivity) : (Int) -> Unit {
    override fun invoke(position: Int) = activity.selectStatus(position)
}

/** A status picked in the drop-down panel applies at once. */
class PanelStatusClickListener(val activity: SignReceiveActivity) : (Int) -> Unit {
    override fun invoke(position: Int) {
        activity.selectStatus(position)
        // Only the status list is replaced, so the dates chosen in the drawer stay in force.
        activity.signReceiveListReq = activity.signReceiveListReq.copy(receiveStatusList = listOf(activity.getCurrentStatus().type))
        activity.statusPanelAdapter.selectedStatus = activity.getCurrentStatus()
        // The whole list is redrawn so both the old and the new selected row update.
        activity.statusPanelAdapter.notifyDataSetChanged()
        activity.hideFilterPanel()
        activity.reloadFirstPage()
    }
}

/**
 * A tap on the panel's background closes it without changing the filter.
 */
class FilterPanelClickListener(val activity: SignReceiveActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.hideFilterPanel()
}

class TabSelectListener(val activity: SignReceiveActivity) : TabLayout.OnTabSelectedListener {
    /**
     * The selected tab's title turns bold and the unselected one normal; reselecting does nothing.
     */
    override fun onTabSelected(tab: TabLayout.Tab) = activity.styleTabTitle(tab, Typeface.BOLD)
    override fun onTabUnselected(tab: TabLayout.Tab) = activity.styleTabTitle(tab, Typeface.NORMAL)
    override fun onTabReselected(tab: TabLayout.Tab) {}
}

/**
 * Titles and fragments are matched by index, so titles must be at least as long as fragments;
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the shown page.
 */
class TimeTabPagerAdapter(val activity: SignReceiveActivity, fm: FragmentManager, val titles: List<String>, val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount() = fragments.size
    override fun getItem(position: Int) = fragments[position]
    override fun getPageTitle(position: Int) = titles[position]
}
