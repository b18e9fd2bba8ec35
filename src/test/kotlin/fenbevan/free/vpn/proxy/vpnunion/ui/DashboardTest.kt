/*
 * Drives the dashboard's home tab under Robolectric against StubServer. Each test gets an account
 * through UserRepository, opens DashboardActivity through TestSupport.openDashboard and taps
 * through the screen. The helpers build on one another: pickLine opens the line list and taps a
 * row, and chooseLine also waits to be back home. connect answers the VPN prompt, runs the started
 * LocalVpnService by hand and returns the config it was given. waitStopped destroys that service
 * once it reports stopped.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.TestSupport
import fenbevan.free.vpn.proxy.vpnunion.config.LineMode
import fenbevan.free.vpn.proxy.vpnunion.model.ConnectConfig
import fenbevan.free.vpn.proxy.vpnunion.repository.PayRespository
import fenbevan.free.vpn.proxy.vpnunion.service.vpn.IVpnService
import fenbevan.free.vpn.proxy.vpnunion.service.vpn.LocalVpnService
import fenbevan.free.vpn.proxy.vpnunion.ui.dashboard.DashboardActivity
import fenbevan.free.vpn.proxy.vpnunion.ui.splash.SplashActivity
import fenbevan.free.vpn.proxy.vpnunion.util.LanguageManager
import fenbevan.free.vpn.proxy.vpnunion.util.StorageUtil
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import stubserver.StubServer
import unnamed.NetworkManager
import unnamed.User
import unnamed.UserRepository

/** The home tab, changing line, and connecting through the VPN service. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    /**
     * Row titles that pickLine expects, in order, on tab 0 and tab 1 of the line list.
     */
    private val freeLines = listOf("United States", "Japan", "Singapore")
    private val vipLines = listOf("Hong Kong VIP", "United Kingdom VIP", "Germany VIP")
    private lateinit var server: StubServer
    private lateinit var activity: DashboardActivity
    /**
     * Set by connect and cleared by waitStopped, so tearDown destroys only a service that is still
     * running, including one a failing assertion left behind.
     */
    private var service: ServiceController<LocalVpnService>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = TestSupport.startServer()
        // Storage is shared by all tests; clearing it keeps a user, token or line from an earlier
        // test out of this one.
        StorageUtil.clearAll()
        NetworkManager.networkIsVailed = true
    }

    @After
    fun tearDown() {
        service?.destroy()
        server.stop()
    }

    private fun open(user: User) {
        activity = TestSupport.openDashboard(user)
    }

    private fun view(id: Int): View = activity.findViewById(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    private fun string(id: Int) = activity.getString(id)

    /** Taps a line in LineFragment's tab (after checking the tab lists [expected]); gives its row. */
    private fun pickLine(tab: Int, expected: List<String>, title: String): View {
        view(R.id.exchange_line_btn).performClick()
        // The line list appears only after the click is handled, so the test waits for its tab
        // bar.
        TestSupport.waitUntil { activity.findViewById<View>(R.id.tabLayout) != null }
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // A RecyclerView creates no rows until it is measured and laid out; a fixed 1080 by 1600
        // area makes the rows exist so their titles can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1600)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        val titles = rows.map { it.findViewById<TextView>(R.id.titleLabel).text.toString() }
        assertEquals(expected, titles)
        // The assertion above makes titles equal expected, so the index of title in it picks the
        // matching row.
        return rows[titles.indexOf(title)].also { it.performClick() }
    }

    /** Picks a line as [pickLine] does, and is back home with it. */
    private fun chooseLine(tab: Int, expected: List<String>, title: String) {
        pickLine(tab, expected, title)
        // Picking a line closes the list, so the tab bar leaves the view tree before home shows
        // the new title.
        TestSupport.waitUntil { activity.findViewById<View>(R.id.tabLayout) == null }
        assertEquals(title, text(R.id.line_title_label))
    }

    /**
     * Taps connect, gives the system's VPN consent when asked (it is remembered after), runs the
     * service the tap starts, and gives back the config it was started with.
     */
    private fun connect(): ConnectConfig {
        view(R.id.connect_btn).performClick()
        var intent: Intent? = null
        // Each pass answers any activity started for a result, the VPN prepare request, with
        // RESULT_OK. It also sets the prepare result to null so later prepare calls report consent
        // already given. The wait ends once a service start is seen, and that start's intent is
        // kept.
        TestSupport.waitUntil {
            shadowOf(activity).nextStartedActivityForResult?.let {
                shadowOf(activity).receiveResult(it.intent, Activity.RESULT_OK, null)
                ShadowVpnService.setPrepareResult(null)
            }
            shadowOf(app).nextStartedService?.also { intent = it } != null
        }
        // Robolectric does not run a started service itself, so it is built from the kept intent
        // and given onStartCommand with flags 0 and start id 1.
        service = Robolectric.buildService(LocalVpnService::class.java, intent).create().startCommand(0, 1)
        TestSupport.waitUntil { LocalVpnService.vpnState.value == IVpnService.STATE_CONNECTED }
        assertEquals(string(R.string.dashboard_connected), text(R.id.tvConnectText))
        return Gson().fromJson(intent!!.getStringExtra(LocalVpnService.EXTRA_CONFIG), ConnectConfig::class.java)
    }

    /** Waits for the service to stop; the system then destroys it, as after its stopSelf. */
    private fun waitStopped() {
        TestSupport.waitUntil { LocalVpnService.vpnState.value == IVpnService.STATE_STOPPED }
        // Robolectric does not destroy a stopped service; nulling the field keeps tearDown from
        // destroying it a second time.
        service!!.destroy()
        service = null
        assertEquals(string(R.string.dashboard_connect), text(R.id.tvConnectText))
    }

    /**
     * The proxy settings are a JSON text nested two levels inside the config.
     */
    private fun proxy(config: ConnectConfig) = JSONObject(config.config.config!!)

    @Test
    fun homeTabShowsTheUserAndConnectsOnTheChosenLine() {
        open(runBlocking { UserRepository.register("dash", "secret1") }.getOrThrow())
        assertEquals("dash", text(R.id.emailTextView))
        assertEquals(View.GONE, view(R.id.loginBtn).visibility)
        assertEquals(View.VISIBLE, view(R.id.vip_icon).visibility)
        // The notice text arrives from its own request, so the test waits for it.
        TestSupport.waitUntil { text(R.id.textNotice).startsWith("New VIP lines in Hong Kong") }
        assertEquals(View.VISIBLE, view(R.id.frameNotice).visibility)

        chooseLine(0, freeLines, "Japan")
        view(R.id.tvModeRule).performClick()
        assertEquals(LineMode.RULE.value, StorageUtil.getUserMode())
        val config = connect()
        // The server's config for line 2 in rule mode, kept as the current config
        assertEquals("203.0.113.12", proxy(config).getJSONObject("outbound").getString("server"))
        assertEquals("rule", proxy(config).getJSONObject("route").getString("mode"))
        assertEquals(config, StorageUtil.getCurrentConfig())

        // A tap while connected disconnects
        view(R.id.connect_btn).performClick()
        waitStopped()

        // A VIP line asks an account that has not paid to buy VIP: cancel stays on the list, buy
        // opens the payment tab; the home tab keeps its line
        val vipRow = pickLine(1, vipLines, "Hong Kong VIP")
        // The first tap on the VIP row, made inside pickLine, showed this dialog; cancel dismisses
        // it and leaves the list open for the second tap.
        val cancel = ShadowDialog.getLatestDialog()
        assertEquals(LanguageManager.translate("081"), cancel.findViewById<TextView>(R.id.tv_content).text.toString())
        cancel.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(cancel.isShowing)
        vipRow.performClick()
        val buy = ShadowDialog.getLatestDialog()
        buy.findViewById<View>(R.id.tv_ok).performClick()
        assertFalse(buy.isShowing)
        assertEquals(R.id.iRecharge, activity.findViewById<BottomNavigationView>(R.id.bottomNavigation1).selectedItemId)
        assertEquals("Japan", StorageUtil.getCustomLine()!!.title)
    }

    @Test
    fun guestNeedsALineAndReceivesFreeTimeOnce() {
        // Logging in with an empty username, password and token is how these tests get a guest
        // account.
        open(runBlocking { UserRepository.login("", "", "") }.getOrThrow())
        assertEquals(View.VISIBLE, view(R.id.loginBtn).visibility)
        assertEquals(View.GONE, view(R.id.vip_icon).visibility)

        // With no line stored, connect only shows a toast and starts no service.
        view(R.id.connect_btn).performClick()
        assertEquals(string(R.string.dashboard_choose_line_first), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedService)

        assertEquals(0L, StorageUtil.getUser()!!.left_time)
        view(R.id.receiveTextView).performClick()
        TestSupport.waitUntil { StorageUtil.getUser()!!.received == "1" }
        assertTrue(StorageUtil.getUser()!!.left_time!! > 7000)
        assertFalse(view(R.id.receiveTextView).isEnabled)
        assertEquals(View.VISIBLE, view(R.id.flTipTime).visibility)
        // After receiving, left_time is above 7000 seconds. 7000 s reads 01:56:40 and 7200 s reads
        // 02:00:00, so the pattern allows hour 01 or 02.
        assertTrue(text(R.id.tvTipTime), text(R.id.tvTipTime).matches(Regex("0[12]:\\d\\d:\\d\\d")))
        // The server refuses a second time (as a screen still offering it would be told)
        view(R.id.receiveTextView).performClick()
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "You have already received your free time" }

        // Back twice exits
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun paidLineStopsOnTheStartsBroadcastAndWhenTheTimeRunsOut() {
        val user = runBlocking { UserRepository.register("vip", "secret1") }.getOrThrow()
        // The order is created with the new token and marked paid directly on the server;
        // getUserInfo then fetches the account as it stands after payment.
        val order = runBlocking { PayRespository.orderCreate(user.token!!, "1", "1") }.getOrThrow()
        server.markOrderPaid(order.order_no!!)
        open(runBlocking { UserRepository.getUserInfo(user.token!!) }.getOrThrow())
        chooseLine(1, vipLines, "Germany VIP")
        val config = connect()
        assertEquals("203.0.113.23", proxy(config).getJSONObject("outbound").getString("server"))
        assertEquals("global", proxy(config).getJSONObject("route").getString("mode"))

        // The start stops a VPN the system reports as up
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // With the connectivity service's active network given VPN transport, creating
        // SplashActivity stops the running connection.
        val vpn = ShadowNetworkCapabilities.newInstance()
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, vpn)
        Robolectric.buildActivity(SplashActivity::class.java).create()
        waitStopped()

        // The end of the paid time stops the VIP line
        connect()
        // Moving the system clock 31 days ahead runs past the paid time, and the service then
        // stops without a tap.
        ShadowSystemClock.advanceBy(Duration.ofDays(31))
        TestSupport.waitUntil { LocalVpnService.vpnState.value == IVpnService.STATE_STOPPED }
        assertEquals(LanguageManager.translate("073"), text(R.id.tvTipTime))
    }
}
