/*
 * Shows the wallet's asset list under a header that holds the total valuation and a toggle for
 * hiding zero balances. Each onResume restores the toggle from shared preferences, then sends two
 * independent requests, one for the balance list and one for the total valuation. The balance
 * response is turned into AssetsItem rows and a freshly built AssetsAdapter, while the total
 * response only updates the header text. The header toggle goes to the current adapter and is
 * saved, and row clicks come back through onClick because this fragment is passed to the adapter
 * as its listener.
 */
package com.caltezo.okex.ui.mine.asset.account.wallet

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.bean.WalletBean
import com.caltezo.biz.bean.WalletResp
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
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
import com.caltezo.okex.ui.mine.asset.adapter.AssetsAdapter
import com.caltezo.okex.ui.mine.asset.entry.AssetsItem
import com.caltezo.okex.ui.mine.asset.view.AssetsHeaderView
import com.caltezo.okex.util.AssetUtil
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class WalletFragment : LazyFragment(), View.OnClickListener {

    private val mrvAssets by bindView<MaoRecyclerView>(R.id.mrv_spot_assets)
    private val mHeaderView by lazy { AssetsHeaderView(activity) }
    /**
     * Cleared and refilled on every balance response, and handed to each new adapter by reference.
     */
    private val mAssetsList = ArrayList<AssetsItem>()

    /**
     * Stays null until the first successful balance response, and is replaced on every later one.
     */
    private var adapter: AssetsAdapter? = null

    override val layoutId: Int = R.layout.fg_wallet_assets

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mrvAssets.layoutManager = LinearLayoutManager(activity)
        val manager = AccountManager.getInstance()
        // The header mode depends on whether a logged-in account is a sub-user, and the values are
        // passed as they stand.
        mHeaderView.setMode(
            if (manager.isLoggedIn && manager.currentAccount.isSubUser) {
                6
            } else {
                5
            }
        )
        mrvAssets.addHeaderView(mHeaderView)
        // The header callback's argument is the checked state, which goes straight to
        // updateSelect.
        mHeaderView.setOnClickListener { updateSelect(it) }
    }

    /**
     * 我的资产币值币种的设置
     */
    private fun loadTotalAssets() {
        val totalAssetReq =
            TotalAssetReq().apply { this.target = 6 }
        RequestManager.createService(ApiService::class.java)
            .requestTotalAsset(totalAssetReq)
            .subscribe(object :
                HttpCallback<BaseResp<TotalAssetResp>>(this, "${totalAssetReq.target}") {
                override fun onResponse(resp: BaseResp<TotalAssetResp>?): Boolean {
                    if (resp != null && resp.code == 0) {
                        setTotalAssets(resp.data)
                    } else {
                        val msg = resp?.msg
                        if (msg != null) toast(msg) else toastResource(R.string.request_fail)
                    }
                    return false
                }

                // Failures are silent here, unlike in loadAsset, which shows a toast.
                override fun onFail(ex: HttpException): Boolean {
                    return false
                }

            })
    }

    private fun setTotalAssets(totalAssetResp: TotalAssetResp?) {
        val totalVal = formatDecimal(totalAssetResp?.totalValuation!!, 8)
        var legalVal: String
        //合约账户总计资产用法币转过来的资产
        if (FuturesSettings.getCurrentCurrencyId() != 0) {
            val change = mulD(
                totalAssetResp.legalTenderTotalValuation!!,
                FuturesSettings.getValuationRate()
            )
            legalVal =
                "≈ " + FuturesSettings.getCurrencySymbol() + formatDecimal(change, FuturesSettings.getDecimalDigits())
        } else {
            legalVal =
                "≈ " + resources.getString(R.string.symbol_usd) + formatDecimal(
                    totalAssetResp.legalTenderTotalValuation!!, FuturesSettings.getDecimalDigits()
                )
        }
        mHeaderView.setAssets(totalVal, legalVal)
    }

    //显示0资产选择
    private fun updateSelect(isChecked: Boolean) {
        // Before the first balance response there is no adapter, so only the saved preference
        // changes, and covertSpot2List reads it later.
        if (adapter != null) {
            adapter!!.updateSelect(isChecked)
        }
        saveNoZeroSelect(isChecked)
    }

    /**
     * 加载现货资产
     */
    private fun loadAsset() {
        ServiceFactory.createService(ApiService::class.java)
            .loadWalletBalance(6)
            .subscribe(object : HttpCallback<BaseResp<WalletResp>>(this) {
                override fun onResponse(resp: BaseResp<WalletResp>?): Boolean {
                    if (resp!!.code == 0) {
                        covertSpot2List(resp.data.balance!!)
                    } else {
                        toast(resp!!.msg)
                    }
                    return false
                }

                override fun onFail(ex: HttpException): Boolean {
                    toastResource(R.string.request_fail)
                    return false
                }
            })
    }

    private fun covertSpot2List(assets: ArrayList<WalletBean>) {
        // Clearing first keeps repeated onResume loads from adding the same rows twice.
        mAssetsList.clear()
        for (asset in assets) {
            val item = AssetsItem()
            //暂时只设置需要展示
            item.currency = asset.currency
            item.currencyId = asset.currencyId.toLong()
            item.fullName = asset.fullName
            item.canRecharge = asset.canRecharge ?: false
            item.canWithdraw = asset.canWithdraw ?: false
            item.canTransfer = asset.canTransfer ?: false
            item.title = asset.currency
            item.setWithdrawFlags(asset.canWithdrawAccount ?: false, asset.canWithdrawAddress ?: false)
            //默认空余金额、冻结金额均为0的币种不显示
            if (asset.balance != null && toSafeDouble(asset.balance) == 0.0
                && asset.hold != null && toSafeDouble(asset.hold) == 0.0
            ) {
                item.itemType = 4
            } else {
                item.itemType = 1
            }
            item.balanceText = formatDecimal("${asset.balance}", 8)
            // balanceValue stays null when the balance is missing, while holdValue is always
            // parsed from the text.
            item.balanceValue = asset.balance?.let { toSafeDouble(it) }
            item.holdText = formatDecimal("${asset.hold}", 8)
            item.holdValue = toSafeDouble("${asset.hold}")
            // A missing online flag counts as 0.
            item.online = if (asset.online ?: false) {
                1
            } else {
                0
            }
            // A missing or unparsable valuation becomes 0.0, so it falls below any positive
            // small-amount threshold.
            item.valuation = (asset.valuation?.toDoubleOrNull()) ?: 0.0 //折合大法币
            item.legalCurrency = asset.legalCurrency

            mAssetsList.add(item)
        }
        //小于一定金额的资产，会默认在0金额中
        val smallAmount = AssetUtil.getBtcSmallAmount()
        // Keeps rows whose valuation is at least the threshold. With a threshold of 0.001, a row
        // valued at 0.0005 is left out and a row valued at 0.001 is kept.
        val noZeroAssets = mAssetsList.filter { it.valuation >= smallAmount }
        val settingSelect = getNoZeroSelect()
        // The adapter gets the full list, a copy of the filtered list, the saved toggle and this
        // fragment as its click listener.
        adapter = AssetsAdapter(activity, mAssetsList, ArrayList(noZeroAssets), settingSelect, this)
        mrvAssets.setAdapter(adapter)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Returns false when nothing has been saved yet.
     */
    private fun getNoZeroSelect() = SPUtils.getBoolean("no_zero_select", false)

    private fun saveNoZeroSelect(isChecked: Boolean) {
        SPUtils.put("no_zero_select", isChecked)
    }

    /**
     * Does nothing, because loading is done in onResume instead.
     */
    override fun onVisible() {}

    override fun onResume() {
        super.onResume()
        // The header toggle is restored before the requests go out, so it matches the saved
        // preference.
        mHeaderView.setSelect(getNoZeroSelect())
        loadAsset()
        loadTotalAssets()
    }

    override fun onInvisible() {
        // Unsubscribes whatever SubHelper holds under this fragment, and the next onResume loads
        // again.
        SubHelper.unsubscribe(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.spot_layout -> {
                val item = v.tag
                // Only a view whose tag is an AssetsItem opens the dialog, and any other tag is
                // ignored.
                if (item != null && item is AssetsItem) {
                    showOperationDialog(item)
                }
            }
        }
    }

    private fun showOperationDialog(assetsItem: AssetsItem) {
        // The item is set before the dialog is shown, and the child fragment manager ties the
        // dialog to this fragment.
        WalletOperationDFragment.newInstance().apply {
            this.setAssetsItem(assetsItem)
        }.showDialog(childFragmentManager)
    }


}
