/*
 * Runs a login screen that fills its labels and hints from LanguageManager and sends either typed
 * credentials or an all-empty guest login to LoginViewModel. The view model's loginResult and
 * loading LiveData drive the screen. On success the user, and its token when present, are saved
 * through StorageUtil, then DashboardActivity opens and the host activity finishes; on failure the
 * error message is shown as a toast. The loading dialog is built before the observers are
 * registered, so the loading observer has a dialog to show.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import fenbevan.free.vpn.proxy.vpnunion.NEJumperApplication
import fenbevan.free.vpn.proxy.vpnunion.databinding.FragmentLoginBinding
import fenbevan.free.vpn.proxy.vpnunion.ui.LoadingDialog
import fenbevan.free.vpn.proxy.vpnunion.ui.dashboard.DashboardActivity
import fenbevan.free.vpn.proxy.vpnunion.util.LanguageManager
import fenbevan.free.vpn.proxy.vpnunion.util.StorageUtil
import unnamed.LoginViewModel
import unnamed.NetworkManager
import unnamed.User

class LoginFragment : Fragment() {

    private var _binding: FragmentLoginBinding? = null
    /**
     * Non-null accessor that throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private val viewModel: LoginViewModel by viewModels()

    private var loading: LoadingDialog? = null
    /**
     * Filled in setupUI and read later by the click handlers; a key that is missing yields null,
     * and the toast is then skipped.
     */
    private val tips: MutableMap<String, String> = mutableMapOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化 LoadingDialog
        loading = LoadingDialog.Builder(requireContext())
            .setTitle("loading")
            .create()

        setupUI()
        setupClickListeners()
        setupObservers()
    }

    private fun setupUI() {
        // 设置国际化文本
        _binding?.btnLogin?.text = LanguageManager.translate("001")
        _binding?.btnGuestLogin?.text = LanguageManager.translate("002")
        _binding?.etUsername?.hint = LanguageManager.translate("003")
        _binding?.etUsernameLayout?.hint = LanguageManager.translate("003")
        _binding?.etPassword?.hint = LanguageManager.translate("004")
        _binding?.etPasswordLayout?.hint = LanguageManager.translate("004")

        // 设置提示信息
        tips["005"] = LanguageManager.translate("005")
        tips["006"] = LanguageManager.translate("006")
        tips["011"] = LanguageManager.translate("011")

        // 预填已保存用户的用户名 (usertype 为 "1" 时)
        val user: User? = StorageUtil.getUser()
        // Prefills the username only for a stored user whose usertype is "1"; otherwise the field
        // stays empty.
        if (user != null && user.usertype == "1") {
            _binding?.etUsername?.setText(user.username)
        }
    }

    private fun setupObservers() {
        // Observers tied to viewLifecycleOwner stop after onDestroyView, so they never touch the
        // cleared binding.
        viewModel.loginResult.observe(viewLifecycleOwner) { result ->
            result.onSuccess { user ->
                // 保存用户信息
                StorageUtil.saveUser(user)
                // saveToken is called only when the returned user carries a token.
                if (user.token != null) {
                    StorageUtil.saveToken(user.token!!)
                }

                // 跳转到主页面
                val intent = Intent(requireActivity(), DashboardActivity::class.java)
                startActivity(intent)
                // Finishing the host activity keeps Back from returning to the login screen.
                requireActivity().finish()
            }.onFailure { error ->
                error.message?.let { showToast(it) }
            }
        }

        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            binding.btnLogin.isEnabled = !isLoading
            if (isLoading) {
                loading?.show()
            } else {
                loading?.dismiss()
            }
        }
    }

    private fun setupClickListeners() {
        binding.btnLogin.setOnClickListener {
            val username = binding.etUsername.text.toString()
            val password = binding.etPassword.text.toString()

            // The check counts characters, so an input of "  " passes and is sent as typed.
            if (username.isEmpty() || password.isEmpty()) {
                tips["005"]?.let { showToast(it) }
                return@setOnClickListener
            }

            // Only the credential login is gated on the network flag; the third argument is always
            // empty here.
            if (NetworkManager.networkIsVailed) {
                viewModel.login(username, password, "")
            } else {
                tips["006"]?.let { showToast(it) }
            }
        }

        binding.btnGuestLogin.setOnClickListener {
            viewModel.login("", "", "")
        }
    }

    private fun showToast(message: String) {
        // The application context lets the toast show even if the fragment has detached.
        Toast.makeText(NEJumperApplication.appContext, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view tree, since the fragment instance can outlive its
        // view.
        _binding = null
    }
}
