/*
 * Gives subclasses a fixed setup order. Route parameters are read in onCreate and the layout is
 * inflated without attaching. Then initView binds the views and setListener wires them. A lazily
 * created LoadingDialog shows over the host activity, and onDestroy releases it before ending this
 * fragment's subscriptions.
 */
package com.caltezo.core.base

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.core.widget.dialog.LoadingDialog
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.SubHelper

/**
 * Fragment that inflates layoutId, takes its route parameters and ends the subscriptions it holds
 * when it is destroyed.
 */
abstract class BaseFragment : Fragment() {

    abstract val layoutId: Int

    private var loadingDialog: LoadingDialog? = null

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    /**
     * Listeners are set after initView, once every view is bound.
     */
    open fun setListener() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ORouter.onCreate(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; true would add it twice.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
        setListener()
    }

    open fun showLoading() {
        // The dialog is created once and reused, so repeated showLoading calls share one instance.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog()
        }
        loadingDialog?.showLoading(activity)
    }

    open fun dismissLoading() {
        loadingDialog?.dismissLoading()
    }

    open fun releaseLoading() {
        loadingDialog?.releaseLoading()
    }

    override fun onDestroy() {
        releaseLoading()
        SubHelper.unsubscribe(this)
        super.onDestroy()
    }
}
