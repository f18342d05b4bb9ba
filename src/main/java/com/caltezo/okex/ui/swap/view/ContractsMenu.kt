/*
 * Builds rows from SwapCoinsManager's contracts, labelled through SwapContractHelper, and checks
 * the row whose contract id equals the id given to setSelectedContractId. A pick of a different
 * contract stores its id and calls the listener with that row's item; picking the checked row does
 * nothing. Nothing here reads the app's current contract, so the checked row is only as current as
 * the last setSelectedContractId.
 */
package com.caltezo.okex.ui.swap.view

import android.content.Context
import android.view.View
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.okex.swap.manager.SwapCoinsManager
import com.caltezo.okex.ui.swap.menu.liquidation.v2.ItemSelectPopup

/**
 * A drop-down of the swap contracts, the selected one checked; picking another one tells the
 * listener.
 */
class ContractsMenu(private val context: Context) {

    /**
     * A row: the contract and the label it is shown with.
     */
    class ContractItem(val name: String, var contract: SwapFuturesCoinListResp.SwapContractItem?)

    interface ContractsChangeListener {
        fun onContractsChange(item: ContractItem)
    }

    private var selectedContractId: String? = null
    private var listener: ContractsChangeListener? = null
    private var popup: ItemSelectPopup? = null

    fun setSelectedContractId(contract: String?) {
        selectedContractId = contract
    }

    fun setOnContractsChangeListener(listener: ContractsChangeListener) {
        this.listener = listener
    }

    fun show(anchor: View) {
        val items = SwapCoinsManager.getContracts().map {
            ContractItem(SwapContractHelper.getContractLabel(it.contract), it)
        }
        if (items.isEmpty()) return
        // A row with no contract gets an empty id and is checked only while the selected id is
        // null.
        val rows = items.map { OrderHistoryComponentBean(it.name, it.contract?.contract ?: "", it.contract?.contract == selectedContractId) }
        dismiss()
        popup = ItemSelectPopup(context).apply {
            show(anchor, ArrayList(rows)) { index ->
                val item = items[index]
                // The stored id moves to the pick before the listener runs, whatever the listener
                // then does with it.
                if (item.contract?.contract != selectedContractId) {
                    selectedContractId = item.contract?.contract
                    listener?.onContractsChange(item)
                }
            }
        }
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
    }
}
