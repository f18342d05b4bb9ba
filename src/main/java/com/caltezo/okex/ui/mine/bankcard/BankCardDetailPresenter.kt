/*
 * Loads and deletes one bank card over ApiService and reports the outcomes to a
 * BankCardDetailContract.View. init stores the view and subscribes to a reload event, and each
 * such event fetches the card whose id was last given to setBankCardId. Deletion shows loading,
 * sends the id in a DeleteBankCardBody, and on success calls setResult. Failures and non-zero
 * codes become toasts. release drops the subscriptions owned by this presenter and clears the view
 * reference.
 */
package com.caltezo.okex.ui.mine.bankcard

import com.caltezo.biz.bean.DeleteBankCardBody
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

class BankCardDetailPresenter : BankCardDetailContract.Presenter {
    private var mView: BankCardDetailContract.View? = null
    /**
     * Stays 0 until setBankCardId is called, and each reload fetches whatever id is stored here at
     * that moment.
     */
    private var bankCardId: Long = 0L

    override fun init(baseView: BankCardDetailContract.View) {
        mView = baseView
        // init does not load by itself: a fetch happens only when this event is posted. The
        // callback is registered with this presenter as owner, which release later passes to
        // SubHelper.unsubscribe.
        RxBus.observe("event_reload_bank_card_detail")
                .subscribe(object : RxBus.EventCallback<String>(this) {
                    override fun onEvent(bus: String) {
                        loadBankCardDetail()
                    }
                })

    }

    override fun attachView() {

    }

    override fun setBankCardId(bankCardId: Long) {
        this.bankCardId = bankCardId

    }

    private fun loadBankCardDetail() {
        val service = RequestManager.createService(ApiService::class.java)
        service.loadBankCardDetail(bankCardId)
                .subscribe(object : HttpCallback<BaseResp<IntlBankCardBean?>>(this) {
                    override fun onResponse(resp: BaseResp<IntlBankCardBean?>?): Boolean {
                        // Code 0 counts as success even when data is null, and the null is passed
                        // on to setData unchanged.
                        if (resp != null && resp.code == 0) {
                            mView?.setData(resp.data)
                        } else {
                            // A null, empty or whitespace-only message falls back to the generic
                            // error string; otherwise the server's message is shown.
                            if(resp?.msg.isNullOrBlank()){
                                toastResource(R.string.err_common)
                            }else{
                                resp?.let {
                                    resp.msg?.let { msg -> toast(msg) }
                                }
                            }

                        }
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        toastResource(R.string.err_common)
                        return true
                    }
                })
    }

    override fun deleteBankCard(bankCardId: Long) {
        // Loading is dismissed again on both the response path and the failure path.
        mView?.showLoading()
        val service = RequestManager.createService(ApiService::class.java)
        val body = DeleteBankCardBody()
        body.setBankCardId(bankCardId)
        service.deleteBankCard(body)
                .subscribe(object : HttpCallback<BaseResp<*>>(this) {
                    override fun onResponse(resp: BaseResp<*>?): Boolean {
                        mView?.dismissLoading()
                        if (resp != null && resp.code == 0) {
                            // On success the server's message is toasted only if present, and then
                            // the view is told the deletion finished.
                            resp.msg?.let {
                                toast(it)
                            }
                            mView?.setResult()
                        } else {
                            // Same fallback rule as the detail load, but with the delete-failure
                            // string.
                            if(resp?.msg.isNullOrBlank()){
                                toastResource(R.string.delete_fail)
                            }else{
                                resp?.let {
                                    resp.msg?.let { msg -> toast(msg) }
                                }
                            }
                        }
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        mView?.dismissLoading()
                        toastResource(R.string.delete_fail)
                        return true
                    }
                })
    }

    override fun detachView() {

    }

    override fun release() {
        SubHelper.unsubscribe(this)
        mView?.releaseLoading()
        // Cleared after releaseLoading, so any callback arriving later finds no view and its
        // mView?. calls do nothing.
        mView = null

    }
}
