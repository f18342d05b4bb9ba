package com.caltezo.core.base

import android.os.Bundle

/**
 * Activity whose presenter, made by getPresenter, is bound to it as its view for its whole life.
 */
abstract class BaseMvpActivity<V : BaseView, P : BasePresenter<V>> : BaseActivity() {

    protected var mPresenter: P? = null

    abstract fun getPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        mPresenter = getPresenter()
        mPresenter?.init(this as V)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        mPresenter?.attachView()
    }

    override fun onStop() {
        mPresenter?.detachView()
        super.onStop()
    }

    override fun onDestroy() {
        mPresenter?.release()
        super.onDestroy()
    }
}
