/*
 * Builds a non-cancelable two-button dialog from the system_dialog layout, with a default title,
 * content text whose part between @@ markers is colored red, and optional labels and click
 * handlers for the two buttons. The Builder setters only store values. create inflates the layout,
 * fills each view and returns the dialog without showing it. No dismiss call is attached to the
 * buttons here, so the listeners that are passed in decide when the dialog closes.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import fenbevan.free.vpn.proxy.vpnunion.R

class SystemDialog(context: Context, styleId: Int) :
    Dialog(context, styleId) {


    class Builder(private val context: Context) {
        private var title: String? = "系统提示"

        private var okTitle: String? = null

        private var cancelTitle: String? = null

        private var listener1: View.OnClickListener? = null

        private var listener2: View.OnClickListener? = null

        private var content: SpannableString? = null

        /**
         * When true, create hides tv_cancel whether or not setClick2 was called.
         */
        private var hideCancel = false

        /**
         * 设置提示内容
         */
        fun setContent(fullText: String): Builder {
            val str: String = fullText.replace("@@", "")
            val startIndex: Int = fullText.indexOf("@@")
            // The first marker is removed from the text, so the end shifts back by its length
            val endIndex: Int = fullText.lastIndexOf("@@") - 2

            val spannableString = SpannableString(str)
            // For "ab@@cd@@ef", str is "abcdef", startIndex is 2 and lastIndexOf is 6, so endIndex
            // is 4 and "cd" turns red. With a single marker, endIndex falls below startIndex and
            // no span is set.
            if (startIndex != -1  && endIndex > startIndex){
                spannableString.setSpan(
                    ForegroundColorSpan(Color.RED),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            this.content = spannableString
            return this
        }

        fun setTitle(text: String): Builder {
            this.title = text
            return this
        }

        fun setClick1(listener: View.OnClickListener, text: String): Builder {
            this.listener1 = listener
            this.okTitle = text
            return this
        }

        fun setClick2(listener: View.OnClickListener, text: String): Builder {
            this.listener2 = listener
            this.cancelTitle = text
            return this
        }

        fun setHide(hide: Boolean): Builder {
            this.hideCancel = hide
            return this
        }

        /**
         * Create the custom dialog
         */
        fun create(): SystemDialog {
            val dialog = SystemDialog(context, R.style.loading_dialog_style)
            val inflater: LayoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout: View = inflater.inflate(R.layout.system_dialog, null)
            // Back presses and outside touches do not close the dialog.
            dialog.setCancelable(false)
            dialog.setContentView(layout)

            layout.findViewById<TextView>(R.id.tv_title).text = this.title
            val tv = layout.findViewById<TextView>(R.id.tv_content)
            tv.text = this.content
            // lineCount is only valid after layout, so the check is posted to run once the view
            // has been measured. Single-line content keeps the gravity set in the layout.
            tv.post {
                if (tv.lineCount > 1) {
                    tv.gravity = Gravity.LEFT
                }
            }

            val ok = layout.findViewById<TextView>(R.id.tv_ok)
            // Without listener1, the button keeps the text from the layout and gets no click
            // handler here.
            if (listener1 != null) {
                ok.text = this.okTitle
                ok.setOnClickListener(this.listener1)
            }

            val cancel = layout.findViewById<TextView>(R.id.tv_cancel)
            if (hideCancel) {
                cancel.visibility = View.GONE
            }
            if (listener2 != null) {
                cancel.text = this.cancelTitle
                cancel.setOnClickListener(this.listener2)
            }
            return dialog
        }
    }

}
