/*
 * Counts down once per second and shows the remaining time in the fragment's tip area as hh:mm:ss,
 * leaving it blank and invisible while a day or more remains. When the count ends, it stops a
 * connected line whose is_free is "0" and shows a translated message in place of the time. The
 * fragment's _binding must be set for as long as the timer runs.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.dashboard

import android.os.CountDownTimer
import android.view.View
import fenbevan.free.vpn.proxy.vpnunion.util.LanguageManager

class DashboardCountDownTimer(
    millisInFuture: Long,
    private val fragment: DashboardFragment
) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        val seconds = millisUntilFinished / 1000
        // For example, 90061000 ms gives 90061 s, which is 1 day, 1 hour, 1 minute and 1 second.
        val days = seconds / (24 * 3600)
        val hours = (seconds % (24 * 3600)) / 3600
        val minutes = (seconds % 3600) / 60
        val secondsLeft = seconds % 60

        val timeString: String
        if (days > 0) {
            timeString = ""
            fragment._binding!!.flTipTime.visibility = View.INVISIBLE
        } else {
            timeString = String.format("%02d:%02d:%02d", hours, minutes, secondsLeft)
            fragment._binding!!.flTipTime.visibility = View.VISIBLE
            fragment._binding!!.tvTipTimeLabel.visibility = View.VISIBLE
        }
        fragment._binding!!.tvTipTime.text = timeString
    }

    override fun onFinish() {
        // The && check means line is only read when connectStatus is 2.
        if (fragment.connectStatus == 2 && fragment.line!!.is_free == "0") {
            fragment.stopVpn()
            fragment.stopedConnectAnimate()
        }
        fragment._binding!!.flTipTime.visibility = View.VISIBLE
        fragment._binding!!.tvTipTimeLabel.visibility = View.GONE
        val timeString = LanguageManager.translate("073")
        fragment._binding!!.tvTipTime.text = timeString
    }
}
