/*
 * Loads the user's bank card list through the API service and hands the result back to its view,
 * and reloads the list silently whenever an event_reload_bank_card_list bus event arrives. init
 * must run first to set the view and register the bus callback. release unsubscribes through
 * SubHelper keyed on this presenter, which the bus and HTTP callbacks are created with, and drops
 * the view, so any later callback finds a null view and leaves the UI alone.
 */
package com.caltezo.okex.ui.mine.bankcard

import com.caltezo.biz.bean.IntlBankCardBean
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class BankCardListPresenter : BankCardListContract.Presenter {

    private var mView: BankCardListContract.View? = null

    override fun init(baseView: BankCardListContract.View) {
        mView = baseView
        // reload silently (load type 2) when the list is reported as changed
        RxBus.observe("event_reload_bank_card_list").subscribe(object : RxBus.EventCallback<String>(this) {
            override fun onEvent(s: String?) {
                loadBankCardList(2)
            }
        })
    }

    override fun attachView() {

    }

    override fun detachView() {

    }

    override fun release() {
        SubHelper.unsubscribe(this)
        mView?.releaseLoading()
        mView = null
    }

    /**
     * Each of the two callbacks ends in onLoadCallBack with the same load type, passing the card
     * list only on code 0 with non-null data and null after a toast otherwise; with load type 1,
     * both callbacks dismiss the loading indicator that was shown here.
     */
    override fun loadBankCardList(loadType: Int) {
        // only load type 1 shows the loading indicator
        if(loadType==1){
            mView?.showLoading()
        }
        RequestManager.createService(ApiService::class.java).loadBankCardList().subscribe(object : HttpCallback<BaseResp<List<IntlBankCardBean>>>(this) {
            override fun onResponse(resp: BaseResp<List<IntlBankCardBean>>?): Boolean {
                if(loadType==1){
                    mView?.dismissLoading()
                }
                if(resp != null && resp.code == 0 && resp.data != null) {
                    mView?.onLoadCallBack(resp.data, loadType)
                }else{
                    showFailResultToast(resp?.msg)
                    mView?.onLoadCallBack(null, loadType)
                }
                return true
            }

            override fun onFail(e: HttpException?): Boolean {
                if(loadType==1){
                    mView?.dismissLoading()
                }
                showFailResultToast(null)
                mView?.onLoadCallBack(null, loadType)
                return true
            }
        })
    }

    /**
     * Falls back to the generic error string when the server message is null, empty or only
     * whitespace.
     */
    private fun showFailResultToast(msg : String?){
        if (msg.isNullOrBlank()) toastResource(R.string.err_common) else toast(msg)
    }

}
