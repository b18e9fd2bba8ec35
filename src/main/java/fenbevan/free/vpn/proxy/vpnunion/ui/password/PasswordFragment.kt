/*
 * Lets the stored user change their password. setupUI fills the tips map with translated strings
 * and uses them for labels and hints. The save button checks the fields locally, then asks
 * DashboardViewModel to submit the change with the user's token. The result arrives through
 * passwordResult, which is observed for the view's lifetime. On success the stored user data is
 * cleared and the login screen replaces this activity, and any exception message is shown as a
 * toast.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.password

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import fenbevan.free.vpn.proxy.vpnunion.NEJumperApplication
import fenbevan.free.vpn.proxy.vpnunion.databinding.FragmentPasswordBinding
import fenbevan.free.vpn.proxy.vpnunion.ui.login.LoginActivity
import fenbevan.free.vpn.proxy.vpnunion.util.LanguageManager
import fenbevan.free.vpn.proxy.vpnunion.util.StorageUtil
import fenbevan.free.vpn.proxy.vpnunion.viewmodel.DashboardViewModel
import unnamed.NetworkManager
import unnamed.User

class PasswordFragment :  Fragment() {
    private var _binding: FragmentPasswordBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it at any other time throws,
     * because _binding is null then.
     */
    private val binding: FragmentPasswordBinding
        get() = _binding!!
    
    private val viewModel:DashboardViewModel by viewModels()
    /**
     * Read once when the fragment is constructed, so later changes in storage are not seen here.
     */
    private var user:User?= StorageUtil.getUser()
    /**
     * Filled in setupUI and read again by the save handler, so validation toasts depend on setupUI
     * having run first.
     */
    private  val tips:MutableMap<String,String> = mutableMapOf()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view:View, savedInstanceState: Bundle? ) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        setupClickListeners()
        setupObservers()
    }
    
    private fun setupUI() {
        tips["006"] = LanguageManager.translate("006")
        tips["009"] = LanguageManager.translate("009")
        tips["010"] = LanguageManager.translate("010")
        tips["054"] = LanguageManager.translate("054")
        tips["055"] = LanguageManager.translate("055")
        tips["056"] = LanguageManager.translate("056")
        tips["057"] = LanguageManager.translate("057")
        tips["058"] = LanguageManager.translate("058")
        tips["059"] = LanguageManager.translate("059")
        binding.emailTextView.text = tips["054"]
        binding.etOldPasswordLayout.hint = tips["055"]
        binding.etOldPassword.hint = tips["055"]
        binding.etPasswordLayout.hint = tips["056"]
        binding.etPassword.hint = tips["056"]
        binding.etConfirmPasswordLayout.hint = tips["056"]
        binding.etConfirmPassword.hint = tips["056"]
        binding.btnSave.text = tips["058"]
    }
    
    private fun setupClickListeners() {
        _binding?.backBtn?.setOnClickListener {
            parentFragmentManager.popBackStack()
        }
        binding.btnSave.setOnClickListener {
            val oldPassword:String = binding.etOldPassword.text.toString()
            val newPassword:String = binding.etPassword.text.toString()
            val confirmPassword:String = binding.etConfirmPassword.text.toString()
            // Checks run in this order and only the first failing one shows a toast; for example,
            // a 4-character new password that also differs from the confirmation reports only the
            // length rule.
            if (oldPassword.isNullOrEmpty()) {
                tips["055"]?.let {
                    showToast(it)
                }
            } else if (newPassword.length < 6) {
                tips["009"]?.let {
                    showToast(it)
                }
            } else if (!newPassword.equals(confirmPassword)) {
                tips["010"]?.let {
                    showToast(it)
                }
            } else if (!NetworkManager.networkIsVailed) {
                tips["006"]?.let {
                    showToast(it)
                }
            } else {
                // The request is sent only when the token is non-null; otherwise the tap has no
                // visible effect.
                user!!.token.let { t ->
                    if (t != null) {
                        viewModel.password(oldPassword, newPassword,t)
                    }
                }
            }
        }
    }
    
    private fun setupObservers() {
        // Tied to viewLifecycleOwner, so delivery stops when the view is destroyed.
        viewModel.passwordResult.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                tips["059"]?.let {
                    showToast(it)
                }
                // After a password change the user has to sign in again
                StorageUtil.clearUserData()
                startActivity(Intent(requireActivity(), LoginActivity::class.java))
                // Finishing the host activity means pressing back on the login screen does not
                // return here.
                requireActivity().finish()
            }
            result.exceptionOrNull()?.message?.let {
                showToast(it)
            }
        }
    }
    private fun showToast(message: String) {
        Toast.makeText(NEJumperApplication.appContext, message, Toast.LENGTH_SHORT).show()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy while the fragment may stay on the back stack.
        _binding = null
    }
}
