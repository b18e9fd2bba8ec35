package fenbevan.free.vpn.proxy.vpnunion

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import fenbevan.free.vpn.proxy.vpnunion.config.NetworkConfig
import fenbevan.free.vpn.proxy.vpnunion.ui.dashboard.DashboardActivity
import fenbevan.free.vpn.proxy.vpnunion.util.StorageUtil
import fenbevan.free.vpn.proxy.vpnunion.viewmodel.DashboardViewModel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import unnamed.User

/** Starts the stand-in server and points the app at it, as the start does. */
object TestSupport {
    fun startServer(): StubServer {
        val server = StubServer.start()
        // The app's base address goes to the server. The http proxy properties also send
        // plain-HTTP requests to other hosts through the server's port, for clients that use the
        // JVM's default proxy selection.
        NetworkConfig.BASE_URL = server.baseUrl()
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port().toString())
        return server
    }

    /** Runs the main looper until the condition holds: answers arrive on other threads. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Runs whatever the main looper has queued before each check, so answers posted from
            // other threads are delivered.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The condition is always checked at least once, even with a zero timeout. When the
            // time is up this throws IllegalStateException.
            check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
            Thread.sleep(20)
        }
    }

    /**
     * Stores the user and token as a login does and opens the tabs. Waits for the home tab's start
     * to store its line list and user info, so that neither answer lands over what the test does
     * next.
     */
    fun openDashboard(user: User): DashboardActivity {
        // The user and token are stored before the activity is built, so its start reads them.
        StorageUtil.saveUser(user)
        StorageUtil.saveToken(user.token!!)
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // The fragment must already be added under the tag "HomeTab" by setup(), or the !! throws.
        val home = ViewModelProvider(activity.supportFragmentManager.findFragmentByTag("HomeTab")!!)[DashboardViewModel::class.java]
        waitUntil { home.lineResult.value != null && home.userInfoResult.value != null }
        return activity
    }
}
