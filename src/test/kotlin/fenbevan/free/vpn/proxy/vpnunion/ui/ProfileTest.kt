/*
 * Checks the dashboard's profile tab against a stub server. Setup clears storage, sets the network
 * flag and stores the address list fetched through the repository; teardown stops the server and
 * clears the language cache. Each test opens the dashboard for an account made through the
 * repository, selects the profile tab and waits until its view is shown. The tests open web pages
 * and close them, check for an upgrade and install the downloaded package, change the password
 * through the form's checks and then the server's, clear the cache as a guest, and switch
 * language, which restarts the dashboard.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import fenbevan.free.vpn.proxy.vpnunion.NEJumperApplication
import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.TestSupport
import fenbevan.free.vpn.proxy.vpnunion.repository.ApiRespository
import fenbevan.free.vpn.proxy.vpnunion.ui.dashboard.DashboardActivity
import fenbevan.free.vpn.proxy.vpnunion.ui.login.LoginActivity
import fenbevan.free.vpn.proxy.vpnunion.ui.profile.ProfileFragment
import fenbevan.free.vpn.proxy.vpnunion.ui.web.WebViewFragment
import fenbevan.free.vpn.proxy.vpnunion.util.LanguageManager
import fenbevan.free.vpn.proxy.vpnunion.util.StorageUtil
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.NetworkManager
import unnamed.User
import unnamed.UserRepository

/** The profile tab and its pages: web pages, upgrade, password, cache, language, logout. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private lateinit var server: StubServer
    private lateinit var activity: DashboardActivity
    private lateinit var user: User

    @Before
    fun setUp() {
        server = TestSupport.startServer()
        StorageUtil.clearAll()
        NetworkManager.networkIsVailed = true
        // getOrThrow fails setup if the address list cannot be fetched; the clear-cache test
        // expects it to be gone afterwards.
        StorageUtil.saveApi(runBlocking { ApiRespository.apiURLList("device") }.getOrThrow())
    }

    @After
    fun tearDown() {
        server.stop()
        // Clears the language cache that the language test fills from a downloaded package.
        LanguageManager.clearCache()
    }

    private fun openProfile(account: Result<User>) {
        user = account.getOrThrow()
        activity = TestSupport.openDashboard(user)
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation1).selectedItemId = R.id.iMy
        // isShown needs the fragment's view to be attached and visible, so the tab switch has
        // completed.
        TestSupport.waitUntil { profile().view?.isShown == true }
    }

    /**
     * The cast fails if the fragment tagged Profile is of another type or missing.
     */
    private fun profile() = activity.supportFragmentManager.findFragmentByTag("Profile") as ProfileFragment

    private fun click(id: Int) = profile().requireView().findViewById<View>(id).performClick()

    private fun bottomBar() = activity.findViewById<View>(R.id.bottomLayout).visibility

    /** Opens a menu page, checks its address, closes it with its back button. */
    private fun openPage(menu: Int, url: String, bar: Int) {
        // bar is the bottom bar's expected visibility while the page is open; after back, the bar
        // must be visible again.
        click(menu)
        var web: WebViewFragment? = null
        TestSupport.waitUntil {
            web = activity.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().firstOrNull()
            web?.view != null
        }
        // The page's address is the last URL loaded into its WebView.
        assertEquals(url, shadowOf(web!!.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(bar, bottomBar())
        web!!.requireView().findViewById<View>(R.id.back_btn).performClick()
        // The bar is checked only after the web fragment is gone.
        TestSupport.waitUntil { activity.supportFragmentManager.fragments.none { it is WebViewFragment } }
        assertEquals(View.VISIBLE, bottomBar())
    }

    private fun latestDialogText() =
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString()

    @Test
    fun showsTheUserOpensPagesChecksUpgradeAndLogsOut() {
        openProfile(runBlocking { UserRepository.register("pat", "secret1") })
        // A registered user's name is shown, and the login button is hidden.
        assertEquals("pat", profile().requireView().findViewById<TextView>(R.id.emailText).text.toString())
        assertEquals(View.GONE, profile().requireView().findViewById<View>(R.id.loginBtn).visibility)

        // The about page keeps the bottom bar, while the two server pages hide it; the customer
        // page passes the user's user field as a query parameter.
        openPage(R.id.menuAboutUs, "https://www.homepage.example/privacy-policy.html", View.VISIBLE)
        openPage(R.id.menuCustomerService, server.baseUrl() + "page/customer?user=" + user.user, View.INVISIBLE)
        openPage(R.id.menuHelpCenter, server.baseUrl() + "page/help", View.INVISIBLE)

        click(R.id.menuHomePage)
        // The home page entry shows its address in a dialog, which is confirmed with ok.
        assertEquals("https://www.homepage.example/", latestDialogText())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()

        click(R.id.menuCheckUpgrade)
        // Before any release is published, the check ends with a toast instead of a dialog.
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == LanguageManager.translate("080") }
        // Publishing a release makes the next check show its notes in a dialog.
        server.publishRelease("Faster lines", "0")
        // Install permission is granted on the shadow package manager before the upgrade is
        // confirmed.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        click(R.id.menuCheckUpgrade)
        TestSupport.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && latestDialogText() == "Faster lines" }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        var install: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is kept from inside the
        // wait.
        TestSupport.waitUntil { shadowOf(activity).nextStartedActivity?.also { install = it } != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        val file = File(activity.getExternalFilesDir("download"), "app-release.apk")
        // The saved file must match the served apk byte for byte, so the download wrote all of it
        // to download/app-release.apk.
        assertArrayEquals(URL(server.fileUrl("app-release.apk")).readBytes(), file.readBytes())

        click(R.id.btnLogout)
        // Logout clears the token at once, with no dialog, and starts login.
        assertNull(StorageUtil.getToken())
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun passwordChangeRunsItsChecksThenTheServersThenLogsIn() {
        openProfile(runBlocking { UserRepository.register("pat", "secret1") })
        click(R.id.menuChangePassword)
        // Idled so the password page is added before it is looked up; single() fails unless it is
        // the only child fragment.
        shadowOf(Looper.getMainLooper()).idle()
        val page = profile().childFragmentManager.fragments.single().requireView()
        // Each attempt fills all three fields, saves and waits for the given toast, so the order
        // of calls below runs the form's checks before the server's.
        fun attempt(old: String, new: String, confirm: String, toast: String) {
            page.findViewById<EditText>(R.id.etOldPassword).setText(old)
            page.findViewById<EditText>(R.id.etPassword).setText(new)
            page.findViewById<EditText>(R.id.etConfirmPassword).setText(confirm)
            page.findViewById<View>(R.id.btnSave).performClick()
            TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == toast }
        }
        attempt("", "newpass", "newpass", LanguageManager.translate("055"))
        attempt("secret1", "short", "short", LanguageManager.translate("009"))
        attempt("secret1", "newpass", "newpasz", LanguageManager.translate("010"))
        // With no network, the change is refused before the server is asked.
        NetworkManager.networkIsVailed = false
        attempt("secret1", "newpass", "newpass", LanguageManager.translate("006"))
        NetworkManager.networkIsVailed = true
        // The server's own message for a wrong current password.
        attempt("wrong-1", "newpass", "newpass", "The current password is wrong")
        // Success logs out and opens login, and the final login with the new password shows that
        // the server stored it.
        attempt("secret1", "newpass", "newpass", LanguageManager.translate("059"))
        assertNull(StorageUtil.getToken())
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(runBlocking { UserRepository.login("pat", "newpass", "") }.isSuccess)
    }

    @Test
    fun guestClearsTheCache() {
        // The guest account shows the login button.
        openProfile(runBlocking { UserRepository.login("", "", "") })
        assertEquals(View.VISIBLE, profile().requireView().findViewById<View>(R.id.loginBtn).visibility)
        click(R.id.menuClearCache)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idled so the clearing and the start of login finish; the user, the token and the address
        // list stored in setup must all be gone.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(StorageUtil.getUser())
        assertNull(StorageUtil.getToken())
        assertNull(StorageUtil.getApi())
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun languageSwitchRestartsTheDashboardInIt() {
        // The language package as the start stores it
        val zip = File(NEJumperApplication.appContext.getExternalFilesDir("download"), "lang.zip")
        // Creates the download folder first, because writeBytes needs it to exist.
        zip.parentFile!!.mkdirs()
        zip.writeBytes(URL(server.fileUrl("lang.zip")).readBytes())
        // Unzipped and read here so that the language list has entries to pick from.
        LanguageManager.unzipAndReadLangConfig(zip.path)
        openProfile(runBlocking { UserRepository.register("pat", "secret1") })

        click(R.id.menuLanguage)
        shadowOf(Looper.getMainLooper()).idle()
        val list = profile().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Measured and laid out by hand so the view holders exist; the row at position 1 stores
        // zh.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("zh", StorageUtil.getCustomLocale()!!.code)
        // The restart intent is kept so the new dashboard can be built from it.
        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(DashboardActivity::class.java.name, restart.component!!.className)
        assertTrue(activity.isFinishing)
        val next = Robolectric.buildActivity(DashboardActivity::class.java, restart).setup().get()
        // The new dashboard shows its profile tab title in Chinese, so the stored locale is
        // applied when it starts.
        assertEquals("我的", next.findViewById<BottomNavigationView>(R.id.bottomNavigation1).menu.findItem(R.id.iMy).title)
    }
}
