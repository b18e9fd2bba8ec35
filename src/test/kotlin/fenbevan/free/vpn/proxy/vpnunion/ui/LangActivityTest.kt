/*
 * Checks the language screen against a stub server. Setup waits until the language list and a
 * translated string have loaded before any activity is built. The test reads each row's name and
 * check mark, switches to the second language and back, and then stops the server to show that a
 * failed switch leaves the stored language and the marks unchanged. A small EventBus subscriber
 * records the attr of each ClassEvent posted while it is registered, so the test can count the
 * switch events.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.TestSupport
import fenbevan.free.vpn.proxy.vpnunion.util.AppLanguage
import fenbevan.free.vpn.proxy.vpnunion.util.ClassEvent
import fenbevan.free.vpn.proxy.vpnunion.util.common.SPUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** The language list and switch. */
@RunWith(RobolectricTestRunner::class)
class LangActivityTest {
    private lateinit var server: StubServer

    class Events {
        val names = mutableListOf<String?>()

        @Subscribe
        fun on(event: ClassEvent) {
            names.add(event.attr)
        }
    }

    @Before
    fun setUp() {
        server = TestSupport.startServer()
        // The language list comes from the server (1004), as at the app's start.
        AppLanguage.getInstance()
        // The limit passed is 30_000. Both the es entry and the k7 string must be present, or the
        // list and the switched text would be missing.
        TestSupport.waitUntil(30_000) { AppLanguage.getInstance().config.contains("es") && AppLanguage.getString("k7").isNotEmpty() }
    }

    @After
    fun tearDown() = server.stop()

    /** Each row's name to whether it is marked as the current language. */
    private fun rows(activity: LangActivity): List<Pair<String, Boolean>> =
        laidOutRows(activity.findViewById(R.id.lineRecycler)).map {
            // A row counts as current when its check image was created from i_dianxuan2; comparing
            // resource ids avoids comparing bitmaps.
            it.findViewById<TextView>(R.id.tv_name).text.toString() to
                (shadowOf(it.findViewById<ImageView>(R.id.iv_check).drawable).createdFromResId == R.drawable.i_dianxuan2)
        }

    private fun choose(activity: LangActivity, index: Int) =
        laidOutRows(activity.findViewById(R.id.lineRecycler))[index].performClick()

    @Test
    fun listsLanguagesAndSwitches() {
        val activity = Robolectric.buildActivity(LangActivity::class.java).setup().get()
        // English is current at start, so Español must not be marked yet.
        assertEquals(listOf("English" to true, "Español" to false), rows(activity))

        val events = Events()
        // Registered only around the first switch, so the switch back to English is not recorded
        // and the list holds one name.
        EventBus.getDefault().register(events)
        choose(activity, 1)
        // The stored code is es for the second row and us for the first.
        TestSupport.waitUntil { SPUtil.getString("key.language") == "es" }
        EventBus.getDefault().unregister(events)
        assertEquals(listOf<String?>("Español"), events.names)
        // tv1 shows the switch message in the newly chosen language.
        assertEquals("Idioma cambiado", activity.findViewById<TextView>(R.id.tv1).text.toString())
        assertEquals(listOf("English" to false, "Español" to true), rows(activity))

        choose(activity, 0)
        TestSupport.waitUntil { SPUtil.getString("key.language") == "us" }
        assertEquals("Language switched", activity.findViewById<TextView>(R.id.tv1).text.toString())

        // A switch that fails keeps the stored language.
        server.stop()
        // With the server down, choosing Español must fail.
        choose(activity, 1)
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "switch failed" }
        // The stored code is still us from the previous switch, and English stays marked.
        assertEquals("us", SPUtil.getString("key.language"))
        assertEquals(listOf("English" to true, "Español" to false), rows(activity))
    }
}
