package com.caltezo.otc.c2c.common

import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.otc.common.bean.CurrencyPairVo
import com.caltezo.otc.common.bean.OtcCoin
import com.caltezo.otc.user.OtcUserManager
import com.caltezo.rxutils.RxBus

/**
 * The pair the C2C pages trade: the fiat (legal, a pair of the fiat list, for its code and symbol)
 * and the coin (digital, the pair of that coin against the fiat). C2CCoinsManager sets the first
 * pair of the list as default and selected; the pair picker and the fiat list change it, and every
 * change is posted as "event_coin_change".
 */
object C2CConfig {

    const val EVENT_COIN_CHANGE = "event_coin_change"

    private val mOtcCoin = OtcCoin()
    private var mDefaultPair: CurrencyPairVo? = null

    fun isLogin(): Boolean = AccountManager.getInstance().isLoggedIn

    fun getUserId(): Long = OtcUserManager.getUserVo().userId

    /** Whether a pair is selected. */
    fun isLoaded(): Boolean = mOtcCoin.legal != null && mOtcCoin.digital != null

    /** Whether the list of pairs is loaded. */
    fun isCoinLoaded(): Boolean = C2CCoinsManager.mOtcCoinsList != null

    /** The cached list of pairs stands until reset() drops the selection (account or broker change). */
    fun isCacheValid(): Boolean = isLoaded()

    fun reset() {
        mOtcCoin.legal = null
        mOtcCoin.digital = null
        mDefaultPair = null
    }

    /** Amount limits of the trade regions apply where the block-trade region exists (no dynamic exchange). */
    fun isAmountLimitEnabled(): Boolean = isLoaded() && !getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)

    fun getOtcCoin(): OtcCoin = mOtcCoin

    /** The selected fiat's code, e.g. "cny"; "" before the pairs are loaded. */
    fun getLegalCurrency(): String = mOtcCoin.legal?.quoteCurrency ?: ""

    /** The selected coin's code, e.g. "btc"; "" before the pairs are loaded. */
    fun getDigitalCurrency(): String = mOtcCoin.digital?.baseCurrency ?: ""

    /** Selects the fiat of this code, when the list has it. */
    fun setQuoteCurrency(quoteCurrency: String) {
        C2CCoinsManager.queryDigitalPremium(quoteCurrency)?.let { selectFiat(it) }
    }

    fun getDefaultLegal(): String = mDefaultPair?.quoteCurrency ?: ""

    fun getDefaultDigital(): String = mDefaultPair?.baseCurrency ?: ""

    /** Decimals of prices of this coin against the selected fiat (2 when the pair is unknown). */
    fun getPriceScale(baseCurrency: String): Int = findPair(baseCurrency)?.quotePriceScale ?: 2

    /** Decimals of amounts of this coin (4 when the pair is unknown). */
    fun getDigitalScale(baseCurrency: String): Int = findPair(baseCurrency)?.baseScale ?: 4

    fun updateDefaultPair(pair: CurrencyPairVo) {
        mDefaultPair = pair
    }

    fun updateSelectedPair(pair: CurrencyPairVo) {
        mOtcCoin.legal = pair
        mOtcCoin.digital = pair
        RxBus.post(EVENT_COIN_CHANGE)
    }

    /**
     * Selects a fiat; the coin stays when it trades against that fiat, else the fiat's first coin
     * is taken.
     */
    fun selectFiat(legal: CurrencyPairVo) {
        val coins = C2CCoinsManager.getCoinPairListByLegalCurrency(legal.quoteCurrency)
        mOtcCoin.legal = legal
        mOtcCoin.digital = coins?.firstOrNull { it.baseCurrency == mOtcCoin.digital?.baseCurrency }
                ?: coins?.firstOrNull() ?: legal
        RxBus.post(EVENT_COIN_CHANGE)
    }

    fun selectDigital(digital: CurrencyPairVo) {
        mOtcCoin.digital = digital
        RxBus.post(EVENT_COIN_CHANGE)
    }

    /** The pair of this coin against the selected fiat, else its first pair in the list. */
    private fun findPair(baseCurrency: String): CurrencyPairVo? {
        val pairs = C2CCoinsManager.mOtcCoinsList ?: return null
        return pairs.firstOrNull { it.baseCurrency.equals(baseCurrency, true) && it.quoteCurrency == getLegalCurrency() }
                ?: pairs.firstOrNull { it.baseCurrency.equals(baseCurrency, true) }
    }
}
