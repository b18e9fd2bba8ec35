/*
 * Hosts three bottom-navigation tabs whose fragments are created once, kept in the fragment
 * manager under fixed tags, and switched by hiding all of them and showing one. On create it sets
 * the layout, labels the menu through LanguageManager, opens the home tab and registers a receiver
 * for an app-private action. Each tab switch hands the shown fragment to that receiver, which is
 * unregistered in onDestroy to match the registration in onCreate. Leaving with Back takes two
 * presses within two seconds.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.dashboard

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView

import fenbevan.free.vpn.proxy.vpnunion.NEJumperApplication
import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.ui.payment.PaymentFragment
import fenbevan.free.vpn.proxy.vpnunion.ui.profile.ProfileFragment
import fenbevan.free.vpn.proxy.vpnunion.util.LanguageManager

import unnamed.MyBroadcastReceiver

class DashboardActivity : AppCompatActivity() {

    private lateinit var myBroadcastReceiver: MyBroadcastReceiver
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The receiver is created before setupBottomNavigation, which opens the first tab and
        // passes its fragment to this receiver. Moving this line later would hit an uninitialized
        // lateinit.
        myBroadcastReceiver = MyBroadcastReceiver()
        setContentView(R.layout.activity_dashboard)
        setupUI()
        setupBottomNavigation()

        val intentFilter = IntentFilter()
        intentFilter.addAction("fenbevan.free.vpn.proxy.vpnunion.MyBroadcastReceiver")

        // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver.
        registerReceiver(myBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    }

    override fun onDestroy() {
        unregisterReceiver(myBroadcastReceiver)
        super.onDestroy()
    }

    private fun setupUI() {
        val menu = findViewById<BottomNavigationView>(R.id.bottomNavigation1).menu

        menu.findItem(R.id.iConnect).title = LanguageManager.translate("038")
        menu.findItem(R.id.iRecharge).title = LanguageManager.translate("037")
        menu.findItem(R.id.iMy).title = LanguageManager.translate("039")


    }

    private fun switchToTab(
        fragmentClass: Class<out Fragment>,
        tag: String,
        args: Bundle? = null
    ) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        // Find existing fragment or create new
        var fragment = fragmentManager.findFragmentByTag(tag)
        // Reusing a tagged fragment keeps its state across tab switches. args apply only on first
        // creation, and newInstance needs a public no-argument constructor.
        if (fragment == null) {
            fragment = fragmentClass.newInstance()
            if (args != null) fragment.arguments = args
            transaction.add(R.id.fragment_container, fragment, tag)
        }
        // A newly added fragment is not in fragmentManager.fragments until the commit, so the hide
        // loop skips it. The show runs after the hides, so a reused fragment ends up visible.
        myBroadcastReceiver.setTargetFragment(fragment)

        // Hide all fragments
        fragmentManager.fragments.forEach { f ->
            transaction.hide(f)
        }

        // Show the selected fragment
        fragment.let { transaction.show(it).commit() }
    }

    private fun resetIcons(bottomNavigationView: BottomNavigationView) {
        bottomNavigationView.menu.findItem(R.id.iConnect).setIcon(R.drawable.ic_accelerate_unselected)
        bottomNavigationView.menu.findItem(R.id.iRecharge).setIcon(R.drawable.ic_network_unselected)
        bottomNavigationView.menu.findItem(R.id.iMy).setIcon(R.drawable.ic_profile_unselected)
    }
    private fun setupBottomNavigation() {
        val bottomNav = findViewById<BottomNavigationView>(R.id.bottomNavigation1)

        // Returning true marks the tapped item as selected, while false leaves the selection
        // unchanged.
        bottomNav.setOnNavigationItemSelectedListener { item ->
            resetIcons(bottomNav) // Reset all icons to unselected state

            when (item.itemId) {
                R.id.iConnect -> {
                    item.setIcon(R.drawable.ic_accelerate) // Set selected icon for home
                    switchToTab(DashboardFragment::class.java, "HomeTab")
                    true
                }
                R.id.iRecharge -> {
                    item.setIcon(R.drawable.ic_network) // Set selected icon for recharge
                    val paymentBundle = Bundle()
                    paymentBundle.putBoolean("backBtn", false)
                    switchToTab(PaymentFragment::class.java, "PaymentTab",paymentBundle)
                    true
                }

                R.id.iMy -> {
                    item.setIcon(R.drawable.ic_profile) // Set selected icon for profile
                    switchToTab(ProfileFragment::class.java, "Profile")
                    true
                }

                else -> false
            }
        }

        // Load the first tab by default
        switchToTab(DashboardFragment::class.java, "HomeTab")
        // A null tint list lets the selected and unselected drawables show their own colors
        // instead of the menu tint.
        bottomNav.itemIconTintList = null
    }

    private var backPressedTime: Long = 0
    private lateinit var toast: Toast
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // For a first press at time t, backPressedTime becomes t. A second press at t+1500 passes
        // the check and exits, while one at t+2500 shows the toast again and restarts the window.
        if (backPressedTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed()
            return
        } else {
            toast = Toast.makeText(this, LanguageManager.translate("008"), Toast.LENGTH_SHORT)
            toast.show()
        }
        backPressedTime = System.currentTimeMillis()
    }

    private fun showToast(message: String) {
        Toast.makeText(NEJumperApplication.appContext, message, Toast.LENGTH_SHORT).show()
    }
}
