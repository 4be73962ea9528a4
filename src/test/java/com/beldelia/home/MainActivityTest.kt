package com.beldelia.home

import android.view.View
import android.widget.TextView
import com.beldelia.TestServer
import com.beldelia.TestSession
import com.beldelia.Wait
import com.beldelia.android.ui.MainActivity
import com.beldelia.stub.StubServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestServer.restart()
        TestSession.login(server, "13800000001")
    }

    private fun start(): MainActivity {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Wait.until { !a.binding.swipeLayout.isRefreshing }
        return a
    }

    @Test
    fun showsCounts() {
        val a = start()
        Wait.until { a.headerBinding.tvMineCount.text != "0" }
        assertEquals("8", a.headerBinding.tvMineCount.text.toString())
        assertEquals(View.GONE, a.baseBinding.navigationbar.visibility)
    }
}
