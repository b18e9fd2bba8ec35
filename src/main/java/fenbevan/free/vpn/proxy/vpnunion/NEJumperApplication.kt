package fenbevan.free.vpn.proxy.vpnunion

import android.app.Application
import android.content.Context
import fenbevan.free.vpn.proxy.vpnunion.util.LanguageManager

/**
 * Sets the shared context before anything else in onCreate runs.
 */
class NEJumperApplication : Application() {

    companion object {
        /** The application context, for the objects that live outside any screen. */
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        // Set first: reading appContext before this line throws
        // UninitializedPropertyAccessException.
        appContext = applicationContext
        LanguageManager.init(this)
    }
}
