package com.caltezo.okex.ui.home

import com.caltezo.core.base.BasePresenter

/**
 * Presenter of the exchange (white-label) home page.
 */
interface IOpenEXHomePresenter : BasePresenter<IOpenEXHomeView> {
    fun refresh()
    fun startTipUrl()
    /** Shows the banners bundled in the app's assets. */
    fun setActionCache()
    fun startActionPage(position: Int)
    fun showAssets()
    fun loadMainActivity()
}
