/*
 * Exercises the login screen against a stub server. Each test starts with cleared storage and the
 * network flag set, then builds the activity. It fills fields and clicks buttons, waiting for a
 * toast after each rejected try and for the dashboard to be started after a successful one. The
 * form's own checks are tried first (empty fields, short or mismatched passwords, no network), and
 * then the server's answer. The network flag is shared static state, so a test that turns it off
 * must turn it back on before the next server call.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.TestSupport
import fenbevan.free.vpn.proxy.vpnunion.ui.dashboard.DashboardActivity
import fenbevan.free.vpn.proxy.vpnunion.ui.login.LoginActivity
import fenbevan.free.vpn.proxy.vpnunion.util.LanguageManager
import fenbevan.free.vpn.proxy.vpnunion.util.StorageUtil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.NetworkManager
import unnamed.UserRepository

/** Log in, register and guest login, with the forms' own checks. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var server: StubServer
    private lateinit var activity: LoginActivity

    @Before
    fun setUp() {
        server = TestSupport.startServer()
        // Cleared so that no user or token from an earlier test affects the forms or the later
        // null checks.
        StorageUtil.clearAll()
        // Set here so that a test which turned the flag off cannot carry that into the next test.
        NetworkManager.networkIsVailed = true
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = server.stop()

    private fun fill(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
    }

    private fun waitForDashboard() {
        var started: String? = null
        // nextStartedActivity removes the intent it returns, so the class name is saved inside the
        // wait instead of being read again afterwards.
        TestSupport.waitUntil { shadowOf(activity).nextStartedActivity?.also { started = it.component!!.className } != null }
        assertEquals(DashboardActivity::class.java.name, started)
    }

    private fun waitForToast(text: String) {
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == text }
    }

    @Test
    fun loginWithPasswordChecksItOnTheServer() {
        // The account is made straight through the repository, so only the login form is under
        // test; getOrThrow fails the test if registration fails.
        runBlocking { UserRepository.register("alice", "secret1") }.getOrThrow()

        // Clicked with empty fields, which the form refuses.
        click(R.id.btnLogin)
        waitForToast(LanguageManager.translate("005"))

        fill(R.id.etUsername, "alice")
        fill(R.id.etPassword, "wrong-one")
        click(R.id.btnLogin)
        // With a wrong password, the server's own message is shown and no token is stored.
        waitForToast("Wrong username or password")
        assertNull(StorageUtil.getToken())

        // With the flag off, correct credentials are still refused, showing a different message.
        NetworkManager.networkIsVailed = false
        fill(R.id.etPassword, "secret1")
        click(R.id.btnLogin)
        waitForToast(LanguageManager.translate("006"))

        NetworkManager.networkIsVailed = true
        // With the flag back on, the same fields now log in.
        click(R.id.btnLogin)
        waitForDashboard()
        assertEquals("alice", StorageUtil.getUser()!!.username)
    }

    @Test
    fun registerChecksItsFieldsThenCreatesTheAccount() {
        // Switches to the register tab; idling the main looper applies the tab change before the
        // register button is clicked.
        activity.findViewById<TabLayout>(R.id.loginTabs).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()

        click(R.id.btnRegister)
        waitForToast(LanguageManager.translate("003"))
        fill(R.id.etUsername, "bob")
        // A five-character password is refused; six characters with a mismatched confirmation is
        // refused with a different message.
        fill(R.id.etPassword, "12345")
        click(R.id.btnRegister)
        waitForToast(LanguageManager.translate("009"))
        fill(R.id.etPassword, "123456")
        fill(R.id.etConfirmPassword, "654321")
        click(R.id.btnRegister)
        waitForToast(LanguageManager.translate("010"))

        fill(R.id.etConfirmPassword, "123456")
        click(R.id.btnRegister)
        waitForDashboard()
        // A registered account is stored with usertype 1, while the guest test expects 0.
        assertEquals("1", StorageUtil.getUser()!!.usertype)
    }

    @Test
    fun guestLoginOpensDashboardWithGuestAccount() {
        click(R.id.btnGuestLogin)
        waitForDashboard()
        assertEquals("0", StorageUtil.getUser()!!.usertype)
        // The guest's token is stored both in the user record and as the stored token.
        assertEquals(StorageUtil.getUser()!!.token, StorageUtil.getToken())
    }
}
