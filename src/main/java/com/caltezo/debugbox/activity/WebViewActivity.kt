/*
 * Opens a web page through the router's "web" route, taking its address from one of two preset
 * buttons or from the typed text, and opens the "debug" route from a separate button. initView
 * binds the views and registers this activity as the one click listener for all four buttons.
 * onClick then picks the action by comparing the clicked view with each button field.
 */
package com.caltezo.debugbox.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import com.caltezo.debugbox.R
import com.caltezo.orouter.ORouter

/**
 * WebView 调试工具
 */
class WebViewActivity : BaseActivity(), View.OnClickListener {
    private lateinit var editText: EditText

    private lateinit var btnWeexWeb: Button
    private lateinit var btnBaidu: Button
    private lateinit var btnOKEx: Button
    private lateinit var btnInput: Button
    private lateinit var llBack: LinearLayout

    override fun setLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun initView(savedInstanceState: Bundle?) {
        btnWeexWeb = findViewById(R.id.btn_debug)
        btnBaidu = findViewById(R.id.btn_baidu)
        btnOKEx = findViewById(R.id.btn_okex)
        btnInput = findViewById(R.id.btn_input)
        btnWeexWeb.setOnClickListener(this)
        btnBaidu.setOnClickListener(this)
        btnOKEx.setOnClickListener(this)
        btnInput.setOnClickListener(this)

        editText = findViewById(R.id.edit_text)
        editText.clearFocus()

        llBack = findViewById(R.id.ll_back)
        llBack.setOnClickListener { finish() }
    }

    override fun initData() {

    }

    override fun onClick(v: View) {
        var url: String? = null
        // The identity checks work because initView registers each button with this same listener.
        if (v === btnWeexWeb) {
            ORouter.create(this).nav("debug")
        } else {
            if (v === btnBaidu) {
                url = "https://www.baidu.com"
            } else if (v === btnOKEx) {
                url = "https://www.exchange.example"
            } else if (v === btnInput) {
                if (!TextUtils.isEmpty(editText.text)) {
                    if (editText.text.contains("http")) {
                        url = editText.text.toString()
                    } else {
                        url = "http://" + editText.text.toString()
                    }
                } else {
                    Toast.makeText(this, "请输入网址", Toast.LENGTH_SHORT).show()
                }
            }
            // url is still null when the input was empty or the view matched no branch, so nothing
            // is opened.
            if (!TextUtils.isEmpty(url)) {
                ORouter.create(this).put("url", url).nav("web")
            }
        }
    }
}
