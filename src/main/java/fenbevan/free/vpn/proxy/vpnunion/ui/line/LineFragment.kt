/*
 * Shows the proxy lines in a free tab and a VIP tab and lets the user pick one. Lines come first
 * from StorageUtil's cached list and then from DashboardViewModel.lineResult; each source replaces
 * allLines and goes through updateLinesList, which filters by the selected tab. Picking a free
 * line, or any line as a premium user, saves it as the custom line, passes it to the
 * activity-scoped SharedViewModel and pops back. A VIP line picked by anyone else opens a dialog
 * whose confirm button switches the bottom navigation to the recharge item.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.line

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomnavigation.BottomNavigationView

import fenbevan.free.vpn.proxy.vpnunion.NEJumperApplication
import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.databinding.FragmentLineBinding
import fenbevan.free.vpn.proxy.vpnunion.model.Line
import fenbevan.free.vpn.proxy.vpnunion.ui.SystemDialog
import fenbevan.free.vpn.proxy.vpnunion.util.LanguageManager
import fenbevan.free.vpn.proxy.vpnunion.util.StorageUtil
import fenbevan.free.vpn.proxy.vpnunion.viewmodel.DashboardViewModel
import fenbevan.free.vpn.proxy.vpnunion.viewmodel.SharedViewModel

class LineFragment : Fragment()  {
    private var _binding: FragmentLineBinding? = null
    /**
     * Non-null access to _binding, valid only between onCreateView and onDestroyView; reading it
     * outside that window throws.
     */
    private val binding get() = _binding!!

    private lateinit var sharedViewModel: SharedViewModel
    private val viewModel : DashboardViewModel by viewModels()
    private lateinit var  lineAdapter : LineAdapter
    /**
     * Full unfiltered list; the adapter only receives the subset chosen by currentTab.
     */
    private var allLines: List<Line> = emptyList()
    private var currentTab: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentLineBinding.inflate(inflater, container, false)
        val root: View = binding.root
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is created first because updateLinesList uses the lateinit lineAdapter. The
        // tab listener is attached before setupUI so that selecting tab 1 there sets currentTab
        // and refilters.
        setupRecyclerView()
        setupTabLayout()
        setupUI()
        setupClickListeners()
        val lines = StorageUtil.getLines()
        if (lines != null) {
            allLines = lines
            updateLinesList()
        }
        // Scoped to the activity, so a line chosen here reaches other components of the same
        // activity.
        sharedViewModel = ViewModelProvider(requireActivity()).get(SharedViewModel::class.java)
        // Bound to viewLifecycleOwner, so the observer is dropped with the view and never touches
        // binding after onDestroyView.
        viewModel.lineResult.observe(viewLifecycleOwner) { result ->
            result.onSuccess { lines ->
                allLines = lines
                updateLinesList()
            }
            // Failures whose exception has a null message show no toast.
            result.exceptionOrNull()?.message?.let { message ->
                showToast(message)
            }
        }
    }
    
    private fun setupUI() {
        if(StorageUtil.getUser() != null){
            binding.emailTextView.text = StorageUtil.getUser()!!.username
            binding.vipExpireDate.text = StorageUtil.getUser()!!.vip_time_
            // A usertype of "0" hides the VIP icon, and any other value shows it.
            if (StorageUtil.getUser()?.usertype == "0"){
                binding.vipIcon.visibility = View.GONE
            }else{
                binding.vipIcon.visibility = View.VISIBLE
            }
        }

        binding.expireDateTextView.text = LanguageManager.translate("035")
        binding.tvLineList.text = LanguageManager.translate("061")
        binding.tabLayout.getTabAt(0)?.text = LanguageManager.translate("062")
        binding.tabLayout.getTabAt(1)?.text = LanguageManager.translate("063")

        // Opens on the VIP tab when the saved custom line is a VIP line (is_free "0"); otherwise
        // the first tab stays selected.
        if (StorageUtil.getCustomLine()?.is_free  == "0") {
            binding.tabLayout.getTabAt(1)?.select()
        }
    }
    
    private fun setupTabLayout() {
        binding.tabLayout.addOnTabSelectedListener(object :
            com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab?) {
                currentTab = tab?.position ?: 0
                updateLinesList()
            }
            override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab?) {}
            override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab?) {}
        })
    }
    
    private fun updateLinesList() {
        // Example: with is_free values "1", "0", "1", tab 0 shows two lines and tab 1 shows one;
        // any other position shows all three.
        val lines = when (currentTab) {
            0 -> allLines.filter { it.is_free == "1" }
            1 -> allLines.filter { it.is_free == "0" }
            else -> allLines
        }
         lineAdapter.updateLines(lines)
    }

    private fun setupRecyclerView() {
         // The adapter calls back with the tapped line.
         lineAdapter = LineAdapter { selectedLine ->
            // 处理线路选择
            handleLineSelected(selectedLine)
        }
        binding.recyclerView.apply {
            adapter = lineAdapter
            layoutManager = LinearLayoutManager(context)
        }
    }
    
    private fun handleLineSelected(line: Line) {
        // A VIP line asks a user who has not paid to buy VIP instead of being taken.
        if (line.is_free == "0" && !StorageUtil.isPremiumUser()) {
            showVipInterceptDialog()
            return
        }
        // The line is saved and published before popping, so the screen shown after the pop can
        // read it.
        StorageUtil.saveCustomLine(line)
        sharedViewModel.setResult(line)

        // 返回上一页
        parentFragmentManager.popBackStack()
    }
    
    private fun showVipInterceptDialog() {
        // Declared before the builder so the click lambdas can capture it and dismiss the dialog
        // once it is assigned.
        var dialog: SystemDialog? = null
        dialog = SystemDialog.Builder(requireContext())
            .setTitle(LanguageManager.translate("052"))
            .setClick1({
                dialog?.dismiss()
                // 跳转到VIP开通页面
                addPaymentFragment()
            }, LanguageManager.translate("037"))
            .setClick2({
                // 取消操作
                dialog?.dismiss()
            }, LanguageManager.translate("022"))
            .setContent(LanguageManager.translate("081"))
            .create()
        dialog?.show()
    }


    private fun addPaymentFragment(){
        // The safe call covers findViewById returning null when the activity has no view with that
        // id.
        val bnv = requireActivity().findViewById<BottomNavigationView>(R.id.bottomNavigation1)
        bnv?.selectedItemId = R.id.iRecharge
    }
    
    private fun showToast(message: String) {
        // Uses the application context, so the toast does not depend on this fragment still being
        // attached.
        android.widget.Toast.makeText(NEJumperApplication.appContext, message, android.widget.Toast.LENGTH_SHORT).show()
    }
    
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }
    
    private fun setupClickListeners() {
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept by the fragment.
        _binding = null
    }
}
