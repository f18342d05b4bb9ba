/*
 * Shows the swap futures account's equity: each time the fragment becomes visible it sends two
 * requests, one for the per-coin equity list and one for the total asset valuation. The equity
 * list becomes AssetsItem rows in a MaoRecyclerView, and the total valuation fills the
 * SwapAssetsHeaderView above them. mAssetsList is shared state: each equity response clears and
 * rebuilds it. Tapping a row reloads the futures coins and then opens a WalletOperationDFragment
 * dialog for that row. initView must run before the responses arrive, or the recycler calls do
 * nothing.
 */
package com.caltezo.okex.ui.mine.asset.account.futures

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.SwapAccountEquityBean
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.common.CoinListManager
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.SwapCoinsManager
import com.caltezo.okex.ui.mine.asset.account.wallet.WalletOperationDFragment
import com.caltezo.okex.ui.mine.asset.adapter.AssetsAdapter2
import com.caltezo.okex.ui.mine.asset.entry.AssetsItem
import com.caltezo.okex.ui.mine.asset.view.SwapAssetsHeaderView
import com.caltezo.requests.RequestManager

class SwapFuturesAccountEquityFragment : LazyFragment() {

    override val layoutId: Int
        get() = R.layout.fg_futures_assets
    /**
     * Stays null until initView finds the view, so the ?. calls below skip their work before that.
     */
    private var mrv_assets: MaoRecyclerView? = null
    private val mAssetsList = ArrayList<AssetsItem>()

    /**
     * Built lazily on first use, in initView, with the hosting activity as its context.
     */
    private val mHeaderView: SwapAssetsHeaderView by lazy {
        SwapAssetsHeaderView(activity)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mrv_assets = view.find(R.id.mrv_futures_assets)
        mrv_assets?.setLayoutManager(LinearLayoutManager(activity))

        mHeaderView.setMode(9)
        mrv_assets?.addHeaderView(mHeaderView)
    }

    /**
     * 获取合约账户权益列表
     */
    private fun loadFutureAssets() {
        ServiceFactory.createService(SwapApiService::class.java).getAccountEquity()
                .subscribe(object : HttpCallback<BaseResp<ArrayList<SwapAccountEquityBean>>>(activity) {

                    override fun onResponse(resp: BaseResp<ArrayList<SwapAccountEquityBean>>?): Boolean {
                        // When the response is null or its data is invalid, the list and screen
                        // stay as they were.
                        if (resp != null && resp.isSucceedAndDataValid()) {
                            convertFuture2List(resp.data)
                        }
                        return true
                    }

                    override fun onFail(ex: HttpException) = false
                })
    }

    private fun convertFuture2List(list: ArrayList<SwapAccountEquityBean>) {
        // Clearing first keeps repeated onVisible refreshes from adding duplicate rows.
        mAssetsList.clear()
        list.forEach {
            val assetsItem = AssetsItem()
            val coinName = it.coinName
            assetsItem.coinName = coinName
            assetsItem.availableMargin = it.availableMargin
            assetsItem.marginForUnfilled = it.openMarginHold
            assetsItem.contract = it.contract

            // Margin mode 1 gives item type 3 with a risk ratio and a position margin ratio; every
            // other mode gives type 2 with only keepDeposit set.
            if (it.marginMode == 1) {
                assetsItem.itemType = 3
                // Only a non-null empty string shows margin_ratio_none; any other value, null
                // included, is passed to mulS. For example, "0.1234" times 100 gives 12.34, which
                // shows as "12.34%".
                if (it.marginRate != null && it.marginRate.isEmpty()) assetsItem.riskRateText = getString(R.string.margin_ratio_none) else
                    assetsItem.riskRateText = BigSafeDecimal.toSafeDouble(BigSafeDecimal.mulS(it.marginRate, 100.0)).toString() + "%"
                if (it.positionMarginRate != null && it.positionMarginRate.isEmpty()) assetsItem.positionMarginRate = getString(R.string.margin_ratio_none) else
                    assetsItem.positionMarginRate = BigSafeDecimal.toSafeDouble(BigSafeDecimal.mulS(it.positionMarginRate, 100.0)).toString() + "%"
                assetsItem.keepDeposit = it.posMargin
            } else {
                assetsItem.itemType = 2
                assetsItem.keepDeposit = it.posMargin
            }
            assetsItem.enabled = true

            assetsItem.currency = coinName
            // The lookup key is upper-cased, so "btc" matches "BTC". A coin missing from symbolMap
            // gets currencyId 0.
            val coinInfo = CoinListManager.symbolMap[assetsItem.currency.toUpperCase()]
            assetsItem.currencyId = if (coinInfo != null) coinInfo.id.toLong() else 0L;
            // The coin name is appended as a unit, so "1.5" and "BTC" give "1.5BTC".
            assetsItem.accountRights = it.accountRights + coinName
            assetsItem.profitReal = it.profitReal
            assetsItem.profitUnreal = it.profitUnreal

            mAssetsList.add(assetsItem)
        }
        fillData()
    }

    private fun loadTotalAssets() {
        val req = TotalAssetReq()
        // The same target value is also passed to the callback as a string tag.
        req.target = 9
        RequestManager.createService(ApiService::class.java).requestTotalAsset(req).subscribe(
                object : HttpCallback<BaseResp<TotalAssetResp>>(this, req.target.toString() + "") {
                    override fun onResponse(resp: BaseResp<TotalAssetResp>?): Boolean {
                        // Success here means code 0. Any other code shows the server's message, if
                        // it has one.
                        if (resp != null && resp.code == 0) {
                            setTotalAssets(resp.data)
                        } else {
                            resp?.msg?.let { toast(it) }
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }
                })
    }

    private fun setTotalAssets(resp: TotalAssetResp?) {
        // The !! throws when resp or its totalValuation is null. The total is formatted to 8
        // decimals.
        var totalAsset = DecimalFormatter.format(resp?.totalValuation!!, 8)
        var legalTenderTotalAsset = ""
        // A non-zero currency id multiplies the valuation by the valuation rate and uses that
        // currency's symbol, so 100 at rate 7 shows 700. Id 0 shows the raw value with the USD
        // symbol.
        if (FuturesSettings.getCurrentCurrencyId() != 0) {
            val rateValue = BigSafeDecimal.mulD(resp?.legalTenderTotalValuation!!, FuturesSettings.getValuationRate())
            legalTenderTotalAsset = "≈ " + FuturesSettings.getCurrencySymbol() + DecimalFormatter.format(rateValue, FuturesSettings.getDecimalDigits())
        } else {
            legalTenderTotalAsset = "≈ " + resources.getString(R.string.symbol_usd) + DecimalFormatter.format(resp?.legalTenderTotalValuation!!, FuturesSettings.getDecimalDigits())
        }

        mHeaderView.setAssets(totalAsset, legalTenderTotalAsset)
    }

    private fun fillData() {
        // A new adapter is built on every fill over the same mAssetsList. Row clicks reach the
        // dialog only when the view's tag is an AssetsItem.
        val adapter = AssetsAdapter2(activity, this.mAssetsList, ArrayList<AssetsItem>(), false) { v ->
            val tag = v.tag
            if (tag != null && tag is AssetsItem) {
                showOperationDialog(tag)
            }
        }
        mrv_assets?.setAdapter(adapter)

        adapter.notifyDataSetChanged()
    }

    private fun showOperationDialog(assetsItem: AssetsItem) {
        // Returns without a dialog when either field is null.
        if (assetsItem.currency == null || assetsItem.currencyId == null) {
            return
        }
        //弹出操作框前先加载一次币种列表
        SwapCoinsManager.loadFuturesCoins {
            val fragment = WalletOperationDFragment.newInstance()
            assetsItem.operationType = 5
            // hasContract is true only when the contract helper finds an item for this row's
            // contract.
            assetsItem.hasContract =
                SwapContractHelper.getInstance().getContractItem(assetsItem.contract) != null
            fragment.setAssetsItem(assetsItem)
            fragment.showDialog(childFragmentManager)
        }
    }

    /**
     * Both requests run on every visibility change, refreshing the rows and the header.
     */
    override fun onVisible() {
        loadFutureAssets()
        loadTotalAssets()
    }

    /**
     * Nothing is done when the fragment is hidden.
     */
    override fun onInvisible() {
    }

}
