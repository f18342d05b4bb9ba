package com.caltezo.debugbox.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.caltezo.orouter.ORouter

/**
 * Debug-box screen: takes its route parameters, shows its layout, then finds its views and loads its data.
 */
abstract class BaseActivity : AppCompatActivity() {
    @Suppress("PropertyName")
    protected val TAG: String = javaClass.simpleName

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ORouter.onCreate(this)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }
}
