package com.caltezo.kyc.business.level2.other

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.core.widget.dialog.LoadingDialog
import com.caltezo.kyc.base.KycSubLevelBaseActivity
import com.caltezo.rxutils.SubHelper

/**
 * A page of the level 2 form outside mainland China. Pages move back and forth in the host's
 * pager and write into the presenter the host shares with them.
 */
abstract class OkexKycLevel2OtherBaseFragment : Fragment() {

    open val TAG: String = javaClass.simpleName

    abstract val layoutId: Int

    private var loadingDialog: LoadingDialog? = null

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    /** The presenter of the host screen, which holds the whole form. */
    abstract fun parentPresenter(): OkexKycLevel2OtherPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
    }

    fun nextPage() {
        (activity as? KycSubLevelBaseActivity)?.nextPage(true)
    }

    fun lastPage() {
        (activity as? KycSubLevelBaseActivity)?.lastPage(true)
    }

    /**
     * Leaves the page for the one before it; the first page closes the screen instead.
     */
    open fun exit() {
        lastPage()
    }

    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog()
        }
        loadingDialog?.showLoading(activity)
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
