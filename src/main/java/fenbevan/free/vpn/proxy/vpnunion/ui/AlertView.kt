/*
 * Builds and at once shows an AlertDialog with a title, a message and a positive button, and adds
 * a negative button only when its text is non-null. The dialog is not returned to the caller.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui

import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

class AlertView {
    companion object {
        fun showAlert(
            context: Context,
            title: String,
            message: String,
            positiveText: String,
            negativeText: String?,
            onPositiveClick: DialogInterface.OnClickListener?,
            onNegativeClick: DialogInterface.OnClickListener?
        ) {
            val builder = AlertDialog.Builder(context)

            builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, onPositiveClick)

            // A null listener is allowed, because AlertDialog buttons close the dialog on click
            // either way.
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, onNegativeClick)
            }

            val dialog = builder.create()
            dialog.show()
        }
    }
}
