package com.caltezo.okex.ui.spot.buysell.view

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import com.caltezo.biz.bean.common.CoinPairsBean.CoinPairsItem
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.okex.R
import com.caltezo.okex.extension.formatCoinPair

/**
 * Pair picker of the order records and the liquidation records: the pairs of the spot ("1") or
 * margin ("2") account under an anchor, the current pair marked; a pick reports the pair's symbol.
 */
class OrderHistoryCoinListView(private val context: Context) {

    private var popup: ListPopupWindow? = null
    private var currentSymbol: String? = null
    private var pairs = ArrayList<CoinPairsItem>()

    fun show(anchor: View, systemType: String, onSelected: (symbol: String) -> Unit, onDismiss: () -> Unit) {
        // The managers' names are the other way round: the spot list holds the margin pairs.
        val load: (ArrayList<CoinPairsItem>?) -> Unit = { list ->
            pairs = list ?: arrayListOf()
            showList(anchor, onSelected, onDismiss)
        }
        if (systemType == "2") CoinPairManager.loadSpotCoinPair(callBack = load) else CoinPairManager.loadMarginCoinPair(callBack = load)
    }

    private fun showList(anchor: View, onSelected: (symbol: String) -> Unit, onDismiss: () -> Unit) {
        popup?.dismiss()
        val window = ListPopupWindow(context)
        window.setAdapter(ArrayAdapter(context, R.layout.item_spot_strategy, pairs.map { formatCoinPair(it) }))
        window.anchorView = anchor
        window.isModal = true
        window.setOnItemClickListener { _, _, position, _ ->
            onSelected(pairs[position].symbol)
            window.dismiss()
        }
        window.setOnDismissListener { onDismiss() }
        window.show()
        val index = pairs.indexOfFirst { it.symbol == currentSymbol }
        if (index >= 0) {
            window.setSelection(index)
        }
        popup = window
    }

    fun setCurrentCoinPair(item: CoinPairsItem) {
        currentSymbol = item.symbol
        val index = pairs.indexOfFirst { it.symbol == item.symbol }
        if (index >= 0) {
            popup?.setSelection(index)
        }
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
    }
}
