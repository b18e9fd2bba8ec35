/*
 * Keeps two non-cancelable progress dialogs in shared singleton fields. Each show call dismisses
 * the previous dialog in its field before creating and showing a new one. dismissDialog acts on
 * progressDialog and clears that field.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui

import android.app.ProgressDialog
import android.content.Context

object DialogView {
    var progressDialog: ProgressDialog? = null
    var upgradeDialog: ProgressDialog? = null
    fun showDialog(context: Context) {
        // Dismissing the old dialog first stops repeated calls from stacking dialogs that the
        // field no longer references.
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
        progressDialog = ProgressDialog(context)
        progressDialog!!.setTitle("正在加载")
        progressDialog!!.setMessage("请稍等...")
        // The dialog cannot be cancelled by the user, so it stays on screen until dismissDialog is
        // called.
        progressDialog!!.setCancelable(false)
        progressDialog!!.show()
    }

    fun showUpgrade(context: Context) {
        if (upgradeDialog != null) {
            upgradeDialog!!.dismiss()
        }
        upgradeDialog = ProgressDialog(context)
        upgradeDialog!!.setTitle("正在加载")
        upgradeDialog!!.setMessage("请稍等...")
        upgradeDialog!!.setCancelable(false)
        upgradeDialog!!.show()
    }

    fun dismissDialog() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
            progressDialog = null
        }
    }
}
