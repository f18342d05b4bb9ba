package com.caltezo.okex.ui

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.extension.UrlElement
import com.caltezo.okex.extension.configUrl
import com.caltezo.okex.extension.getDebugHttp
import com.caltezo.okex.extension.getDebugWs2
import com.caltezo.okex.extension.getDebugWs3
import com.caltezo.orouter.ORouter

/**
 * Environment selection & configuration (route "debug"): the servers in use, and the saved server
 * sets. A tap switches the app to a set; a long press copies it to the clipboard (the form the
 * detail page pastes) or opens it in the detail page. The detail page adds sets; another button
 * shows the pages' display times.
 */
class DebugActivity : BaseActivity() {

    override val contentView: Int = R.layout.activity_debug

    private val appBar by bindView<AppBarView>(R.id.v_app_bar)
    private val tvCurrent by bindView<TextView>(R.id.tv_debug_current)
    private val btnAddUrl by bindView<Button>(R.id.btn_debug_add_url)
    private val btnPagesTime by bindView<Button>(R.id.btn_debug_pages_time)
    private val lvUrls by bindView<ListView>(R.id.lv_debug_urls)

    private var urls: List<UrlElement> = emptyList()

    override fun init() {
        appBar.setTitle(getString(R.string.debug_env_title))
        appBar.setSubDoVisible(View.GONE)
        btnAddUrl.setOnClickListener { DebugUrlDetailActivity.launch(this, null) }
        btnPagesTime.setOnClickListener { ORouter.create(this).nav("debug_pages_display_time") }
        lvUrls.setOnItemClickListener { _, _, position, _ ->
            val element = urls[position]
            configUrl(element)
            showCurrent()
            toast(getString(R.string.debug_env_switched, element.title))
        }
        lvUrls.setOnItemLongClickListener { _, _, position, _ ->
            showActions(urls[position])
            true
        }
    }

    // The detail page saves new sets, so the list is read again each time this page shows.
    override fun onResume() {
        super.onResume()
        urls = SPUtils.getArrayList(DebugUrlDetailActivity.SP_KEY_DEBUG_URL_LIST, UrlElement::class.java)
                ?: arrayListOf()
        lvUrls.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                urls.map { "${it.title}\n${it.httpUrl}" })
        showCurrent()
    }

    private fun showCurrent() {
        tvCurrent.text = getString(R.string.debug_env_current, getDebugHttp(), getDebugWs2(), getDebugWs3())
    }

    private fun showActions(element: UrlElement) {
        AlertDialog.Builder(this)
                .setTitle(element.title)
                .setItems(arrayOf(getString(R.string.debug_env_copy), getString(R.string.debug_env_edit))) { _, which ->
                    if (which == 0) {
                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText(DebugUrlDetailActivity.LABEL_URL_ElEMENT,
                                JSON.toJSONString(element)))
                        toast(getString(R.string.debug_env_copied))
                    } else {
                        DebugUrlDetailActivity.launch(this, element)
                    }
                }
                .show()
    }
}
