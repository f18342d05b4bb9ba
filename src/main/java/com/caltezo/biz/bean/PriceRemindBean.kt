package com.caltezo.biz.bean

import android.support.annotation.Keep
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.bean.futures.FutureTickerBean
import java.io.Serializable

/**
 * Price alerts of spot pairs and futures contracts.
 */
class PriceRemindBean {

    /**
     * The alert of one product (market_from: the pair's market id or the contract id): notify
     * above hight or below low (0 or less is unset) while effect is on. type tells a futures alert
     * from a spot one.
     */
    @Keep
    class SettingItem : Serializable {
        var market_name: String? = null
        var market_from: String? = null
        var type: String? = null
        var hight: Double = 0.0
        var low: Double = 0.0
        /**
         * Whether the alert is on; a field, since the chart screen (Java) reads it directly.
         */
        @JvmField
        var effect: Boolean = false
    }

    /**
     * Uploads the changed alerts for this device (its push token) and user.
     */
    @Keep
    class UploadPriceRemindReq {
        var istest: Boolean = false
        var device_token: String? = null
        var lang: String? = null
        var loginName: String? = null
        var product: String? = null
        var alerts: ArrayList<SettingItem>? = null
    }

    @Keep
    class UploadPriceRemindResp

    /**
     * Asks for the pairs alerts can be set for, grouped by quote currency.
     */
    @Keep
    class DownloadCoinPairPriceReq

    @Keep
    class DownloadCoinPairPriceResp : ArrayList<CoinPairTabItem>()

    /**
     * The pairs quoted in one currency.
     */
    @Keep
    class CoinPairTabItem {
        var currencySymbol: String? = null
        var tickers: ArrayList<TickerBean.Resp.DataBean>? = null
    }

    /**
     * A row of the spot alert list: a pair's ticker, whether it starts its quote-currency section,
     * and the alert values being edited.
     */
    class CoinPairItem(var data: TickerBean.Resp.DataBean, var isFirst: Boolean, var section: String) {
        var hight: Double = 0.0
        var low: Double = 0.0
        var effect: Boolean = false
    }

    /**
     * A row of the futures alert list: a contract's ticker, its alert and the key (tag) the alert
     * is kept under.
     */
    class FutureItem {
        var data: FutureTickerBean.Ticker? = null
        var alert: SettingItem? = null
        var tag: String? = null
    }

    /**
     * The product an alert screen opens for: a pair (symbol) or a futures contract.
     */
    @Keep
    class ItemLocationBean : Serializable {
        var type: Int = 0
        var symbol: String? = null
        var contractType: Int? = null
        var contractId: Long? = null
    }
}
