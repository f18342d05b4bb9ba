package com.caltezo.otc.c2c.ui.trade.view

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The filters of the C2C ad book: payment method, merchant type (certified merchants, or the
 * block-trade region), tradable ads only, and a minimum amount. The filter bar, the filter drawer
 * and the buy/sell pages read them here and are told of every change.
 */
object C2CTradeFilterManager {

    /** Payment methods; value is the code the server uses in ads and in the book query. */
    enum class PaymentType(val value: String) {
        ALL(""),
        BANK("BANK"),
        ALIPAY("ALIPAY"),
        WXPAY("WXPAY"),
        WEST_UNION("WESTERN_UNION"),
        SWIFT("SWIFT"),
        PAY_PAL("PAY_PAL"),
        PAYTM("PAYTM"),
        PAY_NOW("PAY_NOW"),
        QIWI("QIWI")
    }

    /** Whose ads are listed; value is the book query's userType, certified tells the merchant filter. */
    enum class UserType(val value: String, val certified: Boolean) {
        ALL("", false),
        CERTIFIED("certified", true),
        BLOCK_TRADE("blockTrade", false)
    }

    /** ALLOWED lists only the ads the user may take. */
    enum class TradableType {
        ALL,
        ALLOWED
    }

    interface OnFilterChangeListener {
        fun onFilterChanged(tradableType: TradableType, paymentType: PaymentType, userType: UserType, amountLimit: Long)
    }

    private var mPaymentType = PaymentType.ALL
    private var mUserType = UserType.ALL
    private var mTradableType = TradableType.ALL
    private var mAmountLimit = 0L
    private val mListeners = CopyOnWriteArrayList<OnFilterChangeListener>()

    fun getUserType(): UserType = mUserType

    fun setUserType(userType: UserType) {
        if (mUserType != userType) {
            mUserType = userType
            notifyFilterChanged()
        }
    }

    fun getTradableType(): TradableType = mTradableType

    fun setTradableType(tradableType: TradableType) {
        applyFilter(tradableType, mTradableType != tradableType)
    }

    /** The payment method in force, which the drawer preselects. */
    fun defaultPaymentType(): PaymentType = mPaymentType

    fun amountLimit(): Long = mAmountLimit

    /** Whether the drawer's filters (payment method or minimum amount) narrow the book. */
    fun isFiltered(): Boolean = mPaymentType != PaymentType.ALL || mAmountLimit > 0

    fun applyFilter(paymentType: PaymentType, tradableType: TradableType, amountLimit: Long) {
        mPaymentType = paymentType
        mTradableType = tradableType
        mAmountLimit = amountLimit
        notifyFilterChanged()
    }

    fun applyFilter(tradableType: TradableType, notify: Boolean) {
        mTradableType = tradableType
        if (notify) {
            notifyFilterChanged()
        }
    }

    fun addOnFilterChangeListener(listener: OnFilterChangeListener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener)
        }
    }

    fun removeOnFilterChangeListener(listener: OnFilterChangeListener) {
        mListeners.remove(listener)
    }

    private fun notifyFilterChanged() {
        for (listener in mListeners) {
            listener.onFilterChanged(mTradableType, mPaymentType, mUserType, mAmountLimit)
        }
    }
}
