/*
 * Shows one account's assets: a header with the total valuation and a list of per-currency
 * balances, both shaped by the "origin" argument that initView stores in mOrigin. On each start,
 * two independent requests run: one fetches the total valuation and fills the header through
 * setTotalAssets, and the other fetches balances, which covert2List turns into list items before
 * fillData installs a new adapter. Tapping a list row opens an operation dialog for that item.
 * Every loader reads mOrigin, so it must be set before they run.
 */
package com.caltezo.okex.ui.mine.asset.account.c2c

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.account.wallet.WalletOperationDFragment
import com.caltezo.okex.ui.mine.asset.adapter.AssetsAdapter
import com.caltezo.okex.ui.mine.asset.entry.AssetsItem
import com.caltezo.okex.ui.mine.asset.view.AssetsHeaderView
import com.caltezo.otc.b2c.bean.UserBalance
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.RequestManager

class OtcAssetsFragment : BaseFragment() {


    /**
     * A value of 0 selects header mode 2, balance type 4, total target 4 and item type 1; any
     * other value selects mode 3, balance type 2, target 2 and item type 5.
     */
    private var mOrigin = 0

    private val mrv_assets: MaoRecyclerView by ViewFinder.bindView(this, R.id.mrv_spot_assets)

    private val mHeaderView by lazy { AssetsHeaderView(activity) }

    /**
     * Rebuilt on each balance response: index 0 is a placeholder of item type 0, followed by one
     * item per balance.
     */
    private val mAssetsList = ArrayList<AssetsItem>()

    override val layoutId: Int = R.layout.fg_otc_assets

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // A missing "origin" key falls back to 0.
        mOrigin = arguments.getInt("origin", 0)
        mrv_assets?.layoutManager = LinearLayoutManager(activity)
        if (mOrigin == 0) {
            mHeaderView?.setMode(2)
        } else {
            mHeaderView?.setMode(3)
        }
        // The header is added once here; later refreshes only replace the adapter.
        mrv_assets?.addHeaderView(mHeaderView)
    }

    //加载总资产
    private fun loadTotalAssets() {
        val totalAssetReq = TotalAssetReq(null, 1, null)
        if (mOrigin == 0) {
            totalAssetReq.target = 4
        } else {
            totalAssetReq.target = 2
        }

        RequestManager.createService(ApiService::class.java)
                .requestTotalAsset(totalAssetReq)
                .subscribe(object : HttpCallback<BaseResp<TotalAssetResp>>(this, totalAssetReq.target.toString()) {
                    override fun onResponse(resp: BaseResp<TotalAssetResp>?): Boolean {
                        if (resp != null && resp.code == 0) {
                            setTotalAssets(resp.data)
                        } else {
                            // A non-zero code shows the server message as a toast; a null response
                            // or a null message shows nothing.
                            resp?.msg?.let { toast(it) }
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }

                })
    }

    private fun setTotalAssets(data: TotalAssetResp?) {
        // Both data and totalValuation must be non-null here, or the assertion throws; the crypto
        // total keeps 8 decimals.
        var assets = DecimalFormatter.format(data?.totalValuation!!,8)
        var totalAssets: String
        // With a non-zero currency id, the legal-tender total is multiplied by the valuation rate,
        // so 100 at a rate of 7.1 shows as about 710 with that currency's symbol. With id 0, the
        // raw total shows with the USD symbol string. Both branches use the same digit count.
        if (FuturesSettings.getCurrentCurrencyId() != 0) {
            var legalValue = BigSafeDecimal.mulD(data!!.legalTenderTotalValuation, FuturesSettings.getValuationRate())
            totalAssets = "\u2248 ${FuturesSettings.getCurrencySymbol()}${DecimalFormatter.format(legalValue, FuturesSettings.getDecimalDigits())}"
        } else {
            totalAssets = "\u2248 ${resources.getString(R.string.symbol_usd)}${DecimalFormatter.format(data!!.legalTenderTotalValuation, FuturesSettings.getDecimalDigits())}"

        }

        mHeaderView.setAssets(assets, totalAssets)
    }


    private fun loadOtcAssets() {
        // Differs from loadC2CAssets only in the balance type argument, 2 here and 4 there.
        RequestManager.createService(C2CApiService::class.java)
                .loadUserBalance(2)
                .subscribe(object : HttpCallback<BaseResp<ArrayList<UserBalance>>>(this) {
                    override fun onFail(ex: HttpException?): Boolean {
                        return true
                    }

                    override fun onResponse(resp: BaseResp<ArrayList<UserBalance>>?): Boolean {
                        if (resp != null) {
                            if (resp.code == 0) {
                                covert2List(resp?.data)
                            } else {
                                toast(resp.msg)
                            }
                        }
                        return false
                    }

                })
    }

    private fun loadC2CAssets() {
        RequestManager.createService(C2CApiService::class.java)
                .loadUserBalance(4)
                .subscribe(object : HttpCallback<BaseResp<ArrayList<UserBalance>>>(this) {
                    override fun onFail(ex: HttpException?): Boolean {
                        return true
                    }

                    override fun onResponse(resp: BaseResp<ArrayList<UserBalance>>?): Boolean {
                        if (resp != null) {
                            if (resp.code == 0) {
                                covert2List(resp?.data)
                            } else {
                                toast(resp.msg)
                            }
                        }
                        return false
                    }

                })
    }


    /**
     * For example, two balances give three items: the placeholder, then two currency rows in
     * response order.
     */
    private fun covert2List(data: ArrayList<UserBalance>?) {
        this.mAssetsList.clear()
        var headerItem = AssetsItem()
        headerItem.title = ""
        headerItem.itemType = 0
        this.mAssetsList.add(headerItem)
        // The data must be non-null; an empty list leaves only the placeholder.
        data!!.forEach {
            var item = AssetsItem()
            if (mOrigin == 0) item.itemType = 1
            else item.itemType = 5
            item.title = it.symbol
            item.accountType = 1
            item.symbol = it.symbol
            item.showDetail = true
            item.currencyId = BigSafeDecimal.toSafeLong(it.currencyId)
            // Balance, hold and withdrawable amounts are each formatted to 8 decimals.
            item.balanceText = DecimalFormatter.format(it.balance, 8)
            item.holdText = DecimalFormatter.format(it.hold, 8)
            item.availableTransferOut = DecimalFormatter.format(it.withdrawBalance, 8)
            this.mAssetsList.add(item)
        }
        fillData()
    }

    private fun fillData() {
        // Only views whose tag is an AssetsItem open the dialog; any other tag is ignored.
        var itemClickListener = View.OnClickListener { view ->
            val item: Any? = view.tag
            if (item != null && item is AssetsItem) {
                showOperationDialog(item)
            }
        }
        // A fresh adapter is built on every refresh, with an empty second list and the flag set to
        // false.
        var adapter = AssetsAdapter(activity, mAssetsList, ArrayList<AssetsItem>(), false,itemClickListener)
        mrv_assets.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    private fun showOperationDialog(assetsItem: AssetsItem) {
        var dialog = WalletOperationDFragment.newInstance()
        // These fields are set on the tapped item object itself before it is handed to the dialog.
        assetsItem.operationType = 4
        assetsItem.enabled = false
        dialog.setAssetsItem(assetsItem)
        dialog.showDialog(childFragmentManager)
    }

    override fun onStart() {
        super.onStart()
        // Both requests are sent on every start, so returning to the fragment refreshes both
        // parts. Their responses update separate views and may arrive in either order.
        if (mOrigin == 0) {
            loadC2CAssets()
        } else {
            loadOtcAssets()
        }
        loadTotalAssets()
    }

    companion object
}
