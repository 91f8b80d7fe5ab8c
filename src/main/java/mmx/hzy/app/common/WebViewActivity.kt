/*
 * Shows a title from the intent over a WebView with JavaScript on, and picks between loading a URL
 * and rendering the text itself. The back key walks the page history before closing the screen.
 */
package mmx.hzy.app.common

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient

import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity

/** Shows a web page by URL (or, when the text is no URL, that text as HTML) under a title. */
class WebViewActivity : AppBaseActivity() {

    override fun getLayoutId(): Int = R.layout.common_activity_web_view

    override fun initView() {
        val url = intent.getStringExtra("url") ?: ""
        findViewById<TextViewApp>(R.id.header_title_text).text = intent.getStringExtra("title") ?: ""
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient makes followed links load inside this WebView rather than being
        // handed to another app.
        webView.webViewClient = WebViewClient()
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:"))
            webView.loadUrl(url)
        else
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null)
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.web_view)
        // Back steps to the previous page while there is history, and closes the activity only on
        // the first page.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    companion object {
        fun newInstance(mContext: Context, url: String?, title: String = "") {
            mContext.startActivity(Intent(mContext, WebViewActivity::class.java)
                .putExtra("url", url ?: "")
                .putExtra("title", title))
        }
    }
}
