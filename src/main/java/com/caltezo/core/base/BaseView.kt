package com.caltezo.core.base

/**
 * View side of the presenters: the screen shows and hides its loading state while they work.
 */
interface BaseView {
    fun showLoading()
    fun dismissLoading()
}
