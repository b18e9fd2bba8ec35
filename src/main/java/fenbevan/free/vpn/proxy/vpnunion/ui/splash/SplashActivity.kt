/*
 * Runs the app's startup chain: it stops any active VPN, animates a loading label, and once
 * consent gathering completes it probes API domains, fetches the API config, checks the language
 * package, checks for an upgrade, and finally auto-logs in or opens the login screen. Each step is
 * started from the view model observers registered in setupObservers, whose success or failure
 * handlers call the next request, so the order is domain probe, API list, language package,
 * upgrade, login. currentIndex carries state across testNetwork calls so that each failed API
 * request moves on to the next stored domain. tvCode shows the current step.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.splash

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import fenbevan.free.vpn.proxy.vpnunion.NEJumperApplication
import fenbevan.free.vpn.proxy.vpnunion.config.AppConfig
import fenbevan.free.vpn.proxy.vpnunion.config.NetworkConfig
import fenbevan.free.vpn.proxy.vpnunion.databinding.ActivitySplashBinding
import fenbevan.free.vpn.proxy.vpnunion.model.Api
import fenbevan.free.vpn.proxy.vpnunion.model.Upgrade
import fenbevan.free.vpn.proxy.vpnunion.service.vpn.LocalVpnService
import fenbevan.free.vpn.proxy.vpnunion.ui.dashboard.DashboardActivity
import fenbevan.free.vpn.proxy.vpnunion.ui.login.LoginActivity
import fenbevan.free.vpn.proxy.vpnunion.util.DeviceIdUtil
import fenbevan.free.vpn.proxy.vpnunion.util.DownloadManagerUtil
import fenbevan.free.vpn.proxy.vpnunion.util.GoogleConsentManager
import fenbevan.free.vpn.proxy.vpnunion.util.LanguageManager
import fenbevan.free.vpn.proxy.vpnunion.util.StorageUtil
import fenbevan.free.vpn.proxy.vpnunion.util.UpgradeManager

import java.io.File
import java.io.Serializable

import kotlinx.coroutines.launch

import unnamed.ApiViewModel
import unnamed.NetworkManager
import unnamed.User

class SplashActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySplashBinding
    private val viewModel: ApiViewModel by viewModels()
    private var upgrade: Upgrade? = null
    private var googleConsentManager: GoogleConsentManager? = null
    private var downloadManagerUtil: DownloadManagerUtil? = null
    /**
     * Read once when the activity is built; testNetwork walks this value's domain list, and saving
     * a new Api in the observer does not change it.
     */
    private val api = StorageUtil.getApi()
    /**
     * Position of the next domain to try in api.domain; when api is null it serves as a one-time
     * attempt counter instead.
     */
    private var currentIndex: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        // An active VPN is stopped by broadcasting the stop key to the service action before any
        // request is made.
        if (isVpnConnected(this)) {
            stopVpn()
        }
        loading()
        downloadManagerUtil = DownloadManagerUtil(this)
        setContentView(binding.root)
        // testNetwork and setupObservers run only after consent gathering reports completion;
        // observers registered right after the first request still get its result, since LiveData
        // hands a new observer its latest value.
        googleConsentManager = GoogleConsentManager(this).apply {
            gatherConsent(
                object : GoogleConsentManager.OnConsentCheckCompleteListener {
                    override fun onConsentCheckComplete() {
                        testNetwork()
                        setupObservers()
                    }
                }
            )
        }
    }

    private fun stopVpn() {
        // The stop key is sent to the app's own service action with empty content.
        sendMsg(this, LocalVpnService.ACTION_SERVICE, LocalVpnService.KEY_STOP, "")
    }

    /**
     * Returns true only when the active network has the VPN transport; with no active network or
     * no capabilities the answer is false.
     */
    fun isVpnConnected(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetwork = connectivityManager.activeNetwork ?: return false

        val capabilities =
            connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }

    private fun loading() {
        // Handler() with no looper binds to the current thread's looper, here the main thread, so
        // run() may touch the view.
        val handler = android.os.Handler()

        val runnable = object : Runnable {
            private val dotsArray = arrayOf("", ".", "..", "...")
            private var index = 0

            override fun run() {
                // The text cycles "loading", "loading.", "loading.." and "loading..." every 200
                // ms, and keeps reposting until the activity is destroyed.
                binding.loadingTextView.text = "loading" + dotsArray[index]
                // The index wraps around, so after "..." (index 3) it becomes (3 + 1) % 4 = 0 and
                // the text starts over.
                index = (index + 1) % dotsArray.size
                if (!isDestroyed) handler.postDelayed(this, 200) // 每 0.2 秒
            }
        }

        handler.post(runnable)
    }

    private fun applyLanguage() {
        AppConfig.LANG?.let { LanguageManager.switchLanguage(it) }
    }

    private fun autoLogin() {
        // A login request is sent only with a stored token; its result is handled by the
        // loginResult observer.
        if (StorageUtil.isLoggedIn()) {
            StorageUtil.getToken()?.let { viewModel.autologin("", "", it) }
        }
    }
    /**
     * The broadcast is limited to this app's package and carries the key and content as extras;
     * any exception is printed and dropped.
     */
    private fun sendMsg(ctx: Context, action: String, key: Int, content: Serializable) {
        try {
            val intent = Intent()
            intent.action = action
            intent.`package` = "fenbevan.free.vpn.proxy.vpnunion"
            intent.putExtra("key", key)
            intent.putExtra("content", content)
            ctx.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun setupObservers() {
        // A fetched API config is stored and the local paths are updated before the language
        // package is requested; a failure sends testNetwork on to the next domain.
        viewModel.apiRequest.observe(this) { result: Result<Api> ->
            result.onSuccess { api: Api ->
                StorageUtil.saveApi(api)
                NetworkConfig.updateApiPathsWithLocal()
                binding.tvCode.text = "正在检查语言包"
                viewModel.langPackage()
            }.onFailure {
                testNetwork()
            }
        }
        viewModel.loginResult.observe(this) { result: Result<User> ->
            result.onSuccess { user: User ->
                StorageUtil.saveUser(user)
                val token = user.token
                // The token is stored only when the user carries one; the user is stored either
                // way.
                if (token != null) {
                    StorageUtil.saveToken(token)
                }
                startActivity(Intent(this, DashboardActivity::class.java))
                finish()
            }
                .onFailure { error ->
                    showToast(error.message ?: "")
                    // A refused or failed auto login goes on to the login screen.
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                }
        }
        viewModel.upgradeRequest.observe(this) { result: Result<Upgrade> ->
            result.onSuccess { up: Upgrade ->
                this.upgrade = up
                // With up == 1 the dialog decides the flow: cancelling continues to login, while
                // choosing download starts it and does not call doLogin from here.
                if (up.up == 1) {
                    UpgradeManager.showUpgradeDialog(
                        context = this,
                        upgrade = up,
                        onDownload = { url ->
                            UpgradeManager.startDownload(this, url)
                        },
                        onCancel = {
                            binding.tvCode.text = "正在登录"
                            doLogin()
                        }
                    )
                } else {
                    doLogin()
                }

            }
                .onFailure { error ->
                    showToast(error.message ?: "")
                    doLogin()
                }
        }
        viewModel.langPackageRequest.observe(this) { result ->
            result.onSuccess { locale ->
                val saved = StorageUtil.getLocale()
                // A matching md5 means the stored package is current, so the download is skipped.
                if (saved != null && saved.md5 == locale.md5) {
                    checkUpgrade()
                } else {
                    // The md5 doubles as the file name, so each package version gets its own zip.
                    // The new locale is saved once the zip is downloaded, so a failed download is
                    // tried again on the next start.
                    downloadLangFile(locale.zip, locale.md5 + ".zip") { StorageUtil.saveLocale(locale) }
                }
            }.onFailure { error ->
                Log.d("----->>>>", error.message ?: "")
                // Without the package the stored language is kept and the start goes on.
                checkUpgrade()
            }
        }

    }

    private fun downloadLangFile(url: String, fileName: String, onDownloaded: () -> Unit) {
        // A fresh DownloadManagerUtil replaces the one created in onCreate.
        downloadManagerUtil = DownloadManagerUtil(this)
        // The callback runs on the main thread, where the coroutine unzips at once (the scope's
        // dispatcher is Main.immediate), so the language config is read before the upgrade check.
        downloadManagerUtil!!.silentDownload(url, fileName) { filePath ->
            onDownloaded()
            lifecycleScope.launch {
                val file = File(filePath)
                binding.tvCode.text = "正在下载语言包"
                LanguageManager.unzipAndReadLangConfig(filePath)
                // The zip is only a carrier for the config, so it is deleted once it has been
                // read.
                if (file.exists()) file.delete()
            }
            // LANG is set before checkUpgrade, because applyLanguage reads it to switch the
            // language.
            AppConfig.LANG = DeviceIdUtil.getLocale()
            checkUpgrade()
        }
    }

    /** Applies the current language, then asks for the upgrade info. */
    private fun checkUpgrade() {
        binding.tvCode.text = "正在检查升级"
        applyLanguage()
        viewModel.upgrade()
    }

    /**
     * Reached after the upgrade step; a user without a stored login goes straight to the login
     * screen and the splash closes.
     */
    private fun doLogin() {
        if (StorageUtil.isLoggedIn()) {
            autoLogin()
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    /**
     * Each call picks the next domain and adds a trailing slash. Example with domains "a.com" and
     * "b.com/": the first call sets BASE_URL to "a.com/" with the index moving to 1, the second
     * sets "b.com/" with the index at 2, and a third finds 2 >= 2, marks the network invalid,
     * shows a toast and stops.
     */
    private fun testNetwork() {
        api?.let {
            binding.tvCode.text = "正在检查线路"
            if (currentIndex >= it.domain.size) {
                NetworkManager.networkIsVailed = false
                showToast("Network unavailable")
                return  // 防止越界
            }
            val domain = it.domain[currentIndex]
            currentIndex++
            val url = if (domain.last() != '/') domain + "/" else domain
            NetworkConfig.BASE_URL = url
        }
        // When api is null, no domain is set and the request goes once to whatever BASE_URL
        // already holds; its failure ends the retries as above.
        if (api == null && currentIndex++ > 0) {
            NetworkManager.networkIsVailed = false
            showToast("Network unavailable")
        }
        // The request goes out only while the network flag holds, so after the domains run out no
        // further attempt is made; the result arrives in the apiRequest observer.
        if (NetworkManager.networkIsVailed) {
            viewModel.apiUrlList(DeviceIdUtil.getDeviceId(this))
        }
    }

    private fun showToast(message: String) {
        // Empty messages show nothing; the application context lets the toast outlive this
        // activity after finish().
        if (message != "") Toast.makeText(
            NEJumperApplication.appContext, message, Toast.LENGTH_SHORT
        ).show()
    }

}
