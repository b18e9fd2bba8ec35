/*
 * Hosts the language list and its heading through a view binding that exists only from
 * onCreateView to onDestroyView. onViewCreated builds the adapter, gets the SharedViewModel scoped
 * to the activity, sets the translated heading and wires the back button. When a locale is picked,
 * it is saved and published to the view model. AppConfig.LANG and LanguageManager are refreshed,
 * then a new DashboardActivity is started and the current activity is finished.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.language

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import fenbevan.free.vpn.proxy.vpnunion.NEJumperApplication
import fenbevan.free.vpn.proxy.vpnunion.config.AppConfig
import fenbevan.free.vpn.proxy.vpnunion.databinding.FragmentLanguageBinding
import fenbevan.free.vpn.proxy.vpnunion.model.LocaleDict
import fenbevan.free.vpn.proxy.vpnunion.ui.dashboard.DashboardActivity
import fenbevan.free.vpn.proxy.vpnunion.util.DeviceIdUtil
import fenbevan.free.vpn.proxy.vpnunion.util.LanguageManager
import fenbevan.free.vpn.proxy.vpnunion.util.StorageUtil
import fenbevan.free.vpn.proxy.vpnunion.viewmodel.SharedViewModel

class LanguageFragment : Fragment() {

  private var _binding: FragmentLanguageBinding? = null

  // This property is only valid between onCreateView and
  // onDestroyView.
  private val binding get() = _binding!!
  /**
   * Assigned in setupRecyclerView.
   */
  private lateinit var languageAdapter: LanguageAdapter
  /**
   * Holds translated strings by key.
   */
  private val tips = mutableMapOf<String, String>()
  private lateinit var sharedViewModel: SharedViewModel
  override fun onCreateView(
          inflater: LayoutInflater,
          container: ViewGroup?,
          savedInstanceState: Bundle?
  ): View {
    _binding = FragmentLanguageBinding.inflate(inflater, container, false)
    val root: View = binding.root

    return root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The adapter can run before sharedViewModel is set, because its callbacks run only on a
    // click, which comes after the next line.
    setupRecyclerView()
    sharedViewModel = ViewModelProvider(requireActivity()).get(SharedViewModel::class.java)
    setupUI()
    // Going back republishes the stored custom line to the view model if there is one, then pops
    // this fragment.
    _binding?.backBtn?.setOnClickListener {
      StorageUtil.getCustomLine()?.let { line -> sharedViewModel.setResult(line) }
      parentFragmentManager.popBackStack()
    }
  }
  private fun setupUI() {
    // The text is translated through LanguageManager and cached in tips before it is shown.
    tips["060"] = LanguageManager.translate("060")
    binding.tvChooseLanguage.text = tips["060"]
  }

  private fun setupRecyclerView() {
    languageAdapter =
            LanguageAdapter(
                    onItemClick = { locale ->
                      // 处理点击事件
                      Log.d("===>>>", "$locale")
                    },
                    onLocaleSelected = { locale ->
                      // 当语言被选中时立即处理
                      handleLocaleSelected(locale)
                    }
            )

    binding.recyclerView.apply {
      adapter = languageAdapter
      layoutManager = LinearLayoutManager(context)
    }
  }

  private fun handleLocaleSelected(locale: LocaleDict) {
    // 立即存储语言到StorageUtil
    StorageUtil.saveCustomLocale(locale)

    // 立即更新SharedViewModel
    sharedViewModel.setLocale(locale)
    // The locale is read again after the save; if it is null, the language switch is skipped.
    AppConfig.LANG = DeviceIdUtil.getLocale()
    AppConfig.LANG?.let { LanguageManager.switchLanguage(it) }
    // The dashboard is relaunched in place of the current activity.
    val intent = Intent(requireActivity(), DashboardActivity::class.java)
    startActivity(intent)
    requireActivity().finish()
  }

  // 辅助方法，便于显示Toast
  private fun showToast(message: String) {
    // Uses the application context, so the fragment does not need to be attached.
    Toast.makeText(NEJumperApplication.appContext, message, Toast.LENGTH_SHORT).show()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // After this, reading binding throws, because its getter asserts non-null.
    _binding = null
  }
}
