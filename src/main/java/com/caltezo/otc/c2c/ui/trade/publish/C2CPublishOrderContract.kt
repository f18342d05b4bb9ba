package com.caltezo.otc.c2c.ui.trade.publish

import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.otc.b2c.bean.HeadPriceReq
import com.caltezo.otc.b2c.bean.HeadPriceResp
import com.caltezo.otc.b2c.bean.IndexTickerResp
import com.caltezo.otc.c2c.bean.C2CPublishConfirmData
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp
import com.caltezo.otc.c2c.bean.UserVo
import com.caltezo.otc.common.bean.OtcCoin

/**
 * Publishing an ad of the selected pair: the pair, the user's balance and certification, the best
 * price of the book and the index price, then the ad itself (after a check of its price against
 * the index), handed to the confirmation.
 */
interface C2CPublishOrderContract {

    interface View : BaseView {
        fun showConfig(coin: OtcCoin)

        fun showUserBalance(balance: C2CUserBalanceResp)

        fun showCertifiedStatus(isCertified: Boolean, userType: String)

        fun showPrice(price: Double)

        fun showIndexTicker(ticker: IndexTickerResp?)

        /** The price is 20% or more away from the index: the user confirms before it is sent. */
        fun showPriceDeviation(indexPrice: Double, price: Double)

        fun showPlaceOrderConfirm(req: C2CPublishOrderReq, isCertifiedUser: Boolean, data: C2CPublishConfirmData)
    }

    interface Presenter : BasePresenter<View> {
        fun queryUserBalance(baseCurrency: String?, callback: (resp: C2CUserBalanceResp) -> Unit = {})

        fun loadCurrentPrice(buysellType: String, digitalCurrencySymbol: String, legalCurrencySymbol: String)

        fun placeOrder(isBuy: Boolean, priceType: Int, floatRate: Double, price: Double, amount: Double,
                       minLimitMoney: Long, maxLimitMoney: Long, tradeNotes: String, minKycLevel: Int,
                       isCertifiedUser: Boolean, businessType: String, data: C2CPublishConfirmData, unpaidOrderTimeoutMinutes: Int,
                       userType: String, minCompletedOrderQuantity: Int, maxCompletedOrderQuantity: Int, minCompletionRate: Int, maxUserCreatedDate: Long)

        /** Sends the last ad again, past the price check, once the user accepted its price. */
        fun resendOrder()
    }

    interface Model : BaseModel {
        fun loadCurrentPrice(req: HeadPriceReq, callback: (HeadPriceResp?) -> Unit)

        fun loadUserInfo(callback: (UserVo) -> Unit)

        fun queryUserBalance(currencySymbol: String, callback: (C2CUserBalanceResp) -> Unit)
    }
}
