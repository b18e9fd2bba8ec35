/*
 * Drives the splash start-up under Robolectric against a local StubServer. Each test starts a
 * fresh server and resets storage, the network flag and the language, so the splash begins as on a
 * first run. launchUntilNextScreen() waits for the activity the splash starts next. The tests
 * check where the start leads and what it stores, and that failing downloads, checks and addresses
 * still let the start go on or end in a toast.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import fenbevan.free.vpn.proxy.vpnunion.NEJumperApplication
import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.TestSupport
import fenbevan.free.vpn.proxy.vpnunion.config.AppConfig
import fenbevan.free.vpn.proxy.vpnunion.config.NetworkConfig
import fenbevan.free.vpn.proxy.vpnunion.model.Api
import fenbevan.free.vpn.proxy.vpnunion.repository.ApiRespository
import fenbevan.free.vpn.proxy.vpnunion.ui.dashboard.DashboardActivity
import fenbevan.free.vpn.proxy.vpnunion.ui.login.LoginActivity
import fenbevan.free.vpn.proxy.vpnunion.ui.splash.SplashActivity
import fenbevan.free.vpn.proxy.vpnunion.util.LanguageManager
import fenbevan.free.vpn.proxy.vpnunion.util.StorageUtil
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.NetworkManager
import unnamed.UserRepository

/** The launcher's start-up chain. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestSupport.startServer()
        // Clears the stored API list, token and language so each test starts as a first run; LANG
        // is nulled so the later "en" check shows that the start set it.
        StorageUtil.clearAll()
        NetworkManager.networkIsVailed = true
        AppConfig.LANG = null
    }

    @After
    fun tearDown() = server.stop()

    private fun launchUntilNextScreen(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        // Robolectric's getNextStartedActivity removes the intent it returns, so the intent is
        // kept in next as soon as it appears; a later call would give null.
        TestSupport.waitUntil { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    @Test
    fun firstStartFetchesApiAndLanguageThenOpensLogin() {
        val next = launchUntilNextScreen()

        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertNotNull(StorageUtil.getApi())
        assertNotNull(StorageUtil.getLocale())
        assertEquals("en", AppConfig.LANG)
        assertFalse(StorageUtil.getLocaleDict().isNullOrEmpty())
        // A translation that differs from its key shows that a dictionary was loaded, not just
        // stored.
        assertNotEquals("001", LanguageManager.translate("001"))
    }

    @Test
    fun failedLanguageDownloadIsFetchedAgainOnTheNextStartAndOtherLanguageFailuresGoOn() {
        // removeFile hands back the content so the same file can be served again below. Without
        // the file, the start writes a log under the DownloadManagerUtil tag and stores no locale.
        val zip = server.removeFile("lang.zip")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        TestSupport.waitUntil { ShadowLog.getLogsForTag("DownloadManagerUtil").isNotEmpty() }
        assertNull(StorageUtil.getLocale())

        server.addFile("lang.zip", zip)
        // The next start downloads the language again rather than treating the failed attempt as
        // done.
        assertEquals(LoginActivity::class.java.name, launchUntilNextScreen().component!!.className)
        assertNotNull(StorageUtil.getLocale())
        assertNotEquals("001", LanguageManager.translate("001"))

        // An emptied language file is skipped, and so is a package request that fails
        File(NEJumperApplication.appContext.getExternalFilesDir("languages"), "lang_en.txt").writeText("")
        assertEquals(LoginActivity::class.java.name, launchUntilNextScreen().component!!.className)
        server.refuse("lang_package")
        assertEquals(LoginActivity::class.java.name, launchUntilNextScreen().component!!.className)
    }

    @Test
    fun loadingDotsStopWithTheSplash() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val dots = controller.get().findViewById<TextView>(R.id.loadingTextView)
        controller.pause().stop().destroy()
        // Idling 200 ms first lets any step already due run, so the text captured next is the last
        // one. A further second with no change shows the dots no longer update after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val shown = dots.text.toString()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(shown, dots.text.toString())
    }

    @Test
    fun storedTokenLogsInAndOpensDashboard() {
        // Registers through the app's own repository against the stub server; getOrThrow fails the
        // test if registration does not succeed.
        val user = runBlocking { UserRepository.register("starter", "secret1") }.getOrThrow()
        StorageUtil.saveToken(user.token!!)

        val next = launchUntilNextScreen()

        assertEquals(DashboardActivity::class.java.name, next.component!!.className)
        assertEquals("starter", StorageUtil.getUser()!!.username)

        // A token the server does not know sends the start back to login.
        StorageUtil.saveToken("expired")
        assertEquals(LoginActivity::class.java.name, launchUntilNextScreen().component!!.className)
    }

    @Test
    fun upgradeDialogShowsAndCancelGoesOnToLogin() {
        server.publishRelease("Faster lines", "0")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestSupport.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(
            "Faster lines",
            dialog.findViewById<TextView>(R.id.tv_content).text.toString()
        )

        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)

        // A failed check is told as such and the start goes on
        server.refuse("upgrade")
        assertEquals(LoginActivity::class.java.name, launchUntilNextScreen().component!!.className)
        assertEquals("获取升级信息失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun failingDomainMovesToNextAndAllFailingShowsToast() {
        val api = runBlocking { ApiRespository.apiURLList("") }.getOrThrow()
        // The first address is expected to fail and the second is the stub server, so reaching
        // login shows the start moved on to the next domain.
        StorageUtil.saveApi(Api(listOf("http://127.0.0.1:1/", server.baseUrl()), api.path))
        assertEquals(LoginActivity::class.java.name, launchUntilNextScreen().component!!.className)

        // Both addresses fail, one with a trailing slash and one without; the flag turning false
        // marks that the start gave up.
        StorageUtil.saveApi(Api(listOf("http://127.0.0.1:1", "http://127.0.0.1:2/"), api.path))
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        TestSupport.waitUntil { !NetworkManager.networkIsVailed }
        assertEquals("Network unavailable", ShadowToast.getTextOfLatestToast())

        // With no stored list, a failing address is tried once
        StorageUtil.clearAll()
        NetworkManager.networkIsVailed = true
        // With storage cleared there is no stored list, so the start falls back to this base
        // address alone.
        NetworkConfig.BASE_URL = "http://127.0.0.1:1/"
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        TestSupport.waitUntil { !NetworkManager.networkIsVailed }
        assertEquals("Network unavailable", ShadowToast.getTextOfLatestToast())
    }
}
