package com.caltezo.okex.ui.mine.asset.account.wallet

import android.app.FragmentManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.common.WebNavigator
import com.caltezo.core.base.OKBottomSheetDialogFragment
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.adapter.AssetsAdapter
import com.caltezo.okex.ui.mine.asset.entry.AssetsItem
import com.caltezo.orouter.ORouter

/**
 * The action sheet of one coin row of an asset account: deposit and withdraw (funding wallet),
 * transfer between the user's accounts, and trade the coin (spot, margin, futures, swap). Which
 * actions show depends on the account the row belongs to and on what the row allows.
 */
class WalletOperationDFragment : OKBottomSheetDialogFragment() {

    private var assetsItem: AssetsItem? = null

    companion object {
        fun newInstance() = WalletOperationDFragment()

        /** operationType of the rows: spot, C2C and swap accounts. */
        private const val OPERATION_SPOT = 2
        private const val OPERATION_C2C = 4
        private const val OPERATION_SWAP = 5

        /** accountType of the futures rows. */
        private const val ACCOUNT_FUTURES = 3
    }

    fun setAssetsItem(item: AssetsItem) {
        this.assetsItem = item
    }

    fun showDialog(fm: FragmentManager) {
        show(fm, WalletOperationDFragment::class.java.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_wallet_operation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val item = assetsItem
        if (item == null) {
            dismiss()
            return
        }
        val coin = (item.currency ?: item.coinName ?: item.title ?: "").toUpperCase()
        view.findViewById<TextView>(R.id.tv_operation_title).text = coin

        val isWallet = item.operationType == 0 && item.accountType != ACCOUNT_FUTURES && item.itemType != AssetsAdapter.TYPE_PIGGY_BANK
        bindAction(view.findViewById(R.id.tv_operation_recharge), isWallet && item.canRecharge) { recharge(item) }
        bindAction(view.findViewById(R.id.tv_operation_withdraw), isWallet && item.canWithdraw) { withdraw(item) }
        bindAction(view.findViewById(R.id.tv_operation_transfer), canTransfer(item)) { transfer(item) }
        bindAction(view.findViewById(R.id.tv_operation_trade), canTrade(item)) { trade(item) }
        bindAction(view.findViewById(R.id.tv_operation_margin), item.operationType == OPERATION_SPOT && item.isMarginCoin) {
            WebNavigator.navigate(activity, "main/spot/leverage", "nav" to "main/spot/leverage", "symbol" to spotSymbol(item))
        }
        view.findViewById<View>(R.id.tv_operation_cancel).setOnClickListener { dismiss() }
    }

    /**
     * Shows the action when allowed; a tap runs it and closes the sheet.
     */
    private fun bindAction(view: TextView, visible: Boolean, action: () -> Unit) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
        view.setOnClickListener {
            action()
            dismiss()
        }
    }

    /**
     * The wallet, spot and piggy bank rows say whether the coin may move; the futures, swap and C2C
     * accounts always take transfers.
     */
    private fun canTransfer(item: AssetsItem): Boolean {
        return when {
            item.accountType == ACCOUNT_FUTURES -> true
            item.operationType == OPERATION_SWAP || item.operationType == OPERATION_C2C -> true
            else -> item.canTransfer
        }
    }

    /**
     * Spot coins trade against USDT; futures and swap coins trade when a contract of theirs is
     * listed; a disabled row (C2C) offers no trading.
     */
    private fun canTrade(item: AssetsItem): Boolean {
        return when {
            item.accountType == ACCOUNT_FUTURES || item.operationType == OPERATION_SWAP -> item.hasContract
            item.operationType == OPERATION_SPOT -> true
            else -> false
        }
    }

    private fun currencyBean(item: AssetsItem) = SupportCurrency().apply {
        currencyId = item.currencyId.toInt()
        currency = item.currency ?: ""
        fullName = item.fullName ?: ""
        legalCurrency = item.legalCurrency ?: false
    }

    private fun recharge(item: AssetsItem) {
        ORouter.create(activity).put("key_currency_bean", currencyBean(item)).nav("recharge")
    }

    private fun withdraw(item: AssetsItem) {
        ORouter.create(activity)
                .put("currency", item.currencyId.toInt())
                .put("currencyName", item.currency)
                .put("currency_bean", currencyBean(item))
                .nav("withdrawal")
    }

    /**
     * Opens the transfer page from this row's account: 1 spot, 3 futures, 4 C2C, 6 funding wallet,
     * 8 piggy bank; the swap account has a transfer page of its own (type 9).
     */
    private fun transfer(item: AssetsItem) {
        val router = ORouter.create(activity)
                .put("asset_transfer_currency_id", item.currencyId.toInt())
                .put("asset_transfer_currency_name", item.currency ?: item.coinName)
        when {
            item.operationType == OPERATION_SWAP -> router.put("asset_transfer_type", 9).nav("route_swap_transfer")
            item.accountType == ACCOUNT_FUTURES -> router.put("asset_transfer_type", 3).nav("assets_transfer")
            item.operationType == OPERATION_SPOT -> router.put("asset_transfer_type", 1).nav("assets_transfer")
            item.operationType == OPERATION_C2C -> router.put("asset_transfer_type", 4).nav("assets_transfer")
            item.itemType == AssetsAdapter.TYPE_PIGGY_BANK -> router.put("asset_transfer_type", 8).nav("assets_transfer")
            else -> router.put("asset_transfer_type", 6).nav("assets_transfer")
        }
    }

    private fun trade(item: AssetsItem) {
        when {
            item.operationType == OPERATION_SWAP ->
                WebNavigator.navigate(activity, "main/futures", "nav" to "main/futures/swap/trade", "contract" to item.contract)
            item.accountType == ACCOUNT_FUTURES ->
                WebNavigator.navigate(activity, "main/futures", "nav" to "main/futures/trade", "symbol" to "f_usd_" + (item.currency ?: "").toLowerCase())
            else ->
                WebNavigator.navigate(activity, "main/spot", "nav" to "main/spot/buy", "symbol" to spotSymbol(item))
        }
    }

    /** The coin's pair against USDT, such as "btc_usdt". */
    private fun spotSymbol(item: AssetsItem) = ((item.coinName ?: item.currency ?: "") + "_usdt").toLowerCase()
}
