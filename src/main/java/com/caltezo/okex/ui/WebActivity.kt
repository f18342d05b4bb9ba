package com.caltezo.okex.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.caltezo.biz.common.UserAgentUtils
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.util.ImageUtil
import com.caltezo.core.util.ViewUtils
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.wiget.web.BridgeWebViewManager
import com.caltezo.okex.wiget.web.WebViewBridge
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus

/**
 * A web page (route "web"). Its route parameters: url; title (else the page's own); share, which
 * offers sharing the page's picture and address; special, for the app's own pages that need the
 * user's session (the login token goes with the request); safe (default true), which lets the page
 * call the app's bridge; an outside page (safe false) gets no bridge.
 */
class WebActivity : BaseActivity() {

    @JvmField
    var url: String = ""
    @JvmField
    var title: String = ""
    @JvmField
    var share: Boolean = false
    @JvmField
    var special: Boolean = false
    @JvmField
    var safe: Boolean = true

    override val contentView: Int = R.layout.activity_web

    private val appBar by bindView<AppBarView>(R.id.v_app_bar)
    private val progressBar by bindView<ProgressBar>(R.id.pb_web)
    private val webView by bindView<WebView>(R.id.web_view)

    @SuppressLint("SetJavaScriptEnabled")
    override fun init() {
        appBar.setTitle(title)
        appBar.setBackListener(View.OnClickListener { onBackPressed() })
        if (share) {
            appBar.setSubTitle(getString(R.string.web_share))
            appBar.setSubDoListener(View.OnClickListener {
                // The share screen shows a picture of the page and, in clip mode, copies the address.
                val page = loadBitmapFromWebView(webView) ?: ViewUtils.getViewBitmap(webView)
                ORouter.create(this).put("message", webView.url ?: url).put("isClip", true)
                        .put("path", ImageUtil.saveBitmap(page)).nav("share")
            })
        } else {
            appBar.setSubDoVisible(View.GONE)
        }

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.userAgentString = UserAgentUtils.getWebUserAgent()
        if (safe) {
            val manager = BridgeWebViewManager(webView)
            manager.setMessageHandler(WebViewBridge(this, manager.getCallback()))
        }
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, address: String): Boolean {
                if (address.startsWith("http") &&
                        (!safe || Uri.parse(address).host.equals(Uri.parse(url).host, ignoreCase = true))) return false
                // Other schemes (market:, tel:, the app's own links), and other sites reached from a page
                // with the bridge, go to the app that handles them.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(address)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }

            override fun onPageStarted(view: WebView, address: String?, favicon: Bitmap?) {
                progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, address: String?) {
                progressBar.visibility = View.GONE
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
            }

            override fun onReceivedTitle(view: WebView, pageTitle: String?) {
                if (title.isEmpty() && pageTitle != null) {
                    appBar.setTitle(pageTitle)
                }
            }
        }
        // A page that needs the session loads again once the user has logged in.
        RxBus.observe("ev_account_login").subscribe(object : RxBus.EventCallback<String>(this) {
            override fun onEvent(event: String) {
                if (special) load()
            }
        })
        load()
    }

    private fun load() {
        if (url.isEmpty()) return
        val token = AccountManager.getInstance().currentAccount?.loginToken
        if (special && !token.isNullOrEmpty()) {
            webView.loadUrl(url, mapOf("Authorization" to token))
        } else {
            webView.loadUrl(url)
        }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
