/*
 * Drives the home tab. Once the view exists it draws the stored user, line and mode, loads ads and
 * asks the view model for the promotion, the line list and fresh user info; the answers are saved
 * through StorageUtil and redrawn. A connect tap goes to connect, which first shows a loaded
 * interstitial or else calls performConnect. performConnect shows the connecting look and asks
 * connectInfo, and the configResult observer saves the answer, gets VPN permission if needed and
 * starts LocalVpnService. connectStatus is the shared state: connectAnimate, connectedShow and
 * stopedConnectAnimate set it, the connect button reads it, and the vpnState observer keeps it in
 * line with the service.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.dashboard

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelLazy

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.bottomnavigation.BottomNavigationView

import fenbevan.free.vpn.proxy.vpnunion.NEJumperApplication
import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.config.LineMode
import fenbevan.free.vpn.proxy.vpnunion.databinding.FragmentDashboardBinding
import fenbevan.free.vpn.proxy.vpnunion.model.ConnectConfig
import fenbevan.free.vpn.proxy.vpnunion.model.Line
import fenbevan.free.vpn.proxy.vpnunion.service.vpn.IVpnService
import fenbevan.free.vpn.proxy.vpnunion.service.vpn.LocalVpnService
import fenbevan.free.vpn.proxy.vpnunion.ui.line.LineFragment
import fenbevan.free.vpn.proxy.vpnunion.ui.login.LoginActivity
import fenbevan.free.vpn.proxy.vpnunion.util.CommonUtil
import fenbevan.free.vpn.proxy.vpnunion.util.LanguageManager
import fenbevan.free.vpn.proxy.vpnunion.util.StorageUtil
import fenbevan.free.vpn.proxy.vpnunion.viewmodel.DashboardViewModel
import fenbevan.free.vpn.proxy.vpnunion.viewmodel.SharedViewModel

/**
 * The home tab: the stored user and the time left, the promotion marquee, the routing mode, the
 * chosen line, and connecting through LocalVpnService (whose state the connect button follows).
 */
class DashboardFragment : Fragment() {
    val TAG = "DashboardFragment"

    /**
     * Non-null only between onCreateView and onDestroyView, and the binding getter throws outside
     * that span. stopedConnectAnimate therefore reads _binding directly, so callbacks arriving
     * later do not crash.
     */
    var _binding: FragmentDashboardBinding? = null
    private val binding get() = _binding!!

    private val viewModel: DashboardViewModel by viewModels()
    // The line chosen in LineFragment comes back through the activity's SharedViewModel.
    private val sharedViewModel: SharedViewModel by ViewModelLazy(
        SharedViewModel::class,
        ActivityStoreProducer(this),
        ActivityFactoryProducer(this),
        ActivityExtrasProducer(null, this)
    )

    /** The service's state as last seen (IVpnService.STATE_*); 1 from the tap until it answers. */
    var connectStatus: Int = IVpnService.STATE_STOPPED
    /**
     * Null until a stored custom line or a choice in LineFragment; connect refuses to run while it
     * or its id is null.
     */
    var line: Line? = null
    /**
     * Filled by the load callback and cleared on load failure; connect shows it whenever it is
     * present.
     */
    var interstitialAd: InterstitialAd? = null
    private var countDownTimer: DashboardCountDownTimer? = null
    /**
     * Holds the config only while the system VPN consent screen is up.
     */
    private var pendingConfig: ConnectConfig? = null

    /**
     * Registered as a property initializer, so registration happens before the fragment starts, as
     * the result API requires. Any result other than OK, or a missing config, returns the button
     * to idle.
     */
    private val vpnPermission =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val config = pendingConfig
            // Cleared before use, so a later result cannot start the same config a second time.
            pendingConfig = null
            if (result.resultCode == Activity.RESULT_OK && config != null) {
                startVpn(config)
            } else {
                stopedConnectAnimate()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDashboardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        setupClickListeners()
        setupObservers()
        updateUserInfo()
        // Read before showLine, which draws from this field.
        line = StorageUtil.getCustomLine()
        showLine()
        showMode()
        loadBannerAd()
        loadInterstitialAd()

        viewModel.promotion()
        viewModel.lineList()
        // Fresh user info is requested only when a token is stored.
        StorageUtil.getToken()?.let { viewModel.userInfo(it) }
    }

    private fun setupUI() {
        binding.expireDateTextView.text = LanguageManager.translate("035")
        binding.renewBtn.text = LanguageManager.translate("037")
        binding.tvTipTimeLabel.text = getString(R.string.dashboard_time_left)
        binding.jiasuLabel.text = getString(R.string.dashboard_current_line)
        binding.exchangeLineBtn.text = getString(R.string.dashboard_change_line)
        binding.tvModeGlobal.text = getString(R.string.dashboard_mode_global)
        binding.tvModeRule.text = getString(R.string.dashboard_mode_rule)
        binding.frameNotice.visibility = View.GONE
    }

    /** Redraws the stored user and restarts the count-down from its time left. */
    fun updateUserInfo() {
        // With no stored user the method returns at once, leaving the texts untouched and no timer
        // running.
        val user = StorageUtil.getUser() ?: return
        binding.emailTextView.text = user.username
        binding.dateLabel.text = user.vip_time_
        // A usertype of "0" gets the login button instead of the VIP icon.
        if (user.usertype == "0") {
            binding.vipIcon.visibility = View.GONE
            binding.loginBtn.visibility = View.VISIBLE
        } else {
            binding.vipIcon.visibility = View.VISIBLE
            binding.loginBtn.visibility = View.GONE
            if (StorageUtil.isPremiumUser()) {
                binding.vipIcon.setImageResource(R.drawable.i_vip)
            } else {
                binding.vipIcon.setImageResource(R.drawable.i_vip_1)
            }
        }
        // A received value of "1" means the reward was taken, so the button is disabled.
        if (user.received == "1") {
            binding.receiveTextView.text = LanguageManager.translate("070")
            binding.receiveTextView.isEnabled = false
        } else {
            binding.receiveTextView.text = LanguageManager.translate("082")
            binding.receiveTextView.isEnabled = true
        }

        // The old timer is cancelled first, so only one count-down ticks at a time.
        countDownTimer?.cancel()
        val seconds = user.left_time ?: 0
        // Seconds become milliseconds, with negatives clamped to zero: a left_time of 90 gives
        // 90000 ms, and -5 gives 0.
        countDownTimer = DashboardCountDownTimer(maxOf(seconds, 0) * 1000, this)
        countDownTimer!!.start()
    }

    private fun showLine() {
        val current = line
        // With no line, the placeholder title is shown and any earlier flag is cleared.
        if (current == null) {
            binding.lineTitleLabel.text = getString(R.string.dashboard_no_line)
            binding.imgFlag.setImageBitmap(null)
        } else {
            binding.lineTitleLabel.text = current.title
            binding.imgFlag.setImageBitmap(
                CommonUtil.loadImageFromAssets(requireContext(), "flags/${current.flag}.png")
            )
        }
    }

    private fun showMode() {
        // Global only when the stored mode equals LineMode.GLOBAL.value; any other stored value
        // shows rule as chosen.
        val global = StorageUtil.getUserMode() == LineMode.GLOBAL.value
        val on = ContextCompat.getColor(requireContext(), R.color.white)
        val off = ContextCompat.getColor(requireContext(), R.color.text_primary)
        // The chosen side gets the selected background and white text, the other side the
        // unselected background and primary text.
        binding.tvModeGlobal.setBackgroundResource(if (global) R.color.dashboard_mode_selected else R.color.dashboard_mode_unselected)
        binding.tvModeGlobal.setTextColor(if (global) on else off)
        binding.tvModeRule.setBackgroundResource(if (global) R.color.dashboard_mode_unselected else R.color.dashboard_mode_selected)
        binding.tvModeRule.setTextColor(if (global) off else on)
    }

    private fun setupClickListeners() {
        binding.tvModeGlobal.setOnClickListener {
            // Only the stored mode changes. A running connection keeps its routing, since only
            // performConnect reads the mode.
            StorageUtil.saveUserMode(LineMode.GLOBAL)
            showMode()
        }
        binding.tvModeRule.setOnClickListener {
            StorageUtil.saveUserMode(LineMode.RULE)
            showMode()
        }
        binding.receiveTextView.setOnClickListener {
            val token = StorageUtil.getToken()
            // Without a token the tap shows a toast and sends no request.
            if (token.isNullOrEmpty()) {
                showToast(LanguageManager.translate("030"))
                return@setOnClickListener
            }
            viewModel.receive(token)
        }
        binding.renewBtn.setOnClickListener {
            // Switches the bottom navigation to the recharge tab; the ?. makes this a no-op when
            // the activity has no such view.
            requireActivity().findViewById<BottomNavigationView>(R.id.bottomNavigation1)
                ?.selectedItemId = R.id.iRecharge
        }
        binding.loginBtn.setOnClickListener {
            // Stored user data is cleared before the login screen opens and this activity
            // finishes.
            StorageUtil.clearUserData()
            startActivity(Intent(requireActivity(), LoginActivity::class.java))
            requireActivity().finish()
        }
        binding.exchangeLineBtn.setOnClickListener {
            // LineFragment is added on top inside fragment_container and pushed on the back stack,
            // so Back returns here. The choice comes back through sharedViewModel.
            childFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
                )
                .add(R.id.fragment_container, LineFragment())
                .addToBackStack(null)
                .commit()
        }
        binding.connectBtn.setOnClickListener {
            // Reads the state last set by this fragment.
            when (connectStatus) {
                IVpnService.STATE_CONNECTED -> {
                    stopVpn()
                    // The idle look appears at once, before the service confirms; the vpnState
                    // observer will report stopping and stopped after this.
                    stopedConnectAnimate()
                }
                IVpnService.STATE_STOPPED -> connect()
                // Connecting or stopping: the tap waits for the service.
                else -> {}
            }
        }
    }

    private fun setupObservers() {
        // The chosen line replaces the field and is redrawn; nothing is saved here.
        sharedViewModel.result.observe(viewLifecycleOwner) { chosen ->
            line = chosen
            showLine()
        }
        viewModel.promotionResult.observe(viewLifecycleOwner) { result ->
            result.onSuccess { promotion ->
                val text = promotion.marquee.orEmpty().mapNotNull { it.text }.joinToString("    ")
                binding.textNotice.text = text
                // A TextView marquee scrolls only while the view is selected.
                binding.textNotice.isSelected = true
                binding.frameNotice.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
            }
        }
        viewModel.lineResult.observe(viewLifecycleOwner) { result ->
            result.onSuccess { StorageUtil.saveLines(it) }
        }
        viewModel.userInfoResult.observe(viewLifecycleOwner) { result ->
            result.onSuccess {
                StorageUtil.saveUser(it)
                updateUserInfo()
            }
        }
        viewModel.receiveResult.observe(viewLifecycleOwner) { result ->
            result.onSuccess {
                StorageUtil.saveUser(it)
                it.token?.let { token -> StorageUtil.saveToken(token) }
                updateUserInfo()
            }
            // A failure's message is shown as a toast; a success shows none.
            result.exceptionOrNull()?.message?.let { showToast(it) }
        }
        viewModel.configResult.observe(viewLifecycleOwner) { result ->
            // Only the answer to this fragment's own connect is acted on.
            if (connectStatus != IVpnService.STATE_CONNECTING) return@observe
            result.onSuccess { config ->
                StorageUtil.saveCurrentConfig(config)
                // prepare returns a consent intent when permission is still needed, and null when
                // it is already granted.
                val permission = VpnService.prepare(requireContext())
                if (permission != null) {
                    pendingConfig = config
                    vpnPermission.launch(permission)
                } else {
                    startVpn(config)
                }
            }
            // On failure, the message is shown and the button goes back to idle.
            result.exceptionOrNull()?.let {
                it.message?.let { message -> showToast(message) }
                stopedConnectAnimate()
            }
        }
        // LiveData delivers its current value on observe, so a recreated view picks up a
        // connection that is already running.
        LocalVpnService.vpnState.observe(viewLifecycleOwner) { state ->
            when (state) {
                IVpnService.STATE_CONNECTING -> connectAnimate()
                IVpnService.STATE_CONNECTED -> connectedShow()
                IVpnService.STATE_STOPPING -> {
                    connectStatus = state
                    binding.tvConnectText.text = getString(R.string.dashboard_disconnecting)
                }
                else -> stopedConnectAnimate()
            }
        }
    }

    private fun connect() {
        // A line without an id cannot be sent to connectInfo.
        if (line?.id == null) {
            showToast(getString(R.string.dashboard_choose_line_first))
            return
        }
        val ad = interstitialAd
        if (ad != null) {
            // While an ad is shown, performConnect is not called from here; the ad callback that
            // is given this fragment takes over.
            ad.setFullScreenContentCallback(InterstitialAdCallback(this))
            ad.show(requireActivity())
        } else {
            performConnect()
        }
    }

    /** Asks connectInfo for the chosen line in the chosen mode; the answer starts the service. */
    fun performConnect() {
        val current = line ?: return
        connectAnimate()
        // Sends the line id, the token or "", the stored mode as text, and the ignore_server_ids
        // from the last saved config or "".
        viewModel.connectInfo(
            current.id!!,
            StorageUtil.getToken() ?: "",
            StorageUtil.getUserMode().toString(),
            StorageUtil.getCurrentConfig()?.ignore_server_ids ?: ""
        )
    }

    private fun startVpn(config: ConnectConfig) {
        requireContext().startService(LocalVpnService.startIntent(requireContext(), config))
    }

    /** Tells the service to stop, with the broadcast SplashActivity sends too. */
    fun stopVpn() {
        val intent = Intent(LocalVpnService.ACTION_SERVICE)
        // Limited to this app's package; the service reads only the int extra "key".
        intent.`package` = requireContext().packageName
        intent.putExtra("key", LocalVpnService.KEY_STOP)
        intent.putExtra("content", "")
        requireContext().sendBroadcast(intent)
    }

    private fun connectAnimate() {
        // The status is set first, so taps made while waiting fall into the button's else branch.
        connectStatus = IVpnService.STATE_CONNECTING
        binding.tvConnectText.text = getString(R.string.dashboard_connecting)
        binding.connectBtn.setImageResource(R.drawable.ic_connect_off)
        binding.roteItem.visibility = View.VISIBLE
        // The animation starts only when none is running, so a tap followed by the vpnState report
        // of 1 does not restart it.
        if (binding.roteItem.animation == null) {
            val rotate = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            // One full turn per 1000 ms, repeating until clearAnimation.
            rotate.duration = 1000
            rotate.repeatCount = Animation.INFINITE
            rotate.interpolator = LinearInterpolator()
            binding.roteItem.startAnimation(rotate)
        }
    }

    private fun connectedShow() {
        connectStatus = IVpnService.STATE_CONNECTED
        binding.roteItem.clearAnimation()
        binding.roteItem.visibility = View.INVISIBLE
        binding.connectBtn.setImageResource(R.drawable.ic_connect_on)
        binding.tvConnectText.text = getString(R.string.dashboard_connected)
    }

    /** Back to the idle look. */
    fun stopedConnectAnimate() {
        // The status is set before the binding check, so it is correct even when no view is left.
        connectStatus = IVpnService.STATE_STOPPED
        val b = _binding ?: return
        b.roteItem.clearAnimation()
        b.roteItem.visibility = View.INVISIBLE
        b.connectBtn.setImageResource(R.drawable.ic_connect_off)
        b.tvConnectText.text = getString(R.string.dashboard_connect)
    }

    private fun loadBannerAd() {
        // A new banner is created on every onViewCreated and added to the container.
        val adView = AdView(requireContext())
        adView.setAdSize(AdSize.BANNER)
        adView.adUnitId = getString(R.string.dashboard_banner_ad_unit_id)
        binding.adViewContainer.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    fun loadInterstitialAd() {
        InterstitialAd.load(
            requireContext(),
            getString(R.string.dashboard_interstitial_ad_unit_id),
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d(TAG, "Interstitial not loaded: ${loadAdError.message}")
                    interstitialAd = null
                }
            }
        )
    }

    private fun showToast(message: String) {
        // Uses the application context, so the toast still works after this fragment has detached.
        Toast.makeText(NEJumperApplication.appContext, message, Toast.LENGTH_SHORT).show()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the tab is shown again through hide and show, the user is redrawn and the timer
        // restarted.
        if (!hidden) {
            updateUserInfo()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The timer is given this fragment, so it is stopped before the binding is dropped.
        countDownTimer?.cancel()
        countDownTimer = null
        _binding = null
    }
}
