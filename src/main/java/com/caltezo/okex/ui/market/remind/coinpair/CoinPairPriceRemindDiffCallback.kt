package com.caltezo.okex.ui.market.remind.coinpair

import android.support.v7.util.DiffUtil
import com.caltezo.biz.bean.PriceRemindBean

/**
 * Rows are the same pair when their market ids match. A row whose alert is unchanged but whose
 * ticker or section header changed gets a payload, so only that part is bound again and typing is
 * kept.
 */
class CoinPairPriceRemindDiffCallback(private val oldList: List<PriceRemindBean.CoinPairItem>,
                                      private val newList: List<PriceRemindBean.CoinPairItem>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].data.marketFrom == newList[newItemPosition].data.marketFrom

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return sameAlert(old, new) && old.data.last == new.data.last && old.isFirst == new.isFirst && old.section == new.section
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? =
            if (sameAlert(oldList[oldItemPosition], newList[newItemPosition])) "ticker" else null

    private fun sameAlert(old: PriceRemindBean.CoinPairItem, new: PriceRemindBean.CoinPairItem): Boolean =
            old.hight == new.hight && old.low == new.low && old.effect == new.effect
}
