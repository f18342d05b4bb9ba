/*
 * Shows the futures account's assets. On each visibility it fetches per-symbol futures balances
 * and the total asset valuation in parallel. It turns balances into AssetsItem rows in assetsList,
 * rebuilds the list adapter and writes the totals into one shared header. If the balance request
 * fails or returns a non-zero code, it instead lists every futures symbol with zeroed values.
 * Tapping a row loads futures coins and then opens a wallet operation dialog for that row.
 */
package com.caltezo.okex.ui.mine.asset.account.futures

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.AllFutureSymbolBean
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.common.CoinListManager
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.biz.futures.manager.TYPE_THIS_WEEK
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.mulD
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toSafeLong
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.valueSafeOf
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.manager.LiquidationModelStore
import com.caltezo.okex.ui.mine.asset.account.wallet.WalletOperationDFragment
import com.caltezo.okex.ui.mine.asset.adapter.AssetsAdapter
import com.caltezo.okex.ui.mine.asset.entry.AssetsItem
import com.caltezo.okex.ui.mine.asset.view.AssetsHeaderView
import com.caltezo.requests.RequestManager

class FuturesAccountFragment : LazyFragment() {
    private var recyclerView: MaoRecyclerView? = null
    /**
     * Both row builders share this list: each clears it, refills it and passes it by reference to
     * a new adapter.
     */
    private val assetsList = ArrayList<AssetsItem>()
    //资产详情Header
    private val headerViewDelegate = lazy {
        AssetsHeaderView(activity)
    }
    override val layoutId: Int = R.layout.fg_futures_assets

    override fun initView(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.find(R.id.mrv_futures_assets)

        recyclerView?.layoutManager = LinearLayoutManager(activity)
        // headerView() always returns the same lazily built header. The mode set here therefore
        // applies to the view added as the header.
        headerView().setMode(1)
        recyclerView?.addHeaderView(headerView())
    }

    /**
     * The two requests are independent and their responses can arrive in either order, so the rows
     * and the header totals are filled separately.
     */
    override fun onVisible() {
        loadFutureAssets()
        loadTotalAssets()
    }

    override fun onInvisible() {

    }

    private fun loadFutureAssets() {
        ServiceFactory.createService(ApiService::class.java)
                .loadFutureUserInfo("")
                .subscribe(object : HttpCallback<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>>(activity) {
                    override fun onResponse(resp: BaseResp<FutureUserInfoRequest.FutureUserInfoRes>?): Boolean {
                        // Only code 0 with a response counts as success; anything else shows the
                        // fallback list of all symbols.
                        if (resp != null && resp.code == 0) {
                            resp.data?.apply {
                                // Stores the liquidation model of the currently selected symbol,
                                // or an empty string when the balance list is null or has no entry
                                // for that symbol.
                                val liquidationModel = this.userFuturesBalance
                                        ?.find { it.symbol == FuturesContractHelper.getInstance().getCurrentSymbol() }?.liquidationModel ?: ""
                                LiquidationModelStore.setLiquidationModel(liquidationModel)
                                convertFuture2List(this)
                            }
                        } else {
                            loadAllFutureCoins()
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        //请求失败，显示全部合约币
                        loadAllFutureCoins()
                        return false
                    }
                })
    }

    /**
     *  获取合约的券别列表资产
     */
    private fun convertFuture2List(res: FutureUserInfoRequest.FutureUserInfoRes) {
        assetsList.clear()
        // Builds one row per balance entry, in server order.
        res.userFuturesBalance.forEach {
            val item = AssetsItem()
            item.title = it.symbolDesc + getString(R.string.account_equity)
            item.availableMargin = DecimalFormats.formatFourDecimalDown(it.available)
            var deposit: Double = 0.0;//保证金
            // Sums the bond of every contract under this balance; the total is used only by the
            // non-bondType-1 branch below.
            it.contracts.forEach { deposit += it.bond }
            item.balanceText = DecimalFormats.formatFourDecimalDown(it.balance)
            item.marginForUnfilled = DecimalFormats.formatFourDecimalDown(it.marginForUnfilled.toSafeDouble())
            item.marginMaintenance = it.maintainenceRatio
            // Picks the row type from bondType and liquidation model "1": bondType 1 gives 7 or 3,
            // any other bondType gives 8 or 2.
            if (it.bondType == 1) {
                val currentSymbol = it.symbol
                // Looks the symbol up again in the same list, so this returns the first entry with
                // this symbol, normally the current one.
                val liquidationModel = res.userFuturesBalance
                        ?.find { it.symbol == currentSymbol }?.liquidationModel ?: ""
                item.itemType = if ("1".equals(liquidationModel))
                    7
                else
                    3
                // Strips "%" and compares the number: "1500000%" becomes 1500000 and shows the
                // no-ratio text, while "85.3%" is shown as it stands.
                if (Double.valueSafeOf(it.riskRate.replace("%", "")) >= 1000000) {
                    item.riskRateText = getString(R.string.margin_ratio_none)
                } else {
                    item.riskRateText = it.riskRate
                }
                item.keepDeposit = it.keepDeposit.formatDecimal(4)
            } else {
                val currentSymbol = it.symbol
                val liquidationModel = res.userFuturesBalance
                        ?.find { it.symbol == currentSymbol }?.liquidationModel ?: ""
                if ("1".equals(liquidationModel)) {
                    // With model "1", unfilled margin joins the deposit: bonds 1.5 and 2.0 plus
                    // marginForUnfilled "0.5" give 4.0 for keepDeposit.
                    deposit += it.marginForUnfilled.toSafeDouble()
                    item.itemType = 8
                } else {
                    item.itemType = 2
                }
                item.keepDeposit = deposit.formatDecimal(4)
            }
            item.isFutures = true
            // Requires a symbol with at least three "_"-separated parts and takes the third, so
            // "f_usd_btc" gives "btc".
            item.currency = it.symbol.split("_")[2]
            // Looks up the coin id by the upper-cased currency and uses 0 when the coin is
            // unknown.
            item.currencyId = CoinListManager.symbolMap[item.currency.toUpperCase()]?.id?.toSafeLong() ?: 0L
            item.accountRights = DecimalFormats.formatFourDecimalDown(it.accountRights) + it.symbolDesc
            item.profitReal = DecimalFormats.formatFourDecimalDown(it.profitReal)
            item.profitUnreal = DecimalFormats.formatFourDecimalDown(it.profitUnreal)
            assetsList.add(item)
        }

        fillData()
    }


    /**
     * 获取合约账户总资产
     */
    private fun loadTotalAssets() {
        val req = TotalAssetReq()
        req.target = 3 //3 合约账户
        RequestManager.createService(ApiService::class.java)
                .requestTotalAsset(req)
                .subscribe(object : HttpCallback<BaseResp<TotalAssetResp>>(this, req.target.toString()) {
                    override fun onResponse(resp: BaseResp<TotalAssetResp>?): Boolean {
                        if (resp != null && resp.code == 0) {
                            setTotalAssets(resp.data)
                        } else {
                            // Shows the server message when there is one, otherwise the generic
                            // failure text.
                            toast(resp?.msg ?: getString(R.string.request_fail))
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }
                })
    }

    private fun setTotalAssets(resp: TotalAssetResp?) {

        // Requires a non-null response and totalValuation, since the !! throws otherwise.
        val totalValuation = resp?.totalValuation!!
        val valuationAmount = totalValuation.formatDecimal(8)
        // With a non-zero currency id, the legal valuation is multiplied by the valuation rate:
        // 100 at rate 7 shows "≈ " plus the currency symbol plus 700, using the configured digits.
        // Otherwise the USD symbol is shown with the legal valuation unconverted.
        val legalTotalValuationAmount = if (FuturesSettings.getCurrentCurrencyId() != 0) {
            val legalTotalValuation = resp?.legalTenderTotalValuation!!
            val value = legalTotalValuation.mulD(FuturesSettings.getValuationRate())
            "≈ " + FuturesSettings.getCurrencySymbol() + value.formatDecimal(FuturesSettings.getDecimalDigits())
        } else {
            "≈ " + resources.getString(R.string.symbol_usd) + resp?.legalTenderTotalValuation!!
                    .formatDecimal(FuturesSettings.getDecimalDigits())
        }
        headerView().setAssets(valuationAmount, legalTotalValuationAmount)
    }

    /**
     * 获取全部合约币
     */
    private fun loadAllFutureCoins() {
        ServiceFactory.createService(ApiService::class.java)
                .getAllFuturesSymbol()
                .subscribe(object : HttpCallback<BaseResp<ArrayList<AllFutureSymbolBean>>>(activity) {
                    // Unlike the other callbacks, this one takes a non-nullable response and reads
                    // data and code directly.
                    override fun onResponse(arrayListBaseResp: BaseResp<ArrayList<AllFutureSymbolBean>>): Boolean {
                        val data = arrayListBaseResp.data
                        if (arrayListBaseResp.code == 0 && data != null) {
                            FillFutureDefaultData(data)
                        } else {
                            toast(getString(R.string.request_fail))
                            // Returns true on a bad code, while the other branches here return
                            // false.
                            return true
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        toast(getString(R.string.request_fail))
                        return false
                    }
                })
    }

    /**
     * Placeholder rows for when no balance data is available: each symbol gets type 2, its
     * lower-cased description as currency, and "0.0000" for every amount.
     */
    private fun FillFutureDefaultData(list: ArrayList<AllFutureSymbolBean>) {
        assetsList.clear()
        list.forEach {
            val item = AssetsItem()
            item.title = it.symbolDesc + getString(R.string.account_equity)
            item.currency = it.symbolDesc.toLowerCase()
            item.currencyId = CoinListManager.symbolMap[item.currency.toUpperCase()]?.id?.toSafeLong() ?: 0L
            item.accountRights = "0.0000"
            item.profitReal = "0.0000"
            item.profitUnreal = "0.0000"
            item.itemType = 2
            item.isFutures = true
            item.balanceText = "0.0000"
            item.keepDeposit = "0.0000"
            item.marginForUnfilled = "0.0000"
            assetsList.add(item)
        }
        fillData()
    }


    private fun fillData() {

        // Creates a new adapter on every fill. The click listener opens the dialog only when the
        // clicked view's tag is an AssetsItem.
        val adapter = AssetsAdapter(activity, assetsList, ArrayList(), false,
                View.OnClickListener { v ->
                    val tag = v.tag
                    if (tag != null && tag is AssetsItem) {
                        showOperationDialog(tag)
                    }
                })
        recyclerView?.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * 展示操作类型
     */
    private fun showOperationDialog(item: AssetsItem) {
        // Rows without a currency or an id cannot open the dialog.
        if (item.currency == null || item.currencyId == null) {
            return
        }

        //加载币对
        FuturesCoinsManager.loadFuturesCoins {
            val df = childFragmentManager.findFragmentByTag(
                    WalletOperationDFragment::class.java.simpleName)
            // Nothing is shown when a fragment tagged with the dialog class's simple name is
            // already attached, so repeated taps add no second dialog.
            if (null == df) {
                var fragment: WalletOperationDFragment = WalletOperationDFragment.newInstance()
                item.accountType = 3
                // Sets hasContract to true when a this-week contract exists for "f_usd_" plus the
                // currency, for example "f_usd_btc" for btc.
                item.hasContract = null != FuturesContractHelper.getInstance().getContractBySymbolAndType(
                        "f_usd_" + item.currency.toLowerCase(), TYPE_THIS_WEEK)
                fragment.setAssetsItem(item)
                fragment.showDialog(childFragmentManager)
            }
        }
    }

    /**
     * Every caller gets the single lazily built header, so the mode set in initView and the totals
     * set later apply to the same view.
     */
    private fun headerView(): AssetsHeaderView {
        return headerViewDelegate.value
    }

}
