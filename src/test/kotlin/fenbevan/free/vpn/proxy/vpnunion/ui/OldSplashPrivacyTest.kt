/*
 * Checks the older start flow, in which the splash opens the privacy screen until the user accepts
 * and opens home after that. splashOpens builds the splash, advances the main looper by three
 * seconds so its delayed step runs, and returns the class of the screen it started. Acceptance is
 * stored as an int flag, which is why the second splash run in the same test sees it.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.util.common.SPUtil
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older splash screen and the privacy screen. */
@RunWith(RobolectricTestRunner::class)
class OldSplashPrivacyTest {

    /** Starts the splash, lets its timer run out and gives the screen it opened. */
    private fun splashOpens(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the paused main looper's clock by three seconds; the splash must finish within
        // that time for the assertion below to pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun splashOpensPrivacyUntilAcceptedThenHome() {
        assertEquals(PrivacyActivity::class.java.name, splashOpens())

        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        privacy.findViewById<View>(R.id.btn_accept).performClick()

        // Accepting stores 1 under the flag key, and the next splash run reads it.
        assertEquals(1, SPUtil.getInt("key.has_accept_continue"))
        assertEquals(HomeActivity::class.java.name, shadowOf(privacy).nextStartedActivity.component!!.className)
        assertTrue(privacy.isFinishing)
        assertEquals(HomeActivity::class.java.name, splashOpens())
    }

    @Test
    fun privacyTextLinksOpenPrivacyAndTermsPages() {
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        val tv = privacy.findViewById<TextView>(R.id.tv_privacy)
        val text = tv.text as Spanned
        // Sorted by start position so the privacy link comes first and the terms link second,
        // whatever order getSpans returns.
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }

        // The second span also covers a leading space.
        assertEquals(listOf("Privacy", " Terms"), spans.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        val pages = spans.map {
            // Calling onClick directly skips hit-testing; each click must start an intent whose
            // data is the page address.
            it.onClick(tv)
            shadowOf(privacy).nextStartedActivity.dataString
        }
        assertEquals(listOf("https://www.vpn-site.example/privacy.html", "https://www.vpn-site.example/terms.html"), pages)
    }
}
