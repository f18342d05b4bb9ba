/*
 * Runs a debug form for adding a named set of one HTTP URL and two socket URLs to a list stored in
 * shared preferences. launch passes an optional element's four fields as extras. init fills the
 * form from those extras, loads the stored list and wires two throttled buttons. Confirm appends a
 * new element and writes the whole list back. Paste fills the form from a JSON clip that carries a
 * specific label.
 */
package com.caltezo.okex.ui

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.EditText
import com.alibaba.fastjson.JSON
import com.jakewharton.rxbinding2.view.RxView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.toast
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.okex.extension.UrlElement
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class DebugUrlDetailActivity : BaseActivity() {
    companion object {
        const val KEY_URL_ELEMENT_TITLE = "url_element_title"
        const val KEY_URL_ELEMENT_HTTP = "url_element_http"
        const val KEY_URL_ELEMENT_WS_V2 = "url_element_ws_v2"
        const val KEY_URL_ELEMENT_WS_V3 = "url_element_ws_v3"
        const val LABEL_URL_ElEMENT = "label_url_element"
        const val SP_KEY_DEBUG_URL_LIST = "debug_url_list"

        /**
         * A null element adds no extras, so the form opens empty. The literal keys equal the KEY_
         * constants above, and init reads them back by the same literals.
         */
        fun launch(context: Context, urlElement: UrlElement?) {
            val intent = Intent(context, DebugUrlDetailActivity::class.java)
            urlElement?.let {
                intent.putExtra("url_element_title", urlElement.title)
                intent.putExtra("url_element_http", urlElement.httpUrl)
                intent.putExtra("url_element_ws_v2", urlElement.v2SocketUrl)
                intent.putExtra("url_element_ws_v3", urlElement.v3SocketUrl)
            }

            context.startActivity(intent)
        }
    }

    override val contentView: Int = R.layout.activity_debug_url_detail
    /**
     * Holds the list loaded from preferences. init sets it before either click handler can run.
     */
    private lateinit var list: ArrayList<UrlElement>


    @SuppressLint("CheckResult")
    override fun init() {
        // Loaded before the buttons are wired, so confirm always appends to the stored entries and
        // does not overwrite them.
        list = getCacheBrokerList()
        etName.setText(intent.getStringExtra("url_element_title"))
        etUrl.setText(intent.getStringExtra("url_element_http"))
        etWsV2.setText(intent.getStringExtra("url_element_ws_v2"))
        etWsV3.setText(intent.getStringExtra("url_element_ws_v3"))


        // throttleFirst drops extra taps within one second, so a fast double tap cannot append the
        // same entry twice before finish closes the screen.
        RxView.clicks(btnConfirm).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // All four fields must contain text other than whitespace. If one is blank, nothing is
            // saved and only the warning toast shows.
            if (etName.text.isNotBlank() && etUrl.text.isNotBlank() && etWsV2.text.isNotBlank() && etWsV3.text.isNotBlank()) {
                val name = etName.text.toString().trim()
                val url = etUrl.text.toString().trim()
                val wsV2 = etWsV2.text.toString().trim()
                val wsV3 = etWsV3.text.toString().trim()
                val element = UrlElement(name, url, wsV2, wsV3)

                // Appends even when an equal entry already exists, then writes the whole list
                // back.
                list.add(element)
                saveBrokerList(list)
                toast("设置成功")
                finish()

            } else {
                toast("请将4项配置填写完整")
            }
        }


        RxView.clicks(btnPaste).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            var element: UrlElement? = null
            try {
                val clipboardManager = this.getSystemService(
                    Context.CLIPBOARD_SERVICE) as ClipboardManager


                // Only a clip whose description label matches is parsed. Any other clip leaves
                // element null.
                if (clipboardManager.primaryClip.description.label.toString() == "label_url_element") {
                    val item = clipboardManager.primaryClip.getItemAt(0)
                    // The first clip item's text is read as JSON for a UrlElement. A parse error
                    // goes to the catch block.
                    element = JSON.parseObject(item.text.toString(), UrlElement::class.java)
                    toast("已复制")
                } else {
                    toast("未复制，请前往《环境选择&配置》页面长按某个配置，然后点击【复制到剪贴板】")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("DebugUrl", e.toString())
                toast("出现异常")
            } finally {
                // Runs after both branches and the catch. When element is still null, a failure
                // toast follows the earlier one. For a clip with the wrong label, two toasts
                // appear in a row.
                element?.let {
                    etName.setText(it.title)
                    etUrl.setText(it.httpUrl)
                    etWsV2.setText(it.v2SocketUrl)
                    etWsV3.setText(it.v3SocketUrl)
                } ?: toast("解析失败，请前往《环境选择&配置》页面长按某个配置，然后点击【复制到剪贴板】")
            }
        }
    }


    /**
     * Returns an empty mutable list when nothing is stored, so list.add never receives null.
     */
    private fun getCacheBrokerList(): ArrayList<UrlElement> {
        return SPUtils.getArrayList<UrlElement>(SP_KEY_DEBUG_URL_LIST, UrlElement::class.java)
            ?: arrayListOf()
    }


    private fun saveBrokerList(urlList: List<UrlElement>) {
        SPUtils.put(SP_KEY_DEBUG_URL_LIST, urlList)
    }

    /**
     * Each access calls findViewById again, so these getters hold no cached reference.
     */
    private val etName: EditText
        get() = findViewById(R.id.et_name)
    private val etUrl: EditText
        get() = findViewById(R.id.et_url)
    private val etWsV2: EditText
        get() = findViewById(R.id.et_ws_v2)
    private val etWsV3: EditText
        get() = findViewById(R.id.et_ws_v3)
    private val btnConfirm: Button
        get() = findViewById(R.id.btn_confirm)
    private val btnPaste: Button
        get() = findViewById(R.id.btn_paste)
}
