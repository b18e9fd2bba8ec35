/*
 * Checks the region picker, which loads lines from a stub server and splits their regions across
 * two tab fragments. The first tab holds regions that have a VIP line, and the second holds the
 * rest. Each test clears the chosen line, waits until the second tab has rows, and reads the names
 * from the laid-out rows. Choosing a row stores the region's group id, icon and name, sets the
 * chosen line and finishes the activity. A failed load leaves both tabs empty and the activity
 * open.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui

import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import fenbevan.free.vpn.proxy.vpnunion.AppConfig
import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.TestSupport
import fenbevan.free.vpn.proxy.vpnunion.util.common.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.OldApi
import stubserver.StubServer

/** The two tabs of regions. */
@RunWith(RobolectricTestRunner::class)
class NewLineActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestSupport.startServer()
        // Cleared so that a line chosen in one test cannot show up in another test's assertion.
        AppConfig.selectLine = null
    }

    @After
    fun tearDown() = server.stop()

    private fun names(tab: Line1Fragment): List<String> =
        laidOutRows(tab.requireView().findViewById(R.id.regionRecycler)).map { it.findViewById<TextView>(R.id.tv_name).text.toString() }

    @Test
    fun splitsRegionsIntoVipAndFreeTabsAndChoosesOne() {
        val activity = Robolectric.buildActivity(NewLineActivity::class.java).setup().get()
        // The wait checks only the second tab; the first tab is read right after, so the same load
        // must have filled both.
        TestSupport.waitUntil { activity.fragment2.view != null && names(activity.fragment2).isNotEmpty() }
        assertEquals(2, activity.findViewById<TabLayout>(R.id.tab_layout).tabCount)
        // Line 201 is the server's VIP line (1114): its region goes to the VIP tab, the rest stay free.
        assertEquals(listOf("Japan"), names(activity.fragment1))
        assertEquals(listOf("United States", "China", "Germany"), names(activity.fragment2))

        // Taps the only VIP row, Japan.
        laidOutRows(activity.fragment1.requireView().findViewById(R.id.regionRecycler))[0].performClick()
        assertEquals("2", SPUtil.getString("key.line_group_id"))
        assertEquals("jp", SPUtil.getString("key.line_icon"))
        assertEquals("Japan", SPUtil.getString("key.line_name"))
        assertEquals("201", AppConfig.selectLine.lineArr[0].lineId)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun regionWithSeveralVipLinesIsListedOnce() {
        // Two more VIP lines with the same second argument are added before the activity loads.
        // United States moves to the VIP tab and is listed once rather than twice.
        OldApi.of(server).addVipLine("101", "20")
        OldApi.of(server).addVipLine("102", "20")
        val activity = Robolectric.buildActivity(NewLineActivity::class.java).setup().get()
        TestSupport.waitUntil { activity.fragment2.view != null && names(activity.fragment2).isNotEmpty() }
        assertEquals(listOf("Japan", "United States"), names(activity.fragment1))
        assertEquals(listOf("China", "Germany"), names(activity.fragment2))
    }

    @Test
    fun failedRequestLeavesBothTabsEmpty() {
        server.stop()
        val activity = Robolectric.buildActivity(NewLineActivity::class.java).setup().get()
        // The latest dialog no longer showing is taken as the end of the load.
        TestSupport.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(emptyList<String>(), names(activity.fragment1) + names(activity.fragment2))
        // Nothing was chosen, so the activity stays open.
        assertFalse(activity.isFinishing)
    }
}
