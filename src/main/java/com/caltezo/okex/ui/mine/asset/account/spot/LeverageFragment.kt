/*
 * Shows the leverage account's assets as a header with total and debt valuations above a list of
 * balances, with an option to hide small holdings. Each time the fragment becomes visible, it
 * reads the saved hide-small flag from preferences and applies it to the header and the adapter.
 * It then sends two independent requests, one for the balance list and one for the totals. The
 * balance callback gives the adapter both the full list and a filtered copy, so toggling the flag
 * needs no new request.
 */
package com.caltezo.okex.ui.mine.asset.account.spot

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.LeverageResp
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.mulD
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.adapter.LeverageAssetsAdapter
import com.caltezo.okex.ui.mine.asset.entry.AssetsItem
import com.caltezo.okex.ui.mine.asset.view.AssetsHeaderView
import com.caltezo.okex.util.AssetUtil
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class LeverageFragment : LazyFragment() {

    private var mAdapter: LeverageAssetsAdapter? = null

    private val mHeaderView: AssetsHeaderView by lazy { AssetsHeaderView(activity) }

    private val mrv_assets: MaoRecyclerView? by bindView(R.id.mrv_spot_assets)

    private val mAssetsList: ArrayList<AssetsItem> = ArrayList<AssetsItem>()
    private val mNoZeroAssetsList: ArrayList<AssetsItem> = ArrayList<AssetsItem>()

    override val layoutId = R.layout.fg_spot_assets

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mrv_assets?.layoutManager = LinearLayoutManager(activity)
        mHeaderView?.setMode(4)
        mrv_assets?.addHeaderView(mHeaderView)
        // The header's listener passes the new checkbox state as a Boolean, which is applied to
        // the adapter and persisted.
        mHeaderView?.setOnClickListener {
            updateSelect(it)
        }
        // The adapter starts with the stored flag, and a row tap opens the leverage detail route
        // with that item's symbol and product id.
        mAdapter = LeverageAssetsAdapter(activity, getNoZeroSelect(), { item ->
            //to detail
            ORouter.create(activity)
                .put("currency", item.productSymbol)
                .put("productId", item.productId)
                .nav("account_leverage_assets")
        })
        mrv_assets?.adapter = mAdapter
    }

    fun getNoZeroSelect(): Boolean {
        // Defaults to false when nothing has been saved yet, so every balance is listed.
        return SPUtils.getBoolean("no_zero_select", false)
    }

    fun saveNoZeroSelect(isSelect: Boolean) {
        SPUtils.put("no_zero_select", isSelect)
    }

    private fun updateSelect(isSelect: Boolean) {
        mAdapter?.updateSelect(isSelect)
        saveNoZeroSelect(isSelect)
    }

    /**
     * On a non-zero response code, the server message is toasted when present; a failed request
     * leaves the header unchanged.
     */
    private fun loadTotalAssets() {
        TotalAssetReq().apply {
            target = 5
            RequestManager.createService(ApiService::class.java).requestTotalAsset(this)
                .subscribe(object : HttpCallback<BaseResp<TotalAssetResp>>(this@LeverageFragment) {
                    override fun onResponse(resp: BaseResp<TotalAssetResp>?): Boolean {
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
    }

    /**
     * Crypto totals use 8 decimals. The legal-tender figures depend on the selected currency id: a
     * non-zero id multiplies by the valuation rate and uses that currency's symbol and digits, so
     * 100 at rate 7 shows as about 700 in that currency. Id 0 keeps the raw value with the USD
     * symbol and USD digits.
     */
    private fun setTotalAssets(data: TotalAssetResp?) {
        var totalStr = data?.totalValuation!!.formatDecimal(8)
        var debtStr = data?.debtValuation!!.formatDecimal(8)
        var legalStr: String = ""
        var legalTenderDebtStr: String = ""
        if (FuturesSettings.getCurrentCurrencyId() != 0) {
            val legal =
                data?.legalTenderTotalValuation!!.mulD(FuturesSettings.getValuationRate())
            legalStr = "≈ ${FuturesSettings.getCurrencySymbol()}${
                legal.formatDecimal(
                    FuturesSettings.getDecimalDigits()
                )
            }"
            val debtLegal =
                data?.legalTenderDebtValuation!!.mulD(FuturesSettings.getValuationRate())
            legalTenderDebtStr = "≈ ${FuturesSettings.getCurrencySymbol()}${
                debtLegal.formatDecimal(
                    FuturesSettings.getDecimalDigits()
                )
            }"
        } else {
            legalStr =
                "≈ ${resources.getString(R.string.symbol_usd)}${data?.legalTenderTotalValuation!!.formatDecimal(FuturesSettings.getUsdDigits())}"
            legalTenderDebtStr =
                "≈ ${resources.getString(R.string.symbol_usd)}${data?.legalTenderDebtValuation!!.formatDecimal(FuturesSettings.getUsdDigits())}"
        }
        // A debt of zero or less uses the plain two-figure header; any positive debt switches to
        // the layout that also shows the debt figures.
        if (data?.debtValuation!! <= 0) {
            mHeaderView.setAssets(totalStr, legalStr)
        } else {
            mHeaderView.setDebtAssets(totalStr, legalStr, debtStr, legalTenderDebtStr)
        }
    }

    private fun loadAsset() {
        RequestManager.createService(ApiService::class.java)
            .loadLeverageBalance(5)
            .subscribe(object :
                HttpCallback<BaseResp<ArrayList<LeverageResp>>>(this@LeverageFragment) {
                override fun onFail(e: HttpException?): Boolean {
                    return false
                }

                override fun onResponse(resp: BaseResp<ArrayList<LeverageResp>>?): Boolean {
                    if (resp != null && resp.code == 0) {
                        mAdapter?.setData(resp.data, filterNoZeroDatas(resp.data))
                    }
                    return false
                }
            })
    }

    /**
     * Sums the parsed valuation of every balance in each entry and keeps the entry when the sum
     * reaches the small-amount threshold. For example, with a threshold of 0.001, balances of
     * 0.0004 and 0.0007 total 0.0011, so the entry is kept. A null list yields an empty result,
     * and an entry without balances totals 0.0.
     */
    private fun filterNoZeroDatas(datas: ArrayList<LeverageResp>?): ArrayList<LeverageResp> {
        val btcSmallAmount = AssetUtil.getBtcSmallAmount()
        var list = ArrayList<LeverageResp>()
        datas?.forEach {
            var total = 0.0
            it?.balanceList?.forEach {
                total += it.valuation.toSafeDouble()
            }
            if (total >= btcSmallAmount) {
                list.add(it)
            }
        }
        return list
    }

    override fun onVisible() {
        val isSelect = getNoZeroSelect()
        // The header checkbox is set before the adapter so both show the same stored state.
        mHeaderView.setSelect(isSelect)
        updateSelect(isSelect)
        // Both loads run on every visibility change, so the data refreshes each time the page is
        // shown.
        loadAsset()
        loadTotalAssets()
    }

    override fun onInvisible() {
        // Releases the subscriptions that SubHelper holds for this fragment; the next onVisible
        // starts new requests.
        SubHelper.unsubscribe(this)
    }

}
