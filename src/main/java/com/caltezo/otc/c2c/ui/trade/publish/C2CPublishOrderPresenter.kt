/*
 * Runs the screen for publishing a C2C order. init connects the view and model, loads the user's
 * certification status and, when the user is logged in, loads the coin config and balance.
 * attachView subscribes to index ticker updates and keeps the latest index price, and placeOrder
 * checks the entered price against it. placeOrder also saves every order parameter in fields, so
 * resendOrder can send the same request again after the user accepts a price deviation. sendOrder
 * builds the request and then either shows a toast for a floating rate out of range or asks the
 * view to confirm.
 */
package com.caltezo.otc.c2c.ui.trade.publish

import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toastResource
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.HeadPriceReq
import com.caltezo.otc.c2c.bean.C2CPublishConfirmData
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp
import com.caltezo.otc.c2c.common.C2CConfig
import com.caltezo.otc.common.manager.IndexTickerManager

class C2CPublishOrderPresenter(var type: String) : C2CPublishOrderContract.Presenter {

    private var mView: C2CPublishOrderContract.View? = null
    private var mModel: C2CPublishOrderContract.Model? = null

    /**
     * Starts at 0.0, so until the first ticker arrives both deviation bounds are 0: for example,
     * price 100 >= 0 * 1.2, so every positive price triggers the deviation prompt.
     */
    private var mLastIndexPrice = 0.0
    /**
     * These fields hold the arguments of the last placeOrder call; resendOrder reads them back, so
     * it only sends meaningful values after placeOrder has run at least once.
     */
    private var isBuy = true
    private var maxCompletedOrderQuantity: Int = 0
    private var amount = -1.0
    private var price = -1.0
    private var floatRate = -1.0
    private var maxLimitMoney: Long = 0
    private var maxUserCreatedDate: Long = 0
    private var tradeNotes: String = ""
    private var priceType = -1
    private var isCertifiedUser = false
    private var businessType = "common"
    private var data: C2CPublishConfirmData = C2CPublishConfirmData()
    private var unpaidOrderTimeoutMinutes: Int = 15
    private var userType: String = ""
    private var minCompletedOrderQuantity: Int = 0
    private var minKycLevel: Int = 1
    private var minCompletionRate: Int = 0
    private var minLimitMoney: Long = 0

    override fun init(baseView: C2CPublishOrderContract.View) {
        mView = baseView
        mModel = C2CPublishOrderModel()
        checkIsCertifiedUser()
        if (C2CConfig.isLogin()) {
            mView?.showConfig(C2CConfig.getOtcCoin())
            queryUserBalance(C2CConfig.getOtcCoin().digital?.baseCurrency)
        }
    }

    override fun queryUserBalance(baseCurrency: String?, callback: (resp: C2CUserBalanceResp) -> Unit) {
        // baseCurrency must be non-null here. The view shows the balance before the caller's
        // callback gets the same response.
        mModel?.queryUserBalance(baseCurrency!!) {
            mView?.showUserBalance(it)
            callback.invoke(it)
        }
    }

    private fun checkIsCertifiedUser() {
        mModel?.loadUserInfo {
            // Both the "certified" and "diamond" types count as certified, and the raw type is
            // passed along so the view can tell them apart.
            mView?.showCertifiedStatus(it.type == "certified" || it.type == "diamond", it.type)
        }
    }

    override fun detachView() {

    }

    override fun resendOrder() {
        // Goes straight to sendOrder with the saved values and skips the index-price deviation
        // check, but still applies the floating-rate check.
        sendOrder(
            isBuy, priceType, floatRate, price, amount, minLimitMoney, maxLimitMoney, tradeNotes, minKycLevel,
            isCertifiedUser, businessType, data, unpaidOrderTimeoutMinutes, userType, minCompletedOrderQuantity, maxCompletedOrderQuantity, minCompletionRate, maxUserCreatedDate
        );
    }

    override fun placeOrder(isBuy: Boolean, priceType: Int, floatRate: Double, price: Double, amount: Double,
                            minLimitMoney: Long, maxLimitMoney: Long, tradeNotes: String, minKycLevel: Int,
                            isCertifiedUser: Boolean, businessType: String, data: C2CPublishConfirmData, unpaidOrderTimeoutMinutes: Int,
                            userType: String, minCompletedOrderQuantity: Int, maxCompletedOrderQuantity: Int, minCompletionRate: Int, maxUserCreatedDate: Long) {
        this.isBuy = isBuy
        this.priceType = priceType
        this.floatRate = floatRate
        this.price = price
        this.amount = amount
        this.minLimitMoney = minLimitMoney
        this.maxLimitMoney = maxLimitMoney
        this.tradeNotes = tradeNotes
        this.minKycLevel = minKycLevel
        this.isCertifiedUser = isCertifiedUser
        this.businessType = businessType
        this.data = data
        this.unpaidOrderTimeoutMinutes = unpaidOrderTimeoutMinutes
        this.userType = userType
        this.minCompletedOrderQuantity = minCompletedOrderQuantity
        this.maxCompletedOrderQuantity = maxCompletedOrderQuantity
        this.minCompletionRate = minCompletionRate
        this.maxUserCreatedDate = maxUserCreatedDate

        // A price more than 20% away from the last index price needs confirmation first
        if (price >= mLastIndexPrice * 1.2 || price <= mLastIndexPrice * 0.8) {
            // Both bounds are inclusive: with index 100, a price of 120 or 80 shows the prompt,
            // while 119.99 goes directly to sendOrder.
            mView?.showPriceDeviation(mLastIndexPrice, price)
        } else {
            sendOrder(isBuy,
                      priceType,
                      floatRate,
                      price,
                      amount,
                      minLimitMoney,
                      maxLimitMoney,
                      tradeNotes,
                      minKycLevel,
                      isCertifiedUser,
                      businessType,
                      data,
                      unpaidOrderTimeoutMinutes,
                      userType,
                      minCompletedOrderQuantity,
                      maxCompletedOrderQuantity,
                      minCompletionRate,
                      maxUserCreatedDate)
        }
    }

    private fun sendOrder(isBuy: Boolean, priceType: Int, floatRate: Double, price: Double, amount: Double,
                          minLimitMoney: Long, maxLimitMoney: Long, tradeNotes: String, minKycLevel: Int,
                          isCertifiedUser: Boolean, businessType: String, data: C2CPublishConfirmData, unpaidOrderTimeoutMinutes: Int,
                          userType: String, minCompletedOrderQuantity: Int, maxCompletedOrderQuantity: Int, minCompletionRate: Int, maxUserCreatedDate: Long) {
        // The legal and digital currencies come from C2CConfig when the request is built, not from
        // the saved fields. minCompletionRate is a percentage and is sent as a fraction, so 95
        // becomes 0.95.
        val req = C2CPublishOrderReq(isBuy,
            priceType,
            floatRate,
            price,
            amount,
            C2CConfig.getLegalCurrency(),
            C2CConfig.getDigitalCurrency(),
            minLimitMoney.toSafeDouble(),
            maxLimitMoney.toSafeDouble(),
            minKycLevel,
            tradeNotes,
            unpaidOrderTimeoutMinutes,
            userType,
            minCompletedOrderQuantity,
            maxCompletedOrderQuantity,
            minCompletionRate.toDouble() / 100,
            maxUserCreatedDate)
        // Floating prices are only allowed between 70% and 130% of the market price
        if (req.type == "floating_market" && (req.floatRate < 0.7 || req.floatRate > 1.3)) {
            // The bounds are exclusive, so 0.7 and 1.3 pass. A rate of 1.31 only shows this toast,
            // and no confirmation is shown.
            toastResource(R.string.publish_order_floating_rate_limit)
        } else {
            // The view gets the built request together with the certification flag and confirm
            // data, so it can show the confirmation before anything is submitted.
            mView?.showPlaceOrderConfirm(req, isCertifiedUser, data)
        }
    }

    override fun loadCurrentPrice(buysellType: String, digitalCurrencySymbol: String, legalCurrencySymbol: String) {
        // The digital currency is used as the base and the legal currency as the quote, which is
        // the reverse of the argument order.
        val req = HeadPriceReq()
        req.baseCurrency = digitalCurrencySymbol
        req.quoteCurrency = legalCurrencySymbol
        mModel?.loadCurrentPrice(req) {
            // Any other buysellType value is ignored, and so is a null response or a null side price.
            when (buysellType) {
                "type_buy" -> it?.buy?.let { p -> mView?.showPrice(p) }
                "type_sell" -> it?.sell?.let { p -> mView?.showPrice(p) }
            }
        }
    }

    override fun attachView() {
        if (C2CConfig.isLogin()) {
            try {
                // Both currency codes are lowercased. The "c2c_publish" tag is what release uses
                // to remove this subscription. A thrown exception is only printed, so
                // mLastIndexPrice keeps its previous value.
                IndexTickerManager.subscribe(C2CConfig.getLegalCurrency().toLowerCase(), C2CConfig.getDigitalCurrency().toLowerCase(), {
                    // The view also receives null ticker updates, but only a non-null ticker
                    // changes the price used for the deviation check.
                    mView?.showIndexTicker(it)
                    if (it != null) {
                        mLastIndexPrice = it.index.toDouble()
                    }
                }, "c2c_publish")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun release() {
        // The tag must match the one used in attachView, otherwise the ticker subscription stays
        // active.
        IndexTickerManager.unsubscribe("c2c_publish")
    }
}
