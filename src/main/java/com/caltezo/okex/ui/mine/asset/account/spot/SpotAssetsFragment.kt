/*
 * Shows the spot account's balances in a list under a header that carries the total valuation and
 * a select toggle. Each time the fragment becomes visible, it restores the toggle saved under
 * "no_zero_select", then requests the per-currency balances and the total valuation in parallel.
 * The balance rows become AssetsItem objects, which feed a freshly built AssetsAdapter together
 * with a filtered list of rows at or above the BTC small-amount threshold. Tapping a row loads
 * margin coin pairs before opening a wallet operation dialog, and subscriptions registered under
 * this fragment are dropped through SubHelper once it is hidden.
 */
package com.caltezo.okex.ui.mine.asset.account.spot

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.mulD
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.account.wallet.WalletOperationDFragment
import com.caltezo.okex.ui.mine.asset.adapter.AssetsAdapter
import com.caltezo.okex.ui.mine.asset.entry.AssetsItem
import com.caltezo.okex.ui.mine.asset.view.AssetsHeaderView
import com.caltezo.okex.util.AssetUtil
import com.caltezo.otc.b2c.bean.SpotCurrencyBalanceResp
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * 币币账户
 */
class SpotAssetsFragment : LazyFragment() {

    private val mrvAssets: MaoRecyclerView? by bindView(R.id.mrv_spot_assets)
    private val mHeaderView: AssetsHeaderView by lazy { AssetsHeaderView(activity) }

    private val assetsList = ArrayList<AssetsItem>()
    private var adapter: AssetsAdapter? = null
    override val layoutId = R.layout.fg_spot_assets

    override fun initView(view: View, savedInstanceState: Bundle?) {

        mrvAssets?.layoutManager = LinearLayoutManager(activity)
        mHeaderView.setMode(0)
        mrvAssets?.addHeaderView(mHeaderView)
        // The header's listener hands over a Boolean select state, which goes to the adapter and
        // is persisted.
        mHeaderView.setOnClickListener {
            updateSelect(it)
        }
    }

    private fun loadTotalAssets(){
        var totalReq = TotalAssetReq()
        totalReq.target = 1
        RequestManager.createService(ApiService::class.java).requestTotalAsset(totalReq).subscribe(object : HttpCallback<BaseResp<TotalAssetResp>>(this) {
            override fun onResponse(resp: BaseResp<TotalAssetResp>?): Boolean {
                // A non-zero code only shows the server message, and onFail below ignores the
                // failure, so the header keeps its previous values.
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

    private fun setTotalAssets(totalAsset:TotalAssetResp?){
        // Requires both data and totalValuation to be non-null, because the !! throws otherwise.
        var btcValuation = totalAsset?.totalValuation!!.formatDecimal(8)
        var legalText =""
        // With a non-zero currency id, the legal valuation is converted by the rate and takes that
        // currency's symbol; for example, 100 at rate 7 shows "≈ " plus the symbol and 700. Id 0
        // shows the raw value with the USD symbol.
        if (FuturesSettings.getCurrentCurrencyId() != 0) {
            val legalValuation = totalAsset?.legalTenderTotalValuation!!.mulD(FuturesSettings.getValuationRate())
            legalText = "≈ " + FuturesSettings.getCurrencySymbol() + legalValuation.formatDecimal(FuturesSettings.getDecimalDigits())

        } else {
            legalText = "≈ " + resources.getString(R.string.symbol_usd) + totalAsset?.legalTenderTotalValuation!!.formatDecimal(FuturesSettings.getDecimalDigits())

        }

        mHeaderView.setAssets(btcValuation,legalText)
    }

    /**
     * Before the first balance response arrives, adapter is null, so only the saved preference
     * changes.
     */
    private fun updateSelect(select: Boolean) {
        adapter?.updateSelect(select)
        saveNoZeroSelect(select)

    }


    private fun loadAsset() {
        RequestManager.createService(C2CApiService::class.java).loadSpotCurrencyBalance(1)
            .subscribe(object : HttpCallback<BaseResp<SpotCurrencyBalanceResp>>(this) {
                override fun onFail(ex: HttpException): Boolean {
                    toastResource(R.string.request_fail)
                    return false
                }

                override fun onResponse(resp: BaseResp<SpotCurrencyBalanceResp>): Boolean {
                    if (resp.code == 0) {
                        covertSpot2List(resp.data)
                    } else {
                        toast(resp.msg)
                    }

                    return false
                }

            })
    }

    private fun covertSpot2List(bean: SpotCurrencyBalanceResp) {
        // Cleared first because every onVisible reloads, and appending again would duplicate rows.
        assetsList.clear()

        bean.balance!!.forEach {

            var item = AssetsItem()
            item.currency = it.currency
            item.coinName = it.currency
            item.title = it.currency
            item.currencyId = it.currencyId
            item.canTransfer = it.canTransfer
            // The item type is 4 only when both balance and hold parse to zero; otherwise it is 1.
            if (it.balance!!.toSafeDouble() == 0.0 && it.hold!!.toSafeDouble() == 0.0) {
                item.itemType = 4
            } else {
                item.itemType = 1
            }


            // Balance and hold each keep an 8-decimal display string and a parsed double.
            item.balanceText = it.balance!!.formatDecimal(8)
            item.balanceValue = it.balance!!.toSafeDouble()

            item.holdText = it.hold!!.formatDecimal(8)
            item.holdValue = it.hold!!.toSafeDouble()


            item.online = if (it.isOnline) 1 else 0

            // A missing or unparsable valuation counts as 0.0, which puts it below any positive
            // small-amount threshold.
            item.valuation = it.valuation?.toDoubleOrNull() ?: 0.0

            assetsList.add(item)
        }


        val smallAmount = AssetUtil.getBtcSmallAmount()


        //非小额资产
        val noSmall = ArrayList(assetsList.filter { it.valuation >= smallAmount })
        //选择余额状态
        val select = getNoZeroSelect()

        // Rebuilt on every load with the full list, the non-small list and the saved select state;
        // a row click finds its AssetsItem through the view's tag.
        adapter = AssetsAdapter(activity, assetsList, noSmall, select, View.OnClickListener { view ->
            var tag = view?.tag

            if (tag != null && tag is AssetsItem) {
                showOperationDialog(tag)

            }
        })
        mrvAssets?.setAdapter(adapter)
        adapter?.notifyDataSetChanged()

    }

    private fun showOperationDialog(assetsItem: AssetsItem) {

        // The dialog is created only inside this callback, so the margin pair lookup sees the
        // loaded pairs.
        CoinPairManager.loadMarginCoinPair {

            val operationDialog = WalletOperationDFragment.newInstance()
            assetsItem.operationType = 2
            // A coin name "BTC" gives "btc_usdt", and the item counts as a margin coin only when
            // that pair exists.
            var pairName = "${assetsItem.coinName}_usdt"
            pairName = pairName.toLowerCase()
            assetsItem?.isMarginCoin = CoinPairManager.queryCoinPair(pairName) != null

            operationDialog.setAssetsItem(assetsItem)
            operationDialog.showDialog(childFragmentManager)

        }

    }

    fun getNoZeroSelect(): Boolean {
        // Defaults to false when the key has never been saved.
        return SPUtils.getBoolean("no_zero_select", false)

    }

    fun saveNoZeroSelect(isSelect: Boolean) {
        SPUtils.put("no_zero_select", isSelect)

    }

    /**
     * The header and adapter are synced from storage before both requests start, so the toggle is
     * correct while data loads.
     */
    override fun onVisible() {
        var isSelect = getNoZeroSelect()
        mHeaderView.setSelect(isSelect)
        updateSelect(isSelect)

        loadAsset()
        loadTotalAssets()

    }

    override fun onInvisible() {
        // Stops pending callbacks for this fragment, so a response that arrives late does not
        // rebuild the hidden list.
        SubHelper.unsubscribe(this)
    }

}
