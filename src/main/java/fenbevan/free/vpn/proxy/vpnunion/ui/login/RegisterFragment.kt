/*
 * Runs a registration screen that checks the username, password and confirmation on the device and
 * only then asks the view model to register; a guest button asks it to log in instead. Both
 * outcomes arrive through LiveData observed for the view's lifetime. On success the user and any
 * token are stored, DashboardActivity opens and the host activity finishes. On failure the error
 * message is shown as a toast. onViewCreated builds the loading dialog before the observers need
 * it, and setupUI fills the tip texts that the click handler reads later.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import fenbevan.free.vpn.proxy.vpnunion.NEJumperApplication
import fenbevan.free.vpn.proxy.vpnunion.databinding.FragmentRegisterBinding
import fenbevan.free.vpn.proxy.vpnunion.ui.LoadingDialog
import fenbevan.free.vpn.proxy.vpnunion.ui.dashboard.DashboardActivity
import fenbevan.free.vpn.proxy.vpnunion.util.LanguageManager
import fenbevan.free.vpn.proxy.vpnunion.util.StorageUtil
import unnamed.LoginViewModel
import unnamed.NetworkManager
import unnamed.User

class RegisterFragment : Fragment() {

    private var _binding: FragmentRegisterBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; using it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    private val viewModel: LoginViewModel by viewModels()
    /**
     * Read once when the fragment is built. Toasts use it, so when it is null showToast shows
     * nothing.
     */
    private val appContext = NEJumperApplication.appContext
    private var loading: LoadingDialog?=null



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRegisterBinding.inflate(inflater, container, false)
        val rootLayout = binding.root
        return rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built before setupObservers so the loading observer always has a dialog to show or
        // dismiss.
        loading=LoadingDialog.Builder(requireContext()).setTitle("loading").create()
        setupObservers()
        setupClickListeners()
        setupUI()

    }
    /**
     * Translated texts keyed by the same codes passed to LanguageManager. The click handler reads
     * them, and a missing key means no toast.
     */
    private var tips=mutableMapOf<String,String>()
    private fun setupUI(){

        _binding?.btnRegister?.setText(LanguageManager.translate("007"))
        _binding?.btnGuestLogin?.setText(LanguageManager.translate("002"))
        _binding?.etUsername?.setHint(LanguageManager.translate("003"))
        _binding?.etUsernameLayout?.setHint(LanguageManager.translate("003"))
        _binding?.etPassword?.setHint(LanguageManager.translate("004"))
        _binding?.etPasswordLayout?.setHint(LanguageManager.translate("004"))

        // 确认密码输入框
        _binding?.etConfirmPassword?.setHint(LanguageManager.translate("093"))
        _binding?.etConfirmPasswordLayout?.setHint(LanguageManager.translate("093"))

        tips["003"]=LanguageManager.translate("003")
        tips["006"]=LanguageManager.translate("006")
        tips["009"]=LanguageManager.translate("009")
        tips["010"]=LanguageManager.translate("010")
        tips["011"]=LanguageManager.translate("011")

    }

    private fun setupObservers() {
        // Tied to viewLifecycleOwner, so results stop arriving after onDestroyView and the binding
        // is never read while null.
        viewModel.loginResult.observe(viewLifecycleOwner) { result ->
            result.onSuccess { user ->
                StorageUtil.saveUser(user)
                // The user is always saved, but the token only when it is non-null.
                user.token?.let { StorageUtil.saveToken(it) }
                startActivity(Intent(requireActivity(), DashboardActivity::class.java))
                // Finishing the host activity means Back from the dashboard does not return here.
                requireActivity().finish()
            }.onFailure{
                // A failure whose message is null shows no toast.
                it.message?.let { msg -> showToast(msg) }
            }

        }

        // 注册结果观察
        viewModel.registerResult.observe(viewLifecycleOwner) { result ->
            result.onSuccess { user ->
                StorageUtil.saveUser(user)
                user.token?.let { StorageUtil.saveToken(it) }
                startActivity(Intent(requireActivity(), DashboardActivity::class.java))
                requireActivity().finish()
            }.onFailure{
                it.message?.let { msg -> showToast(msg) }
            }

        }

        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            binding.btnRegister.isEnabled = !isLoading
            if(isLoading){
                loading?.show()
            }else{
                loading?.dismiss()
            }

        }
    }

    private fun setupClickListeners() {

        binding.btnRegister.setOnClickListener {
            val username = binding.etUsername.text.toString()
            val password = binding.etPassword.text.toString()
            val confirmPassword = binding.etConfirmPassword.text.toString()

            // Branches run in order and only the first failing check shows a toast. For example,
            // username "bob" with password "12345" fails the length check (5 < 6), so the
            // confirmation is never compared.
            when {
                username.isEmpty() -> {
                    tips["003"]?.let {msg-> showToast(msg) }
                }
                password.length < 6 -> {
                    tips["009"]?.let {msg-> showToast(msg) }
                }
                password != confirmPassword -> {
                    tips["010"]?.let {msg-> showToast(msg) }
                }
                // Connectivity is checked last, so input errors are reported even while offline.
                !NetworkManager.networkIsVailed ->{
                    tips["006"]?.let {msg-> showToast(msg) }
                }
                else -> {

                    viewModel.register(username,password)
                }
            }
        }
        binding.btnGuestLogin.setOnClickListener {
            // Skips every check above, including the network check. Its result comes back through
            // the loginResult observer.
            viewModel.login("","","")
        }
    }



    private fun showToast(message: String) {
        appContext?.let {
            Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here rather than kept
        // pointing at destroyed views.
        _binding = null
    }
}
