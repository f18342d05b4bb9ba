/*
 * Drives an order-history screen's filter bar, tracking the chosen system type, coin symbol and
 * entrust type, and pushing titles to the view. It also keeps the selection flags of the popup
 * option lists in step. Choosing a system type either refreshes at once when the symbol is "all",
 * or loads coin pairs, picks a symbol and checks login before refreshing. Subclasses do the actual
 * fetching in refreshEntrust and loadData, and show the coin picker in showCoinPair. init must run
 * first, because every view update goes through mView, which stays null until then.
 */
package com.caltezo.okex.ui.spot.orderhistory

import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean.CoinPairsItem
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.components.track.onEvent
import com.caltezo.core.ktx.toUpperSymbol
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.config.AppConfig2
import com.caltezo.okex.config.isShowSpotLeverage
import com.caltezo.okex.extension.getEntrustList

abstract class OrderHistoryPresenter : OrderHistoryContract.Presenter, View.OnClickListener {
    var mModel = OrderHistoryModel()
    protected var systemType: String = ""
    /**
     * Starts as common_entrust, which matches index 0, the entry init marks selected.
     */
    protected var entrustType: String = "common_entrust"
    private val entrustList = getEntrustList()
    /**
     * Built once, when the presenter is constructed.
     */
    private val systemTypeList = getSpotSystemTypeList()
    var mView: OrderHistoryContract.View? = null
    var mCurrentSymbol: String? = null
    var mCoinPairs: ArrayList<CoinPairsItem>? = null


    override fun init(baseView: OrderHistoryContract.View) {
        mView = baseView
        this.showEntrustIndex(0)
    }

    override fun attachView() {
    }

    override fun detachView() {
    }

    override fun configDefaultSelect(systemType: String, currencySymbol: String?) {
        mCurrentSymbol = currencySymbol
        configSystemType(systemType)
    }

    open fun configSystemType(systemType: String) {
        this.systemType = systemType
        for (item in systemTypeList) {
            item.isSelected = item.tag == systemType
        }
        systemTypeList.firstOrNull { it.tag == systemType }?.let { mView?.showSystemTypeTitle(it.str) }
        // With the "all" symbol no coin pair is needed, so this path refreshes directly and skips
        // the judgeLogin check.
        if (mCurrentSymbol == "all") {
            refreshEntrust()
        } else {
            loadCoinPairs()
        }
    }

    abstract fun refreshEntrust()

    // Loads the coin pairs of the selected system type
    open fun loadCoinPairs() {
        // Any other systemType loads nothing, leaving mCoinPairs and the symbol unchanged.
        when (systemType) {
            "1" -> CoinPairManager.loadMarginCoinPair  {
                handleCoinPairs(it)
            }
            "2" -> CoinPairManager.loadSpotCoinPair {
                handleCoinPairs(it)
            }
        }

    }

    private fun handleCoinPairs(coinPairs: ArrayList<CoinPairsItem>?) {
        mCoinPairs = coinPairs
        // The manager's remembered coin for this system type wins. Only when it has none does the
        // first loaded pair become the symbol. A null or empty list leaves no symbol chosen and
        // triggers no refresh.
        val item = CoinPairManager.getCurrentCoin(systemType)
        mCurrentSymbol = item?.symbol
        if (mCurrentSymbol == null) {
            if (mCoinPairs != null && !mCoinPairs!!.isEmpty()) {
                this.setSelectedCoinIndex(mCoinPairs!![0].symbol)
            }
        } else {
            this.setSelectedCoinIndex(mCurrentSymbol!!)
        }
    }

    protected open fun symbolChanged(){

    }

    override fun setSelectedCoinIndex(symbol: String) {
        mCurrentSymbol = symbol
        // Runs before judgeLogin, so subclass state follows the new symbol before any refresh
        // happens.
        symbolChanged()
        judgeLogin()
        mView?.showSymbolTitle(mCurrentSymbol!!.toUpperSymbol())
    }

    /**
     * A logged-out user gets the login dialog instead of a refresh.
     */
    protected fun judgeLogin() {
        val accountManager = AccountManager.getInstance()
        if (!accountManager.isLoggedIn) {
            mView?.showLoginDialog()
        } else {
            refreshEntrust()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_filter -> {
                onEvent("bb_filter")
                mView?.showFilter()
            }
            R.id.tv_type -> {
                // Popup positions map in list order onto getSpotSystemTypeList: position 0 gives
                // tag "1" and position 1 gives tag "2". Picking the type that is already active
                // does nothing.
                mView?.showSelectPopup(systemTypeList, { position: Int ->
                    when (position) {
                        0 -> if (systemType != "1") {
                            configSystemType("1")
                        }
                        1 -> if (systemType != "2") {
                            configSystemType("2")
                        }
                    }
                }, v as TextView)
            }

            R.id.tv_coin_pair -> {
                showCoinPair(v as TextView)
            }

            R.id.tv_entrust -> {
                mView?.showSelectPopup(entrustList, { position -> setSelectedEntrustIndex(position) }, v as TextView)
            }
        }
    }

    abstract fun showCoinPair(view: TextView)

    override fun setSelectedEntrustIndex(position: Int) {
        showEntrustIndex(position)
        // For example, position 3 gives iceberg_entrust. Position 0, and any position past 4,
        // falls back to common_entrust.
        entrustType = when(position){
            1 -> "plan_entrust"
            2 -> "track_entrust"
            3 -> "iceberg_entrust"
            4 -> "twap_entrust"
            else->"common_entrust"
        }
        loadData()
    }

    abstract fun loadData()

    override fun configClick(view: View) {
        view.setOnClickListener(this)
    }

    /**
     * position must be a valid index into entrustList. Afterwards exactly one item is selected,
     * and its label becomes the title.
     */
    private fun showEntrustIndex(position: Int) {
        for (item in entrustList) {
            item.isSelected = false
        }
        entrustList[position].isSelected = true
        mView?.showEntrustTitle(entrustList[position].str)
    }

    private fun getSpotSystemTypeList(): ArrayList<OrderHistoryComponentBean> {
        val systemTypeList = ArrayList<OrderHistoryComponentBean>()
        val spot = OKexApp.mApplication.getString(R.string.spot)
        systemTypeList.add(OrderHistoryComponentBean(spot, "1"))
        // The margin entry is appended only when the callback reports true, so the list holds one
        // or two entries.
        AppConfig2.isShowSpotLeverage {
            if(it){
                val tradeMargin = OKexApp.mApplication.getString(R.string.trade_margin)
                systemTypeList.add(OrderHistoryComponentBean(tradeMargin, "2"))
            }
        }

        return systemTypeList
    }

    companion object {
        const val ALL = "all"
        const val COMMON_ENTRUST = "common_entrust"
        const val ICEBERG_ENTRUST = "iceberg_entrust"
        const val PLAN_ENTRUST = "plan_entrust"
        const val TRACK_ENTRUST = "track_entrust"
        const val TWAP_ENTRUST = "twap_entrust"
    }
}
