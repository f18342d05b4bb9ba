/*
 * Runnable posted to a window's decor view that pads its top by the status bar height when the
 * view starts at the screen's top edge, otherwise clears padding.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import android.view.Window

import com.caltezo.core.widget.AppBarView

class StatusBarPaddingRunnable(private val window: Window) : Runnable {

    override fun run() {
        val location = IntArray(2)
        window.decorView.getLocationOnScreen(location)
        // 沉浸式状态栏当前显示时
        if (location[1] == 0) {
            window.decorView.setPadding(0, AppBarView.getStatusBarHeight(), 0, 0)
        } else {
            window.decorView.setPadding(0, 0, 0, 0)
        }
    }
}
