/*
 * Shows a message as a short, long or positioned toast through ToastUtil. A message can be text,
 * or a string resource id resolved with the application context from AppContextHolder. The
 * top-level toast and toastLong show nothing for null text.
 */
package com.caltezo.core.ktx

import com.caltezo.core.app.AppContextHolder
import android.support.annotation.StringRes
import com.caltezo.core.widget.ToastUtil

/**
 * Without this name, the extension would compile to ToastKt.toast(String), the same JVM signature
 * as the top-level toast(String?) below. The same holds for toastLongText and toastLong.
 */
@JvmName("toastText")
fun String.toast() = ToastUtil.show(this)

fun Int.toast() {
    // An id of -1 shows nothing. Any other id is looked up, so an id that is not a string resource
    // fails in getString.
    if (this != -1) {
        AppContextHolder.getContext().resources.getString(this).toast()
    }
}

@JvmName("toastLongText")
fun String.toastLong() = ToastUtil.showLong(this)

fun Int.toastLong() {
    if (this != -1) {
        AppContextHolder.getContext().resources.getString(this).toastLong()
    }
}

fun String.toastWithPosition(gravity: Int, xOffset: Int, yOffset: Int) {
    ToastUtil.showWithPosition(this, gravity, xOffset, yOffset)
}

fun Int.toastWithPosition(gravity: Int, xOffset: Int, yOffset: Int) {
    if (this != -1) {
        AppContextHolder.getContext().resources.getString(this).toastWithPosition(gravity, xOffset, yOffset)
    }
}

fun toast(msg: String?) {
    msg?.toast()
}

fun toastLong(msg: String?) {
    msg?.toastLong()
}

fun toastResource(@StringRes resId: Int) = resId.toast()

fun toastLongResource(@StringRes resId: Int) = resId.toastLong()
