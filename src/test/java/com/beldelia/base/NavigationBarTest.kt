/*
 * Checks that NavigationBar's buttons become visible again when they are set after being hidden.
 * On the right side this includes switching between an icon and a text button.
 */
package com.beldelia.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.beldelia.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NavigationBarTest {
    private val bar = NavigationBar(RuntimeEnvironment.getApplication())

    private fun children() = (0 until bar.childCount).map { bar.getChildAt(it) }

    @Test
    fun eachButtonShowsAgainWhenSetAfterItWasHidden() {
        bar.setLeftButton(R.drawable.ic_back, null)
        // A null icon hides the back button before it is set again.
        bar.setLeftButton(null, null)
        bar.setLeftButton(R.drawable.ic_back, null)
        assertEquals(View.VISIBLE, bar.btnBack!!.visibility)

        bar.setRightButton(R.drawable.ic_back, null)
        bar.setRightText("保存", onClick = null, extraText = null, onClickExtra = null)
        bar.setRightButton(R.drawable.ic_back, null)
        // The right icon is the only ImageView child other than btnBack.
        assertEquals(View.VISIBLE, children().filterIsInstance<ImageView>().single { it !== bar.btnBack }.visibility)
        bar.setRightText("保存", onClick = null, extraText = null, onClickExtra = null)
        // single() also requires exactly one TextView child after switching back to text.
        assertEquals(View.VISIBLE, children().filterIsInstance<TextView>().single().visibility)
    }
}
