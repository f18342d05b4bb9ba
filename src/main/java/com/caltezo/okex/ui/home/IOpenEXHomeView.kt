package com.caltezo.okex.ui.home

import com.caltezo.biz.bean.Banner
import com.caltezo.biz.bean.Carousels
import com.caltezo.biz.bean.HomeCommonResp
import com.caltezo.biz.bean.MainActivityBean
import com.caltezo.core.base.BaseView
import home.bean.OpenexHomeAssetBean

/**
 * The exchange (white-label) home page: banners when logged out; the notice, the carousels and
 * the asset cards (wallet, spot, c2c) when logged in.
 */
interface IOpenEXHomeView : BaseView {
    /** The login was lost (the token expired): the page loads its data again. */
    fun reloadData()
    fun showNotice(notice: HomeCommonResp.Notice)
    fun hideNotice()
    fun showNoticeLink(url: String, title: String)
    fun showCarousels(carousels: Carousels)
    fun hideCarousels()
    fun updateCarousels(carousels: Carousels)
    fun showBanners(banners: ArrayList<Banner>)
    fun setAssetList(assets: ArrayList<OpenexHomeAssetBean>)
    fun showMainActivity(activity: MainActivityBean)
}
