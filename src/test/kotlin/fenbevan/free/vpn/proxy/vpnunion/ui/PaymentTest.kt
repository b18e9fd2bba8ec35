/*
 * Checks the dashboard's payment tab against a stub server. Each test clears storage, opens the
 * dashboard for an account made through the repository, selects the recharge tab and waits for its
 * three package cards. pay taps the pay button, checks the two pay types in the popup, picks the
 * first and returns the web page fragment that opens. payUrl reads the address that page loaded,
 * whose last path segment is the order id. Marking that order paid on the server and pressing back
 * updates the stored user and both tabs. An unpaid order shows a toast and leaves the user
 * unchanged, and a free account gets a login prompt instead.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui

import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.TestSupport
import fenbevan.free.vpn.proxy.vpnunion.ui.dashboard.DashboardActivity
import fenbevan.free.vpn.proxy.vpnunion.ui.login.LoginActivity
import fenbevan.free.vpn.proxy.vpnunion.ui.web.WebViewFragment
import fenbevan.free.vpn.proxy.vpnunion.util.LanguageManager
import fenbevan.free.vpn.proxy.vpnunion.util.StorageUtil
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.NetworkManager
import unnamed.User
import unnamed.UserRepository

/** The payment tab lists packages and pay types, creates the order and checks it. */
@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    private lateinit var server: StubServer
    private lateinit var activity: DashboardActivity

    @Before
    fun setUp() {
        server = TestSupport.startServer()
        // Cleared so that the stored user and token come only from this test.
        StorageUtil.clearAll()
        NetworkManager.networkIsVailed = true
    }

    @After
    fun tearDown() = server.stop()

    private fun openPaymentTab(account: Result<User>) {
        // getOrThrow fails the test here if the account could not be made.
        activity = TestSupport.openDashboard(account.getOrThrow())
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation1).selectedItemId = R.id.iRecharge
        // Three cards means the packages have loaded.
        TestSupport.waitUntil { cards().childCount == 3 }
    }

    private fun cards() = activity.findViewById<GridLayout>(R.id.cardsContainer)

    /** Pays with the first pay type and gives back the pay page that opens. */
    private fun pay(): WebViewFragment {
        activity.findViewById<View>(R.id.tvPay).performClick()
        // The pay types are shown in a popup window, found as the application's latest one.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            .contentView.findViewById<LinearLayout>(R.id.llButtonList)
        assertEquals(listOf("WeChat Pay", "Alipay"), (0 until menu.childCount).map { (menu.getChildAt(it) as TextView).text.toString() })
        // Chooses the first pay type.
        menu.getChildAt(0).performClick()
        var web: WebViewFragment? = null
        // The fragment is looked up again on each check, and its view must exist so that
        // requireView below does not throw.
        TestSupport.waitUntil {
            web = activity.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().firstOrNull()
            web?.view != null
        }
        return web!!
    }

    /** The pay page's address: the server's page of the order it created. */
    private fun payUrl(web: WebViewFragment): String {
        val url = shadowOf(web.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // The address must lie under the stub server's pay/ path; if it does not, the assertion
        // message shows it.
        assertTrue(url, url.startsWith(server.baseUrl() + "pay/"))
        return url
    }

    @Test
    fun paidOrderUpdatesTheUserHereAndOnTheHomeTab() {
        openPaymentTab(runBlocking { UserRepository.register("payer", "secret1") })
        val first = cards().getChildAt(0)
        assertEquals("1 Month", first.findViewById<TextView>(R.id.titleText).text.toString())
        // The first card starts selected, which shows as a flPackage background; the second card
        // has none.
        assertNotNull(first.findViewById<View>(R.id.flPackage).background)
        assertNull(cards().getChildAt(1).findViewById<View>(R.id.flPackage).background)

        val web = pay()
        // The part after the last slash is the order id, and it is marked paid on the server
        // before the page is closed.
        server.markOrderPaid(payUrl(web).substringAfterLast('/'))
        // Pressing back on the page leads to the order check whose effects are asserted below.
        web.requireView().findViewById<View>(R.id.back_btn).performClick()
        // usertype 2 marks the paid user here, against 1 for a registered one.
        TestSupport.waitUntil { StorageUtil.getUser()!!.usertype == "2" }
        assertEquals(LanguageManager.translate("074"), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.supportFragmentManager.fragments.none { it is WebViewFragment })
        val user = StorageUtil.getUser()!!
        // More than 29 days are left, since the first card is the one-month package.
        assertTrue(user.left_time!! > 29 * 24 * 3600)
        // The tab shows the expiry text stored in vip_time_.
        assertEquals(user.vip_time_, activity.findViewById<TextView>(R.id.vipExpireDate).text.toString())

        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation1).selectedItemId = R.id.iConnect
        // The home tab shows the same expiry date, and the VIP icon becomes visible.
        TestSupport.waitUntil { activity.findViewById<TextView>(R.id.date_label).text.toString() == user.vip_time_ }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.vip_icon).visibility)
    }

    @Test
    fun unpaidOrderSaysSoAndKeepsTheUser() {
        openPaymentTab(runBlocking { UserRepository.register("payer", "secret1") })
        // Choosing another package orders that one
        cards().getChildAt(2).performClick()
        // Selecting the third card clears the first card's selection background.
        assertNull(cards().getChildAt(0).findViewById<View>(R.id.flPackage).background)
        val web = pay()
        // The order's page names the chosen package, so the order was made for the third card and
        // not the default.
        assertTrue(URL(payUrl(web)).readText().contains("1 Year"))
        web.requireView().findViewById<View>(R.id.back_btn).performClick()
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "Order not paid" }
        // The user is still a registered, unpaid one.
        assertEquals("1", StorageUtil.getUser()!!.usertype)
    }

    @Test
    fun freeAccountIsToldToLogIn() {
        // An empty login gives the free account.
        openPaymentTab(runBlocking { UserRepository.login("", "", "") })
        activity.findViewById<View>(R.id.tvPay).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(LanguageManager.translate("075"), dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        // Confirming the prompt clears the token, starts login and finishes the dashboard.
        dialog.findViewById<View>(R.id.tv_ok).performClick()
        assertNull(StorageUtil.getToken())
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
