/*
 * Shows a web page in a WebView built in code with JavaScript on. The URL comes from the argument
 * set by newInstance, and onCreate takes the router from the parent.
 */
package ru.obterel.android.feature.feedback

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import base.BaseFragment

/**
 * The feedback form a push links to, shown as a web page.
 */
class FeedbackFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        router = getParentRouter()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
            // another app.
            webViewClient = WebViewClient()
            loadUrl(requireArguments().getString(ARG_URL).orEmpty())
        }

    companion object {
        private const val ARG_URL = "ru.goulash.mesto1pizza.FeedbackFragment.URL"

        fun newInstance(url: String) = FeedbackFragment().apply { arguments = bundleOf(ARG_URL to url) }
    }
}
