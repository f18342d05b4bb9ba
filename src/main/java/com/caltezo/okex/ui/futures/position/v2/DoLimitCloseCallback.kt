/*
 * Handles the server's reply to a limit close order. A code of 0 reloads the holdings and shows a
 * success toast. Code 20018 with data sends the close again at the reply's priceFlag, using the
 * same amount and position. Any other code shows the server's message.
 */
package com.caltezo.okex.ui.futures.position.v2

import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R

class DoLimitCloseCallback(private val model: PositionsListShowLogicNewModel,
                           private val amount:Int,
                           private val data:OpenPositionsItem, tag:Any)
    :HttpCallback<BaseResp<BaseFuturesTradeRes>>(tag) {

    override fun onResponse(resp: BaseResp<BaseFuturesTradeRes>?): Boolean {
        // A null response ends here with no reload and no toast.
        resp ?: return false

        if (resp.code == 0) {

            model.loadHolding()
            R.string.futures_trade_success.toast()
        } else {
            if(resp.code == 20018 && resp.data!=null){

                // The amount and position come from the constructor, so the retry changes only the
                // price.
                model.doLimitClose(resp.data!!.priceFlag!!,amount,data)
            } else {

                toast(resp.msg)
            }
        }
        // Every branch returns false.
        return false
    }

    override fun onFail(ex: HttpException): Boolean {
        // Failed requests show nothing and reload nothing here.
        return false
    }

}
