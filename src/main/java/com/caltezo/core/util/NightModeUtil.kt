/*
 * Keeps a night-mode flag under the nightModeSp preference key and applies it through
 * AppCompatDelegate. Reads default to off.
 */
package com.caltezo.core.util

import android.support.v7.app.AppCompatDelegate

/**
 * 获取是否开启夜间模式
 */
fun getNightModeIsOpen(): Boolean {
    return SPUtils.getBoolean("nightModeSp", false)
}


/**
 * 开启夜间模式
 */
fun openNightMode() {
    // The choice is stored before it is applied, so the stored flag stays in line with the mode
    // just set.
    SPUtils.put("nightModeSp", true)
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
}

/**
 * 不使用夜间模式
 */
fun closeNightMode() {
    SPUtils.put("nightModeSp", false)
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
}
