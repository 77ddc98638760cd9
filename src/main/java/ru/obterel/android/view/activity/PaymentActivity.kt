/*
 * Shows a payment page URL in a WebView filling the whole activity. Navigations are watched, and
 * the first link whose address starts with the given return URL ends the activity with RESULT_OK.
 * The caller starts it through start and gets the result in onActivityResult under requestCode.
 */
package ru.obterel.android.view.activity

import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * The bank's payment page. A link to [EXTRA_INTENT_URL] (the app's return address) ends it with
 * RESULT_OK; going back ends it as cancelled.
 */
class PaymentActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When no return URL was passed, no link finishes the activity, so it can only end as
        // cancelled.
        val intentUrl = intent.getStringExtra(EXTRA_INTENT_URL)
        val webView = WebView(this)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // This is a prefix match, so query parameters added to the return address still
                // count.
                if (intentUrl != null && request.url.toString().startsWith(intentUrl)) {
                    setResult(RESULT_OK)
                    finish()
                    // Returning true stops the WebView from loading the return address itself.
                    return true
                }
                return false
            }
        }
        setContentView(webView)
        // The !! throws if the activity was started without the page URL.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL)!!)
    }

    companion object {
        const val requestCode = 4242
        private const val EXTRA_URL = "PaymentActivity.URL"
        private const val EXTRA_INTENT_URL = "PaymentActivity.INTENT_URL"

        fun start(fragment: Fragment, url: String, intentUrl: String?, bankInvoiceId: String?) {
            val intent = Intent(fragment.requireContext(), PaymentActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_INTENT_URL, intentUrl)
            // Started from the fragment, so the fragment's onActivityResult receives the result
            // with requestCode.
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
