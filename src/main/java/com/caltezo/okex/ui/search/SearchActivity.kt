/*
 * Drives a search screen that looks up spot pairs and futures contracts as the user types, then
 * opens the chosen result on a trade page or a K-line page. Tabs are built from config flags, and
 * the selected tab's index becomes mMode. mMode and the current text in mWords go to
 * SearchPresenter on each edit, tab switch and resume. The presenter answers through showResult
 * and showHistoryResult, which fill SearchAdapter, and the adapter's click, clear and save
 * callbacks call back into the presenter. mOrigin picks the destination after a click, and futures
 * K-line clicks first wait for the futures coin list to load once.
 */
package com.caltezo.okex.ui.search

import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.common.UserAgentUtils
import com.caltezo.biz.common.WebNavigator
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.TabIndicatorView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.debugbox.util.MD5Util
import com.caltezo.okex.R
import com.caltezo.okex.config.AppConfig2
import com.caltezo.okex.ui.home.HomePresenter
import com.caltezo.orouter.ORouter
import java.text.SimpleDateFormat
import java.util.Date

class SearchActivity : BaseActivity(), SearchContract.View {

    override val contentView: Int = R.layout.activity_search

    var mAdapter: SearchAdapter? = null
    var mPresenter: SearchPresenter? = null
    /**
     * Becomes true inside FuturesCoinsManager's load callback; after that, loadFutureCoins runs
     * its callback at once without loading again.
     */
    private var isLoaded = false

    val tab_search: TabIndicatorView by bindView(R.id.tab_search)
    val mrv_search_result: MaoRecyclerView by bindView(R.id.mrv_search_result)
    val tv_search_empty: TextView by bindView(R.id.tv_search_empty)
    val et_search_box: EditText by bindView(R.id.et_search_box)

    val layoutManager by lazy { LinearLayoutManager(this) }

    // Daily code that opens the debug box when typed into the search box
    private var debugPassword: String = MD5Util.md5StringFor(SimpleDateFormat("yyyyMMdd").format(Date())+"okmobile").substring(4, 10)

    //0为交易跳转, 1为K线跳转
    @JvmField
    var mOrigin: Int = 0
    /**
     * Filled in init in a fixed order, spot first and then futures, so with both modules on, tab
     * position 0 is spot and 1 is futures, matching mMode.
     */
    private val mTabNames: ArrayList<String> = ArrayList()
    //0 币币，1合约
    @JvmField
    var mMode: Int = 0
    /**
     * Holds the latest search text so that a tab switch can repeat the same query under the new
     * mode.
     */
    private var mWords: String = ""

    override fun init() {
        // Each config value must be a Boolean, since the cast throws on anything else, including
        // null.
        if (getConfigValue("KEY_ENABLE_SPOT_MODULE") as Boolean) {
            mTabNames.add(getString(R.string.search_spot))
        }
        if (getConfigValue("KEY_ENABLE_FUTURES_MODULE") as Boolean) {
            mTabNames.add(getString(R.string.search_futures))
        }


        // With zero or one enabled module the tab bar is hidden, and the listener below is not
        // attached, so mMode keeps its starting value.
        if (mTabNames.size <= 1) {
            tab_search.visibility = View.GONE
        }
        tab_search.setTabList(mTabNames, mMode)

        mAdapter = SearchAdapter(this) { onItemClick(it) }
        // Clearing empties the visible list and also deletes the stored history for the current
        // mode only.
        mAdapter?.setOnClearListener({
            mAdapter?.clearData()
            mPresenter?.clearHistory(mMode)
        })
        mAdapter?.setOnSaveListener {
            mPresenter?.saveResult(it)
        }
        mrv_search_result.layoutManager = layoutManager
        mrv_search_result.adapter = mAdapter
        mrv_search_result.setEmptyView(tv_search_empty)
        mPresenter = SearchPresenter()
        mPresenter?.attachView(this)
        et_search_box.addTextChangedListener(mTextWatch)
        if (mTabNames.size > 1)
            tab_search.addOnTabSelectedListener(mTabSelectedListener)
        showResult(null)
        // Starts the futures coin load early with an empty callback, so isLoaded is set once it
        // finishes and later futures clicks skip the load.
        loadFutureCoins {

        }
        Log.e(TAG,"get in search")
        onEvent("SEARCH_ENTER_PAGE")

    }

    private fun onItemClick(result: SearchResult) {
        // Type 0 rows are spot pairs and type 1 rows are futures; the type -1 header row made in
        // showHistoryResult falls through both branches and does nothing.
        if (result.type == 0) {
            mPresenter?.saveHistory(result)
            // mOrigin 0 means the screen was opened from trading, so the result opens the trade
            // page; any other value opens the K-line page instead.
            if (mOrigin == 0) {
                WebNavigator.navigate(this, "main/spot/buy", "symbol" to result.symbol)
                finish()
            } else {
                CoinPairManager.queryCoinPair(result.symbol) {
                    ORouter.create(this)
                            .putObject("coinPair", it)
                            .nav("kline")
                        if (result.isHistory){
                            onEvent("search_click_item")
                        }else{
                            onEvent("search_click_item")
                        }
                    finish()
                }
            }
        } else if (result.type == 1) {
            mPresenter?.saveHistory(result)
            if (mOrigin == 0) {
                // Selects the contract before navigating so the futures trade page opens on this
                // symbol and futures type.
                FuturesContractHelper.getInstance().selectContract(result.symbol, result.futuresType)
                WebNavigator.navigate(this, "main/futures/trade")
                finish()
            } else {
                loadFutureCoins {
                    val list: List<Contract> = FuturesContractHelper.getInstance().getContractsBySymbol(result.symbol)
                    // Keeps only contracts whose type equals the result's futuresType; if none
                    // match, nothing is opened and the screen stays open.
                    val contracts = list.filter { result.futuresType == it.type }
                    if (contracts.isNotEmpty()) {
                        ORouter.create(this)
                                .putObject("contract", contracts[0])
                                .nav("kline")
                        if (result.isHistory){
                            onEvent("search_click_item")
                        }else{
                            onEvent("search_click_item")
                        }
                        finish()
                    }
                }
            }
        }
    }

    private fun loadFutureCoins(callback: () -> Unit) {
        if (isLoaded){
            callback()
        }else {
            FuturesCoinsManager.loadFuturesCoins {
                isLoaded = true
                callback()
            }
        }
    }

    private val mTextWatch = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            mWords = p0.toString()
            // The comparison ignores case, and a match opens the debug box with the user agents
            // and the current account's fields joined by "|".
            if (debugPassword.equals(mWords, true)) {
                ORouter.create(this@SearchActivity)
                        .put("user_agent", UserAgentUtils.getUserAgent())
                        .put("web_user_agent", UserAgentUtils.getWebUserAgent())
                        .put("user_id", AccountManager.getInstance().currentAccount.phone + "|" +
                                AccountManager.getInstance().currentAccount.email + "|" +
                                AccountManager.getInstance().currentAccount.tk)
                        .nav("debug_box")
            }
            // The wallet-unlock phrase is honoured only when AppConfig2 reports debug mode as
            // enabled.
            if (AppConfig2.isDebugEnabled()) {
                if (mWords == "unlock the wallet") {
                    HomePresenter.switchWallet(true)
                }
            }
            // Every edit, including an edit that empties the box, sends a new search for the
            // current mode.
            mPresenter?.searchText(mMode, mWords)
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

    }

    private val mTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // The tab position becomes the new mode, and the query is rerun with the unchanged
            // text.
            mMode = tab!!.position
            mPresenter?.tabSelected(mMode,mWords)
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

    }

    override fun showHistoryResult(list: ArrayList<SearchResult>?) {
        // A null or empty history clears the list instead of showing a lone header.
        if (list == null || list.size == 0) {
            mAdapter?.clearData()
        } else {
            val inputList = ArrayList<SearchResult>()
            val historyResult = SearchResult()
            // Prepends a header row of type -1 titled with the history label, so three history
            // items give a list of four rows.
            historyResult.type = -1
            historyResult.title = getString(R.string.search_history)
            inputList.add(historyResult)
            inputList.addAll(list)
            mAdapter?.setData(inputList)
        }
    }

    override fun showResult(list: ArrayList<SearchResult>?) {
        // A null list leaves the adapter unchanged, so the showResult(null) call in init does not
        // alter the list.
        if (list != null) {
            mAdapter?.setData(list)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdapter?.release()
    }

    override fun onResume() {
        super.onResume()
        // History reloads on every resume, so items saved before leaving for another page show up
        // on return.
        mPresenter?.loadHistory(mMode)
    }

    companion object
}
