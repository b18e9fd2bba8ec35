/*
 * Drives the score screen against a stub server that is started before each test and stopped after
 * it. The first test logs in through the app's own HTTP helper so a token is stored, then opens
 * the activity and reads the week of rewards. It signs in once and then tries again on the same
 * day. The second test stops the server before the activity starts and expects a failure toast
 * with no dialog left showing. View lookups resolve ids by name at run time, so a renamed layout
 * id breaks these tests at lookup rather than at compile time.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui

import android.view.View
import android.widget.TextView
import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.TestSupport
import fenbevan.free.vpn.proxy.vpnunion.util.common.SPUtil
import fenbevan.free.vpn.proxy.vpnunion.util.http.FLHttp
import fenbevan.free.vpn.proxy.vpnunion.util.http.RequestCallBack
import fenbevan.free.vpn.proxy.vpnunion.util.http.URLParams
import fenbevan.free.vpn.proxy.vpnunion.widget.QiandaoDialog
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Daily sign-in and scores. */
@RunWith(RobolectricTestRunner::class)
class IntegralActivityTest {
    /**
     * Assigned anew in setUp for each test.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestSupport.startServer()
    }

    @After
    fun tearDown() = server.stop()

    /** Free login with the app's own request, as HomeActivity does, so the score requests carry a token. */
    private fun freeLogin() {
        // Written only from the success callback, so it stays empty until the login answers. A
        // failed request also leaves it empty, and then the wait's condition never holds.
        var token = ""
        FLHttp(1012, object : RequestCallBack {
            override fun requestSuccess(requestCode: Int, result: String) {
                // Reads data.token from the reply; a reply without that path throws inside the
                // callback, and the token stays empty.
                token = JSONObject(result).getJSONObject("data").getString("token")
            }

            override fun requestFailed(requestCode: Int, error: String) {}
        }, URLParams().setKey("free_id").setValue("test-device")).request()
        TestSupport.waitUntil { token.isNotEmpty() }
        // Must be stored before the activity is built, because the test builds it right after this
        // call and the score requests need it.
        SPUtil.putString("key.token", token)
    }

    /**
     * Resolves an id from its resource name, so ids can be built from strings such as
     * tv_day3jifen; getIdentifier gives 0 for a name it does not know.
     */
    private fun IntegralActivity.text(name: String) =
        findViewById<TextView>(resources.getIdentifier(name, "id", packageName)).text.toString()

    /**
     * Drawables loaded from the same resource share their constantState, so this tells which
     * resource a background came from without comparing pixels.
     */
    private fun IntegralActivity.hasBackground(name: String, res: Int) =
        findViewById<View>(resources.getIdentifier(name, "id", packageName)).background.constantState == getDrawable(res)!!.constantState

    @Test
    fun showsTheWeekAndSignsInWithoutAnAd() {
        freeLogin()
        val activity = Robolectric.buildActivity(IntegralActivity::class.java).setup().get()
        // Waits for both the last day's reward and the unlock text, so the assertions below run
        // only after the week's data has reached the views.
        TestSupport.waitUntil { activity.text("tv_day7jifen") == "+100" && activity.text("jiesuojifen").startsWith("10") }
        // Day n's reward label is tv_day{n}jifen; as served, the seventh day gives 100 rather than
        // 70.
        assertEquals(listOf("+10", "+20", "+30", "+40", "+50", "+60", "+100"), (1..7).map { activity.text("tv_day${it}jifen") })
        assertEquals("0", activity.text("tv_qiandaocount1"))
        // The score text ends with a space and the current total: 0 before sign-in and 10 after
        // the first one.
        assertTrue(activity.text("tv_a4").endsWith(" 0"))
        // Before the tap, day 1 still has the unsigned background.
        assertTrue(activity.hasBackground("ll_day1", R.drawable.integral_items))

        // No ad fills, so the tap signs in at once (1112), reloads the week and shows the dialog.
        activity.findViewById<View>(R.id.tv_qiandao).performClick()
        // The count reaching 1 shows that the week was reloaded after the sign-in.
        TestSupport.waitUntil { activity.text("tv_qiandaocount1") == "1" }
        // The latest dialog must be the sign-in dialog; the cast throws if it is any other kind.
        val dialog = ShadowDialog.getLatestDialog() as QiandaoDialog
        assertTrue(dialog.isShowing)
        // The message names the awarded score, which is 10 for day 1 as listed above.
        assertTrue(dialog.findViewById<TextView>(R.id.tv_message).text.contains("10"))
        assertTrue(activity.text("tv_a4").endsWith(" 10"))
        // After sign-in, day 1 takes the signed background and the check mark, while day 2 keeps
        // the unsigned one.
        assertTrue(activity.hasBackground("ll_day1", R.drawable.integral_item))
        assertTrue(activity.hasBackground("jinbi_01", R.mipmap.ok))
        assertTrue(activity.hasBackground("ll_day2", R.drawable.integral_items))

        // A second sign-in the same day is refused with the server's message.
        activity.findViewById<View>(R.id.tv_qiandao).performClick()
        // The refusal text comes from the server; the count stays at 1, so a refused tap must not
        // add a sign-in.
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "You have already signed in today" }
        assertEquals("1", activity.text("tv_qiandaocount1"))
    }

    @Test
    fun failedRequestIsReported() {
        // Stopped before the activity is built, so no request it sends gets a reply.
        server.stop()
        Robolectric.buildActivity(IntegralActivity::class.java).setup()
        // Both requests fail: the failure is shown and no loading dialog is left blocking the screen.
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "请求失败" && ShadowDialog.getShownDialogs().none { it.isShowing } }
    }
}
