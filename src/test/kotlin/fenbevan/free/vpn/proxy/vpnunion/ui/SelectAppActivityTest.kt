/*
 * Checks the per-app proxy screen under Robolectric. setUp installs three labelled packages.
 * open() starts the activity and waits out its loading dialog. rows() and tick() read and click
 * the rows that laidOutRows() lays out. The test searches, unticks an app, destroys the activity
 * so the choice is stored under "key.proxy", then reopens it to check the stored choice and the
 * select button.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.TestSupport
import fenbevan.free.vpn.proxy.vpnunion.util.common.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The per-app proxy list. */
@RunWith(RobolectricTestRunner::class)
class SelectAppActivityTest {

    /**
     * Two of the three labels start with "Ma", so the search below should narrow three rows to
     * two.
     */
    @Before
    fun setUp() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        for ((pkg, label) in listOf("com.test.mail" to "Mail", "com.test.maps" to "Maps", "com.test.music" to "Music")) {
            pm.installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
            })
        }
    }

    /**
     * setup() runs create, start and resume; the wait relies on a dialog having been shown by then
     * and returns once that dialog closes, so the list is filled before rows are read.
     */
    private fun open(): ActivityController<SelectAppActivity> {
        val controller = Robolectric.buildActivity(SelectAppActivity::class.java).setup()
        TestSupport.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        return controller
    }

    /** The shown rows as name to ticked. */
    private fun rows(activity: SelectAppActivity): Map<String, Boolean> =
        laidOutRows(activity.findViewById(R.id.appRecycler)).associate {
            it.findViewById<TextView>(R.id.tv_name).text.toString() to it.findViewById<CheckBox>(R.id.cb_select).isChecked
        }

    /**
     * Clicks the checkbox of the row whose label matches exactly; first() throws if no laid-out
     * row does.
     */
    private fun tick(activity: SelectAppActivity, name: String) {
        laidOutRows(activity.findViewById(R.id.appRecycler))
            .first { it.findViewById<TextView>(R.id.tv_name).text == name }
            .findViewById<CheckBox>(R.id.cb_select).performClick()
    }

    /**
     * Dropping empty pieces turns an empty stored value into an empty set, and comparing sets
     * makes the stored order irrelevant.
     */
    private fun saved() = SPUtil.getString("key.proxy").split(",").filter { it.isNotEmpty() }.toSet()

    @Test
    fun listsAppsSearchesSelectsAndKeepsTheChoice() {
        val first = open()
        val activity = first.get()
        // First run: every installed app is listed and ticked.
        assertEquals(mapOf("Mail" to true, "Maps" to true, "Music" to true), rows(activity))

        // Search on the IME's done and untick one of the found apps.
        val search = activity.findViewById<EditText>(R.id.etName)
        search.setText("Ma")
        search.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Runs the search work posted to the main looper, including anything delayed by up to 100
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(mapOf("Mail" to true, "Maps" to true), rows(activity))
        tick(activity, "Mail")
        first.pause().stop().destroy()
        // Music was filtered out of view when Mail was unticked, yet it stays saved, so the stored
        // choice covers every app, not only the shown rows.
        assertEquals(setOf("com.test.maps", "com.test.music"), saved())

        // Next time exactly the saved choice is shown; the select button unticks, then ticks, every app.
        val second = open()
        assertEquals(mapOf("Mail" to false, "Maps" to true, "Music" to true), rows(second.get()))
        val select = second.get().findViewById<View>(R.id.ivSelect)
        // From two of three ticked, the first click clears every box and the second ticks them
        // all.
        select.performClick()
        assertEquals(mapOf("Mail" to false, "Maps" to false, "Music" to false), rows(second.get()))
        select.performClick()
        assertEquals(mapOf("Mail" to true, "Maps" to true, "Music" to true), rows(second.get()))
        second.pause().stop().destroy()
        assertEquals(setOf("com.test.mail", "com.test.maps", "com.test.music"), saved())
    }
}

/** The rows of a list after laying it out on a phone-sized area. */
internal fun laidOutRows(list: RecyclerView): List<View> {
    // An exact 1080 by 1920 measure and layout makes the RecyclerView bind the rows that fit in
    // that area; the three-row list is expected to fit.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
    return (0 until list.childCount).map { list.getChildAt(it) }
}
