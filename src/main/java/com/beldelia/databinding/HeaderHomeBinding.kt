/*
 * Binds the header above the home list: the four counts with their 'more' views, the empty-state
 * and setup hints with their dots, the shortcut entries and the four count rows. Every field is
 * set in declaration order while the binding is constructed.
 */
package com.beldelia.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.beldelia.R

/** Binding of layout/header_home.xml: the counts, hints and entries above the home list. */
class HeaderHomeBinding(val root: View) {
    /**
     * The return type is inferred from each field's declared type, so a field typed TextView fails
     * with a cast error if its id names another kind of view.
     */
    private fun <T : View> v(id: Int): T = root.findViewById(id)
    val tvInvitationsCount: TextView = v(R.id.tvInvitationsCount)
    val tvMineCount: TextView = v(R.id.tvMineCount)
    val tvOthersCount: TextView = v(R.id.tvOthersCount)
    val tvExpireCount: TextView = v(R.id.tvExpireCount)
    val invitationsCountMore: View = v(R.id.invitationsCountMore)
    val mineCountMore: View = v(R.id.mineCountMore)
    val othersCountMore: View = v(R.id.othersCountMore)
    val expireCountMore: View = v(R.id.expireCountMore)
    val tvEmptyHint: View = v(R.id.tvEmptyHint)
    val rlPatternHint: View = v(R.id.rlPatternHint)
    val rlSignHint: View = v(R.id.rlSignHint)
    val dotSign: View = v(R.id.dotSign)
    val rlSealHint: View = v(R.id.rlSealHint)
    val dotSeal: View = v(R.id.dotSeal)
    val rlVerifyHint: View = v(R.id.rlVerifyHint)
    val llGotoSignList: View = v(R.id.llGotoSignList)
    val llGotoSealList: View = v(R.id.llGotoSealList)
    val tvFilter: View = v(R.id.tvFilter)
    val tvFileManager: View = v(R.id.tvFileManager)
    val tvCostCenter: View = v(R.id.tvCostCenter)
    val llInvitation: View = v(R.id.llInvitation)
    val llMine: View = v(R.id.llMine)
    val llOthers: View = v(R.id.llOthers)
    val llExpire: View = v(R.id.llExpire)

    companion object {
        // With attach true, the root held here is the parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            HeaderHomeBinding(inflater.inflate(R.layout.header_home, parent, attach))
    }
}
