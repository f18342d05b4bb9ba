/*
 * Turns C2C filter enum values and currency pairs into the strings shown to users. Labels come
 * from string resources through the application context held by OtcAppHolder, so that context must
 * exist before any method here is called. The trade-type hint also reads C2CConfig at call time:
 * whether the amount limit is on and which legal currency is set. The currency names are built
 * only from the fields of a CurrencyPairVo.
 */
package com.caltezo.otc

import android.text.TextUtils
import com.caltezo.otc.app.OtcAppHolder
import com.caltezo.otc.c2c.common.C2CConfig
import com.caltezo.otc.c2c.ui.trade.view.C2CTradeFilterManager
import com.caltezo.otc.common.bean.CurrencyPairVo

object OtcHelper {

    /**
     * 获取支付方式描述
     */
    @JvmStatic
    fun getPaymentDesc(payment: C2CTradeFilterManager.PaymentType): String {
        // Each of the ten named payment types gets its own string; any other value falls through
        // to the generic others label.
        return when (payment) {
            C2CTradeFilterManager.PaymentType.ALL -> {
                OtcAppHolder.getAppContext().resources.getString(R.string.total)
            }

            C2CTradeFilterManager.PaymentType.BANK -> {
                OtcAppHolder.getAppContext().resources.getString(R.string.bank)
            }

            C2CTradeFilterManager.PaymentType.ALIPAY -> {
                OtcAppHolder.getAppContext().resources.getString(R.string.alipay)
            }

            C2CTradeFilterManager.PaymentType.WXPAY -> {
                OtcAppHolder.getAppContext().resources.getString(R.string.wxpay)
            }

            C2CTradeFilterManager.PaymentType.WEST_UNION -> {
                OtcAppHolder.getAppContext().resources.getString(R.string.c2c_xilian)
            }

            C2CTradeFilterManager.PaymentType.SWIFT -> {
                OtcAppHolder.getAppContext().resources.getString(R.string.c2c_swift)
            }

            C2CTradeFilterManager.PaymentType.PAY_PAL -> {
                OtcAppHolder.getAppContext().resources.getString(R.string.c2c_paypal)
            }

            C2CTradeFilterManager.PaymentType.PAYTM -> {
                OtcAppHolder.getAppContext().resources.getString(R.string.c2c_paytm)
            }

            C2CTradeFilterManager.PaymentType.PAY_NOW -> {
                OtcAppHolder.getAppContext().resources.getString(R.string.c2c_paynow)
            }

            C2CTradeFilterManager.PaymentType.QIWI -> {
                OtcAppHolder.getAppContext().resources.getString(R.string.c2c_qiwi)
            }
            else -> {
                OtcAppHolder.getAppContext().resources.getString(R.string.c2c_payments_others)
            }
        }
    }

    /**
     * 获取交易类型描述
     */
    @JvmStatic
    fun getTradeTypeDesc(userType: C2CTradeFilterManager.UserType): String {
        // Only BLOCK_TRADE gets the block-trade label; every other user type is labelled as a
        // common trade.
        return when (userType) {
            C2CTradeFilterManager.UserType.BLOCK_TRADE -> {
                OtcAppHolder.getAppContext().resources.getString(R.string.c2c_block_trade)
            }
            else -> {
                OtcAppHolder.getAppContext().resources.getString(R.string.c2c_common_trade)
            }
        }
    }

    @JvmStatic
    fun getTradeTypeHint(userType: C2CTradeFilterManager.UserType): String {
        // A hint is returned only when the amount limit is on and the legal currency is exactly
        // lowercase "cny"; TextUtils.equals is null-safe, so a null currency yields the empty
        // string rather than an exception.
        return if (C2CConfig.isAmountLimitEnabled() && TextUtils.equals(C2CConfig.getLegalCurrency(), "cny")) {
            when (userType) {
                C2CTradeFilterManager.UserType.BLOCK_TRADE -> {
                    OtcAppHolder.getAppContext().resources.getString(R.string.otc_block_trade_amount_limit_hint)
                }
                else -> {
                    OtcAppHolder.getAppContext().resources.getString(R.string.otc_common_trade_amount_limit_hint)
                }
            }
        } else {
            ""
        }
    }

    /**
     * 获取法币名称
     */
    @JvmStatic
    fun getQuoteCurrencyDesc(currency: CurrencyPairVo): String {
        // For example, quoteCurrency "usd" with quoteSymbol "$" gives "USD/$"; toUpperCase uses
        // the default locale.
        return "${currency.quoteCurrency.toUpperCase()}/${currency.quoteSymbol}"
    }

    /**
     * 获取数字货币名称
     */
    @JvmStatic
    fun getCoinCurrencyName(currency: CurrencyPairVo): String {
        // Only the base side is named, so "btc" becomes "BTC".
        return currency.baseCurrency.toUpperCase()
    }
}
