/*
 * Reads the active network once, on creation, and shows its type, subtype and state on one line,
 * or a fixed string when there is no active network. The text does not follow later connection
 * changes, and the back row finishes the screen.
 */
package com.caltezo.debugbox.activity

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.debugbox.R

/**
 * 网络调试: the state of the current network connection.
 */
class NetDebugActivity : BaseActivity() {
    private lateinit var tvInfo: TextView

    override fun setLayoutId(): Int = R.layout.activity_net_debug

    override fun initView(savedInstanceState: Bundle?) {
        tvInfo = findViewById(R.id.tv_info)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        val info = manager.activeNetworkInfo
        tvInfo.text = if (info == null) {
            getString(R.string.net_none)
        } else {
            "${info.typeName} ${info.subtypeName}: ${info.state}"
        }
    }
}
