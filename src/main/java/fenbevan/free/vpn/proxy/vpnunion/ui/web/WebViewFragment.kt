package fenbevan.free.vpn.proxy.vpnunion.ui.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import fenbevan.free.vpn.proxy.vpnunion.R

/**
 * Shows one page in a WebView over the dashboard. The back button closes it: the page is popped,
 * the dashboard's bottom bar is shown again and the close listener runs.
 */
class WebViewFragment : Fragment() {

    private var onCloseListener: (() -> Unit)? = null

    fun setOnCloseListener(listener: () -> Unit) {
        onCloseListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_web, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view.findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // Links open in this view rather than in a browser
        webView.webViewClient = WebViewClient()
        arguments?.getString(ARG_URL)?.let { webView.loadUrl(it) }
        view.findViewById<View>(R.id.back_btn).setOnClickListener { close() }
    }

    private fun close() {
        parentFragmentManager.popBackStack()
        requireActivity().findViewById<View>(R.id.bottomLayout)?.visibility = View.VISIBLE
        onCloseListener?.invoke()
    }

    companion object {
        private const val ARG_URL = "url"

        fun newInstance(url: String): WebViewFragment {
            return WebViewFragment().apply {
                arguments = Bundle().apply { putString(ARG_URL, url) }
            }
        }
    }
}
