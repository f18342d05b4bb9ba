/*
 * Moves an amount of one currency from one account type to another. The header view owns the
 * source and target (mFrom, mTo) and calls back into the activity through mTransferViewCallback to
 * load transfer targets, supported currencies, coin pairs or the balance. Each balance load
 * refreshes mMax and the maximum label. The confirm button sends the header's source and target
 * with the selected currency and product, then reloads the balance. CoinSelectActivity is the
 * picker for currency and coin pair, with results read in onActivityResult, and the header's
 * selection is saved to SPUtils when the activity is destroyed.
 */
package com.caltezo.okex.ui.mine.asset.transfer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.TransferTypeBean
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.common.CoinListManager
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.ktx.getSymbolUnit
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.okex.extension.formatCoinPair
import com.caltezo.okex.ui.futures.select.CoinSelectActivity
import com.caltezo.okex.ui.mine.asset.entry.Cache
import com.caltezo.otc.b2c.bean.AvailableUserBalance
import com.caltezo.otc.b2c.bean.OtcTransferReq
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager

class AssetsTransferActivity : BaseActivity(), SecurityScreen {
    private val at_header: AssetTransferHeaderView by ViewFinder.bindView(this, R.id.at_header)
    private val ll_leverage_coin: LinearLayout by ViewFinder.bindView(this, R.id.ll_leverage_coin)
    private val tv_leverage_coin: TextView by ViewFinder.bindView(this, R.id.tv_leverage_coin)
    private val tv_coin_select: TextView by ViewFinder.bindView(this, R.id.tv_coin_select)
    private val et_amount_transfer: EditText by ViewFinder.bindView(this, R.id.et_amount_transfer)
    private val tv_amount: TextView by ViewFinder.bindView(this, R.id.tv_amount)
    private val tv_amount_all: TextView by ViewFinder.bindView(this, R.id.tv_amount_all)
    private val tv_confirm: Button by ViewFinder.bindView(this, R.id.tv_confirm)
    private val tv_prompt: TextView by ViewFinder.bindView(this, R.id.tv_prompt)
    /**
     * 0 means no coin pair is chosen yet. With 0, initCoinPairs picks a default pair and writes
     * its productId back here.
     */
    @JvmField
    var productId = 0
    /**
     * Set by the currency picker, by the supported-currency list, or by initCoinPairs, which
     * writes -1 when no currency matches the pair's unit.
     */
    @JvmField
    var mCurrencyId = 0

    var mCoinPairItem: CoinPairsBean.CoinPairsItem? = null
    var mCurrencySelect: CoinSelectBean.Other? = null
    var mCoinPairs: ArrayList<CoinPairsBean.CoinPairsItem>? = null
    /**
     * Passed to the header in init, updated by onTransferTypeChanged, and stored in the saved
     * cache.
     */
    @JvmField
    var mTransferType: Int = 2
    /**
     * Shown upper-cased at start, appended to the maximum label, and used by initCoinPairs to
     * choose a default pair.
     */
    @JvmField
    var mCurrencyName: String = "BTC"

    //Max available amount of transfering
    private var mMax = ""

    private var piggyBankCurrencies = ArrayList<SupportCurrency>()

    override val contentView: Int = R.layout.activity_assets_transfer

    override fun init() {
        // The header must be set up first: the coin-selection requests below read its mFrom and
        // mTo. Its setup asks for the supported currencies, whose answer loads the balance.
        at_header.setup(mTransferType, mTransferViewCallback)
        tv_coin_select.text = mCurrencyName.toUpperCase()
        loadTransferTarget()
        setListener()
        changePromptVisible()
    }

    /**
     * Fetches the transfer targets and appends every one except the header's base type to the
     * header's mTypeList, then hands the whole list to its popup.
     */
    private fun loadTransferTarget() {
        RequestManager.createService(ApiService::class.java)
                .loadTransferTarget()
                .subscribe(object : HttpCallback<BaseResp<ArrayList<TransferTypeBean>>>(this) {
                    override fun onResponse(resp: BaseResp<ArrayList<TransferTypeBean>>?): Boolean {
                        if (resp?.data == null || resp.code != 0) return false
                        // target is compared as text with the interpolated base type. For example,
                        // a base type of 1 drops targets whose target is "1".
                        val filter = resp.data.filter { it.target != "${at_header.mBaseTransferType}" }
                        at_header.mTypeList.addAll(filter)
                        at_header.mTransferTypeWindow.setData(at_header.mTypeList)
                        return false
                    }

                    override fun onFail(e: HttpException): Boolean {
                        return false
                    }
                })

    }

    /**
     * Asks for the maximum transferable amount for the current currency, product and the header's
     * source and target. A non-zero code shows the server message, if there is one, as a toast.
     */
    private fun loadAvailableBalance() {
        RequestManager.createService(C2CApiService::class.java)
                .loadAvailableBalance(mCurrencyId, productId, at_header.mFrom, at_header.mTo)
                .subscribe(object : HttpCallback<BaseResp<AvailableUserBalance>>(this, true) {
                    override fun onResponse(resp: BaseResp<AvailableUserBalance>?): Boolean {
                        if (resp == null || resp.code != 0) {
                            resp?.msg?.let { toast(it) }
                            return false
                        }
                        if (resp.data != null) {
                            // Stored as text so the "all" button can put exactly this value into
                            // the amount field.
                            mMax = DecimalFormatter.format(resp.data.max, 8)
                            // The label text, mMax and the currency name are joined with no
                            // separator.
                            tv_amount.text = getString(R.string.assets_max_transfer) + mMax + mCurrencyName
                        }
                        return false
                    }

                    override fun onFail(httpException: HttpException): Boolean {
                        return true
                    }
                })
    }

    /**
     * callback runs only for a response with code 0. Any other response shows its message and
     * stops there.
     */
    private fun submitTransfer(req: OtcTransferReq, callback: (resp: BaseResp<Void>) -> Unit) {
        RequestManager.createService(C2CApiService::class.java)
                .transfer(req)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        if (resp == null || resp.code != 0) {
                            resp?.msg?.let { toast(it) }
                            return false
                        }
                        callback(resp)
                        return false
                    }

                    override fun onFail(httpException: HttpException): Boolean {
                        return true
                    }
                })
    }

    private fun setListener() {
        //用户选择要划款的币种
        tv_coin_select.setOnClickListener {
            // Futures use picker type 7 with the product id, and other transfers use type 8 with
            // the source and target. Both share request code 1001, so onActivityResult handles
            // them the same way.
            if (at_header.isFuture()) {
                val intent = Intent(this, CoinSelectActivity::class.java)
                intent.putExtra("type", 7)
                intent.putExtra("product_id", productId)
                intent.putExtra(mSymbolId, mCurrencyId)
                startActivityForResult(intent, 1001)
            } else {
                val intent = Intent(this, CoinSelectActivity::class.java)
                intent.putExtra("type", 8)
                intent.putExtra("symbol_from", at_header.mFrom)
                intent.putExtra("symbol_to", at_header.mTo)
                intent.putExtra(mSymbolId, mCurrencyId)
                startActivityForResult(intent, 1001)
            }
        }
        //用户点击按钮直接填入最大金额
        tv_amount_all.setOnClickListener {
            // mMax stays empty until a balance has loaded, so pressing this earlier clears the
            // field.
            et_amount_transfer.setText(mMax)
            et_amount_transfer.setSelection(mMax.length)
        }
        //确认转账
        tv_confirm.setOnClickListener {
            // Only an empty field is rejected. Text that does not parse as a number, such as ".",
            // is sent as 0.0.
            if (et_amount_transfer.text.isEmpty()) {
                toastResource(R.string.assets_transfer_failed)
            } else {
                val req = OtcTransferReq()
                req.transferFrom = at_header.mFrom
                req.transferTo = at_header.mTo
                req.currencyId = mCurrencyId
                req.amount = et_amount_transfer.text.toString().toDoubleOrNull() ?: 0.0
                req.productId = productId
                // On success the field is cleared and the balance reloaded, so mMax reflects the
                // new maximum.
                submitTransfer(req) {
                    toastResource(R.string.assets_transfer_success)
                    et_amount_transfer.setText("")
                    loadAvailableBalance()
                }
            }
        }
        // Opens the leverage pair picker, whose result comes back under request code 123.
        tv_leverage_coin.setOnClickListener {
            val intent = Intent(this, CoinSelectActivity::class.java)
            intent.putExtra("type", 6)
            intent.putExtra("product_id", productId)
            startActivityForResult(intent, 123)
        }

    }

    /**
     * Loads spot coin pairs and settles mCoinPairItem and productId. It then finds the currency
     * whose symbol equals the pair's unit, updates the currency fields and reloads the balance.
     */
    private fun initCoinPairs() {
        CoinPairManager.loadSpotCoinPair(false) {
            mCoinPairs = it
            if (!mCoinPairs.isNullOrEmpty()) {
                if (productId == 0) {
                    //default coin pair
                    mCoinPairs?.forEach {
                        // The loop does not stop at a match, so the last pair whose symbol
                        // contains the name, ignoring case, wins. mCoinPairItem is not cleared
                        // first.
                        if (it.symbol?.contains(mCurrencyName, true) == true) {
                            mCoinPairItem = it
                        }
                    }
                    // Falls back to the first pair when no symbol contains the currency name.
                    if (mCoinPairItem == null) {
                        mCoinPairItem = mCoinPairs!![0]
                    }
                    productId = mCoinPairItem?.productId ?: 0
                } else {
                    // If no pair has this productId, mCoinPairItem keeps whatever value it had
                    // before.
                    mCoinPairs!!.filter { it.productId == productId }.forEach {
                        mCoinPairItem = it
                    }
                }
                mCoinPairItem?.let {
                    tv_leverage_coin.text = formatCoinPair(it)
                }
            }
            // Runs even when the pair list is empty, in which case an empty symbol is used for the
            // lookup.
            CoinListManager.getData {
                val symbol = mCoinPairItem?.symbol ?: ""
                val symbolUnit = getSymbolUnit(symbol)
                val filter = it.filter { it.value.symbol == symbolUnit }//获取币种的CurrencyId
                // The last matching entry wins. mCurrencySelect is not cleared first, so an
                // earlier selection stays if nothing matches.
                filter.forEach { mCurrencySelect = it.value }
                mCurrencyName = mCurrencySelect?.symbol ?: ""
                mCurrencyId = mCurrencySelect?.id ?: -1
                tv_coin_select.text = mCurrencyName.toUpperCase()
                loadAvailableBalance()
            }
        }
    }

    /**
     * Fetches the currencies supported between the given source and target. If the current
     * currency is not among them, the first entry replaces it. The balance is reloaded either way.
     */
    private fun loadCurrency(from: Int, to: Int) {
        RequestManager.createService(ApiService::class.java)
                .loadSupportCurrency(from, to, false)
                .subscribe(object : BaseHttpCallback<BaseResp<ArrayList<SupportCurrency>>>(this) {
                    override fun onResponse(resp: BaseResp<ArrayList<SupportCurrency>>?): Boolean {
                        if (resp == null || resp.code != 0 || resp.data == null) return true
                        val data = resp.data
                        if (!data.isNullOrEmpty()) {
                            if (data.firstOrNull { it.currencyId == mCurrencyId } == null) {
                                mCurrencyId = data[0].currencyId
                                mCurrencyName = data[0].currency
                                // Unlike init, this name is not upper-cased.
                                tv_coin_select.text = mCurrencyName
                            }
                        }
                        loadAvailableBalance()
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        return true
                    }
                })
    }


    /**
     * Code 123 is the pair picker: it sets productId, where a missing extra gives 0 and a default
     * pair, then reloads the pairs. Code 1001 is the currency picker: it sets the name and id and
     * reloads the balance.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 123 && data != null) {
            productId = data.getIntExtra("product_id", 0)
            initCoinPairs()
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 1001 && data != null) {
            mCurrencyName = data.getStringExtra("symbol_name")
            mCurrencyId = data.getIntExtra(mSymbolId, 0)
            tv_coin_select.text = mCurrencyName
            loadAvailableBalance()
        }
    }

    /**
     * The prompt shows only when the header's target is 4.
     */
    fun changePromptVisible() {
        if (at_header.mTo == 4) {
            tv_prompt.visibility = View.VISIBLE
        } else {
            tv_prompt.visibility = View.GONE
        }
    }

    /**
     * The header calls these hooks. onLeverageShown shows the pair row and reloads the pairs,
     * which in turn reload the balance.
     */
    var mTransferViewCallback: AssetTransferHeaderView.Callback = object : AssetTransferHeaderView.Callback {
        override fun onTransferTypeRequested() {
            loadTransferTarget()
        }

        override fun onLeverageShown() {
            ll_leverage_coin.visibility = View.VISIBLE
            initCoinPairs()
        }

        override fun onLeverageVisibleChanged(show: Boolean) {
            ll_leverage_coin.visibility = if (show) View.VISIBLE else View.GONE
        }

        // Reloads the balance and rechecks the prompt, since both depend on the header's current
        // source and target.
        override fun onBalanceRequested() {
            loadAvailableBalance()
            changePromptVisible()
        }

        override fun onTransferTypeChanged(transferType: Int) {
            this@AssetsTransferActivity.mTransferType = transferType
        }


        override fun onTargetChanged() {
            changePromptVisible()
        }

        override fun onSupportCurrencyRequested(from: Int, to: Int) {
            loadCurrency(from, to)
        }
    }

    /**
     * Saves only when the header has a base transfer type. The key joins the login name, a fixed
     * tag and that base type, so each account and base type has its own entry.
     */
    fun saveCache() {
        if (at_header.mBaseTransferType != null) {
            val ch = Cache()
            ch.from = at_header.mFrom
            ch.to = at_header.mTo
            ch.extra = at_header.getExtra()
            ch.transferType = mTransferType
            ch.baseTransferType = at_header.mBaseTransferType!!
            SPUtils.put(AccountManager.getInstance().currentAccount.loginName + "asset_transfer_cache" + at_header.mBaseTransferType, ch)
        }
    }

    override fun onDestroy() {
        // Saved before super.onDestroy while the header's state is still readable.
        saveCache()
        super.onDestroy()
    }

    /**
     * Shared extra key, used both for the picker intents and for reading the picker result.
     */
    private val mSymbolId = "symbol_id"

}
