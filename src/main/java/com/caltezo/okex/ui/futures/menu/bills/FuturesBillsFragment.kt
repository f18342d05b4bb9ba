/*
 * Shows a paged list of futures bill entries and lets the user filter it by period, coin and bill
 * type. The fragment is the view half of a presenter pair. It builds each request from its filter
 * fields (mSymbol, mType, mTimeType, mEndId) and gets results back through the show… callbacks,
 * which fill the adapter and the lists behind the filter menus. Paging is keyed by mEndId: "0"
 * asks for the first page, and after each non-empty page it holds the last item's id. Coin and
 * type lists are mapped on a computation thread and stored on the main thread, under subscriptions
 * registered with SubHelper for this fragment.
 */
package com.caltezo.okex.ui.futures.menu.bills

import android.app.Fragment
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.caltezo.biz.bean.AllFutureSymbolBean
import com.caltezo.biz.bean.FutureBillListBean
import com.caltezo.biz.bean.FutureBillTypeBean
import com.caltezo.biz.bean.GetBillTypeBean
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.widget.recycler.DefaultLoadMoreView
import com.caltezo.core.widget.recycler.DefaultRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.core.widget.selectview.DoubleAdapterSelectView
import com.caltezo.core.widget.selectview.singlerow.SingleRowSelectView
import com.caltezo.okex.R
import com.caltezo.rxutils.SubHelper
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.ConcurrentHashMap

class FuturesBillsFragment : LazyFragment(), View.OnClickListener, FuturesBillsContract.View {

    companion object {
        /**
         * Stores the values under "symbol" and "coin_name", the keys initView reads. initView
         * later replaces them with FuturesContractHelper's values and, if those are empty, with
         * fallbacks.
         */
        fun newInstance(symbol: String = "", coinName: String = ""): Fragment {
            return FuturesBillsFragment().apply {
                arguments = Bundle().apply {
                    putString("symbol", symbol)
                    putString("coin_name", coinName)
                }
            }
        }
    }

    var mSymbol = ""
    var mCoinName = ""
    // 请求参数
    private var mType = -1
    /**
     * Holds 0 or 1, the value of the chosen mTimeList entry, and is sent as isMain.
     */
    private var mTimeType = 0
    /**
     * "0" requests the first page, and showBillsData also checks for "0" to tell an empty first
     * page from the end of paging.
     */
    private var mEndId = "0"

    // 币种选择器当前选中数据
    private var currentSymbolSelect: SingleRowSelectView.Data? = null
    // 合约时间选择器当前选中数据
    private var currentTimeSelect: SingleRowSelectView.Data? = null

    val mrv_future_bills: MaoRecyclerView by bindView(R.id.mrv_future_bills)

    private val mTimeSelector: SingleRowSelectView by bindView(R.id.time_selector)
    private val mSymbolSelector: SingleRowSelectView by bindView(R.id.symbol_selector)
    private val mTypeSelector: DoubleAdapterSelectView by bindView(R.id.type_selector)

    /**
     * Created lazily, on first use.
     */
    private val mTimeList: ArrayList<SingleRowSelectView.Data> by lazy {
        arrayListOf(SingleRowSelectView.Data(getString(R.string.spot_in_two_days), 0),
                SingleRowSelectView.Data(getString(R.string.spot_out_two_days), 1))
    }

    /**
     * Stays null until showCoinsData's mapped list arrives on the main thread. showSymbolSelector
     * requests coins instead of opening while it is null or empty.
     */
    private var mSymbolList: ArrayList<SingleRowSelectView.Data>? = null

    // 未设置时默认选中全部类型
    private var mCurrentTypeSelect: DoubleAdapterSelectView.SelectStatus? = null
        get() {
            // The getter fills the field on first read, so reads never return null. Before any
            // pick, showTypeSelector therefore highlights the "type_all" group.
            if (field == null) {
                field = DoubleAdapterSelectView.SelectStatus("type_all",
                        resources.getString(R.string.account_statement_type_all_type))
            }
            return field
        }
    private var mCoinSelectList: ArrayList<AllFutureSymbolBean>? = null
    private var mTypeSelectList: List<FutureBillTypeBean.TypeGroupBean>? = null
    private var mBillData: ArrayList<FutureBillListBean.FutureBillItem>? = null

    val mAdapter: FutureBillAdapter by lazy { FutureBillAdapter(activity) }

    /**
     * Once showAllTypeData has run, index 0 always holds the "type_all" entry, followed by the
     * mapped groups.
     */
    private val mTypeLeftList = ArrayList<DoubleAdapterSelectView.Data>()
    /**
     * Maps a group's groupId to the type entries shown in the second menu of showTypeSelector.
     */
    private val mTypeRightData = ConcurrentHashMap<String, ArrayList<DoubleAdapterSelectView.Data>>()

    private val mFuturesBillsPresenter: FuturesBillsPresenter by lazy { FuturesBillsPresenter() }

    /**
     * A new Req is built on every read, so each request captures the filter values current at call
     * time. The page length of 20 matches the short-page check in showBillsData.
     */
    private val mRequestParam
        get() = FutureBillListBean.Req().apply {
            symbol = mSymbol
            type = mType
            pageLength = 20
            endId = mEndId
            isMain = mTimeType
        }

    // 初始化选择器的titleView------------------------------------------------------------
    // 默认选中
    private fun initTimeTitle() {
        // Selects the first entry, value 0, which matches the initial mTimeType.
        mTimeSelector.title.text = mTimeList[0].name
        currentTimeSelect = SingleRowSelectView.Data(mTimeList[0].name, mTimeList[0].value)
    }

    private fun initSymbolTitle() {
        // Wraps the current symbol in a bean, so a current coin selection exists before the coin
        // list loads.
        mSymbolSelector.title.text = mCoinName
        val bean = AllFutureSymbolBean()
        bean.symbol = mSymbol
        bean.symbolDesc = mCoinName
        currentSymbolSelect = SingleRowSelectView.Data(mCoinName, bean)
    }

    private fun initTypeTitle() {
        mTypeSelector.title.text = resources.getString(R.string.account_statement_type_all_type)
    }

    override fun showAllTypeData(typeData: ArrayList<GetBillTypeBean.DataBean>) {
        // The type list is mapped through TypeListMapper on a computation thread. The left and
        // right menu data are then rebuilt on the main thread.
        SubHelper.add(this, Observable.just("add_type_list")
                .map(TypeListMapper(typeData))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val typeDataList = it
                    mTypeLeftList.clear()
                    // 构造左侧全部类型的数据
                    val data = DoubleAdapterSelectView
                            .Data(resources.getString(R.string.account_statement_type_all_type), null, "type_all")
                    // Uses the same "type_all" id as the mCurrentTypeSelect default.
                    // showTypeSelector treats this id as "no type filter".
                    mTypeLeftList.add(0, data)
                    // 构造左侧的类型数据
                    if (typeDataList != null) {
                        mTypeLeftList.addAll(typeDataList)
                        // 构造右侧的类型数据
                        typeDataList.forEach {
                            val groupId = it.groupId
                            val data = it.tag

                            if (data != null) {
                                // Each group's tag is cast to a list of type entries and copied. A
                                // group with a null tag gets no entry here, so picking it in the
                                // menu applies the group itself with mType -1.
                                mTypeRightData[groupId] = ArrayList(data as List<DoubleAdapterSelectView.Data>)
                            }
                        }
                    }
                })
    }

    override fun onClick(v: View) {}

    /**
     * Returns true only for a non-null, empty page. A null list returns false and only ends the
     * refresh indicator, plus the clear below.
     */
    override fun showBillsData(isLoadMore: Boolean, billsData: ArrayList<FutureBillListBean.FutureBillItem>?): Boolean {
        var hasNoData = false
        if (mBillData == null)
            mBillData = ArrayList()
        if (!isLoadMore) {
            // A refresh replaces the accumulated list, while a load-more appends to it.
            mBillData?.clear()
        }
        mrv_future_bills.refreshComplete()
        if (billsData == null) {
            hasNoData = false
        } else if (billsData.size <= 0) {
            hasNoData = true
            // An empty result while mEndId is "0" means the first page itself was empty: the user
            // sees a toast and the list is emptied. Otherwise paging has reached the end.
            if ("0" == mEndId) {
                toastResource(R.string.futures_open_position_none)
                mBillData?.clear()
                mAdapter.items = mBillData
                mAdapter.notifyDataSetChanged()
            } else
                mrv_future_bills.setNoMoreData(true)
        } else {
            // A page shorter than 20 is the last. A page of exactly 20 keeps load-more enabled; if
            // the next request comes back empty, the branch above then disables it.
            if (billsData.size < 20) {
                mrv_future_bills.setNoMoreData(true)
            } else {
                mrv_future_bills.setNoMoreData(false)
            }
            // The next load-more continues after this item. For example, a page ending with id
            // 4821 makes the next request use "4821".
            mEndId = billsData[billsData.size - 1].id.toString()
            mBillData?.addAll(billsData)
            mAdapter.items = mBillData
            mAdapter.notifyDataSetChanged()
        }
        return hasNoData
    }

    override fun showCoinsData(isShowDropDown: Boolean, coinsData: ArrayList<AllFutureSymbolBean>?) {
        if (coinsData != null) {
            // Keeps a copy of the coins. Each coin is then mapped to a menu entry named by its
            // symbolDesc, with the bean as its value.
            mCoinSelectList = ArrayList()
            mCoinSelectList?.clear()
            mCoinSelectList?.addAll(coinsData)

            SubHelper.add(this, Observable.just("add_symbol_list")
                    .map {
                        mCoinSelectList?.asSequence()?.map { SingleRowSelectView.Data(it.symbolDesc, it) }?.toList()
                    }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        val symbolDataList = it
                        // A new list replaces the old one, so the coin menu reflects the latest
                        // load.
                        mSymbolList = ArrayList()
                        mSymbolList?.clear()
                        if (symbolDataList != null) {
                            mSymbolList?.addAll(symbolDataList)
                        }
                    })
        }
    }

    override fun showTypeData(isShowDropDown: Boolean, typeData: ArrayList<FutureBillTypeBean.TypeGroupBean>?) {
        // Only stored here: nothing else in this fragment reads it.
        mTypeSelectList = typeData
    }

    /**
     * Load-more is re-enabled and mEndId is left unchanged, so the next attempt asks for the same
     * page again.
     */
    override fun onLoadBillsDataFailed() {
        mrv_future_bills.refreshComplete()
        mrv_future_bills.setNoMoreData(false)
    }

    /**
     * Each time the fragment becomes visible, it restarts from the first page with an empty
     * adapter and requests bills, coins and types.
     */
    override fun onVisible() {
        mEndId = "0"
        mFuturesBillsPresenter.detachView()
        mAdapter.clear()
        // 重新加载默认账单数据
        mFuturesBillsPresenter.loadBillsData(mRequestParam, false)
        mFuturesBillsPresenter.loadCoinData(false)
        mFuturesBillsPresenter.loadAllType()
    }

    /**
     * Also calls SubHelper.unsubscribe for this fragment, the key the list-mapping subscriptions
     * were added under.
     */
    override fun onInvisible() {
        mFuturesBillsPresenter.release()
        mFuturesBillsPresenter.release()
        SubHelper.unsubscribe(this)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // These reads depend on the argument keys written by newInstance.
        mSymbol = arguments.getString("symbol")
        mCoinName = arguments.getString("coin_name")
        // The values from FuturesContractHelper replace the ones from the arguments.
        mSymbol = FuturesContractHelper.getInstance().currentSymbol
        mCoinName = FuturesContractHelper.getInstance().symbolDesc

        mFuturesBillsPresenter.init(this)
        // Fallbacks for when the helper supplies empty values. They run before the request and
        // titles use mSymbol and mCoinName.
        if (TextUtils.isEmpty(mCoinName)) {
            mCoinName = "BTC"
        }
        if (TextUtils.isEmpty(mSymbol)) {
            mSymbol = "f_usd_btc"
        }

        mrv_future_bills.layoutManager = LinearLayoutManager(activity)
        mrv_future_bills.overScrollMode = View.OVER_SCROLL_NEVER
        mrv_future_bills.adapter = mAdapter
        mrv_future_bills.setRefreshView(DefaultRefreshView(activity))
        mrv_future_bills.setLoadMoreView(DefaultLoadMoreView(activity))

        // A pull-to-refresh restarts at the first page. A load-more keeps mEndId, so it continues
        // after the last item shown.
        mrv_future_bills.setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
            override fun onRefresh() {
                mEndId = "0"
                mFuturesBillsPresenter.loadBillsData(mRequestParam, false)
            }

            override fun onLoadMore() {
                mFuturesBillsPresenter.loadBillsData(mRequestParam, true)
            }
        })

        mTimeSelector?.setOnClickListener(TimeSelectClickListener(this))
        mSymbolSelector?.setOnClickListener(SymbolSelectClickListener(this))
        mTypeSelector.setOnClickListener(TypeSelectClickListener(this))

        // Runs after the fallbacks above, so the coin title shows the final mCoinName.
        initTimeTitle()
        initSymbolTitle()
        initTypeTitle()
    }

    override val layoutId: Int
        get() = R.layout.fg_futures_bills

    /** Reloads the first page of the bills with the filters chosen. */
    private fun reloadBills() {
        // mEndId must be reset before mRequestParam is read, because the getter copies it into the
        // request.
        mEndId = "0"
        mFuturesBillsPresenter.loadBillsData(mRequestParam, false)
    }

    /** The period filter: the last two days or older. */
    fun showTimeSelector(anchor: View) {
        // The menu gets the entry names and the current index, which is -1 if nothing matches. The
        // callback receives the chosen position.
        FilterMenu(anchor, mTimeList.map { it.name }, mTimeList.indexOfFirst { it.value == currentTimeSelect?.value }) { position ->
            val data = mTimeList[position]
            currentTimeSelect = data
            mTimeSelector.title.text = data.name
            // Every mTimeList value is an Int, 0 or 1, so this cast holds for every entry.
            mTimeType = data.value as Int
            reloadBills()
        }.show()
    }

    /** The coin filter, once the coins are loaded. */
    fun showSymbolSelector(anchor: View) {
        val list = mSymbolList
        // If coins are not loaded yet, a load is requested and no menu opens. The user has to tap
        // again once the list arrives.
        if (list.isNullOrEmpty()) {
            mFuturesBillsPresenter.loadCoinData(false)
            return
        }
        // The current coin is found by comparing symbols with mSymbol, not through
        // currentSymbolSelect.
        val current = list.indexOfFirst { (it.value as? AllFutureSymbolBean)?.symbol == mSymbol }
        FilterMenu(anchor, list.map { it.name }, current) { position ->
            val data = list[position]
            val bean = data.value as AllFutureSymbolBean
            currentSymbolSelect = data
            mSymbolSelector.title.text = data.name
            mSymbol = bean.symbol
            mCoinName = bean.symbolDesc
            reloadBills()
        }.show()
    }

    /** The type filter: a group, then one of its types; "all types" lifts the filter. */
    fun showTypeSelector(anchor: View) {
        if (mTypeLeftList.isEmpty()) {
            mFuturesBillsPresenter.loadAllType()
            return
        }
        val groups = ArrayList(mTypeLeftList)
        // The highlighted group is the one whose groupId matches the stored selection.
        val current = groups.indexOfFirst { it.groupId == mCurrentTypeSelect?.groupId }
        FilterMenu(anchor, groups.map { it.name }, current) { position ->
            val group = groups[position]
            val types = mTypeRightData[group.groupId]
            // "All types", or a group with no type list, is applied directly and clears the type
            // filter with mType -1.
            if (group.groupId == "type_all" || types.isNullOrEmpty()) {
                mCurrentTypeSelect = DoubleAdapterSelectView.SelectStatus(group.groupId, group.name)
                mTypeSelector.title.text = group.name
                mType = -1
                reloadBills()
            } else {
                // A second menu lists the group's types and highlights the one whose value equals
                // mType.
                FilterMenu(anchor, types.map { it.name }, types.indexOfFirst { it.value == mType }) { index ->
                    val type = types[index]
                    // The selection keeps the group's id, so reopening the menu highlights that
                    // group, while the title shows the chosen type.
                    mCurrentTypeSelect = DoubleAdapterSelectView.SelectStatus(group.groupId, type.name)
                    mTypeSelector.title.text = type.name
                    mType = type.value as Int
                    reloadBills()
                }.show()
            }
        }.show()
    }

    /**
     * Releases the presenter and calls SubHelper.unsubscribe for this fragment when it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mFuturesBillsPresenter.release()
        SubHelper.unsubscribe(this)
    }

}
