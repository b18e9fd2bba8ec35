package fenbevan.free.vpn.proxy.vpnunion.service.vpn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson

import fenbevan.free.vpn.proxy.vpnunion.LWProfile
import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.model.ConnectConfig

import java.net.InetAddress

import proxycore.ProxyCore

/**
 * The app's VPN service: sets up the tunnel with VpnService.Builder and runs the proxy engine
 * (proxycore.ProxyCore) with a config.
 *
 * - Start: the dashboard calls `context.startService(LocalVpnService.startIntent(context, config))`
 *   with the ConnectConfig from connectInfo; the older BaseConn binds the service (any intent whose
 *   action is not android.net.VpnService gets the [IVpnService] binder) and calls
 *   `start(LWProfile)`.
 * - Stop: `IVpnService.stop()`, or the broadcast [ACTION_SERVICE] with the int extra "key" 4 (as
 *   SplashActivity sends).
 * - State: IVpnService.STATE_* (1 connecting, 2 connected, 3 stopping, 4 stopped). Follow it with
 *   [vpnState] (a LiveData set on the main thread; Java: `LocalVpnService.getVpnState()`), or ask
 *   the binder's `getState()`.
 */
class LocalVpnService : VpnService() {

    companion object {
        private const val TAG = "LocalVpnService"
        const val ACTION_SERVICE = "fenbevan.free.vpn.proxy.vpnunion.action.service"
        const val ACTION_START = "fenbevan.free.vpn.proxy.vpnunion.action.start"
        const val EXTRA_CONFIG = "config"
        const val KEY_STOP = 4

        /**
         * The state lives in the companion, so it outlives any one service instance. A new
         * instance starts from the last value set.
         */
        private val _vpnState = MutableLiveData(IVpnService.STATE_STOPPED)

        @JvmStatic
        val vpnState: LiveData<Int> = _vpnState

        /** The intent that starts the service with a config from connectInfo. */
        @JvmStatic
        fun startIntent(context: Context, config: ConnectConfig): Intent =
            Intent(context, LocalVpnService::class.java)
                .setAction(ACTION_START)
                .putExtra(EXTRA_CONFIG, Gson().toJson(config))
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var tunInterface: ParcelFileDescriptor? = null
    private var engine: ProxyCore? = null

    @Volatile
    private var state = IVpnService.STATE_STOPPED

    private val binder = VpnBinder()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only KEY_STOP acts. A missing key reads as 0 and is ignored.
            if (intent.getIntExtra("key", 0) == KEY_STOP) {
                stopVpn()
            }
        }
    }

    /** What bound clients (BaseConn) call; start and stop may come from any thread. */
    inner class VpnBinder : Binder(), IVpnService {
        override fun getState(): Int = this@LocalVpnService.state

        override fun start(profile: LWProfile) {
            // Example: " a, b,,c" becomes [a, b, c]. An empty list adds no allowed apps, so the
            // tunnel then covers every app.
            val apps = profile.accelApp.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
            // Binder calls arrive on binder threads, but startVpn and setState must run on the
            // main thread.
            mainHandler.post { startVpn(profile.config, apps) }
        }

        override fun stop() {
            mainHandler.post { stopVpn() }
        }
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter(ACTION_SERVICE)
        // The export flag exists from Android 13. Being not exported keeps other apps' broadcasts
        // out, and older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_START) {
            val config = intent.getStringExtra(EXTRA_CONFIG)
                ?.let { Gson().fromJson(it, ConnectConfig::class.java) }
            // This path carries no per-app list, so the tunnel covers all apps.
            startVpn(config?.config?.config, emptyList())
        }
        // If the process is killed, the system does not restart the service with a null intent.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        // The system binds with SERVICE_INTERFACE and needs VpnService's own binder. Every other
        // bind gets VpnBinder, which BaseConn casts to IVpnService.
        if (intent?.action == SERVICE_INTERFACE) {
            return super.onBind(intent)
        }
        return binder
    }

    override fun onRevoke() {
        stopVpn()
    }

    override fun onDestroy() {
        // The engine is stopped directly because the service is going away. Clearing engine here
        // makes its later onStopped report a no-op.
        unregisterReceiver(receiver)
        engine?.stop()
        engine = null
        closeInterface()
        setState(IVpnService.STATE_STOPPED)
        super.onDestroy()
    }

    /** Main thread. Replaces a running engine; an unparseable config ends in state 4. */
    private fun startVpn(config: String?, apps: List<String>) {
        // The old engine and tunnel must go before the new tunnel is built. Once engine is
        // replaced, the old engine's reports no longer match and are dropped.
        engine?.stop()
        closeInterface()
        setState(IVpnService.STATE_CONNECTING)

        val builder = Builder()
            .setSession(getString(R.string.app_name))
            .addAddress(InetAddress.getByName("10.8.0.2"), 32)
            .addRoute(InetAddress.getByName("0.0.0.0"), 0)
            .setMtu(1500)
        for (app in apps) {
            try {
                builder.addAllowedApplication(app)
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w(TAG, "app not installed: $app")
            }
        }
        // establish() gives null when the app is not prepared (and under Robolectric); the engine
        // still runs, so its start is what makes the state connected.
        tunInterface = try {
            builder.establish()
        } catch (e: Exception) {
            Log.e(TAG, "establish failed", e)
            null
        }

        val callback = EngineCallback()
        val core = ProxyCore(callback)
        // core is set before start, so a posted report never reads it unset.
        callback.core = core
        engine = core
        try {
            core.start(config, tunInterface?.fd ?: -1)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "engine refused the config", e)
            engine = null
            closeInterface()
            setState(IVpnService.STATE_STOPPED)
            stopSelf()
        }
    }

    /** Posts the engine's reports to the main thread; a replaced engine's reports are dropped. */
    private inner class EngineCallback : ProxyCore.Callback {
        lateinit var core: ProxyCore

        override fun onRunning() {
            // The === check means an engine replaced by a later start, or cleared after a refusal
            // or onDestroy, changes nothing.
            mainHandler.post { if (engine === core) setState(IVpnService.STATE_CONNECTED) }
        }

        override fun onStopped() {
            mainHandler.post {
                if (engine === core) {
                    engine = null
                    closeInterface()
                    setState(IVpnService.STATE_STOPPED)
                    stopSelf()
                }
            }
        }
    }

    /** Main thread. */
    private fun stopVpn() {
        val core = engine
        // With no engine there is nothing to wait for, so the state goes straight to 4. Otherwise
        // it stays at 3 until this engine's onStopped.
        if (core == null) {
            setState(IVpnService.STATE_STOPPED)
            return
        }
        setState(IVpnService.STATE_STOPPING)
        core.stop()
    }

    private fun closeInterface() {
        // This runs more than once per session. After the first call tunInterface is null, so
        // later calls do nothing.
        try {
            tunInterface?.close()
        } catch (e: Exception) {
            Log.e(TAG, "close failed", e)
        }
        tunInterface = null
    }

    private fun setState(newState: Int) {
        state = newState
        // LiveData.setValue must be called on the main thread. That is why binder calls and engine
        // reports post here.
        _vpnState.value = newState
    }
}
