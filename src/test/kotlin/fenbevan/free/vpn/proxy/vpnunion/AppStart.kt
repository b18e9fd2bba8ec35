/*
 * Starts the app under Robolectric from a launcher intent for SplashActivity and follows its
 * navigation. Each activity is built and set up, given time to start another, and replaced by that
 * one until a screen starts nothing more. The last screen's visible texts are printed, and its
 * decor view is drawn into a PNG under target. The server started through TestSupport is stopped
 * in finally, even when a step throws.
 */
package fenbevan.free.vpn.proxy.vpnunion

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fenbevan.free.vpn.proxy.vpnunion.ui.splash.SplashActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start (not a test): runs the app in Robolectric as Android would start it from the launcher,
 * against the stand-in server, follows the app's own flow to the screen it reaches, prints that
 * screen's visible texts and saves a screenshot to target/start-screen.png.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dtest.redirect=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val server = TestSupport.startServer()
        try {
            var intent: Intent? = Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity::class.java.name)
            var screen: Activity? = null
            while (intent != null) {
                val activity = Robolectric.buildActivity(
                    Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent
                ).setup().get()
                println("Started ${activity.javaClass.name}")
                screen = activity
                intent = null
                try {
                    // The splash screen gets up to 30 seconds to start the next activity. Any
                    // other screen ends the wait after the first main-looper idle, and an intent
                    // is kept only if it started one by then. A timeout makes check throw
                    // IllegalStateException, which is caught below.
                    TestSupport.waitUntil(30_000) {
                        shadowOf(activity).peekNextStartedActivity()?.also { intent = it } != null ||
                            activity !is SplashActivity
                    }
                } catch (e: IllegalStateException) {
                    println("The app stays on ${activity.javaClass.simpleName}")
                }
                // peek leaves the intent queued; this call takes it off the shadow's queue.
                if (intent != null) shadowOf(activity).nextStartedActivity
            }
            val root = screen!!.window.decorView
            println("Screen ${screen.javaClass.simpleName} shows:")
            visibleTexts(root).forEach { println("  $it") }
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start-screen.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.absolutePath}")
        } finally {
            server.stop()
        }
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE hides its whole subtree, and a
     * TextView gives its text and hint when they are set. Blank strings are dropped, and children
     * follow their parent in child order.
     */
    private fun visibleTexts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = (view as? TextView)?.let { listOfNotNull(it.text, it.hint).map(CharSequence::toString) }
            ?: emptyList()
        val children = (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).flatMap { visibleTexts(group.getChildAt(it)) }
        } ?: emptyList()
        return own.filter { it.isNotBlank() } + children
    }
}
