/*
 * Fetches spot and leverage bill pages, plus the coin list and the bill-type lists used to filter
 * them. Each method sends one ApiService request and hands the response to a lambda the caller
 * supplies. Every subscription uses an HttpCallback built with this model, and release passes the
 * same model to SubHelper.unsubscribe. The two bill loaders report failure through a separate
 * lambda. The three lookup methods report nothing when a request fails.
 */
package com.caltezo.okex.ui.mine.statement.spot

import com.caltezo.biz.bean.GetBillListBean
import com.caltezo.biz.bean.GetBillTypeBean
import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.biz.bean.spot.MarginBillsReq
import com.caltezo.biz.bean.spot.MarginBillsResp
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.rxutils.SubHelper

/**
 * 现货财务明细
 */
 class SpotStatementModel : SpotStatementContract.Model {

    /**
     * Loads one page of spot bills for the filters in req. On success the response goes to
     * successCallback and may be null. On an HttpException only failure runs, and the exception
     * itself is not passed on.
     */
    override fun loadSpotData(req: GetBillListBean.BillListReq, successCallback: (resp: BaseResp<GetBillListBean.BillListResp>?) -> Unit, failure: () -> Unit) {
        ServiceFactory.createService(ApiService::class.java)
                .getSpotBills(req)
                .subscribe(object : HttpCallback<BaseResp<GetBillListBean.BillListResp>>(this) {
                    override fun onResponse(resp: BaseResp<GetBillListBean.BillListResp>?): Boolean {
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
     * Same flow as loadSpotData, but for leverage bills. It uses MarginBillsReq and
     * MarginBillsResp instead of the spot bill beans.
     */
    override fun loadLeverageData(req: MarginBillsReq, successCallback: (BaseResp<MarginBillsResp>?) -> Unit, failure: () -> Unit) {
        ServiceFactory.createService(ApiService::class.java)
                .getLeverageBills(req)
                .subscribe(object : HttpCallback<BaseResp<MarginBillsResp>>(this) {
                    override fun onResponse(resp: BaseResp<MarginBillsResp>?): Boolean {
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
     * Loads the coins offered in the spot filter. The callback parameter is non-null and runs only
     * when a response arrives.
     */
    override fun getSpotCoins(callback: (BaseResp<CoinSelectBean.OtherResp>) -> Unit) {
        ServiceFactory.createService(ApiService::class.java).loadNormalCoinList()
                .subscribe(object : HttpCallback<BaseResp<CoinSelectBean.OtherResp>>(this) {
                    // The failure is dropped, so the callback is never invoked and the caller gets
                    // no signal that the request failed.
                    override fun onFail(ex: HttpException): Boolean { return false }
                    override fun onResponse(resp: BaseResp<CoinSelectBean.OtherResp>): Boolean {
                        callback(resp)
                        return false
                    }
                })
    }

    /**
     * Requests the bill types for the given type string. getSpotBillType sends the same
     * getBillTypeList request, so the two differ only in the type value the caller passes.
     */
    override fun getLeverageBillType(type: String, callback: (BaseResp<ArrayList<GetBillTypeBean.DataBean>>) -> Unit) {
        ServiceFactory.createService(ApiService::class.java).getBillTypeList(type)
                .subscribe(object : HttpCallback<BaseResp<ArrayList<GetBillTypeBean.DataBean>>>(this) {
                    // A failed request ends here without calling back, as in getSpotCoins.
                    override fun onFail(ex: HttpException): Boolean { return false }

                    override fun onResponse(resp: BaseResp<ArrayList<GetBillTypeBean.DataBean>>): Boolean {
                        callback(resp)
                        return false
                    }
                })
    }

    /**
     * Identical request and handling to getLeverageBillType; the type argument alone decides which
     * list comes back.
     */
    override fun getSpotBillType(type: String ,callback: (BaseResp<ArrayList<GetBillTypeBean.DataBean>>) -> Unit) {
        ServiceFactory.createService(ApiService::class.java).getBillTypeList(type)
                .subscribe(object : HttpCallback<BaseResp<ArrayList<GetBillTypeBean.DataBean>>>(this) {
                    override fun onFail(ex: HttpException): Boolean { return false }

                    override fun onResponse(resp: BaseResp<ArrayList<GetBillTypeBean.DataBean>>): Boolean {
                        callback(resp)
                        return false
                    }
                })
    }

    /**
     * Passes the same model that every HttpCallback above was built with, so it matches the
     * subscriptions this class created.
     */
    override fun release() {
        SubHelper.unsubscribe(this)
    }
}
