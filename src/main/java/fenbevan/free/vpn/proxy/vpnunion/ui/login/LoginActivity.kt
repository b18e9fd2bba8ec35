package fenbevan.free.vpn.proxy.vpnunion.ui.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayout
import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.util.LanguageManager

/**
 * Hosts the login and the register forms; the tabs switch between them.
 */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val tabs = findViewById<TabLayout>(R.id.loginTabs)
        tabs.addTab(tabs.newTab().setText(LanguageManager.translate("001")))
        tabs.addTab(tabs.newTab().setText(LanguageManager.translate("007")))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showForm(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        if (savedInstanceState == null) {
            showForm(0)
        }
    }

    private fun showForm(position: Int) {
        val fragment = if (position == 0) LoginFragment() else RegisterFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }
}
