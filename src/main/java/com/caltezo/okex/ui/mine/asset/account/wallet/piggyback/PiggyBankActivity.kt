/*
 * Acts as the View of PiggyBankContract. init builds the header and the list, then creates
 * PiggyBankPresenter and hands itself over with init(this). The presenter then drives the screen
 * through setAutoTransfer, showClosed, showEmpty, setTotalValuation and setDataList. onRestart
 * asks for a reload when the user comes back, and onDestroy releases the presenter. mAssetsList is
 * shared with the adapter, so clearing it changes what the list shows.
 */
package com.caltezo.okex.ui.mine.asset.account.wallet.piggyback

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.mulD
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.account.wallet.WalletOperationDFragment
import com.caltezo.okex.ui.mine.asset.adapter.AssetsAdapter
import com.caltezo.okex.ui.mine.asset.entry.AssetsItem
import com.caltezo.okex.ui.mine.asset.view.AssetsHeaderView

/**
 * The piggy bank (savings) account: its valuation in BTC and in the chosen fiat, its coins with
 * the yesterday's and total earnings and the seven-day yield, and the switch that moves idle
 * funding-wallet coins into it every day. A coin row opens its transfer action.
 */
class PiggyBankActivity : BaseActivity(), PiggyBankContract.View {

    private val vAppBar: AppBarView by bindView(R.id.v_app_bar)
    private val mrvAssets: MaoRecyclerView by bindView(R.id.mrv_piggy_bank)
    private val tvClosed: TextView by bindView(R.id.tv_piggy_bank_closed)
    private val mHeaderView by lazy { AssetsHeaderView(this) }

    private val mAssetsList = ArrayList<AssetsItem>()
    private var adapter: AssetsAdapter? = null
    private var mPresenter: PiggyBankContract.Presenter? = null

    override val contentView: Int
        get() = R.layout.activity_piggy_bank

    override val context: Context?
        get() = this

    override fun init() {
        vAppBar.setTitle(getString(R.string.piggy_bank))
        mrvAssets.layoutManager = LinearLayoutManager(this)
        mHeaderView.setMode(7)
        // The header's button only asks the presenter to flip the setting. The header's switch
        // changes only when setAutoTransfer is called.
        mHeaderView.setOnPiggyBankClickListener(View.OnClickListener { mPresenter?.setAutoTransfer() })
        mrvAssets.addHeaderView(mHeaderView)
        // A row click finds its AssetsItem in the view's tag, and any other tag is ignored.
        adapter = AssetsAdapter(this, mAssetsList, ArrayList(), false, View.OnClickListener { v ->
            val item = v.tag
            if (item is AssetsItem) {
                WalletOperationDFragment.newInstance().apply { setAssetsItem(item) }.showDialog(fragmentManager)
            }
        })
        mrvAssets.adapter = adapter
        // The presenter is created last, after the header and adapter that its callbacks update
        // already exist.
        mPresenter = PiggyBankPresenter()
        mPresenter?.init(this)
    }

    /**
     * This runs on restart rather than on resume, so the first load comes only from the
     * presenter's init.
     */
    override fun onRestart() {
        super.onRestart()
        mPresenter?.reloadData()
    }

    override fun setAutoTransfer(isAutoTransfer: Int?) {
        // Only 1 shows the switch as on; 0 and null both show it as off.
        mHeaderView.setOpenPiggyBankAutoTransferStatus(isAutoTransfer == 1)
    }

    override fun showClosed() {
        // When the account is closed, the list is hidden and the closed text is shown; setDataList
        // reverses both.
        mrvAssets.visibility = View.GONE
        tvClosed.visibility = View.VISIBLE
    }

    override fun showEmpty() {
        // The shared list is cleared and the valuations become placeholders, so no old coins or
        // totals stay on screen.
        mAssetsList.clear()
        adapter?.notifyDataSetChanged()
        mHeaderView.setAssets("--.--", "≈ --.--")
    }

    /**
     * For example, with a fiat currency chosen (id not 0), a rate of 7.1 and 2 digits, a value of
     * 100.0 gives "≈ " plus that currency's symbol plus 710.00. With id 0 the same value gives the
     * USD symbol plus 100.00.
     */
    override fun setTotalValuation(totalValuation: Double, legalTenderTotalValuation: Double) {
        // As on the other asset pages: the fiat value in the chosen currency, or in USD.
        val legal = if (FuturesSettings.getCurrentCurrencyId() != 0) {
            "≈ " + FuturesSettings.getCurrencySymbol() +
                    legalTenderTotalValuation.mulD(FuturesSettings.getValuationRate()).formatDecimal(FuturesSettings.getDecimalDigits())
        } else {
            "≈ " + getString(R.string.symbol_usd) + legalTenderTotalValuation.formatDecimal(FuturesSettings.getDecimalDigits())
        }
        // The BTC valuation is always shown with 8 decimals.
        mHeaderView.setAssets(totalValuation.formatDecimal(8), legal)
    }

    override fun setDataList(dataList: ArrayList<AssetsItem>) {
        mrvAssets.visibility = View.VISIBLE
        tvClosed.visibility = View.GONE
        adapter?.setDataList(dataList, null)
    }

    override fun onRelease() {
        releaseLoading()
    }

    override fun onDestroy() {
        // The presenter is released first, so it stops calling this view before the activity is
        // destroyed.
        mPresenter?.release()
        super.onDestroy()
    }
}
