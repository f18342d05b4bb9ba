package com.caltezo.core.common

/**
 * What a screen shows while work it started is running: a loading indicator, and what happens when
 * the work fails or the session ended.
 */
interface LoadingCallback {
    fun showLoading()

    fun dismissLoading()

    /** The screen goes away: the indicator is dismissed for good. */
    fun releaseLoading() = dismissLoading()

    fun onLoadError() {}

    fun onLogout() {}
}
