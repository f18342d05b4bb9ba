/*
 * Shows a loading dialog only after a 500 ms delay and closes it, with a delay when it was shown,
 * through two state flags and RxJava timers delivered on the main thread. showLoading marks a
 * request and schedules the dialog's creation, which happens only if no dismissLoading arrived in
 * between. dismissLoading keeps a shown dialog 500 ms longer, and a showLoading in that window
 * cancels the close and keeps the same dialog. With forceDismiss, a 20-second timer calls
 * releaseLoading, which clears both flags and closes at once.
 */
package com.caltezo.core.widget.dialog

import android.content.Context
import com.caltezo.core.R
import com.caltezo.core.app.AppContextHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * 功能：延迟显示加载对话框
 * 路径：com.caltezo.core.widget.dialog.LoadingDialog
 */
class LoadingDialog {

    private var loadingDialog: OKexDialog? = null
    /**
     * True from a showLoading with a non-null context until dismissLoading or releaseLoading; the
     * delayed show checks it before building the dialog.
     */
    private var isLoading: Boolean = false
    /**
     * Set only when the 500 ms show timer fires while still loading; it decides whether
     * dismissLoading waits before closing.
     */
    private var isShowLoading: Boolean = false
    private var subscribe: Disposable? = null
    private var dismissSubscribe: Disposable? = null
    // 计时器的异常直接忽略
    private val onError = object : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

    fun showLoading(context: Context?, content: String? = "", cancelable: Boolean = true, forceDismiss: Boolean = true, progressTitle: String = AppContextHolder.getContext().resources.getString(R.string.app_name)) {
        // Each call restarts the 20-second limit, so it counts from the latest showLoading.
        subscribe?.dispose()
        if (forceDismiss) {
            subscribe = Observable.timer(20, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Long> {
                        override fun accept(o: Long) {
                            releaseLoading()
                        }
                    }, onError)
        }
        // Repeat calls while loading only refresh that timer; their content, cancelable and title
        // are not applied.
        if (isLoading) {
            return
        }
        if (context != null) {
            isLoading = true
            dismissSubscribe?.dispose()
            // A dialog still present means a delayed dismissal was pending; it was just cancelled,
            // so the existing dialog stays.
            if (loadingDialog != null) {
                return
            }
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Long> {
                        override fun accept(o: Long) {
                            // Example: if dismissLoading runs 200 ms after showLoading, the dialog
                            // was never built, so dismiss() finds nothing to close, and this check
                            // stops the build at 500 ms.
                            if (isLoading) {
                                isShowLoading = true
                                if (loadingDialog == null) {
                                    loadingDialog = OKexDialog(context).apply {
                                        progressBarTitle = progressTitle
                                        setCancelable(cancelable)
                                        if (!content.isNullOrEmpty()) {
                                            showMessage(content)
                                        } else {
                                            showProgress()
                                        }
                                    }
                                }
                            }
                        }
                    }, onError)
        }

    }

    fun dismissLoading() {
        if (!isLoading) {
            return
        }
        isLoading = false
        if (isShowLoading) {
            dismissSubscribe = Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Long> {
                        override fun accept(o: Long) {
                            isShowLoading = false
                            dismiss()
                        }
                    }, onError)
        } else {
            dismiss()
        }

    }

    /**
     * Ignores both delays and does not dispose the pending timers.
     */
    fun releaseLoading() {
        isLoading = false
        isShowLoading = false
        dismiss()
    }

    private fun dismiss() {
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
            }
            // Clearing the field makes the next delayed show build a new dialog.
            loadingDialog = null
        }
    }
}
