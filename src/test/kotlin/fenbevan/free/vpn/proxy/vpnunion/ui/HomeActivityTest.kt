/*
 * Tests HomeActivity under Robolectric against StubServer. Robolectric hands a ServiceProbe to the
 * screen's bindService for LocalVpnService, so each test can read the profile the screen started
 * and whether it stopped. The probe forwards to a real LocalVpnService when given one; without
 * one, it acts as a service that never comes up. open stores a region id, binds the probe, builds
 * and sets up the activity and, unless told not to, waits for the free login. Some tests set
 * server answers through OldApi before opening, and some reach private fields of the screen by
 * reflection.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Looper
import android.view.View
import android.widget.Switch
import android.widget.TextView
import fenbevan.free.vpn.proxy.vpnunion.AppConfig
import fenbevan.free.vpn.proxy.vpnunion.LWProfile
import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.TestSupport
import fenbevan.free.vpn.proxy.vpnunion.model.ParentLineModel
import fenbevan.free.vpn.proxy.vpnunion.service.vpn.IVpnService
import fenbevan.free.vpn.proxy.vpnunion.service.vpn.LocalVpnService
import fenbevan.free.vpn.proxy.vpnunion.util.AppLanguage
import fenbevan.free.vpn.proxy.vpnunion.util.ad.NoHttpUtils
import fenbevan.free.vpn.proxy.vpnunion.util.common.LineUtils
import fenbevan.free.vpn.proxy.vpnunion.util.common.SPUtil
import fenbevan.free.vpn.proxy.vpnunion.util.common.Utils
import fenbevan.free.vpn.proxy.vpnunion.widget.SystemDialog
import fenbevan.free.vpn.proxy.vpnunion.widget.UpdateDialog
import java.io.File
import java.time.Duration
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.OldApi
import stubserver.StubServer

/** The older home screen against the stand-in server and the app's VPN service. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private lateinit var server: StubServer
    private lateinit var app: Application
    private var controller: ActivityController<HomeActivity>? = null

    /** What the screen binds: records its calls and hands them to the real service, if any. */
    private class ServiceProbe(var real: IVpnService?) : Binder(), IVpnService {
        var profile: LWProfile? = null
        var stopped = false
        /**
         * With a real service, its state is passed on. Without one, start gives STATE_CONNECTING
         * until stop is called, and the state is STATE_STOPPED before start or after stop.
         */
        override fun getState() = real?.state ?: if (profile != null && !stopped) IVpnService.STATE_CONNECTING else IVpnService.STATE_STOPPED
        override fun start(profile: LWProfile) {
            this.profile = profile
            real?.start(profile)
        }
        override fun stop() {
            stopped = true
            real?.stop()
        }
    }

    @Before
    fun setUp() {
        server = TestSupport.startServer()
        app = RuntimeEnvironment.getApplication()
        // selectLine is static and outlives a test, so it is cleared before this test waits on its
        // myId.
        AppConfig.selectLine = null
    }

    @After
    fun tearDown() {
        // Pause, stop and destroy take the screen down before the server stops; nothing is done
        // when no test opened the screen.
        controller?.pause()?.stop()?.destroy()
        server.stop()
    }

    /**
     * Builds and creates a real LocalVpnService and casts the binder its onBind returns to
     * IVpnService, so a probe can forward to it.
     */
    private fun realService(): IVpnService = Robolectric.buildService(LocalVpnService::class.java).create().get()
        .onBind(Intent(app, LocalVpnService::class.java)) as IVpnService

    /** Opens home with a saved region; waits for the free login and the texts. */
    private fun open(probe: ServiceProbe, region: String = "4", waitLogin: Boolean = true, before: (HomeActivity) -> Unit = {}): HomeActivity {
        SPUtil.putString("key.line_group_id", region)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, LocalVpnService::class.java), probe)
        // before runs on the activity once it is built and before setup creates it, so a test can
        // swap its fields before onCreate.
        controller = Robolectric.buildActivity(HomeActivity::class.java).also { before(it.get()) }.setup()
        if (waitLogin) {
            // The token and the k258 text both come from network answers, so both must be stored
            // before the screen is used.
            TestSupport.waitUntil { SPUtil.getString("key.token").isNotEmpty() && AppLanguage.getString("k258").isNotEmpty() }
        }
        return controller!!.get()
    }

    /** Taps connect and grants the VPN permission prompt when one is shown. */
    private fun tapConnect(home: HomeActivity) {
        home.findViewById<View>(R.id.flConn).performClick()
        // When no prepare request is pending, nothing is answered.
        shadowOf(home).nextStartedActivityForResult?.let { shadowOf(home).receiveResult(it.intent, Activity.RESULT_OK, null) }
    }

    private fun state(home: HomeActivity) = home.findViewById<TextView>(R.id.tvState).text.toString()

    /**
     * Reads the first server entry, outbounds[0].settings.vnext[0], from the profile's JSON
     * config.
     */
    private fun outbound(profile: LWProfile) = JSONObject(profile.config).getJSONArray("outbounds").getJSONObject(0)
        .getJSONObject("settings").getJSONArray("vnext").getJSONObject(0)

    @Test
    fun logsInRestoresRegionConnectsInChosenModeAndDisconnects() {
        val probe = ServiceProbe(realService())
        val home = open(probe)
        TestSupport.waitUntil { AppConfig.selectLine?.myId == "4" }
        assertEquals("Germany", AppConfig.selectLine.arrName)
        // A UUID in its standard text form has 32 hex digits and 4 hyphens, which makes 36
        // characters.
        assertEquals(36, SPUtil.getString("key.uuid").length)

        val mode = home.findViewById<Switch>(R.id.switch_daili)
        assertTrue(mode.isChecked)
        mode.performClick()
        // The switch starts checked; one click stores "all" as the mode, which the profile below
        // carries.
        assertEquals("all", SPUtil.getString("key.accelmode"))

        tapConnect(home)
        TestSupport.waitUntil { state(home) == AppLanguage.getString("k258") }
        val profile = probe.profile!!
        assertEquals("all", profile.model)
        assertEquals("203.0.113.41", outbound(profile).getString("address"))
        assertEquals(10089, outbound(profile).getInt("port"))
        assertEquals(SPUtil.getString("key.uuid"), outbound(profile).getJSONArray("users").getJSONObject(0).getString("id"))
        assertFalse(profile.config.contains("geoip:cn"))
        assertEquals(IVpnService.STATE_CONNECTED, LocalVpnService.vpnState.value)

        // Recreated while connected, the screen shows the connection, and a tap disconnects
        val again = controller!!.recreate().get()
        TestSupport.waitUntil { state(again) == AppLanguage.getString("k258") }
        again.findViewById<View>(R.id.flConn).performClick()
        TestSupport.waitUntil { state(again) == AppLanguage.getString("k259") }
        assertEquals(IVpnService.STATE_STOPPED, LocalVpnService.vpnState.value)
    }

    @Test
    fun downloadedRegionsAreAddedOnTheMainThreadThatWalksThem() {
        val addedOn = mutableListOf<Thread>()
        // The replacement list records the thread of each add. It is set before onCreate so that
        // every add from the download goes through it. The assertion below needs at least one add,
        // and all of them on the main looper's thread.
        open(ServiceProbe(null), waitLogin = false) { home ->
            HomeActivity::class.java.getDeclaredField("lineData").apply { isAccessible = true }.set(home, object : ArrayList<ParentLineModel>() {
                override fun add(element: ParentLineModel): Boolean = addedOn.add(Thread.currentThread()) && super.add(element)
            })
        }
        TestSupport.waitUntil { AppConfig.selectLine?.myId == "4" }
        assertEquals(listOf(Looper.getMainLooper().thread), addedOn.distinct())
    }

    @Test
    fun connectTimesOutEightSecondsAfterTheLastTapWhenTheServiceNeverComesUp() {
        // Without a real service, the probe never reports connected, so only the timeout can end
        // the attempt.
        val probe = ServiceProbe(null)
        val home = open(probe)
        TestSupport.waitUntil { AppConfig.selectLine?.myId == "4" }

        tapConnect(home)
        TestSupport.waitUntil { probe.profile != null }
        // Connect happens at 0 s and a tap at 4 s. At 8 s, which is 4 s after that tap, nothing is
        // stopped. At 12 s, 8 s after the tap, the probe is stopped, a toast is shown and the
        // state reads k259.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        home.findViewById<View>(R.id.fl1).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertFalse(probe.stopped)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

        assertTrue(probe.stopped)
        assertEquals(AppLanguage.getString("k263"), ShadowToast.getTextOfLatestToast())
        assertEquals(AppLanguage.getString("k259"), state(home))
    }

    @Test
    fun connectionUpAfterTheScreenIsRecreatedIsNotStoppedByTheOldScreensTimeout() {
        // Robolectric calls onServiceDisconnected on unbind by default; turning that off means the
        // destroyed screen is not told its binding ended.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false) // as on a device
        val probe = ServiceProbe(null)
        val home = open(probe)
        TestSupport.waitUntil { AppConfig.selectLine?.myId == "4" }
        tapConnect(home)
        TestSupport.waitUntil { probe.profile != null }

        val again = controller!!.recreate().get()
        // The probe now forwards to a real service started with the profile the old screen sent,
        // so the connection comes up under the new screen.
        probe.real = realService().also { it.start(probe.profile!!) }
        TestSupport.waitUntil { state(again) == AppLanguage.getString("k258") }
        // Eight seconds covers the old screen's timeout; a stop sent from that timeout would set
        // probe.stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        assertFalse(probe.stopped)

        again.findViewById<View>(R.id.flConn).performClick()
        TestSupport.waitUntil { LocalVpnService.vpnState.value == IVpnService.STATE_STOPPED }
    }

    @Test
    fun lockedVipLineAsksToUnlockWithPointsThenConnects() {
        val probe = ServiceProbe(realService())
        val home = open(probe, region = "2")
        TestSupport.waitUntil { AppConfig.selectLine?.myId == "2" }
        var signedIn: String? = null
        // The 1112 request goes through NoHttpUtils with the screen as context. Success and
        // failure both set signedIn, and the answer must carry code 200.
        NoHttpUtils().init(1112, home, object : NoHttpUtils.OnPostCallBack {
            override fun onSucceed(data: String) { signedIn = data }
            override fun onFailed(msg: String) { signedIn = msg }
        })
        TestSupport.waitUntil { signedIn != null }
        assertEquals(200, JSONObject(signedIn!!).getInt("code"))
        // The VIP list is asked again on resume, now that the line file is parsed.
        controller!!.pause().resume()
        // line1Data is private, so it is read by reflection until the resume fills it.
        val vipRegions = HomeActivity::class.java.getDeclaredField("line1Data").apply { isAccessible = true }
        TestSupport.waitUntil { (vipRegions.get(home) as List<*>).isNotEmpty() }

        tapConnect(home)
        TestSupport.waitUntil { (ShadowDialog.getLatestDialog() as? SystemDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(
            AppLanguage.getString("a28") + "10" + AppLanguage.getString("a29"),
            dialog.findViewById<TextView>(R.id.tv_content).text.toString()
        )
        // No profile is started while the dialog is up; its OK button both closes the dialog and
        // connects.
        assertNull(probe.profile)

        dialog.findViewById<View>(R.id.tv_ok).performClick()
        TestSupport.waitUntil { state(home) == AppLanguage.getString("k258") }
        assertFalse(dialog.isShowing)
        assertEquals("203.0.113.21", outbound(probe.profile!!).getString("address"))

        home.findViewById<View>(R.id.flConn).performClick()
        TestSupport.waitUntil { LocalVpnService.vpnState.value == IVpnService.STATE_STOPPED }
    }

    @Test
    fun drawerEntriesAndButtonsOpenTheirScreens() {
        val home = open(ServiceProbe(null))
        // Clicks the view, lets 200 ms of main-looper time pass for posted work, and returns the
        // next started activity's intent; when no activity was started, the test fails.
        fun opens(id: Int): Intent {
            home.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            return shadowOf(home).nextStartedActivity
        }
        // Two views each lead to NewLineActivity, and two to IntegralActivity.
        val screens = mapOf(
            R.id.flLine to NewLineActivity::class.java, R.id.rl_line to NewLineActivity::class.java,
            R.id.flRaoxing to SelectAppActivity::class.java, R.id.fllang to LangActivity::class.java,
            R.id.qiandao to IntegralActivity::class.java, R.id.rl_jifen to IntegralActivity::class.java
        )
        for ((id, screen) in screens) assertEquals(screen.name, opens(id).component!!.className)
        assertEquals("https://www.vpnsite.example/", opens(R.id.flAbout).dataString)
        assertEquals("https://www.vpnsite.example/privacy.html", opens(R.id.flAbouts).dataString)
        // Share and setting both open a chooser rather than a named screen.
        assertEquals(Intent.ACTION_CHOOSER, opens(R.id.ivShare).action)
        assertEquals(Intent.ACTION_CHOOSER, opens(R.id.setting).action)
    }

    @Test
    fun publishedForcedReleaseIsOfferedWithoutClose() {
        // The release is published with the forced flag set before the screen opens, so it is
        // offered as the screen starts.
        OldApi.of(server).publishRelease("Faster lines", true)
        open(ServiceProbe(null))
        TestSupport.waitUntil { (ShadowDialog.getLatestDialog() as? UpdateDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()

        assertEquals("Faster lines", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_cancel).visibility)
    }

    @Test
    fun refusedFreeLoginShowsServerMessageAndOkCloses() {
        // The device is banned, by the id that Utils.getUUID gives, before opening; waitLogin is
        // off because the login is refused.
        OldApi.of(server).banDevice(Utils.getUUID(app))
        val home = open(ServiceProbe(null), waitLogin = false)
        TestSupport.waitUntil { (ShadowDialog.getLatestDialog() as? SystemDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()

        assertEquals("This device is not allowed to log in", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_cancel).visibility)
        dialog.findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(home.isFinishing)
    }

    @Test
    fun lineZipWithoutLineFileOrARegionWithoutLinesMakesConnectAskForOne() {
        OldApi.of(server).dropLineFile()
        val home = open(ServiceProbe(null))
        // The stored md5 shows the line download was handled, even though it held no line file.
        TestSupport.waitUntil { SPUtil.getString("key.us_line_md5").isNotEmpty() }
        assertEquals("", LineUtils.getXianlu())

        home.findViewById<View>(R.id.flConn).performClick()
        // Idling lets the work posted by the tap run before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(AppConfig.selectLine)
        assertEquals(AppLanguage.getString("k205"), ShadowToast.getTextOfLatestToast())
        assertEquals(NewLineActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // The saved region comes back on resume, but its only line has a blank port: it has no lines
        File(File(app.filesDir, LineUtils.LINE_FOLDER), LineUtils.LINE_FILE).writeText(
            """[{"line_region_name": "Germany", "line_region_icon": "de", "line_region_id": "4", "line_group_list": [{"line_group_region_id": "4",
              "line_group_ip": "203.0.113.41", "line_group_port": "", "line_group_name": "Germany 1", "line_group_id": "401"}]}]"""
        )
        // The line file above is written by hand where LineUtils reads it. With the region name
        // stored, resume restores Germany, but its line list comes out empty. Connect therefore
        // opens the line screen again, and the state stays at k259.
        SPUtil.putString("key.line_name", "Germany")
        controller!!.pause().resume()
        assertTrue(AppConfig.selectLine.lineArr.isEmpty())
        tapConnect(home)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AppLanguage.getString("k259"), state(home))
        assertEquals(NewLineActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
