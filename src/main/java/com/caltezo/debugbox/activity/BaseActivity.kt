package com.caltezo.debugbox.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

/**
 * Debug-box screen: shows its layout, then finds its views and loads its data.
 */
abstract class BaseActivity : AppCompatActivity() {
    @Suppress("PropertyName")
    protected val TAG: String = javaClass.simpleName

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }
}
