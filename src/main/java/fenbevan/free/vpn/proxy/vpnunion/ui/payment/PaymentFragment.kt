/*
 * Runs the purchase screen: it shows the stored user's account summary, a list of package cards to
 * choose from, and a bottom popup of payment methods that creates an order and opens a web page
 * for payment. On view creation it first registers observers on PaymentViewModel and on the
 * activity-scoped DashboardViewModel, then wires click handlers, and then requests payment types
 * and packages with the stored token; onHiddenChanged repeats this refresh. Payment types are kept
 * in paymentList, packages become cards that set currentPackage, a created order pushes a
 * WebViewFragment whose close triggers an order check, and a successful check saves the returned
 * user and redraws. The pay popup reads paymentList with !!, so the payment-type result must have
 * arrived before it opens.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.payment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.gridlayout.widget.GridLayout
import androidx.lifecycle.ViewModelProvider

import fenbevan.free.vpn.proxy.vpnunion.NEJumperApplication
import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.databinding.FragmentPayBinding
import fenbevan.free.vpn.proxy.vpnunion.model.Goods
import fenbevan.free.vpn.proxy.vpnunion.model.PaymentList
import fenbevan.free.vpn.proxy.vpnunion.ui.LoadingDialog
import fenbevan.free.vpn.proxy.vpnunion.ui.SystemDialog
import fenbevan.free.vpn.proxy.vpnunion.ui.login.LoginActivity
import fenbevan.free.vpn.proxy.vpnunion.ui.web.WebViewFragment
import fenbevan.free.vpn.proxy.vpnunion.util.LanguageManager
import fenbevan.free.vpn.proxy.vpnunion.util.StorageUtil
import fenbevan.free.vpn.proxy.vpnunion.viewmodel.DashboardViewModel
import fenbevan.free.vpn.proxy.vpnunion.viewmodel.PaymentViewModel

class PaymentFragment : Fragment() {
    /**
     * Set in onCreateView; the binding getter below throws if it is read before then.
     */
    private var _binding: FragmentPayBinding? = null
    /**
     * Built in onViewCreated and shown or dismissed only by the viewModel.loading observer.
     */
    private var loading: LoadingDialog? = null
    private val viewModel: PaymentViewModel by viewModels()

    private val binding get() = _binding!!
    /**
     * Filled by the orderTypeRequest observer and read when the pay popup or the payment-method
     * dialog is built.
     */
    private var paymentList: PaymentList? = null
    /**
     * Holds the selected package. It defaults to the first card on each reload, is replaced on
     * card taps, and must be non-null for the pay button to proceed.
     */
    private var currentPackage: Goods? = null
    /**
     * Holds the most recently built popup so that its payment buttons can dismiss it.
     */
    private var popupWindow: PopupWindow? = null
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are tied to viewLifecycleOwner, which exists only once the view is created,
        // and they are registered before the requests below so that every result reaches them.
        setObservers()
        setupReceiveObserver()

        setupClickListeners()


        loading = LoadingDialog.Builder(requireContext())
            .setTitle("loading")
            .create()

        // 更新UI
        updateUI()
        //准备数据
         StorageUtil.getToken()?.let {
             // Both requests need the token. Without a stored token nothing is loaded and the
             // screen keeps its layout defaults.
             viewModel.payType(it)
             viewModel.`package`(it)
         }



    }

    /**
     * Redraws from the stored user and is called on creation, after a claim, after a successful
     * order check, and when the fragment is shown again. The fixed labels at the end are set even
     * when no user is stored.
     */
    fun updateUI() {
        // 显示用户信息
       StorageUtil.getUser()?.let {
            binding.emailText.text = it.username
            binding.vipExpireDate.text = it.vip_time_
           // A usertype of "0" hides the badge. Any other value shows it, with the image chosen by
           // isPremiumUser.
           if (it.usertype == "0") {
               binding.vipIcon.visibility = View.GONE

           } else {
               binding.vipIcon.visibility = View.VISIBLE
               if (StorageUtil.isPremiumUser()) {
                   binding.vipIcon.setImageResource(R.drawable.i_vip)
               } else {
                   binding.vipIcon.setImageResource(R.drawable.i_vip_1)
               }
           }

           // 根据用户的received状态设置领取按钮
           if (it.received == "1") {
               binding.receiveTextViewPay.text = LanguageManager.translate("070")
               binding.receiveTextViewPay.isEnabled = false
           } else {
               binding.receiveTextViewPay.text = LanguageManager.translate("082")
               binding.receiveTextViewPay.isEnabled = true
           }
        }
        binding.expireDateTextView.text = LanguageManager.translate("035")
        binding.tvChoosePackage.text = LanguageManager.translate("042")
        binding.tvPay.text = LanguageManager.translate("076")
    }

    private fun setupClickListeners() {
        // The claim goes through the activity-scoped DashboardViewModel, and its result is handled
        // in setupReceiveObserver. A missing or empty token only shows a toast.
        binding.receiveTextViewPay.setOnClickListener {
            val token = StorageUtil.getUser()?.token
            if (!token.isNullOrEmpty()) {
                // 查找主 Activity 中的 ViewModel
                val dashboardViewModel = ViewModelProvider(requireActivity()).get(
                    DashboardViewModel::class.java)
                dashboardViewModel.receive(token)
                return@setOnClickListener
            }
            showToast(LanguageManager.translate("030"))
        }
       binding.tvPay.setOnClickListener {
           // Paying requires a selected package. It is null only until the package cards have
           // loaded.
           if (currentPackage == null) {
               showToast(LanguageManager.translate("042"))
               return@setOnClickListener
           }
           // Users with usertype "0" get a dialog instead of the menu. Confirming clears the
           // stored user, opens LoginActivity and finishes the current activity; cancelling only
           // closes the dialog.
           if (StorageUtil.getUser()?.usertype == "0") {
               // 免费用户
               var dialog:SystemDialog? = null
               dialog = SystemDialog.Builder(requireContext())
                   .setTitle(LanguageManager.translate("052"))
                   .setClick1({
                       dialog?.dismiss()
                       StorageUtil.clearUserData()
                       startActivity(Intent(requireActivity(), LoginActivity::class.java))
                       requireActivity().finish()
                   },LanguageManager.translate("021"))
                   .setClick2({
                       dialog?.dismiss()
                   }, LanguageManager.translate("022"))
                   .setContent(LanguageManager.translate("075"))
                   .create()
               dialog?.show()
               return@setOnClickListener
           }
           createPayTypeMenu()
          
        }
    }

    //控制背景颜色
    private fun backgroundAlpha(bgAlpha: Float) {
        // Dims the whole activity window. The popup sets it to 0.5 and its dismiss listener sets
        // it back to 1.
        val lp: WindowManager.LayoutParams = requireActivity().window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        requireActivity().window.attributes = lp
    }

    @SuppressLint("MissingInflatedId")
    private fun createPayTypeMenu() {
        val menuView =
            LayoutInflater.from(requireContext()).inflate(R.layout.layout_bottom_paymenu,null)
        val window = PopupWindow(
            menuView,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            true
        )
        this.popupWindow = window
        window.animationStyle = R.style.AnimationBottomFade
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.showAtLocation(binding.root, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)

        backgroundAlpha(0.5f)
        // Restores full window brightness however the popup is closed.
        window.setOnDismissListener(PopupWindow.OnDismissListener {
            backgroundAlpha(1f)
        })
        // Returning false leaves touches unconsumed so that the child buttons still receive them.
        menuView.setOnTouchListener(View.OnTouchListener { _, _ -> false })
        //支付按钮

        val llPayButtonList = menuView.findViewById<LinearLayout>(R.id.llButtonList)
        // Only entries whose call_type is "webview" get a button. A logo of "wechat" uses the wx
        // layout and any other logo uses the zfb layout; for example, three entries with one of
        // them not "webview" give two buttons.
        paymentList!!.list!!.forEach{
            //判断类型
            if(it.call_type == "webview"){
                val button = if(it.logo == "wechat"){
                    LayoutInflater.from(requireContext()).inflate(
                        R.layout.pay_button_wx,
                        null) as AppCompatButton
                }else{
                    LayoutInflater.from(requireContext()).inflate(
                        R.layout.pay_button_zfb,
                        null) as AppCompatButton
                }

                 button.setText(it.title)
                // Closes the popup, then creates an order from the token, this payment type's id
                // and the selected package id. If any of these is null, no request is made.
                button.setOnClickListener({ _ ->
                    popupWindow!!.dismiss()
                    StorageUtil.getToken()?.let { token
                        -> it.id?.let { payTypeId ->
                        currentPackage?.id?.let { packageId ->
                            viewModel.orderCreate(token,
                                packageId, payTypeId
                            )
                        }
                    }
                    }
                })
                llPayButtonList.addView(button)
            }
        }

    }

    private fun setObservers() {
        // 观察 payType 结果
        viewModel.orderTypeRequest.observe(viewLifecycleOwner) { result ->
            result.onSuccess {
                // Only stored here; the popup reads it later.
                paymentList = it

            }
            // Failures are toasted only when they carry a message.
            result.exceptionOrNull()?.message?.let {
                showToast(it)
            }
        }
        // 观察 package 结果
        viewModel.packageRequest.observe(viewLifecycleOwner) { result ->
            result.onSuccess {
                // A null body becomes an empty list, and null entries are dropped. An empty result
                // leaves the current cards in place.
                createPaymentCards(it.orEmpty().filterNotNull())
            }
            result.exceptionOrNull()?.message?.let {
                showToast(it)
            }
        }

        viewModel.orderCreateRequest.observe(viewLifecycleOwner) { result ->
            result.onSuccess {
                // The payment page is opened only when the response has a URL. Otherwise the
                // webFragment value is null and a toast is shown.
                val webFragment = it?.param?.url?.let { url ->
                    WebViewFragment.newInstance(url).apply {
                        // When the web page closes, the order is checked using the order_no from
                        // this creation response.
                        setOnCloseListener {
                            StorageUtil.getToken()?.let { token ->
                                viewModel.orderCheck(token, it?.order_no!!)
                            }
                        }
                    }
                    }
                if (webFragment != null) {
                    // Adds the page on top of this fragment and puts it on the back stack, so
                    // pressing back returns here; the same animations are used for entering and
                    // popping.
                    parentFragmentManager.beginTransaction()
                        .setCustomAnimations(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_left
                        )
                        .add(R.id.fragment_container, webFragment)
                        .addToBackStack(null)
                        .commit()
                }else{
                    showToast(LanguageManager.translate("030"))
                }

            }
            result.exceptionOrNull()?.message?.let {
                showToast(it)
            }
        }
        viewModel.orderCheckRequest.observe(viewLifecycleOwner) { result ->
            result.onSuccess {

                // On a confirmed order, the returned userInfo replaces the stored user, a
                // broadcast is sent and the screen is redrawn.
                showToast(LanguageManager.translate("074"))
                StorageUtil.saveUser(it!!.userInfo)
                sendBroadcast()
                updateUI();
            }
            result.exceptionOrNull()?.message?.let {
                showToast(it)
            }

        }
        //观察loading
        viewModel.loading.observe(viewLifecycleOwner) {
            if (it) {
                loading?.show()
            } else {
                loading?.dismiss()
            }
        }


    }

    /**
     * Handles the claim requested by the button. On success it saves the user, and the token when
     * one is present, then redraws; failures are not shown.
     */
    private fun setupReceiveObserver() {
        // 观察领取套餐的结果
        val dashboardViewModel =
            ViewModelProvider(requireActivity()).get(DashboardViewModel::class.java)
        dashboardViewModel.receiveResult.observe(viewLifecycleOwner) { result ->
            result.onSuccess {
                StorageUtil.saveUser(it)
                it.token?.let { token ->
                    StorageUtil.saveToken(token)
                }
                updateUI()
            }
        }
    }
    /**
     * Lets the user pick a payment type in a list dialog. selectedItem starts at 0 and follows
     * each tap, so if the third item is tapped and then confirmed, list[2].id is used to create
     * the order for goodsId.
     */
    private fun showPaymentMethodDialog(goodsId: String) {
        paymentList?.list?.let { list ->
            val items = list.map { it.title }.toTypedArray()
            var selectedItem = 0 // 默认选中第一项

            val alertDialog = AlertDialog.Builder(requireContext())
                .setTitle(LanguageManager.translate("040"))
                .setSingleChoiceItems(items, selectedItem) { dialog, which ->
                    selectedItem = which
                }
                .setPositiveButton(LanguageManager.translate("021")) { dialog, _ ->
                    val selectedPaymentMethod = list[selectedItem]

                    // 调用 viewModel.orderCreate
                    StorageUtil.getToken()?.let {
                        viewModel.orderCreate(it, goodsId, selectedPaymentMethod.id!!)
                    }
                    dialog.dismiss()
                }
                .setNegativeButton(LanguageManager.translate("022")) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
            alertDialog.show()
        }
    }
    /**
     * An empty list changes nothing. Otherwise every card is rebuilt, the first one is highlighted
     * and becomes currentPackage, so any earlier selection is reset on each reload.
     */
    private fun createPaymentCards(packages: List<Goods>) {
        if(packages.isNotEmpty()){
            binding.cardsContainer.removeAllViews()
            packages.forEachIndexed { index, pkg ->
                val cardView = LayoutInflater.from(requireContext())
                    .inflate(
                        R.layout.item_payment,
                        binding.cardsContainer, false)

                cardView.findViewById<TextView>(R.id.titleText).text = pkg.name
                cardView.findViewById<TextView>(R.id.priceText).text = pkg.money
                // The label text is fixed. Its container is hidden below when hot is not "1", and
                // INVISIBLE keeps the space it takes up.
                cardView.findViewById<TextView>(R.id.labelText).text = "Hot"

                cardView.findViewById<TextView>(R.id.descText).text =
                    pkg.summary
                if(index == 0){
                    cardView.findViewById<LinearLayout>(R.id.flPackage)
                        .setBackgroundResource(R.drawable.package_select_bg)
                    currentPackage = pkg
                }
                if(pkg.hot != "1"){
                    cardView.findViewById<FrameLayout>(R.id.flHot).visibility = View.INVISIBLE
                }

                // Places the cards in one column with one row each; for example, three packages go
                // into rows 0, 1 and 2 of column 0.
                val params = GridLayout.LayoutParams().apply {
                    width = GridLayout.LayoutParams.MATCH_PARENT // 自动填充列宽
                    height = GridLayout.LayoutParams.WRAP_CONTENT
                    rowSpec = GridLayout.spec(index) // 每个卡片占一行
                    columnSpec = GridLayout.spec(0)  // 单列布局
                }
                // Clears the highlight on every card by finding flPackage in each child, then
                // highlights the tapped card and selects its package.
                cardView.setOnClickListener {
                    // 获取 GridLayout 中的子视图总数
                    val childCount: Int = binding.cardsContainer.getChildCount()
                    // 遍历所有子视图，设置透明背景
                    for (i in 0 until childCount) {
                        val child: View = binding.cardsContainer.getChildAt(i)
                        child.findViewById<LinearLayout>(R.id.flPackage).background = null
                    }
                    cardView.findViewById<LinearLayout>(R.id.flPackage).setBackgroundResource(R.drawable.package_select_bg)
                    currentPackage = pkg
                }

                binding.cardsContainer.addView(cardView, params)
            }
        }

    }

    private fun showToast(message: String) {
        // Uses the application context instead of the fragment's own, so no requireContext call is
        // needed here.
        Toast.makeText(NEJumperApplication.appContext, message, Toast.LENGTH_SHORT).show()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without being attached; the fragment container adds the returned root.
        _binding = FragmentPayBinding.inflate(inflater, container, false)
        return binding.root
    }
    private fun sendBroadcast() {
        // Sends an implicit broadcast with this action string, so only receivers registered for it
        // receive it. The extra is a fixed string.
        val intent = Intent("fenbevan.free.vpn.proxy.vpnunion.MyBroadcastReceiver")
        intent.putExtra("extra_data", "This is some extra data")
        requireContext().sendBroadcast(intent)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding and showing a fragment does not recreate its view, so the user data and lists are
        // refreshed here when it becomes visible.
        if (!hidden) {
            // 当Fragment变为显示状态时更新UI
            updateUI()
            // 准备数据
            StorageUtil.getToken()?.let {
                viewModel.payType(it)
                viewModel.`package`(it)
            }
        }
    }

}
