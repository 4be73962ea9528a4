/*
 * Checks how the signing page loads a contract. It shows the file name, one list item per server
 * page with that page's widgets and image, and the message the server sends when it refuses a
 * record. It also tests pinch zoom on the page list. The pinch helper builds two-pointer
 * MotionEvents by hand and sends them to the RecyclerView, whose ZoomLayoutManager holds the zoom
 * scale the last test reads.
 */
package com.beldelia.sign

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.beldelia.Wait
import com.beldelia.android.ui.view.ContractInputView
import com.beldelia.base.recyclerview.zoomrecyclerview.ZoomLayoutManager
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LoadContractTest : SignPageTest() {
    @Test
    fun pagesShowTheServersImagesAndTheWidgetsOfTheirPage() {
        val a = open("c100", "t100", "", "")
        assertEquals("房屋租赁合同.pdf", a.binding.tvContractFile.text.toString())
        // Contract c100 has two pages on the stub server, so the adapter holds two items.
        assertEquals(2, a.contractPageAdapter.itemCount)
        val first = pageViews(a)[0]
        assertEquals(0, first.pageInfo.p)
        // page 0 holds the input, date, checkbox and number widgets
        assertEquals(4, elementViews(first).size)
        assertTrue(elementViews(first).any { it is ContractInputView })
        // The page image arrives through its own get-pic request. Waiting on both the log entry
        // and a drawable shows that page 0 of file f100 was requested and its image bound.
        Wait.until { server.log.contains("json v2/contract/get-pic/f100_0") && first.ivPage.drawable != null }
    }

    @Test
    fun aRefusedLoadShowsTheServersMessage() {
        // Uses launch instead of open, because open would wait for pages that a refused record
        // never gets.
        launch("c100", "t999", "", "")
        Wait.until { toast() == "合同不存在" }
    }

    /** Two fingers on the view, moved from `from` to `to` pixels apart about its middle. */
    private fun pinch(v: View, from: Float, to: Float) {
        val t = SystemClock.uptimeMillis()
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        // Both pointers sit on the view's vertical centre line, d/2 left and right of it, so d is
        // the gap between them. For example, d=180 on a view 360 px wide puts them at x=90 and
        // x=270.
        fun send(action: Int, n: Int, d: Float, dt: Long) = v.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, n, props,
            Array(2) { i -> MotionEvent.PointerCoords().apply { x = v.width / 2f + (if (i == 0) -d else d) / 2; y = v.height / 2f; pressure = 1f; size = 1f } },
            0, 0, 1f, 1f, 0, 0, 0, 0))
        // Pointer index 1 shifted into the action's index bits marks the second finger as the one
        // going down or up.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        send(MotionEvent.ACTION_DOWN, 1, from, 0)
        send(MotionEvent.ACTION_POINTER_DOWN or second, 2, from, 10)
        // Ten MOVE steps widen or narrow the gap linearly from `from` to `to`, 20 ms apart. For
        // 180 to 400, k=1 gives 202 and k=10 gives 400.
        for (k in 1..10) send(MotionEvent.ACTION_MOVE, 2, from + (to - from) * k / 10, 10 + k * 20L)
        send(MotionEvent.ACTION_POINTER_UP or second, 2, to, 300)
        send(MotionEvent.ACTION_UP, 1, to, 310)
    }

    @Test
    fun pinchingOutZoomsThePagesInAndPinchingBackReturnsToFullWidth() {
        val a = open("c100", "t100", "", "")
        val manager = a.binding.rvList.layoutManager as ZoomLayoutManager
        val width = pageViews(a)[0].width
        pinch(a.binding.rvList, 180f, 400f)
        // Forces a layout pass so the pages are measured at the new scale before their width is
        // compared.
        a.binding.rvList.requestLayout(); ShadowLooper.idleMainLooper()
        assertTrue(manager.zoomScale > 1.5f)
        assertTrue(pageViews(a)[0].width > width)
        pinch(a.binding.rvList, 400f, 175f)
        // Idles a second of simulated time so work posted by the gesture runs before the scale is
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(1f, manager.zoomScale, 0.01f)
    }
}
