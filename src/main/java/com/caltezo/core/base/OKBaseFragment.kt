package com.caltezo.core.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * BaseFragment with a log tag that pages may replace, and subscriptions that end with it.
 */
abstract class OKBaseFragment : BaseFragment() {
    open var TAG: String = javaClass.simpleName

    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
