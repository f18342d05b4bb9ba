package com.caltezo.okex.ui.mine.asset.transfer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.TransferTypeBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.entry.Cache
import com.caltezo.okex.ui.mine.asset.view.DropDownListPopupWindow

/**
 * The "from" and "to" accounts of the transfer page. One side is the page's own account (the base
 * transfer type), the other is picked from the accounts the server offers; the arrow swaps them.
 * Account types: 1 spot, 2 OTC, 3 futures, 4 C2C, 5 margin, 6 funding wallet, 8 piggy bank,
 * 9 perpetual swap. The last direction is restored from the cache the page saves per account and
 * base type.
 */
open class AssetTransferHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    companion object {
        const val TYPE_FUTURES = 3
        const val TYPE_MARGIN = 5
        private const val TYPE_WALLET = 6
        private const val TYPE_SPOT = 1
    }

    /** The accounts that can be picked for the other side. */
    val mTypeList = ArrayList<TransferTypeBean>()
    val mTransferTypeWindow = TransferTypeWindow(context)

    var mBaseTransferType: Int? = null
    var mFrom = 0
    var mTo = 0

    /** The account picked for the other side, as the server names it, or null before a pick. */
    private var mExtra: String? = null
    private var mCallback: Callback? = null

    private val tvFrom: TextView
    private val tvTo: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_asset_transfer_header, this, true)
        tvFrom = findViewById(R.id.tv_transfer_from)
        tvTo = findViewById(R.id.tv_transfer_to)
        tvFrom.setOnClickListener { pickTarget() }
        tvTo.setOnClickListener { pickTarget() }
        findViewById<View>(R.id.iv_transfer_switch).setOnClickListener { switchDirection() }
        mTransferTypeWindow.setOnTypeSelectedListener { applyTarget(it.target) }
    }

    /**
     * transferType is the page's own account: the transfer starts from it unless the cache says
     * the user last moved funds the other way.
     */
    fun setup(transferType: Int, callback: Callback) {
        mCallback = callback
        mBaseTransferType = transferType
        val cache = SPUtils.getObject(cacheKey(transferType), Cache::class.java)
        if (cache != null && cache.baseTransferType == transferType && cache.from != cache.to) {
            mFrom = cache.from
            mTo = cache.to
            mExtra = cache.extra
            callback.onTransferTypeChanged(cache.transferType)
        } else {
            mFrom = transferType
            mTo = if (transferType == TYPE_WALLET) TYPE_SPOT else TYPE_WALLET
        }
        refresh()
        callback.onSupportCurrencyRequested(mFrom, mTo)
    }

    fun isFuture(): Boolean = mFrom == TYPE_FUTURES || mTo == TYPE_FUTURES

    fun getExtra(): String? = mExtra

    protected fun cacheKey(baseTransferType: Int) =
            AccountManager.getInstance().currentAccount.loginName + "asset_transfer_cache" + baseTransferType

    /**
     * Opens the list of accounts for the side that is not the page's own; an empty list is asked
     * for again first.
     */
    private fun pickTarget() {
        if (mTypeList.isEmpty()) {
            mCallback?.onTransferTypeRequested()
            return
        }
        mTransferTypeWindow.showAsDropDown(if (mFrom == mBaseTransferType) tvTo else tvFrom)
    }

    private fun applyTarget(target: String) {
        val type = target.toIntOrNull() ?: return
        mExtra = target
        if (mFrom == mBaseTransferType) {
            mTo = type
        } else {
            mFrom = type
        }
        refresh()
        mCallback?.onTargetChanged()
        mCallback?.onSupportCurrencyRequested(mFrom, mTo)
        mCallback?.onBalanceRequested()
    }

    private fun switchDirection() {
        val from = mFrom
        mFrom = mTo
        mTo = from
        refresh()
        mCallback?.onTransferTypeChanged(mFrom)
        mCallback?.onTargetChanged()
        mCallback?.onSupportCurrencyRequested(mFrom, mTo)
        mCallback?.onBalanceRequested()
    }

    /** Shows both accounts; a margin account on either side needs its pair picked as well. */
    private fun refresh() {
        tvFrom.text = accountName(mFrom)
        tvTo.text = accountName(mTo)
        if (mFrom == TYPE_MARGIN || mTo == TYPE_MARGIN) {
            mCallback?.onLeverageShown()
        } else {
            mCallback?.onLeverageVisibleChanged(false)
        }
    }

    private fun accountName(type: Int): String = context.getString(when (type) {
        1 -> R.string.transfer_account_spot
        2 -> R.string.transfer_account_otc
        3 -> R.string.transfer_account_futures
        4 -> R.string.transfer_account_c2c
        5 -> R.string.transfer_account_margin
        8 -> R.string.transfer_account_piggy_bank
        9 -> R.string.transfer_account_swap
        else -> R.string.transfer_account_wallet
    })

    /**
     * The list of accounts the server offers, by name.
     */
    inner class TransferTypeWindow(context: Context) {
        private val popup = DropDownListPopupWindow(context).apply { initView() }
        private val types = ArrayList<TransferTypeBean>()
        private var onSelected: ((TransferTypeBean) -> Unit)? = null

        fun setData(list: List<TransferTypeBean>) {
            types.clear()
            types.addAll(list)
            popup.setData(types.map { accountName(it.target.toIntOrNull() ?: TYPE_WALLET) })
            popup.setOnItemSelectedListener(object : DropDownListPopupWindow.OnItemSelectedListener {
                override fun getSelected(index: Int) {
                    onSelected?.invoke(types[index])
                }
            })
        }

        fun setOnTypeSelectedListener(listener: (TransferTypeBean) -> Unit) {
            onSelected = listener
        }

        fun showAsDropDown(anchor: View) {
            popup.showAsDropDown(anchor)
        }
    }

    interface Callback {
        /** The list of accounts is needed (again). */
        fun onTransferTypeRequested()

        /** A margin account takes part: its pair shows and is loaded. */
        fun onLeverageShown()

        fun onLeverageVisibleChanged(show: Boolean)

        /** The direction changed: the available amount is read again. */
        fun onBalanceRequested()

        /** transferType: the account the transfer now starts from. */
        fun onTransferTypeChanged(transferType: Int)

        fun onTargetChanged()

        /** The coins both accounts hold are read again. */
        fun onSupportCurrencyRequested(from: Int, to: Int)
    }
}
