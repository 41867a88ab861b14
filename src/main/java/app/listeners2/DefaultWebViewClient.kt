/*
 * Returns false for every URL, so the WebView loads each page itself.
 */
package app.listeners2

import android.webkit.WebView
import android.webkit.WebViewClient

class DefaultWebViewClient : WebViewClient() {

	override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false
}
