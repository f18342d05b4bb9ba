/*
 * Shows a paged list of account bills for a spot tab and, when the leverage flag is on, a margin
 * tab, filtered by time range, coin or pair, and bill type. Every fetch goes through
 * SpotStatementPresenter, and results come back through the SpotStatementContract.View callbacks,
 * which turn them into AccountRecord rows for SpotStatementAdapter. Coins are requested on each
 * onResume and feed the coin index; bill types are requested by resetCoinsAndBillType, and their
 * arrival is what starts the first bill fetch. Every loadData call reads the shared fields
 * mCurrencyId, mRecordType, mIsHistory and mPage, so each filter pick resets mPage to 1 before
 * reading again.
 */
package com.caltezo.okex.ui.mine.statement.spot

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.caltezo.biz.bean.GetBillListBean.BillListBean
import com.caltezo.biz.bean.GetBillTypeBean.DataBean
import com.caltezo.biz.bean.GetCoinListBean.CoinListBean
import com.caltezo.biz.bean.common.CoinPairsBean.CoinPairsItem
import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.biz.bean.market.MarketBean
import com.caltezo.biz.bean.spot.MarginBillsResp
import com.caltezo.biz.common.CoinListManager
import com.caltezo.biz.widget.tablayout.TabTitleEntity
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.formatRoundedPlain
import com.caltezo.core.ktx.isNotNullOrEmptyOrBlank
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.ktx.valueSafeOf
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.recycler.DefaultLoadMoreView
import com.caltezo.core.widget.recycler.DefaultRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.core.widget.selectview.DoubleAdapterSelectView
import com.caltezo.core.widget.selectview.index.IndexSelectView
import com.caltezo.core.widget.selectview.singlerow.SingleRowSelectView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.view.DropDownListPopupWindow
import com.caltezo.okex.config.AppConfig2
import com.caltezo.okex.config.isShowSpotLeverage
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.TreeMap

class SpotStatementActivity : BaseActivity(), SecurityScreen, SpotStatementContract.View {

    /**
     * Value 1 turns on mIsHistory in showTimeSelector; entry 0 is the default header that
     * resetDateRange restores.
     */
    private val mTimeList: ArrayList<SingleRowSelectView.Data> by lazy {
        arrayListOf(
            SingleRowSelectView.Data(getString(R.string.spot_in_two_days), 0),
            SingleRowSelectView.Data(getString(R.string.spot_out_two_days), 1)
        )
    }

    override val contentView: Int = R.layout.activity_account_statement

    /**
     * The getter rebuilds the "type_all" default whenever the field is null, so assigning null, as
     * loadCoinsAndBillType does, resets the selection instead of leaving it empty.
     */
    private var currentTypeSelect: DoubleAdapterSelectView.SelectStatus? = null
        get() {
            if (field == null) {
                field = DoubleAdapterSelectView.SelectStatus("type_all", resources.getString(R.string.account_statement_type_all_type))
            }
            return field
        }

    /**
     * Before coins load (empty list, id -1) this gives the all-coins string; afterwards it finds
     * the coin whose code equals mCurrencyId, which for -1 is the placeholder added by
     * setSpotCoins, and gives "" when nothing matches.
     */
    private val coinSpotSelectStr: String
        get() {
            return if (mCurrencyId == -1 && mCoinList.size == 0)
                resources.getString(R.string.account_statement_type_all_coin)
            else
                mCoinList?.firstOrNull { it.code == mCurrencyId }?.coinName ?: ""
        }

    /**
     * Same rule for margin pairs matched by productId; a pair symbol such as "btc_usdt" shows as
     * "BTC/USDT".
     */
    private val coinMarginSelectStr: String
        get() {
            return if (mCurrencyId == -1 && mMarginSymbolList.size == 0)
                resources.getString(R.string.account_statement_type_all_coinpair)
            else
                mMarginSymbolList?.firstOrNull { it.productId == mCurrencyId }?.let {
                    it.symbol.replace("_", "/").toUpperCase()
                } ?: ""
        }

    /**
     * Gives the all-types string before types load with mRecordType 0; otherwise it uses
     * getTypeItem's name, where code 0 finds the placeholder sub-type from configBillTypeItem, and
     * "" for an unknown code.
     */
    private val billTypeSelectStr: String
        get() {
            return if (mRecordType == 0 && mBillTypeList.size == 0)
                resources.getString(R.string.account_statement_type_all_type)
            else
                mBillTypeList?.let {
                    getTypeItem(mRecordType.toString())?.name
                } ?: ""
        }

    private var currentTimeSelect: SingleRowSelectView.Data? = null
    private var currentSpotSymbolSelect: IndexSelectView.Data? = null
    /**
     * Same lazy "type_all" default as currentTypeSelect, for the pair filter.
     */
    private var currentMarginSymbolSelect: DoubleAdapterSelectView.SelectStatus? = null
        get() {
            if (field == null) {
                field = DoubleAdapterSelectView.SelectStatus("type_all", resources.getString(R.string.account_statement_type_all_coinpair))
            }
            return field
        }

    /**
     * Selected bill sub-type code; 0 stands for all types.
     */
    private var mRecordType = 0

    @JvmField var mType = 0 //0现货，1杠杆

    override fun shouldVerify(): Boolean {
        return true
    }


    private var mAdapterSpot: SpotStatementAdapter? = null
    /**
     * Cleared and refilled in place, then notifyDataSetChanged tells the adapter built on it in
     * init.
     */
    private var mData: MutableList<AccountRecord>? = null

    private var mAppBarView: AppBarView? = null

    private var mTabLayout: CommonTabLayout? = null

    private var mRecycleView: MaoRecyclerView? = null
    private var mTimeSelector: SingleRowSelectView? = null
    private var mSpotSymbolSelector: IndexSelectView? = null
    private lateinit var mMarginSymbolSelector: DoubleAdapterSelectView
    private lateinit var mTypeSelector: DoubleAdapterSelectView

    /**
     * After setSpotCoins, index 0 is the code -1 "all coins" entry.
     */
    private val mCoinList = ArrayList<CoinListBean>()
    /**
     * Coin index headers in display order: "*" for hot coins first, then first letters as met in
     * sorted order; the set drops repeats.
     */
    private val mTitleList = LinkedHashSet<String>()
    /**
     * Coins per header; showSpotSymbolSelector walks it in mTitleList order, not in this map's key
     * order.
     */
    private val mCoinShowMap = TreeMap<String, ArrayList<IndexSelectView.Data>>()
    /**
     * Pairs with an "all pairs" entry of productId -1 at index 0; used to turn a productId into a
     * pair name.
     */
    private var mMarginSymbolList: MutableList<CoinPairsItem> = ArrayList()
    /**
     * Left column of the pair filter: groups, with the all option keyed "type_all".
     */
    private val mMarginSymbolLeftList = LinkedHashSet<DoubleAdapterSelectView.Data>()
    /**
     * Right column: pairs keyed by the group id as a string.
     */
    private val mMarginSymbolRightData = HashMap<String, ArrayList<DoubleAdapterSelectView.Data>>()
    /**
     * Bill type groups; configBillTypeItem swaps in the list the presenter delivered and puts the
     * all-types group first.
     */
    private var mBillTypeList: MutableList<DataBean> = ArrayList()
    private val mBillTypeLeftList = LinkedHashSet<DoubleAdapterSelectView.Data>()
    private val mBillTypeRightData = HashMap<String, ArrayList<DoubleAdapterSelectView.Data>>()
    /**
     * True selects older bills; passed to every load.
     */
    private var mIsHistory = false

    private var mPresenter: SpotStatementContract.Presenter? = null
    /**
     * 1-based; page 1 replaces rows, later pages append.
     */
    private var mPage = 1
    /**
     * -1 means all; holds a coin code on the spot tab and a pair productId on the margin tab.
     */
    private var mCurrencyId = -1


    /**
     * One display row; every field is already formatted text, built by convertData or
     * convertLeverageData.
     */
    class AccountRecord {
        var currency: String? = null
        var date: String? = null
        var type: String? = null
        var change: String? = null
        var fees: String? = null
        var balance: String? = null
    }

    /**
     * Order matters: the views, including the lateinit margin and type selectors, must be found
     * before loadCoinsAndBillType touches them, and mData must exist before the adapter takes it.
     */
    override fun init() {
        mRecycleView = findViewById(R.id.list_view)
        mTimeSelector = findViewById(R.id.time_selector)
        mSpotSymbolSelector = findViewById(R.id.spot_symbol_selector)

        mAppBarView = findViewById(R.id.v_app_bar)
        mTabLayout = findViewById(R.id.tablayout)
        mMarginSymbolSelector = findViewById(R.id.margin_symbol_selector)
        mTypeSelector = findViewById(R.id.type_selector)

        mPresenter = SpotStatementPresenter()
        mPresenter!!.attachView(this)
        mRecycleView!!.layoutManager = LinearLayoutManager(this)

        mRecycleView!!.overScrollMode = MaoRecyclerView.OVER_SCROLL_NEVER
        mRecycleView!!.setRefreshView(DefaultRefreshView(this))
        mRecycleView!!.setLoadMoreView(DefaultLoadMoreView(this))

        // Pull-to-refresh restarts at page 1; load-more advances the page and fetches with the
        // same filters.
        mRecycleView!!.setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
            override fun onRefresh() {
                mPage = 1
                loadData()
            }

            override fun onLoadMore() {
                mPage++
                loadData()
            }
        })
        mData = ArrayList()
        mAdapterSpot = SpotStatementAdapter(this, mData)
        mRecycleView!!.adapter = mAdapterSpot
        resetDateRange()

        mTimeSelector?.setOnClickListener(TimeSelectClickListener(this))
        loadCoinsAndBillType()

        mSpotSymbolSelector?.setOnClickListener(SpotSymbolClickListener(this))


        // The pair selector only gets a click listener when the leverage flag is on.
        if (AppConfig2.isShowSpotLeverage()) {
            mMarginSymbolSelector.setOnClickListener(MarginSymbolClickListener(this))
        }

        mTypeSelector.setOnClickListener(TypeClickListener(this))

        // The app bar title shows only when the tab bar is hidden.
        mAppBarView?.setTitleVisible(
            if (AppConfig2.isShowSpotLeverage()) View.GONE else View.VISIBLE
        )
        initTabLayout(AppConfig2.isShowSpotLeverage())
        // Requests bill types for the current tab; their arrival in setSpotBillType or
        // setLeverageBillType triggers the first bill fetch.
        resetCoinsAndBillType()
    }

    /**
     * With visible false the tab bar is hidden and selector visibility is left as laid out.
     */
    private fun initTabLayout(visible: Boolean) {
        mTabLayout?.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            val mTitles = arrayListOf<CustomTabEntity>(
                TabTitleEntity(getString(R.string.spot_trading)),
                TabTitleEntity(getString(R.string.margin_trading))
            )
            mTabLayout?.setTabData(mTitles)
            // mType is a public field, so a value set before init picks the starting tab.
            mTabLayout?.currentTab = if (mType == 0) 0 else 1
            setSymbolSelectorVisible(mType) //set 默认类型选择器可见性
            mTabLayout?.setOnTabSelectListener(object : OnTabSelectListener {
                // Switching tabs clears the time, coin and type filters and restarts at page 1;
                // bills are reloaded once the new tab's bill types arrive.
                override fun onTabSelect(position: Int) {
                    resetDateRange()
                    mType = if (position == 0) 0 else 1
                    setSymbolSelectorVisible(mType)
                    mPage = 1
                    resetCoinsAndBillType()
                }
                override fun onTabReselect(position: Int) {}
            })
        }
    }

    /**
     * 0 shows the coin selector, 1 the pair selector; any other value changes nothing.
     */
    fun setSymbolSelectorVisible(type:Int){
        when(type){
            0->{
                mSpotSymbolSelector?.visibility = View.VISIBLE
                mMarginSymbolSelector.visibility = View.GONE

            }
            1->{
                mSpotSymbolSelector?.visibility = View.GONE
                mMarginSymbolSelector.visibility = View.VISIBLE
            }
        }

    }

    private fun resetDateRange() {
        // false means the default range, matching entry 0 written into the header.
        mIsHistory = false
        currentTimeSelect = null
        mTimeSelector?.title?.text = mTimeList[0].name
    }

    private fun resetCoinsAndBillType() {
        // Both filters go back to "all" before the headers refresh, so the header getters produce
        // the all strings.
        mCurrencyId = -1
        mRecordType = 0
        loadCoinsAndBillType()
        when (mType) {
            0 -> mPresenter?.loadSpotBillType()
            1 -> mPresenter?.loadLeverageBillType()
        }
    }

    override fun onResume() {
        super.onResume()
        // Coins are fetched on every resume; setSpotCoins then rebuilds the coin index.
        mPresenter!!.loadCoins()
    }

    /**
     * Header texts come from the current filter ids; the stored selections are cleared so their
     * getters fall back to defaults.
     */
    private fun loadCoinsAndBillType() {
        mSpotSymbolSelector?.title?.text = coinSpotSelectStr
        currentSpotSymbolSelect = null
        mMarginSymbolSelector.title?.text = coinMarginSelectStr
        currentMarginSymbolSelect = null
        mTypeSelector.title?.text = billTypeSelectStr
        currentTypeSelect = null
    }


    override fun onStop() {
        super.onStop()
        // detachView in onDestroy ends the attachView made in init.
        mPresenter!!.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter!!.detachView()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Any mType other than 0 or 1 fetches nothing.
     */
    private fun loadData() {
        when (mType) {
            0 -> mPresenter?.loadSpotBills(mCurrencyId, mRecordType, mPage, mIsHistory)
            1 -> mPresenter?.loadLeverageBills(mCurrencyId, mRecordType, mPage, mIsHistory)
        }
    }

    /**
     * Ends the refresh spinner and turns off load-more.
     */
    override fun recycleCompleted() {
        mRecycleView!!.refreshComplete()
        mRecycleView!!.setNoMoreData(true)
    }

    /**
     * An empty or null page keeps the rows unless it is page 1, and load-more turns off either way
     * since 0 is below 20.
     */
    override fun setSpotData(billList: ArrayList<BillListBean>?) {
        mRecycleView!!.refreshComplete()
        if (billList != null && billList.isNotEmpty()) {
            if (mPage == 1) {
                mData!!.clear()
            }
            mData!!.addAll(convertData(billList))
            mAdapterSpot!!.notifyDataSetChanged()
        } else {
            setNoDataResult()
        }
        checkIsLast(billList?.size ?: 0) {
            mPresenter?.loadSpotBills(mCurrencyId, mRecordType, mPage, mIsHistory)
        }

    }

    /**
     * 杠杆的数据反回
     */
    override fun setLeverageData(resp: MarginBillsResp) {
        mRecycleView!!.refreshComplete()
        if (null != resp.billList && resp.billList!!.isNotEmpty()) {
            if (mPage == 1) {
                mData!!.clear()
            }
            mData!!.addAll(convertLeverageData(resp))
            mAdapterSpot!!.notifyDataSetChanged()
        } else {
            setNoDataResult()
        }
        checkIsLast(resp.billList?.size ?: 0) {
            mPresenter?.loadLeverageBills(mCurrencyId, mRecordType, mPage, mIsHistory)
        }
    }

    /**
     * Only page 1 empties the list and shows the no-data toast; an empty later page is silent.
     */
    private fun setNoDataResult() {
        if (mPage == 1) {
            mData!!.clear()
            mAdapterSpot!!.notifyDataSetChanged()
            toastResource(R.string.futures_open_position_none)
        }
    }

    /**
     * A page under 20 rows counts as the last: 19 rows turns load-more off, while exactly 20 keeps
     * it on even when no rows follow.
     */
    private fun checkIsLast(size:Int,loadHistory:()->Unit) {
        if (size < 20) {
            mRecycleView!!.setNoMoreData(true)
        } else {
            mRecycleView!!.setNoMoreData(false)
        }
    }

    /**
     *  转换杠杆数据
     */
    private fun convertLeverageData(resp: MarginBillsResp): ArrayList<AccountRecord> {
        val dataList = ArrayList<AccountRecord>()
        // SimpleDateFormat uses the device's default time zone and locale, and Date reads
        // createTime as epoch milliseconds.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        for (i in resp.billList!!.indices) {
            val listItem = resp.billList!![i]
            val record = AccountRecord()
            record.date = sdf.format(Date(Long.valueSafeOf(listItem.createTime)))

            var  currency=""
            // e.g. "btc_usdt" becomes "BTC/USDT"; stays "" when the pair list lacks the productId.
            mMarginSymbolList?.firstOrNull { it.productId == listItem.productId }?.let {
                currency= it.symbol.replace("_", "/").toUpperCase()
            }
            // A currencyId missing from CoinListManager makes !! throw; the exception is caught,
            // currency stays null and the row is still added.
            try {
                val item = CoinListManager.mapLists[listItem.currencyId]!!
                record.currency = item.symbol.toUpperCase()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // A size holding a minus keeps it; any other gets a leading "+", so "1.5" shows with
            // "+" and "-1.5" with "-", both rounded to 8 decimals.
            if (listItem.size!!.contains("-")) {
                record.change = formatRoundedPlain(8, listItem.size!!)
            } else {
                record.change = "+" + formatRoundedPlain(8, listItem.size!!)
            }
            record.balance = listItem.afterBalance?.formatDecimal(6)
            // Type text is the pair name, a space and the type name, or the pair name alone when
            // the code is not in mBillTypeList.
            getTypeItem(listItem.type.toString())?.let { item ->
               record.type = currency.replace("_","/") + " " + item.name
            } ?: run {
               record.type = currency.replace("_", "/")
            }
            record.fees = listItem.fee

            dataList.add(record)
        }
        return dataList
    }


    private fun convertData(billList: ArrayList<BillListBean>?):ArrayList<AccountRecord>{
        val dataList = ArrayList<AccountRecord>()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        // A null list gives an empty result.
        if (billList != null) {
            for (i in billList.indices) {
                val listItem = billList[i]
                val record = AccountRecord()
                record.date = sdf.format(Date(Long.valueSafeOf(listItem.createTime)))
                // "" when the coin list has no such code, e.g. before coins have loaded.
                record.currency = mCoinList.find {
                    it.code == listItem.currencyId
                }?.coinName ?: ""
                if (listItem.size.contains("-")) {
                    record.change = formatRoundedPlain(8,listItem.size)
                } else {
                    record.change = "+" + formatRoundedPlain(8,listItem.size)
                }
                record.balance = listItem.afterBalance.formatDecimal(6)
                // With currency "BTC", the type reads "BTC" plus a space and the type name; with
                // no match it is the currency alone.
                getTypeItem(listItem.type)?.let { item ->
                    record.type = record.currency + " " + item.name
                } ?: run {
                    record.type = record.currency
                }
                record.fees = listItem.fee

                dataList.add(record)
            }
        }
        return dataList
    }

    /**
     * Linear search over every group's sub-types comparing codes as strings; the first match wins,
     * and after configBillTypeItem "0" finds the all-types placeholder.
     */
    private fun getTypeItem(code: String): DataBean.SubTypeBean? {
        mBillTypeList.forEach { typeParent ->
            typeParent.subType.forEach { typeBean ->
                if (typeBean.code.toString() == code) {
                    return typeBean
                }
            }
        }
        return null
    }

    private fun configCoinSelectList() {
        mTitleList.clear()
        mCoinShowMap.clear()

        // Hot coins are collected before the sort, so they keep list order, and the placeholder is
        // among them because it is flagged hot.
        val hotList = ArrayList<IndexSelectView.Data>()
        mCoinList.filter { it.isHot }.forEach {
            hotList.add(IndexSelectView.Data(it.coinName, it))
        }
        mTitleList.add("*")
        mCoinShowMap["*"] = hotList

        // Sorts mCoinList itself, so later lookups see the sorted order.
        Collections.sort(mCoinList, CoinListBean.COMPARATOR)

        mCoinList.forEach {
            // The -1 placeholder is kept out of letter sections, so it shows only under "*"; hot
            // coins land both under "*" and under their letter.
            if (it.code != -1) {
                // Case-sensitive: "btc" and "BTC" land under different headers.
                val firstChar = it.coinName.substring(0, 1)
                if (firstChar.isNotNullOrEmptyOrBlank()) {
                    mTitleList.add(firstChar)

                    var dataList = mCoinShowMap[firstChar]
                    if (null == dataList) {
                        dataList = ArrayList()
                        mCoinShowMap[firstChar] = dataList
                    }
                    dataList.add(IndexSelectView.Data(it.coinName, it))
                }
            }
        }
    }

    override fun setSpotCoins(resp: CoinSelectBean.OtherResp) {
        // Placeholder of code -1 at index 0, then each server entry with id as code and symbol as
        // name; isHot of 1 marks it hot.
        mCoinList.clear()
        mCoinList.add(0, CoinListBean().apply {
            code = -1
            coinName = getString(R.string.account_statement_type_all_coin)
            symbol = ""
            sign = ""
            isHot = true
        })
        resp.forEach {
            mCoinList.add(CoinListBean().apply {
                code = it.id
                coinName = it.symbol
                symbol = it.symbol
                sign = it.sign
                isHot = it.isHot == 1
            })
        }
        configCoinSelectList()
        mPresenter?.loadSpotSymbols()
    }

    /**
     * 杠杆币对数据
     */
    override fun setLeverageCoins(
        group: ArrayList<MarketBean.GroupSymbol>,
        products: ArrayList<CoinPairsItem>
    ) {
        // All three are cleared so pairs from an earlier call do not stay.
        mMarginSymbolList.clear()
        mMarginSymbolLeftList.clear()
        mMarginSymbolRightData.clear()
        mMarginSymbolList.add(
            0,
            CoinPairsItem().apply {
                productId = -1
                symbol = getString(R.string.account_statement_type_all_coinpair)
            })
        mMarginSymbolList.addAll(products)
        // Inserts an all-pairs group of id -1 into the caller's own list, so the first left entry
        // is the all option.
        group.add(0, MarketBean.GroupSymbol().apply {
            groupId = -1
            groupName = getString(R.string.account_statement_type_all_coinpair)
        })

        // Each group becomes a left entry keyed "type_all" for -1 or by its id string; its pairs
        // go into the right map under each pair's own groupId string.
        group.forEach {
            mMarginSymbolLeftList.add(
                DoubleAdapterSelectView.Data(
                    it.groupName,
                    it.groupId,
                    if (it.groupId == -1) "type_all" else it.groupId.toString()
                )
            )
            it.coinPairsItems?.forEach { pair ->
                var dataList = mMarginSymbolRightData[pair.groupId.toString()]
                if (null == dataList) {
                    dataList = ArrayList()
                    mMarginSymbolRightData[pair.groupId.toString()] = dataList
                }
                dataList.add(
                    DoubleAdapterSelectView.Data(
                        pair.symbol.replace(
                            "_",
                            "/"
                        ).toUpperCase(), pair
                    )
                )
            }
        }

        mPresenter?.loadLeverageSymbols()
    }

    /**
     * Rebuilds the type filter, then starts the bill fetch with the current filters.
     */
    override fun setLeverageBillType(billTypes: ArrayList<DataBean>) {
        configBillTypeItem(billTypes)
        loadData()
    }

    override fun setSpotBillType(billTypes: ArrayList<DataBean>) {
        configBillTypeItem(billTypes)
        loadData()
    }

    /**
     * Keeps the passed list itself, so the inserted placeholder group also appears in the caller's
     * list; that placeholder holds one sub-type with code 0.
     */
    private fun configBillTypeItem(billTypes: ArrayList<DataBean>) {
        mBillTypeList.clear()
        mBillTypeLeftList.clear()
        mBillTypeRightData.clear()
        mBillTypeList = billTypes
        mBillTypeList.add(0, DataBean().apply {
            name = getString(R.string.account_statement_type_all_type)
            subType = arrayListOf(DataBean.SubTypeBean().apply {
                code = 0
                name = getString(R.string.account_statement_type_all_type)
            })
        })
        mBillTypeList.forEach {
            // A group with any sub-type of code 0 gets a "type_all" left entry and no right list.
            val isTypeAll = it.subType.firstOrNull { subType -> subType.code == 0 } != null
            mBillTypeLeftList.add(
                DoubleAdapterSelectView.Data(
                    it.name,
                    it.name,
                    if (isTypeAll) "type_all" else it.name
                )
            )
            if (!isTypeAll) {
                val dataList = ArrayList<DoubleAdapterSelectView.Data>()
                it.subType.forEach { subType ->
                    dataList.add(DoubleAdapterSelectView.Data(subType.name, subType))
                }
                mBillTypeRightData[it.name] = dataList
            }
        }
    }

    /**
     * The filters: each opens a list under its header; a pick updates the header, resets to the
     * first page and reads the bills again.
     */
    fun showTimeSelector(anchor: View) {
        showChoices(anchor, mTimeList.map { it.name }) { index ->
            val item = mTimeList[index]
            currentTimeSelect = item
            // value 1: bills older than two days
            mIsHistory = item.value == 1
            mTimeSelector?.title?.text = item.name
            reloadFirstPage()
        }
    }

    fun showSpotSymbolSelector(anchor: View) {
        // Flattens sections in header order into one list, so a hot coin is offered twice; the
        // placeholder carries code -1, so picking it restores all coins.
        val items = mTitleList.flatMap { mCoinShowMap[it] ?: ArrayList<IndexSelectView.Data>() }
        showChoices(anchor, items.map { it.name }) { index ->
            val item = items[index]
            currentSpotSymbolSelect = item
            // Anything that is not a CoinListBean falls back to -1.
            mCurrencyId = (item.value as? CoinListBean)?.code ?: -1
            mSpotSymbolSelector?.title?.text = item.name
            reloadFirstPage()
        }
    }

    fun showMarginSymbolSelector(anchor: View) {
        // "All pairs" first, then the pairs of each group.
        val items = ArrayList<DoubleAdapterSelectView.Data>()
        mMarginSymbolLeftList.forEach { group ->
            if (group.groupId == "type_all") items.add(group) else mMarginSymbolRightData[group.groupId]?.let { items.addAll(it) }
        }
        showChoices(anchor, items.map { it.name }) { index ->
            val item = items[index]
            // The all entry carries the group id rather than a CoinPairsItem, so the cast gives
            // null, mCurrencyId becomes -1 and the key is "type_all".
            val pair = item.value as? CoinPairsItem
            mCurrencyId = pair?.productId ?: -1
            currentMarginSymbolSelect = DoubleAdapterSelectView.SelectStatus(pair?.groupId?.toString() ?: "type_all", item.name)
            mMarginSymbolSelector.title?.text = item.name
            reloadFirstPage()
        }
    }

    fun showTypeSelector(anchor: View) {
        // "All types" first, then the types of each group.
        val items = ArrayList<DoubleAdapterSelectView.Data>()
        mBillTypeLeftList.forEach { group ->
            if (group.groupId == "type_all") items.add(group) else mBillTypeRightData[group.groupId]?.let { items.addAll(it) }
        }
        showChoices(anchor, items.map { it.name }) { index ->
            val item = items[index]
            // The all entry carries a group name string, not a SubTypeBean, so picking it sets
            // mRecordType to 0.
            val subType = item.value as? DataBean.SubTypeBean
            mRecordType = subType?.code ?: 0
            currentTypeSelect = DoubleAdapterSelectView.SelectStatus(if (subType == null) "type_all" else item.groupId, item.name)
            mTypeSelector.title?.text = item.name
            reloadFirstPage()
        }
    }

    private fun showChoices(anchor: View, names: List<String>, onPick: (Int) -> Unit) {
        // A fresh popup per call; the picked index points into names, which follow the caller's
        // items order.
        val popup = DropDownListPopupWindow(this)
        popup.initView()
        popup.setData(names)
        popup.setOnItemSelectedListener(object : DropDownListPopupWindow.OnItemSelectedListener {
            override fun getSelected(index: Int) {
                onPick(index)
            }
        })
        popup.showAsDropDown(anchor)
    }

    private fun reloadFirstPage() {
        // Page 1 makes the next result replace the current rows.
        mPage = 1
        loadData()
    }

    companion object
}
