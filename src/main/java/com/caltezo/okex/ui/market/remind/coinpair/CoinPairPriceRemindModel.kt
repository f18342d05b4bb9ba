/*
 * Fetches the coin-pair price list from the API service and turns the HTTP result into a success
 * or error call on the given callback. Each request's HttpCallback is built with this model
 * instance, and release passes that same instance to SubHelper.unsubscribe.
 */
package com.caltezo.okex.ui.market.remind.coinpair

import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.biz.net.ApiService
import com.caltezo.core.common.OnNewLoadDataCallback
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class CoinPairPriceRemindModel : CoinPairPriceRemindContact.Model {

    override fun loadData(req: PriceRemindBean.DownloadCoinPairPriceReq, callback: OnNewLoadDataCallback<PriceRemindBean.DownloadCoinPairPriceResp>) {
        RequestManager.createService(ApiService::class.java).loadPriceRemindPriceList(req)
          .subscribe(object : HttpCallback<BaseResp<PriceRemindBean.DownloadCoinPairPriceResp>>(this, "coin_pair_price_remind") {
              override fun onFail(e: HttpException?): Boolean {
                  callback.onLoadDataError(e)
                  return false
              }

              override fun onResponse(resp: BaseResp<PriceRemindBean.DownloadCoinPairPriceResp>?): Boolean {
                  try {
                      // Only code 0 counts as success. A null response takes the else branch and
                      // throws at resp!!, and null data throws as well. The catch only prints, so
                      // the callback then gets no call.
                      if (resp?.code == 0) {
                          callback.onLoadDataSuccess(resp?.data!!)
                      } else {
                          callback.onLoadDataError(HttpException.createApiException(resp?.msg, resp!!.code))
                      }
                  } catch (e: Exception) {
                      e.printStackTrace()
                  }
                  return true
              }
          })
    }

    override fun release() {
        SubHelper.unsubscribe(this)
    }
}
