/*
 * Shows a paged list of bill records from one of two sources: mOrigin 0 uses the wallet calls and
 * 1 uses the piggy bank calls. Startup runs as a chain. init sets up the list and both selectors,
 * then resetCoinsAndBillType asks the presenter for coins. setWalletCoins or setPiggyBankCoins
 * builds coinList and coinMap and then asks for bill types. setBillType builds billTypeList and
 * starts the first loadData. Selector changes, pull-to-refresh and load-more all share currencyId,
 * recordType and page. Results come back through setWalletData or setPiggyBankData, which turn
 * beans into AccountRecord rows in the list the adapter holds.
 */
package com.caltezo.okex.ui.mine.statement.wallet

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.GetBillTypeBean
import com.caltezo.biz.bean.GetCoinListBean
import com.caltezo.biz.bean.PiggyBankBillData
import com.caltezo.biz.bean.WalletBillBean
import com.caltezo.biz.bean.WalletBillResp
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.formatRoundedPlain
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.ktx.valueSafeOf
import com.caltezo.core.widget.recycler.DefaultLoadMoreView
import com.caltezo.core.widget.recycler.DefaultRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.wiget.SelectPopupArea
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

class WalletStatementActivity : BaseActivity(), SecurityScreen, WalletStatementContract.View {

    @JvmField
    var mOrigin :Int = 0


    private var recycleView: MaoRecyclerView? = null
    /**
     * This is the same list instance given to WalletStatementAdapter in init. Rows are changed in
     * place and then notifyDataSetChanged is called, so assigning a new list here would cut it off
     * from the adapter.
     */
    private var data: MutableList<AccountRecord>? = null
    private var isHistory: Boolean = false //是否是历史信息


    private var adapter: WalletStatementAdapter? = null
    private var recordType = 0
    private var symbolSelector: SelectPopupArea? = null
    private var typeSelector: SelectPopupArea? = null
    private var presenter: WalletStatementContract.Presenter? = null
    override val contentView: Int
        get() = layoutId
    private val layoutId: Int = R.layout.activity_wallet_statement
    /**
     * Page number starting at 1, sent with every load. Refresh and filter changes set it back to
     * 1, and onLoadMore raises it by one.
     */
    private var page = 1

    /**
     * Code of the selected coin; -1 matches the "all" entry that is always first in coinList once
     * coins have loaded.
     */
    private var currencyId = -1
    /**
     * Keeps the display order for the coin popup, while coinMap indexes the same entries by code
     * for label lookup and for naming each record's currency.
     */
    private val coinList = ArrayList<GetCoinListBean.CoinListBean>()
    private var billTypeList: MutableList<GetBillTypeBean.BillTypeListBean> = ArrayList()
    private val coinMap = ConcurrentHashMap<Int, GetCoinListBean.CoinListBean>()
    private val billTypeMap: ConcurrentHashMap<String, GetBillTypeBean.BillTypeListBean> = ConcurrentHashMap()


    private var onChangeSymbolListener = object : SelectPopupArea.OnChangeTypeListener {
        override fun onChange(position: Int) {
            /** 历史账单的状态 */
            isHistory = false
            currencyId = position
            page = 1
            loadData()
        }

        // Builds the items again on every call, so the popup shows the latest coinList; the list
        // is empty until coins arrive.
        override fun getItems(): List<SelectPopupArea.Item> {
            val itemData = ArrayList<SelectPopupArea.Item>()
            if (coinList.size != 0) {
                for (coinItem in coinList)
                    itemData.add(
                        SelectPopupArea.Item(
                            coinItem.code,
                            coinItem.coinName
                        )
                    )
            }
            return itemData
        }
    }

    private var onChangeBillListener = object : SelectPopupArea.OnChangeTypeListener {
        override fun onChange(position: Int) {
            /** 历史账单的状态 */
            isHistory = false
            recordType = position
            page = 1
            loadData()
        }

        override fun getItems(): List<SelectPopupArea.Item> {
            val itemData = ArrayList<SelectPopupArea.Item>()
            if (billTypeList.size != 0) {
                for (billTypeItem in billTypeList)
                    itemData.add(
                        SelectPopupArea.Item(
                            billTypeItem.code,
                            billTypeItem.desc
                        )
                    )
            }
            return itemData
        }
    }

    override fun onGestureAdd() {
        super.onGestureAdd()
    }

    override fun onGestureSuccess() {
        super.onGestureSuccess()
    }

    /** 币种选择框显示文字 */
    private fun coinSelectorLabel(): String {
        //币种
        val showCoinName: String
        // Before coins load, coinMap is empty, so the "all" string is used directly; afterwards
        // the -1 entry in coinMap holds the same string. A code that is not in the map gives an
        // empty label.
        if (currencyId == -1 && coinMap.size == 0) {
            showCoinName = resources.getString(R.string.account_statement_type_all)
        } else {
            showCoinName = if (coinMap[currencyId] != null) coinMap[currencyId]!!.coinName else ""
        }
        return showCoinName
    }

    /** 账单类型选择框显示文字 */
    private fun billTypeSelectorLabel(): String {
        var label = ""
        // Same fallback as the coin label; otherwise the first bill type with a matching code
        // wins, and no match leaves the label empty.
        if (recordType == 0 && billTypeList.size == 0)
            label = resources.getString(R.string.account_statement_type_all)
        else {
            for (billType in billTypeList) {
                if (billType.code == recordType) {
                    label = billType.desc!!
                    break
                }
            }
        }
        return label
    }

    override fun init() {
        recycleView = findViewById(R.id.list_view)
        symbolSelector = findViewById(R.id.symbol_selector)
        typeSelector = findViewById(R.id.type_selector)
        presenter = WalletStatementPresenter()
        presenter!!.attachView(this)
        recycleView!!.setLayoutManager(LinearLayoutManager(this))
        recycleView!!.setOverScrollMode(View.OVER_SCROLL_NEVER)
        recycleView!!.setRefreshView(DefaultRefreshView(this))
        recycleView!!.setLoadMoreView(DefaultLoadMoreView(this))
        recycleView!!.setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
            // Pull-to-refresh always reloads from page 1 with the current filters.
            override fun onRefresh() {
                /** 历史账单的状态 */
                isHistory = false
                page = 1
                loadData()
            }

            override fun onLoadMore() {
                // Raises the page before the request, so the response handlers see the page that
                // was asked for.
                page = page + 1
                loadData()
            }
        })
        data = ArrayList()
        adapter = WalletStatementAdapter(this,data)
        recycleView!!.setAdapter(adapter)

        symbolSelector!!.setOnChangeTypeListener(onChangeSymbolListener)
        typeSelector!!.setOnChangeTypeListener(onChangeBillListener)
        // Starts the chain of coins, then bill types, then the first page of records.
        resetCoinsAndBillType()
    }

    /** 恢复账单币种/类型 列表，根据不同类型 请求不同接口 */
    private fun resetCoinsAndBillType() {
        // Filters go back to "all" before the requests. The lists may still be empty here, so the
        // labels come from the fallback branches.
        currencyId = -1
        recordType = 0
        refreshSelectors()
        when (mOrigin) {
            0 -> presenter?.getWalletCoins()//钱包
            1 -> presenter?.getPiggyBankCoins()//存币宝
        }
    }

    override fun onResume() {
        super.onResume()
        presenter!!.onResume()
        // Applies the selector labels again on every resume, so they match the current filters and
        // lists.
        refreshSelectors()
    }

    /** 重置选择器 显示*/
    private fun refreshSelectors() {
        symbolSelector!!.setSelectedItem(currencyId, coinSelectorLabel())
        typeSelector!!.setSelectedItem(recordType, billTypeSelectorLabel())
    }

    override fun onStop() {
        super.onStop()
        presenter!!.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    /** 根据不同类型请求流水数据 */
    private fun loadData() {
        when (mOrigin) {
            0 -> presenter?.loadWalletData(currencyId, recordType, page)//钱包
            1 -> presenter?.loadPiggyBankData(currencyId, recordType, page)//存币宝
        }
    }

    /**
     * Stops the refresh animation and turns off further load-more.
     */
    override fun recycleCompleted() {
        recycleView!!.refreshComplete()
        recycleView!!.setNoMoreData(true)
    }

    override fun setWalletData(resp: WalletBillResp) {
        recycleView!!.refreshComplete()
        // Page 1 replaces the rows and later pages append to them; an empty page 1 clears the list
        // and shows a toast.
        if(!resp.billList.isNullOrEmpty()){
            if (page == 1)
                data!!.clear()
            data!!.addAll(convertWalletData(resp.billList))
            adapter!!.notifyDataSetChanged()
        }else {
            if (page == 1)
                data!!.clear()
            adapter!!.notifyDataSetChanged()
            toastResource(R.string.futures_open_position_none)
        }
        // A page with fewer than 20 entries counts as the last one: 20 rows keep load-more on, 7
        // turn it off, and a null list counts as 0.
        if ((resp.billList?.size ?: 0) < 20) {
            recycleView!!.setNoMoreData(true)
        } else {
            recycleView!!.setNoMoreData(false)
        }
    }

    override fun setPiggyBankData(isSuccess: Boolean, data: PiggyBankBillData?) {
        recycleView!!.refreshComplete()
        // firstPage is read before the decrement, so a failed page-1 load still clears the list in
        // the empty branch. Lowering page on failure makes the next load-more ask for the same
        // page again: a failed page 3 sets page to 2, and onLoadMore then asks for 3.
        val firstPage = page == 1
        if (!isSuccess) {
            page--
        }
        if(!data?.billList.isNullOrEmpty()){
            if (page == 1)
                this.data!!.clear()
            this.data!!.addAll(convertPiggyBankData(data?.billList))
            adapter!!.notifyDataSetChanged()
        }else {
            if (firstPage)
                this.data!!.clear()
            adapter!!.notifyDataSetChanged()
            toastResource(R.string.futures_open_position_none)
        }
        if ((data?.billList?.size ?: 0) < 20) {
            recycleView!!.setNoMoreData(true)
        } else {
            recycleView!!.setNoMoreData(false)
        }
    }

    /** 转换数据 */
    private fun convertWalletData(list: ArrayList<WalletBillBean>?):ArrayList<AccountRecord> {
        val accountList = ArrayList<AccountRecord>()
        // Pattern-only SimpleDateFormat uses the device's default time zone and locale; createTime
        // is parsed to a Long with valueSafeOf and read as epoch milliseconds.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        for (order in list!!) {
            val accountRecord = AccountRecord()
            accountRecord.date = format.format(Date(Long.valueSafeOf(order.createTime)))
            val showCoinName =
                if (coinMap[order.currencyId] != null) coinMap[order.currencyId]?.coinName else ""
            // The currency comes from coinMap by currencyId, so coins must load before records; a
            // currencyId not in the map gives an empty currency.
            accountRecord.currency = showCoinName!!.toUpperCase()
            //正数前面有+号，负数自带-号
            if (order.size!!.contains("-")) {
                accountRecord.change = formatRoundedPlain(8, order.size!!)
            } else {
                accountRecord.change = "+" + formatRoundedPlain(8, order.size!!)
            }
            val afterBalance = order.afterBalance
            // The wallet balance uses formatDecimal(6) and the fee is copied unformatted, while
            // the piggy bank mapping uses 8 for both.
            accountRecord.balance = if (afterBalance != null) afterBalance.formatDecimal(6) else null
            accountRecord.type = showCoinName.toUpperCase() + " " + order.typeName
            accountRecord.fees = order.fee
            accountList.add(accountRecord)
        }
        return accountList
    }

    /** 转换数据 */
    private fun convertPiggyBankData(list: ArrayList<WalletBillBean>?):ArrayList<AccountRecord> {
        val accountList = ArrayList<AccountRecord>()
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        for (order in list!!) {
            val accountRecord = AccountRecord()
            accountRecord.date = format.format(Date(Long.valueSafeOf(order.createTime)))

            val showCoinName =
                if (coinMap[order.currencyId] != null) coinMap[order.currencyId]?.coinName else ""
            accountRecord.currency = showCoinName!!.toUpperCase()
            //正数前面有+号，负数自带-号
            if (order.size!!.contains("-")) {
                accountRecord.change = formatRoundedPlain(8, order.size!!)
            } else {
                accountRecord.change = "+" + formatRoundedPlain(8, order.size!!)
            }
            val afterBalance = order.afterBalance
            accountRecord.balance = if (afterBalance != null) afterBalance.formatDecimal(8) else null
            accountRecord.type = showCoinName.toUpperCase() + " " + order.typeName
            val fee = order.fee
            accountRecord.fees = if (fee != null) fee.formatDecimal(8) else null
            accountList.add(accountRecord)
        }
        return accountList
    }

    /**
     * Puts the "all" entry with code -1 first, then adds one entry per currency. coinMap must be
     * rebuilt before bill types are requested, because setBillType starts loadData and the
     * converters read coinMap.
     */
    override fun setWalletCoins(resp: ArrayList<SupportCurrency>) {

        coinList.clear()
        val initCoin = GetCoinListBean.CoinListBean()
        initCoin.code = -1
        initCoin.coinName = getString(R.string.account_statement_type_all)
        initCoin.symbol = ""
        initCoin.sign = ""
        coinList.add(0, initCoin)

        for (item in resp) {
            val coin = GetCoinListBean.CoinListBean()
            coin.code = item.currencyId
            coin.coinName = item.currency
            coin.symbol = item.currency
            coin.sign = ""
            coinList.add(coin)
        }


        // Clearing first drops codes that are missing from the new response; if the same
        // currencyId appears twice, the later entry replaces the earlier one in the map.
        coinMap.clear()
        //转成map
        for (item in coinList) {
            coinMap[item.code] = item
        }

        presenter?.getWalletBillType()
    }

    override fun setPiggyBankCoins(data: ArrayList<SupportCurrency>) {
        coinList.clear()
        val initCoin = GetCoinListBean.CoinListBean()
        initCoin.code = -1
        initCoin.coinName = getString(R.string.account_statement_type_all)
        initCoin.symbol = ""
        initCoin.sign = ""
        coinList.add(0, initCoin)

        for (item in data) {
            val coin = GetCoinListBean.CoinListBean()
            coin.code = item.currencyId
            coin.coinName = item.currency
            coin.symbol = item.currency
            coin.sign = ""
            coinList.add(coin)
        }
        coinMap.clear()
        //转成map
        for (item in coinList) {
            coinMap[item.code] = item
        }

        // The piggy bank chain ends in the same setBillType as the wallet chain.
        presenter?.getPiggyBankBillType()
    }

    override fun setBillType(billTypes: ArrayList<GetBillTypeBean.BillTypeListBean>) {
        billTypeList.clear()
        // The assignment does not copy, so the "all" entry below is inserted into the list that
        // was passed in.
        billTypeList = billTypes

        val initBillType = GetBillTypeBean.BillTypeListBean()
        initBillType.code = 0
        initBillType.desc = getString(R.string.account_statement_type_all)
        // Inserts the "all" entry with code 0 at the front, which matches recordType's reset value
        // of 0, then loads records with the current filters and page.
        billTypeList.add(0, initBillType)

        //获取账单流水信息
        loadData()
    }

    override fun shouldVerify(): Boolean {
        return true
    }


    /**
     * One display row for the adapter; every field is an already formatted string and may be null.
     */
    class AccountRecord {
        var date: String? = null//交易时间
        /**
         * Holds the upper-cased coin name and the bill's typeName, joined by a single space.
         */
        var type //币种及账单类型
                : String? = null
        var fees: String? = null//手续费
        var balance: String? = null//余额
        var change: String? = null//数量
        var currency: String? = null
    }

    companion object
}
