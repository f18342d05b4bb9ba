/*
 * Combines a margin balance response and a repay candy response into one MarginBalanceAndCandy
 * holder, acting as an RxJava BiFunction over the two results.
 */
package com.caltezo.okex.ui.spot.buysell

import com.caltezo.biz.bean.spot.MarginBalanceResp
import com.caltezo.biz.bean.spot.RepayCandyBean
import com.caltezo.core.net.http.BaseResp
import io.reactivex.functions.BiFunction

/**
 * 合并融资余额和candy结果
 */

object MarginBalanceZipper : BiFunction<BaseResp<ArrayList<MarginBalanceResp>>, BaseResp<RepayCandyBean.Resp>, BuySellModel.MarginBalanceAndCandy> {

    /**
     * Both responses are stored exactly as received, with no code or payload checks, so the
     * receiver must inspect each one.
     */
    override fun apply(t1: BaseResp<ArrayList<MarginBalanceResp>>, t2: BaseResp<RepayCandyBean.Resp>): BuySellModel.MarginBalanceAndCandy {
        // Building a new holder on every call keeps the shared singleton free of state.
        val marginBalanceAndCandy = BuySellModel.MarginBalanceAndCandy()
        marginBalanceAndCandy.marginBalance = t1
        marginBalanceAndCandy.repayCandy = t2
        return marginBalanceAndCandy
    }
}
