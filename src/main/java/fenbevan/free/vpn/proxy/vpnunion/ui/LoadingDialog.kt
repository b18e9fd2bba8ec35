/*
 * Provides a non-cancelable custom dialog that shows the dialog_loading layout with an optional
 * title line. The Builder stores the title, and create inflates the layout, binds tv_title to the
 * dialog and hides that view when no title was set. The caller then shows the dialog and can
 * change the text later through setTitle.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import fenbevan.free.vpn.proxy.vpnunion.R

class LoadingDialog(context: Context, styleId: Int) :
    Dialog(context, styleId) {

    /**
     * This stays null when the dialog is built without the Builder, and in that case setTitle does
     * nothing.
     */
    private var tvTitle: TextView? = null

    /**
     * 设置提示内容
     */
    fun setTitle(title: String) {
        tvTitle?.text = title
    }

    /**
     * Helper class for creating a custom dialog
     */
    class Builder(private val context: Context) {

        private var title: String? = null

        /**
         * 设置提示内容
         */
        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        /**
         * Create the custom dialog
         */
        fun create(): LoadingDialog {
            val dialog = LoadingDialog(context, R.style.loading_dialog_style)
            val inflater: LayoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout: View = inflater.inflate(R.layout.dialog_loading, null)
            dialog.setCancelable(false)
            dialog.setContentView(layout)

            dialog.tvTitle = layout.findViewById(R.id.tv_title)
            // TextUtils.isEmpty is true for both null and "", so a Builder with no setTitle call
            // hides the title view.
            if (TextUtils.isEmpty(title)) {
                if (dialog.tvTitle != null) {
                    dialog.tvTitle!!.visibility = View.GONE
                }
            } else {
                if (dialog.tvTitle != null) {
                    dialog.tvTitle!!.visibility = View.VISIBLE
                }
                if (dialog.tvTitle != null) {
                    dialog.tvTitle!!.text = this.title
                }
            }
            return dialog
        }
    }

}
