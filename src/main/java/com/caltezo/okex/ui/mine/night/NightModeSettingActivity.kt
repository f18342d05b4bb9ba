/*
 * Settings screen with one switch for night mode. Each tap flips the switch and persists the mode.
 * It then pushes the new theme and the status-bar height to Weex and recreates the activity so the
 * theme applies. Leaving by the app-bar back button or the back key returns RESULT_OK, with a flag
 * saying whether the switch now differs from nightModeInitValue.
 */
package com.caltezo.okex.ui.mine.night

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.util.closeNightMode
import com.caltezo.core.util.getNightModeIsOpen
import com.caltezo.core.util.openNightMode
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.UntouchableSwitchCompat
import com.caltezo.okex.R
import com.taobao.weex.WXEnvironment
import com.taobao.weex.WXSDKEngine
import org.json.JSONObject

class NightModeSettingActivity : BaseActivity(), View.OnClickListener {
    override val contentView: Int get() = R.layout.activity_night_mode_setting
    private lateinit var nightModeSwitch: UntouchableSwitchCompat

    // 夜间模式开关的初始值
    @JvmField
    var nightModeInitValue = false

    override fun init() {
        val nightModeAppBar = findViewById<AppBarView>(R.id.night_mode_ab)
        nightModeAppBar.setBackListener(this)
        nightModeSwitch = findViewById(R.id.night_mode_switch)
        // The switch starts from the stored mode, not from nightModeInitValue, which is used only
        // when reporting a change.
        nightModeSwitch.isChecked = getNightModeIsOpen()
        nightModeSwitch.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_back -> finishWithResult()
            // 夜间模式开关
            R.id.night_mode_switch -> {
                // The handler sets isChecked itself from the old state. openNightMode or
                // closeNightMode must run before weexThemeConfig, because weexThemeConfig reads
                // getNightModeIsOpen to pick the theme.
                if (!nightModeSwitch.isChecked) {
                    nightModeSwitch.isChecked = true
                    openNightMode()
                    weexThemeConfig()
                    recreate()
                } else {
                    nightModeSwitch.isChecked = false
                    closeNightMode()
                    weexThemeConfig()
                    recreate()
                }
            }
        }
    }

    /**
     * 返回键 → 回传夜间模式开关是否发生过变化
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult()
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    private fun finishWithResult() {
        val intent = Intent()
        // For example, with nightModeInitValue false, turning the switch on gives true, and
        // toggling it twice gives false.
        intent.putExtra("isNightModeChange", nightModeSwitch.isChecked != nightModeInitValue)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * 同步状态栏高度和 WeexTheme 给 Weex 侧
     */
    fun weexThemeConfig() {
        val customOptions = mapOf(
                Pair("statusBarHeight", AppBarView.getStatusBarHeight()),
                Pair("theme", if (getNightModeIsOpen()) "dark" else "light")

        )
        // Weex receives the options as JSON under the "okMeta" key and is reloaded so its pages
        // pick up the new values.
        WXEnvironment.addCustomOptions("okMeta", JSONObject(customOptions).toString())
        WXSDKEngine.reload()
    }
}
