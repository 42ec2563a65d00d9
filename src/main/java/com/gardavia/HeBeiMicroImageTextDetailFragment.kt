/*
 * Shows a micro-live's HTML intro in a WebView built in code rather than inflated from a layout.
 * setData has to be called before onCreateView for the article's content to be used; otherwise the
 * "intro" argument is loaded, and with neither an empty page is loaded. A full-screen video
 * request from the page is not shown here but posted on LiveEventBus as a WebViewVideoPlay, and
 * clearWebView releases the view when the host is done with it.
 */
package com.gardavia

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.view.WebViewVideoPlay
import com.fenralia.app.newsmodule.utils.MJavaScriptInterface
import com.jeremyliao.liveeventbus.LiveEventBus

/** The micro-live's intro tab: the intro (or the loaded article's content) as a web page. */
class HeBeiMicroImageTextDetailFragment : Fragment() {
    private var reciver: ArticleItemReciver? = null
    private var webView: WebView? = null

    fun setData(data: ArticleItemReciver?) {
        reciver = data
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val web = WebView(requireContext())
        web.settings.javaScriptEnabled = true
        // Scripts in the page reach an MJavaScriptInterface under the name android.
        web.addJavascriptInterface(MJavaScriptInterface(), "android")
        web.webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                LiveEventBus.get("WebViewVideoPlay", WebViewVideoPlay::class.java).post(WebViewVideoPlay())
            }
        }
        val html = reciver?.articleItem?.content ?: arguments?.getString("intro") ?: ""
        // A null base URL loads the HTML as a standalone document, with no base against which
        // relative links or images could resolve.
        web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        webView = web
        return web
    }

    /** Stops the page and frees the web view, when the screen closes. */
    fun clearWebView() {
        webView?.loadUrl("about:blank")
        webView?.destroy()
        // The reference is dropped after destroy, so a second call does nothing.
        webView = null
    }
}
