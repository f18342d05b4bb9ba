package com.caltezo.okex.ui.futures.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.core.common.odapter.OItemView
import com.caltezo.core.common.odapter.OPopupMenu
import com.caltezo.core.common.odapter.OPopupMenuAdapter
import com.caltezo.okex.R

/**
 * The contract picker of the trade page: a drop-down with one title row per futures coin and a row
 * for each of its contracts (this week, next week, quarter). Picking a contract row calls the
 * listener; the row of the selected contract id is checked.
 */
class ContractsMenu(private val context: Context) {

    /** A row: a coin title (contract null) or one of its contracts. */
    class ContractItem(val title: String, val contract: Contract?)

    interface ContractsChangeListener {
        fun onContractSelected(item: ContractItem)
    }

    private var mSelectedContractId: Long = 0
    private var mListener: ContractsChangeListener? = null
    private var mPopupMenu: OPopupMenu<ContractItem>? = null

    fun setSelectedContractId(contractId: Long) {
        mSelectedContractId = contractId
    }

    fun setOnContractsChangeListener(listener: ContractsChangeListener) {
        mListener = listener
    }

    /** The rows of the loaded futures coins, in the order the server lists them. */
    fun getItems(): List<ContractItem> {
        val items = ArrayList<ContractItem>()
        FuturesCoinsManager.getDatas().forEach { coin ->
            items.add(ContractItem(coin.symbolDesc.toUpperCase(), null))
            coin.contracts?.forEach { contract ->
                items.add(ContractItem(FuturesContractHelper.getContractDisplayName(contract.id, contract.type), contract))
            }
        }
        return items
    }

    /** Shows the menu under anchor. */
    fun showAt(anchor: View) {
        val adapter = MenuAdapter(this)
        adapter.setData(getItems())
        mPopupMenu = OPopupMenu<ContractItem>(anchor).apply {
            setAdapter(adapter)
            setBackgroundResource(R.drawable.popup_margin_shade)
            show()
        }
    }

    fun dismiss() {
        mPopupMenu?.dismiss()
    }

    private fun onItemClick(item: ContractItem) {
        val contract = item.contract ?: return
        mPopupMenu?.dismiss()
        mSelectedContractId = contract.id
        mListener?.onContractSelected(item)
    }

    class MenuAdapter(val menu: ContractsMenu) : OPopupMenuAdapter<ContractItem>() {
        override fun getItemView(): OItemView<ContractItem> = MenuItemView(context, menu)
    }

    class MenuItemView(context: Context, private val menu: ContractsMenu) : OItemView<ContractItem>(context) {

        private lateinit var mTextView: TextView

        override fun onCreate() {
            setContentView(R.layout.menu_item_trade_strategy_type)
            mTextView = findViewById(R.id.txt_title)
            setOnClickListener { menu.onItemClick(data) }
        }

        override fun onResume() {
            mTextView.text = data.title
            val contract = data.contract
            if (contract == null) {
                // A coin title: bold, no check column
                mTextView.paint.isFakeBoldText = true
                mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                mTextView.paint.isFakeBoldText = false
                mTextView.setCompoundDrawablesWithIntrinsicBounds(
                        if (contract.id == menu.mSelectedContractId) R.drawable.check_blue else R.drawable.check_transparent, 0, 0, 0)
            }
        }
    }
}
