package com.caltezo.okex.base

import android.os.Bundle
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.core.base.LazyFragment

/**
 * Lazily loaded page whose presenter, made by getPresenter, is bound to it as its view: the
 * presenter is attached while the page is the one shown and detached when it stops being shown.
 */
abstract class BaseMvpFragment<V : BaseView, P : BasePresenter<V>> : LazyFragment() {

    protected lateinit var mPresenter: P

    abstract fun getPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        mPresenter = getPresenter()
        mPresenter.init(this as V)
        super.onCreate(savedInstanceState)
    }

    override fun onVisible() {
        mPresenter.attachView()
    }

    override fun onInvisible() {
        mPresenter.detachView()
    }

    override fun onDestroy() {
        mPresenter.release()
        super.onDestroy()
    }
}
