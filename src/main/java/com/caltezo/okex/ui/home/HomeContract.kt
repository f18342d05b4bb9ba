/*
 * Splits the home tab into a view, a presenter and a model. The presenter is given the view
 * through BasePresenter and drives it with the show and hide calls. The model fetches data in two
 * ways: through success and error callbacks, or, for asset valuations, as a Flowable that the
 * caller subscribes to and combines. The view also calls back into the presenter, for the piggy
 * bank assets when it draws that row.
 */
package com.caltezo.okex.ui.home

import com.caltezo.biz.bean.Banner
import com.caltezo.biz.bean.Carousels
import com.caltezo.biz.bean.HomeBean
import com.caltezo.biz.bean.HomeCommonResp
import com.caltezo.biz.bean.MainActivityBean
import com.caltezo.biz.bean.PigBean
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.core.net.http.BaseResp
import io.reactivex.Flowable

/**
 * The home tab: the account and its asset cards when logged in, banners when not, the notice,
 * the carousels and the piggy bank.
 */
interface HomeContract {

    /**
     * Each method draws one piece of the page. The notice and the carousels have both show and
     * hide calls, so a refresh that finds none can remove the old one.
     */
    interface View : BaseView {
        fun showError(msg: String?)
        fun showMainActivity(activity: MainActivityBean)
        fun showNotLoggedIn()
        fun showAccount(account: AccountManager.Account)
        fun showActionPage(url: String, title: String?)
        fun updateCarousels(carousels: Carousels)
        fun onLogout()
        fun showBanners(banners: ArrayList<Banner>)
        fun showNotice(notice: HomeCommonResp.Notice)
        fun hideNotice()
        fun showCarousels(carousels: Carousels)
        fun hideCarousels()
        fun showNetworkError()
        fun showPiggyBank(pig: PigBean)
        fun showLoadError()
        fun showAssets(assets: ArrayList<HomeBean.HomeAssetBean>)
    }

    interface Presenter : BasePresenter<View> {
        fun loadMainActivity()
        /**
         * May be null; HomeFragment then shows the piggy bank valuation as zero.
         */
        fun getPiggyBankAsset(): TotalAssetResp?
        fun refresh()
        fun startTipUrl()
        /**
         * position is the carousel's index in the list last passed to showCarousels.
         */
        fun startActionPage(position: Int)
        fun checkLogin()
    }

    /**
     * In HomeModel, onError runs only when the request itself fails. An answer with an error code
     * goes to its onApiError instead, and a succeeded answer without valid data calls neither
     * callback.
     */
    interface Model {
        fun getMainActivity(onSuccess: (MainActivityBean) -> Unit, onError: () -> Unit)
        fun getHomeCommon(onSuccess: (HomeCommonResp) -> Unit, onError: () -> Unit)
        fun getPigBean(onSuccess: (PigBean) -> Unit, onError: () -> Unit)
        /** The asset valuation of one account target, paired with its request. */
        fun getTotalAsset(req: TotalAssetReq): Flowable<Pair<TotalAssetReq, BaseResp<TotalAssetResp>>>
        /**
         * Ends the model's running requests; HomeModel unsubscribes everything registered under
         * it.
         */
        fun reset()
    }
}
