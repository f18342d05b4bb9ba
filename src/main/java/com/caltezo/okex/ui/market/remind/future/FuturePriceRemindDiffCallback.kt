package com.caltezo.okex.ui.market.remind.future

import android.support.v7.util.DiffUtil
import com.caltezo.biz.bean.PriceRemindBean

/**
 * Rows are the same contract when their tags match. A row whose alert is unchanged but whose
 * ticker moved gets a payload, so only its ticker part is bound again and typing is kept.
 */
class FuturePriceRemindDiffCallback(private val oldList: List<PriceRemindBean.FutureItem>,
                                    private val newList: List<PriceRemindBean.FutureItem>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].tag == newList[newItemPosition].tag

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            sameAlert(oldItemPosition, newItemPosition) && oldList[oldItemPosition].data?.last == newList[newItemPosition].data?.last

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? =
            if (sameAlert(oldItemPosition, newItemPosition)) "ticker" else null

    private fun sameAlert(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition].alert
        val new = newList[newItemPosition].alert
        return old?.hight == new?.hight && old?.low == new?.low && old?.effect == new?.effect
    }
}
