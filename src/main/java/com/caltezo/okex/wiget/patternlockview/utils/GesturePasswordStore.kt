package com.caltezo.okex.wiget.patternlockview.utils

import android.content.Context
import android.content.SharedPreferences
import com.caltezo.okex.wiget.patternlockview.GestureLockHelper
import com.caltezo.utils.ContextUtils

/**
 * The gesture password (the drawn pattern as PatternHelper writes it), how many minutes in the
 * background are allowed before it is asked again (0: every time), and when the app last went to
 * the background.
 */
object GesturePasswordStore {

    private val prefs: SharedPreferences
        get() = ContextUtils.getContext().getSharedPreferences("gesture_password", Context.MODE_PRIVATE)

    @JvmStatic
    fun savePassword(password: String) {
        prefs.edit().putString("password", password).apply()
        // The user has just drawn it.
        GestureLockHelper.setNeedVerify(false)
    }

    @JvmStatic
    fun getPassword(): String = prefs.getString("password", "") ?: ""

    @JvmStatic
    fun isGestureSet(): Boolean = getPassword().isNotEmpty()

    @JvmStatic
    fun clearPassword() {
        prefs.edit().remove("password").apply()
    }

    @JvmStatic
    fun getRequiredInterval(): Int = prefs.getInt("required_interval", 0)

    @JvmStatic
    fun setRequiredInterval(minutes: Int) {
        prefs.edit().putInt("required_interval", minutes).apply()
    }

    /**
     * Another account was switched to: its pages stay locked until the gesture is drawn.
     */
    @JvmStatic
    fun setAccountChanged(changed: Boolean) {
        if (changed) {
            GestureLockHelper.setNeedVerify(true)
        }
    }

    @JvmStatic
    fun onEnterBackground() {
        prefs.edit().putLong("background_time", System.currentTimeMillis()).apply()
    }

    /**
     * Back from the background after the required interval: the gesture is asked again.
     */
    @JvmStatic
    fun onEnterForeground() {
        val away = System.currentTimeMillis() - prefs.getLong("background_time", 0L)
        if (isGestureSet() && away >= getRequiredInterval() * 60_000L) {
            GestureLockHelper.setNeedVerify(true)
        }
    }
}
