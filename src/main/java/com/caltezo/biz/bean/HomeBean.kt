package com.caltezo.biz.bean

import android.support.annotation.DrawableRes
import android.support.annotation.Keep
import android.support.annotation.StringRes
import java.math.BigDecimal

/**
 * Beans of the home page.
 */
class HomeBean {

    /**
     * An asset card of the home page. A card may gather several accounts (spot and margin, futures
     * and swap); putAsset keeps the latest valuation of each account, so a refresh replaces rather
     * than adds, and the card shows their sum.
     */
    class HomeAssetBean(val type: Int, @StringRes val nameRes: Int, @DrawableRes val bgRes: Int) {
        private val assets = LinkedHashMap<Int, TotalAssetResp>()

        fun putAsset(target: Int, asset: TotalAssetResp) {
            assets[target] = asset
        }

        val totalValuation: Double
            get() = sum { it.totalValuation }

        val legalTenderTotalValuation: Double
            get() = sum { it.legalTenderTotalValuation }

        /**
         * Added as decimals, so 1.2 and 0.0003 give 1.2003 without binary rounding.
         */
        private fun sum(value: (TotalAssetResp) -> Double): Double =
                assets.values.fold(BigDecimal.ZERO) { total, asset -> total.add(BigDecimal.valueOf(value(asset))) }.toDouble()
    }

    @Keep
    class BannerResp : ArrayList<Banner>()

    /**
     * The function switches of the home page. No caller reads its fields yet.
     */
    @Keep
    class ActionResp

    @Keep
    class TipResp : ArrayList<HomeCommonResp.Notice>()
}
