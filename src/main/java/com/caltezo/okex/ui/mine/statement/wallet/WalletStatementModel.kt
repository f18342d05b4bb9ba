/*
 * Fetches wallet and piggy-bank bill pages, together with the currency lists and bill-type lists
 * that feed their filters. Each method makes one ApiService request and forwards the result to a
 * caller lambda. Both bill loaders take the same WalletBillReq, so one request object serves
 * either history. Subscriptions use an HttpCallback built from this model, and release hands the
 * same model to SubHelper.unsubscribe. Only the two bill loaders report failures; the four list
 * lookups drop them.
 */
package com.caltezo.okex.ui.mine.statement.wallet

import com.caltezo.biz.bean.GetBillTypeBean
import com.caltezo.biz.bean.PiggyBankBillData
import com.caltezo.biz.bean.WalletBillReq
import com.caltezo.biz.bean.WalletBillResp
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.rxutils.SubHelper

/**
 * 资金财务明细
 */
class WalletStatementModel : WalletStatementContract.Model {

    /**
     * Loads one page of wallet bills. A response goes to successCallback and may be null. An
     * HttpException triggers failure without any of the exception details.
     */
    override fun loadWalletData(
            req: WalletBillReq,
            successCallback: (resp: BaseResp<WalletBillResp>?) -> Unit,
            failure: () -> Unit) {
        ServiceFactory.createService(ApiService::class.java)
                .getWalletBills(req)
                .subscribe(object : HttpCallback<BaseResp<WalletBillResp>>(this) {
                    override fun onResponse(resp: BaseResp<WalletBillResp>?): Boolean {
                        successCallback(resp)
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        failure()
                        return false
                    }
                })
    }

    /**
     * Takes the same WalletBillReq as loadWalletData but sends only currencyId, type, pageIndex
     * and pageSize as separate arguments. Any other field set on req has no effect on this
     * request.
     */
    override fun loadPiggyBankData(req: WalletBillReq,
                                   successCallback: (resp: BaseResp<PiggyBankBillData>?) -> Unit,
                                   failure: () -> Unit) {
        ServiceFactory.createService(ApiService::class.java)
                .loadPiggyBankBillData(req.currencyId, req.type, req.pageIndex, req.pageSize)
                .subscribe(object : HttpCallback<BaseResp<PiggyBankBillData>>(this) {
                    override fun onResponse(resp: BaseResp<PiggyBankBillData>?): Boolean {
                        successCallback(resp)
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        failure()
                        return false
                    }
                })
    }

    /**
     * Loads the currencies for the piggy-bank filter. The callback takes a non-null response and
     * runs only on success.
     */
    override fun getPiggyBankCoins(callback: (BaseResp<ArrayList<SupportCurrency>>) -> Unit) {
        // The argument is fixed at 0, so every call sends the same request.
        ServiceFactory.createService(ApiService::class.java).loadPiggyBankCoins(0)
                .subscribe(object : HttpCallback<BaseResp<ArrayList<SupportCurrency>>>(this) {
                    override fun onResponse(resp: BaseResp<ArrayList<SupportCurrency>>): Boolean {
                        callback(resp)
                        return false
                    }

                    // The failure is ignored, so a caller waiting on the callback gets no result
                    // at all.
                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }
                })
    }

    /**
     * Same pattern as getPiggyBankCoins, but for wallet currencies, and the request takes no
     * parameters.
     */
    override fun getWalletCoins(callback: (BaseResp<ArrayList<SupportCurrency>>) -> Unit) {
        ServiceFactory.createService(ApiService::class.java).loadWalletCurrency()
                .subscribe(object : HttpCallback<BaseResp<ArrayList<SupportCurrency>>>(this) {
                    override fun onResponse(resp: BaseResp<ArrayList<SupportCurrency>>): Boolean {
                        callback(resp)
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }
                })
    }

    /**
     * Bill types here arrive as BillTypeListBean items, unlike the DataBean lists in the spot
     * model, and the request takes no type argument.
     */
    override fun getWalletBillType(callback: (BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>) -> Unit) {
        ServiceFactory.createService(ApiService::class.java).getWalletTypeList()
                .subscribe(object : HttpCallback<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>>(this) {
                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }

                    override fun onResponse(resp: BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>): Boolean {
                        callback(resp)
                        return false
                    }
                })
    }

    /**
     * Piggy-bank counterpart of getWalletBillType, with the same result type and the same silent
     * handling of failures.
     */
    override fun getPiggyBankBillType(callback: (BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>) -> Unit) {
        ServiceFactory.createService(ApiService::class.java).loadPiggyBankBillType()
                .subscribe(object : HttpCallback<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>>(this) {
                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }

                    override fun onResponse(resp: BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>): Boolean {
                        callback(resp)
                        return false
                    }
                })
    }

    /**
     * Uses the same model that every HttpCallback here was built with, matching the subscriptions
     * this class created.
     */
    override fun release() {
        SubHelper.unsubscribe(this)
    }
}
