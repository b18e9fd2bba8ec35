/*
 * Builds the profile screen: it sets every label from LanguageManager.translate, fills the user's
 * name, expiry and VIP state from StorageUtil, and wires each menu row to an action. Those actions
 * are signing out, opening password or language pages as child fragments, opening web pages on the
 * parent fragment manager, showing a site dialog, and starting an upgrade check. onViewCreated
 * runs the setup steps in a fixed order, and all view access goes through a binding that exists
 * only between onCreateView and onDestroyView. The upgrade check works in two steps: the menu
 * click calls viewModel.upgrade(), and the result comes back through the upgradeRequest LiveData
 * observed in setupObservers. Hiding this fragment removes its child pages, and showing it again
 * refreshes the user info.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import fenbevan.free.vpn.proxy.vpnunion.NEJumperApplication
import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.databinding.FragmentProfileBinding
import fenbevan.free.vpn.proxy.vpnunion.ui.AlertView
import fenbevan.free.vpn.proxy.vpnunion.ui.SystemDialog
import fenbevan.free.vpn.proxy.vpnunion.ui.language.LanguageFragment
import fenbevan.free.vpn.proxy.vpnunion.ui.login.LoginActivity
import fenbevan.free.vpn.proxy.vpnunion.ui.password.PasswordFragment
import fenbevan.free.vpn.proxy.vpnunion.ui.web.WebViewFragment
import fenbevan.free.vpn.proxy.vpnunion.util.LanguageManager
import fenbevan.free.vpn.proxy.vpnunion.util.StorageUtil
import fenbevan.free.vpn.proxy.vpnunion.util.UpgradeManager
import unnamed.ApiViewModel

class ProfileFragment : Fragment() {

    /**
     * viewModels() scopes the ApiViewModel to this fragment, so the pending upgrade request
     * survives configuration changes.
     */
    private val viewModel: ApiViewModel by viewModels()

    private var _binding: FragmentProfileBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView nulls _binding, so only touch it
     * while the view exists.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Labels and user info must be set before listeners and observers are attached, since those
     * read the same binding.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        setupUserInfo()
        setupClickListeners()
        setupObservers()
    }

    private fun setupUI() {
        // 设置headerView的数据
        binding.expireDateTextView.text = LanguageManager.translate("035")
        binding.btnLogout.text= LanguageManager.translate("043")
        binding.loginBtn.text=LanguageManager.translate("001") //登录按钮

        // 菜单列表文字
        binding.tvOtherFuntions.text = LanguageManager.translate("045")
        binding.tvChangePassword.text= LanguageManager.translate("047")
        binding.tvAboutUs.text=LanguageManager.translate("048")
        binding.tvCustomerService.text=LanguageManager.translate("049")
        binding.tvHelpCenter.text=LanguageManager.translate("050")
        binding.tvLanguage.text=LanguageManager.translate("051")
        binding.tvHomePage.text=LanguageManager.translate("078")
        binding.tvCheckUpgrade.text = LanguageManager.translate("079")
    }

    /**
     * Not private because onHiddenChanged calls it again when the fragment is shown. If no user is
     * stored, nothing changes and the views keep their layout defaults.
     */
    fun setupUserInfo(){
        StorageUtil.getUser()?.let { user ->
            val vipIcon = binding.vipIcon
            val loginBtn = binding.loginBtn
            val btnLogout = binding.btnLogout
            binding.emailText.text = user.username
            binding.vipExpireDate.text = user.vip_time_

            // Only the exact string "0" takes the signed-out layout. Any other value, including an
            // empty string, shows logout and the VIP icon. For example, usertype "2" with
            // isPremiumUser() false shows logout and the i_vip_1 image.
            if (user.usertype == "0") {
                btnLogout.visibility = View.GONE
                loginBtn.visibility = View.VISIBLE
                vipIcon.visibility = View.GONE
            } else {
                btnLogout.visibility = View.VISIBLE
                loginBtn.visibility = View.GONE
                vipIcon.visibility = View.VISIBLE
                if (StorageUtil.isPremiumUser()) {
                    vipIcon.setImageResource(R.drawable.i_vip)
                }else{
                    vipIcon.setImageResource(R.drawable.i_vip_1)
                }
            }
        }

    }

    /**
     * clearAll is passed straight to clearUserData. Only the clear-cache confirmation passes true;
     * logout and login both use the default false.
     */
    private fun loginOut(clearAll:Boolean = false) {
        // Stored data is cleared before LoginActivity starts, and finish() closes the host
        // activity so back cannot return to this screen.
        StorageUtil.clearUserData(clearAll)
        val intent = Intent(requireActivity(), LoginActivity::class.java)
        startActivity(intent)
        requireActivity().finish()
    }

    /**
     * INVISIBLE keeps the bar's space in the layout. The host activity must contain
     * R.id.bottomLayout, or the visibility call throws.
     */
    private fun hiddeBottomBar() {
        val act = requireActivity()
        act.findViewById<FrameLayout>(R.id.bottomLayout).visibility = View.INVISIBLE
    }

    private fun setupClickListeners() {

        // 退出登录按钮
        binding.btnLogout.setOnClickListener {
            loginOut()
        }

        // 登录按钮
        binding.loginBtn.setOnClickListener {
            // Login also goes through loginOut, so stored user data is cleared before the login
            // screen opens.
            loginOut()
        }

        // 清除缓存菜单
        binding.menuClearCache.setOnClickListener {
            // The positive button clears all data through loginOut(true). The negative callback is
            // empty, so declining changes nothing.
            AlertView.showAlert(requireContext(),
                LanguageManager.translate("052"),
                LanguageManager.translate("053"),
                LanguageManager.translate("021"),
                LanguageManager.translate("022"),
                { dialog, which -> loginOut(true) },
                { dialog, which ->  })
        }

        // 修改密码菜单
        binding.menuChangePassword.setOnClickListener {
            // Uses the child fragment manager with replace, so onHiddenChanged can later remove
            // this page when the fragment is hidden.
            childFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_right,  // 新 Fragment 进入动画
                    R.anim.slide_out_left,  // 当前 Fragment 退出动画
                    R.anim.slide_in_right,  // 返回时新 Fragment 进入动画
                    R.anim.slide_out_left   // 返回时当前 Fragment 退出动画
                )
                .replace(R.id.fragment_container, PasswordFragment())
                .addToBackStack(null) // 支持返回键栈管理
                .commit()
        }

        // 关于我们菜单
        binding.menuAboutUs.setOnClickListener {
            StorageUtil.getApi()
            // This page is added on top through the parent fragment manager, so onHiddenChanged
            // does not remove it. Unlike the customer service and help pages, this one does not
            // hide the bottom bar.
            val fragment = WebViewFragment.newInstance(
                "https://www.homepage.example/privacy-policy.html"
            )
            parentFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_right,  // 新 Fragment 进入动画
                    R.anim.slide_out_left,  // 当前 Fragment 退出动画
                    R.anim.slide_in_right,  // 返回时新 Fragment 进入动画
                    R.anim.slide_out_left   // 返回时当前 Fragment 退出动画
                )
                .add(R.id.fragment_container ,fragment) // 叠加到内容区域
                .addToBackStack(null) // 支持返回键栈管理
                .commit()
        }

        // 客户服务菜单
        binding.menuCustomerService.setOnClickListener {
            // 打开客服页面
            val user =StorageUtil.getUser()
            val api = StorageUtil.getApi()
            // The URL is plain concatenation: a customer link ending "/chat" and user "42" gives
            // "/chat?user=42". With no stored user, the text "null" is appended. A null getApi()
            // throws here.
            val fragment = WebViewFragment.newInstance(
                api!!.path.link.customer + "?user=" + user?.user
            )
            // The bottom bar is hidden before the web page is added, and nothing in this class
            // makes it visible again.
            hiddeBottomBar()
            parentFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_right,  // 新 Fragment 进入动画
                    R.anim.slide_out_left,  // 当前 Fragment 退出动画
                    R.anim.slide_in_right,  // 返回时新 Fragment 进入动画
                    R.anim.slide_out_left   // 返回时当前 Fragment 退出动画
                )
                .add(R.id.fragment_container ,fragment) // 叠加到内容区域
                .addToBackStack(null) // 支持返回键栈管理
                .commit()
        }

        // 帮助中心菜单
        binding.menuHelpCenter.setOnClickListener {
            // 打开帮助中心
            val api = StorageUtil.getApi()
            // Throws if no API config is stored. The help link is passed to the web page
            // unchanged.
            val link = api!!.path.link.help

            hiddeBottomBar()
            val fragment = WebViewFragment.newInstance(link)
            parentFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_right,  // 新 Fragment 进入动画
                    R.anim.slide_out_left,  // 当前 Fragment 退出动画
                    R.anim.slide_in_right,  // 返回时新 Fragment 进入动画
                    R.anim.slide_out_left   // 返回时当前 Fragment 退出动画
                )
                .add(R.id.fragment_container ,fragment) // 叠加到内容区域
                .addToBackStack(null) // 支持返回键栈管理
                .commit()
        }

        // 访问官网
        binding.menuHomePage.setOnClickListener {
            // Declared first so the click lambda can capture it. By the time the button is tapped,
            // the assignment below has finished.
            var dialog: SystemDialog? = null
            dialog =  SystemDialog.Builder(requireContext())
                .setTitle(LanguageManager.translate("078"))
                .setHide(true)
                .setClick1({
                                       dialog?.dismiss()
                },LanguageManager.translate("021"))
                .setContent("https://www.homepage.example/")
                .create()
            dialog?.show()
        }

        // 检查更新
        binding.menuCheckUpgrade.setOnClickListener {
            // Nothing is shown here. The answer arrives later through upgradeRequest.
            viewModel.upgrade()
        }

        // 语言设置菜单
        binding.menuLanguage.setOnClickListener {
            childFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_right,  // 新 Fragment 进入动画
                    R.anim.slide_out_left,  // 当前 Fragment 退出动画
                    R.anim.slide_in_right,  // 返回时新 Fragment 进入动画
                    R.anim.slide_out_left   // 返回时当前 Fragment 退出动画
                )
                .replace(R.id.fragment_container, LanguageFragment()) // 替换内容区域
                .addToBackStack(null) // 支持返回键栈管理
                .commit()
        }
    }

    /**
     * The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and never
     * touches a null binding.
     */
    private fun setupObservers() {
        // 观察升级结果
        viewModel.upgradeRequest.observe(viewLifecycleOwner) { result ->
            result.fold(
                onSuccess = { upgrade ->
                    if (upgrade.up == 1) {
                        // The dialog appears only when up is exactly 1, and any other value shows
                        // the "080" toast instead. onCancel is empty, so dismissing the dialog
                        // does nothing more.
                        UpgradeManager.showUpgradeDialog(
                            context = requireContext(),

                            upgrade = upgrade,

                            onDownload = { downloadUrl ->

                                UpgradeManager.startDownload(requireContext(), downloadUrl)
                            },

                            onCancel = {

                            }
                        )
                    }else{
                        showToast(LanguageManager.translate("080"))
                    }
                },
                onFailure = { exception ->
                   exception.message?.let { showToast(it) }
                }
            )
        }
    }

    /**
     * 显示Toast消息
     */
    private fun showToast(message: String) {
        // Uses the application context, so showing the toast does not depend on this fragment
        // still being attached.
        Toast.makeText(NEJumperApplication.appContext, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the view references when the view is destroyed, while the fragment instance itself
        // may live on.
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // On hide, every child fragment is removed in one transaction, so the menu shows again on
        // return instead of an old password or language page.
        if(hidden){
            val transaction = childFragmentManager.beginTransaction()

            for (childFragment in childFragmentManager.fragments) {
                transaction.remove(childFragment)
            }
            transaction.commit()
        }else{
            // On show, the user views are refreshed in case a login or logout happened while the
            // fragment was hidden.
            setupUserInfo()
        }
    }
}
