/*
 * Presenter contract typed by its view, with init, attach, detach and release hooks.
 */
package com.caltezo.core.base

interface BasePresenter<V : BaseView> {
    fun init(baseView: V)
    fun attachView()
    fun detachView()
    fun release()
}
