/*
 * Shows a margin account and routes the user to its actions. The currency and productId fields are
 * read by init and by the button routes, so they must be set before init runs. Every onResume
 * reloads the account with loadSingleBalance(currency) and fills the adapter. Borrow, repay and
 * transfer pass productId to other screens. The app bar's subtitle opens the borrowing history,
 * and a tap on the account opens margin trading for the tapped entry's productSymbol. onDestroy
 * releases subscriptions through SubHelper.
 */
package com.caltezo.okex.ui.mine.asset.account.spot

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.caltezo.biz.bean.LeverageResp
import com.caltezo.biz.common.WebNavigator
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toUpperSymbol
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.adapter.LeverageAssetsAdapter
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * The margin account of one pair: its risk rate, liquidation price and, for both coins, the
 * available, frozen and borrowed amounts; from here the user borrows, repays, transfers in or out
 * and opens the borrowing history.
 */
class LeverageAssetsActivity : BaseActivity(), SecurityScreen {

    /** The pair, such as "btc_usdt". */
    @JvmField
    var currency: String = ""
    /**
     * This is sent as product_id to the loan screen and as asset_product_id to the transfer
     * screen, and it stays 0 if it is never set.
     */
    @JvmField
    var productId: Int = 0

    private val vAppBar: AppBarView by bindView(R.id.v_app_bar)
    private val rvAccount: RecyclerView by bindView(R.id.rv_leverage_account)
    private val tvBorrow: TextView by bindView(R.id.tv_borrow)
    private val tvRepay: TextView by bindView(R.id.tv_repay)
    private val tvTransfer: TextView by bindView(R.id.tv_transfer)

    /** A tap on the account opens margin trading of the pair. */
    private val adapter by lazy {
        // The click lambda gets the tapped entry and passes its productSymbol on as the symbol of
        // the web route.
        LeverageAssetsAdapter(this, false) {
            WebNavigator.navigate(this, "main/spot/leverage", "nav" to "main/spot/leverage", "symbol" to it.productSymbol)
        }
    }

    override val contentView: Int
        get() = R.layout.activity_leverage_assets

    override fun init() {
        // The title is the pair in upper-symbol form, taken from currency.
        vAppBar.setTitle(currency.toUpperSymbol())
        vAppBar.setSubTitle(getString(R.string.margin_borrow_history))
        // The subtitle works as a link to the borrowing history.
        vAppBar.setSubDoListener(android.view.View.OnClickListener {
            ORouter.create(this).nav("spot_leverage_history")
        })
        rvAccount.layoutManager = LinearLayoutManager(this)
        rvAccount.adapter = adapter
        // margin_type 0 borrows, 1 repays
        tvBorrow.setOnClickListener {
            // Borrow and repay open the same route with the same product_id, and only margin_type
            // differs.
            ORouter.create(this).put("product_id", productId).put("margin_type", 0).nav("leverage_loan")
        }
        tvRepay.setOnClickListener {
            ORouter.create(this).put("product_id", productId).put("margin_type", 1).nav("leverage_loan")
        }
        // transfer type 5: the margin account of this pair
        tvTransfer.setOnClickListener {
            ORouter.create(this).put("asset_transfer_type", 5).put("asset_product_id", productId).nav("assets_transfer")
        }
    }

    override fun onResume() {
        super.onResume()
        // The account reloads on every resume, so returning from a borrow, repay or transfer shows
        // fresh amounts.
        loadAccount()
    }

    private fun loadAccount() {
        RequestManager.createService(ApiService::class.java).loadSingleBalance(currency)
                .subscribe(object : HttpCallback<BaseResp<ArrayList<LeverageResp>>>(this) {
                    override fun onResponse(resp: BaseResp<ArrayList<LeverageResp>>): Boolean {
                        // The rows change only when the code is 0 and data is present. Any other
                        // answer shows the server's message and keeps the old rows.
                        if (resp.code == 0 && resp.data != null) {
                            adapter.setData(resp.data, resp.data)
                        } else {
                            toast(resp.msg)
                        }
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }
                })
    }

    override fun shouldVerify(): Boolean = true

    override fun onDestroy() {
        // Subscriptions are released before the base class tears down.
        SubHelper.unsubscribe(this)
        super.onDestroy()
    }
}
