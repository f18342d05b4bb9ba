package com.caltezo.core.base

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.caltezo.core.widget.dialog.LoadingDialog
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.SubHelper

/**
 * Activity that builds its own content in onCreate; it takes its route parameters and ends the
 * subscriptions it holds when it is destroyed.
 */
abstract class OKBaseActivity : AppCompatActivity() {

    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ORouter.onCreate(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        ORouter.onCreate(this)
    }

    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog()
        }
        loadingDialog?.showLoading(this)
    }

    fun dismissLoading() {
        loadingDialog?.dismissLoading()
    }

    override fun onDestroy() {
        loadingDialog?.releaseLoading()
        SubHelper.unsubscribe(this)
        super.onDestroy()
    }
}
