/*
 * Shows a paged list of swap bills, filtered by contract, time range and bill type, and reloads it
 * whenever a filter changes. When the fragment becomes visible it resets to page 1 and loads the
 * contract list in the background. It also asks the presenter for bills and bill types, and the
 * presenter answers through showBillsData, showAllTypeData and onLoadBillsDataFailed. The fields
 * current, mContract, mType and mTimeType are shared state that getRequestParam reads at call
 * time: refreshes and filter changes set current to 1 before loading, and load-more increments it.
 * Rx work is registered with SubHelper under this fragment and dropped when it goes invisible or
 * is destroyed.
 */
package com.caltezo.okex.ui.swap.menu.bills

import android.app.Fragment
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.caltezo.biz.bean.GetBillTypeBean
import com.caltezo.biz.bean.SwapBillItem
import com.caltezo.biz.bean.SwapBillTypeBean
import com.caltezo.biz.bean.SwapBillsBean
import com.caltezo.biz.bean.SwapBillsRequest
import com.caltezo.biz.bean.SwapBillsResponse
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.widget.recycler.DefaultLoadMoreView
import com.caltezo.core.widget.recycler.DefaultRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.core.widget.selectview.DoubleAdapterSelectView
import com.caltezo.core.widget.selectview.singlerow.SingleRowSelectView
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.menu.bills.TypeListMapper
import com.caltezo.okex.ui.swap.menu.liquidation.v2.ItemSelectPopup
import com.caltezo.okex.ui.swap.view.SelectContractArea
import com.caltezo.rxutils.SubHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * 账单界面
 */
class SwapFururesBillsFragment : LazyFragment(), SwapFuturesBillsContract.View,
        SelectContractArea.OnContractSelectListener {

    /**
     * Page number sent with each bills request; it is reset to 1 on refresh, on a filter change
     * and in onVisible, and raised by one on load-more.
     */
    private var current = 1
    var mContract = ""
    var mCoinName = ""
    /**
     * -1 is the all-types code; selectType stores the chosen type and falls back to -1 when the
     * picked value is not an Int.
     */
    private var mType = -1
    /**
     * Starts at 0, the value of the first mTimeList entry, which matches the title set by
     * initTimeTitle.
     */
    private var mTimeType = 0
    private var currentSymbolSelect: SingleRowSelectView.Data? = null
    private var currentTimeSelect: SingleRowSelectView.Data? = null
    private var mCurrentTypeSelect: DoubleAdapterSelectView.SelectStatus? = null
    /**
     * Stays null until the initContractData subscriber runs, and showSymbolSelect does nothing
     * until then.
     */
    private var mSymbolList: ArrayList<SingleRowSelectView.Data>? = null
    val mrv_future_bills: MaoRecyclerView by bindView(R.id.mrv_future_bills) //分页刷新控件

    val mAdapter: SwapFuturesBillsAdapter by lazy {
        SwapFuturesBillsAdapter(activity)
    }

    private val mTimeSelector: SingleRowSelectView by bindView(R.id.time_selector) //时间选择
    private val mSymbolSelector: SingleRowSelectView by bindView(R.id.symbol_selector) //交易货币
    private val mTypeSelector: DoubleAdapterSelectView by bindView(R.id.type_selector) //类型选择

    /**
     * The values 0 and 1 are what showTimeSelect copies into mTimeType.
     */
    private val mTimeList by lazy {
        arrayListOf(
                SingleRowSelectView.Data(getString(R.string.spot_in_two_days), 0),
                SingleRowSelectView.Data(getString(R.string.spot_out_two_days), 1)
        )
    }
    private val mFuturesBillsPresenter: SwapFuturesBillsPresenter by lazy {
        SwapFuturesBillsPresenter()
    }

    /**
     * Index 0 always holds the all-types entry that fillTypeList inserts before the server groups.
     */
    private val mTypeLeftList = ArrayList<DoubleAdapterSelectView.Data>() //筛选展示的主类型名称
    /**
     * Sub-type lists keyed by groupId; showTypeSelect opens a second popup only for groups that
     * have an entry here.
     */
    private val mTypeRightData = ConcurrentHashMap<String, ArrayList<DoubleAdapterSelectView.Data>>() //筛选展示的子类型名称
    private var mBillData:ArrayList<SwapBillItem> = ArrayList() //账单

    /**
     * TypeListMapper runs on the computation scheduler, and the result is applied on the main
     * thread so the lists are only touched there.
     */
    override fun showAllTypeData(typeData: ArrayList<GetBillTypeBean.DataBean>) {
        SubHelper.add(this, Observable.just("add_type_list").map(TypeListMapper(typeData))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    fillTypeList(it)
                }))

    }

    /**
     * Rebuilds the group list on each call, but mTypeRightData is not cleared, so a repeated call
     * only overwrites the groupIds it sees again.
     */
    private fun fillTypeList(list: List<DoubleAdapterSelectView.Data>?) {
        mTypeLeftList.clear()
        val bean = DoubleAdapterSelectView.Data(resources.getString(R.string.account_statement_type_all_type), null, "type_all")
        mTypeLeftList.add(0, bean)
        list?.let {
            mTypeLeftList.addAll(it)
            for (item in it) {
                // A group with a null tag gets no sub-type entry and is selected directly in
                // showTypeSelect.
                val value = item.tag ?: continue
                mTypeRightData[item.groupId] = ArrayList(value as List<DoubleAdapterSelectView.Data>)
            }
        }
    }

    /**
     * A null contract becomes an empty string; the page is reset so the new contract starts from
     * its first page.
     */
    override fun onContractSelect(contract: String?) {
        mContract = contract ?: ""
        current = 1;
        //加载一次数据，这里的逻辑里面没有判断是否visible
        mFuturesBillsPresenter.loadBillsData(getRequestParam(),false)
    }

    /**
     * Created on first use as the all-types status, so showTypeSelect always has a selection to
     * compare against.
     */
    private fun getCurrentTypeSelect(): DoubleAdapterSelectView.SelectStatus {
        mCurrentTypeSelect?.let {
            return it
        }
        val title = resources.getString(R.string.account_statement_type_all_type)
         val ret = DoubleAdapterSelectView.SelectStatus("type_all", title)
        mCurrentTypeSelect = ret
        return ret
    }

    override fun onVisible() {
        current = 1
        // Releases any earlier presenter work before new loads are started for the fresh page 1.
        mFuturesBillsPresenter.release()
        initContractData()
        mAdapter.update()
        mFuturesBillsPresenter.loadBillsData(getRequestParam(), false)
        mFuturesBillsPresenter.loadAllType()
    }

    /**
     * Detaches the view first so that no callbacks reach the hidden fragment, then drops presenter
     * and SubHelper work.
     */
    override fun onInvisible() {
        mFuturesBillsPresenter.detachView()
        mFuturesBillsPresenter.release()
        SubHelper.unsubscribe(this)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Values read from the arguments are replaced right away by those in SwapContractHelper; only
        // when those are empty do the BTC defaults below apply.
        mContract = arguments.getString(SYMBOL)
        mCoinName = arguments.getString(COIN_NAME)
        mContract = SwapContractHelper.getInstance().currentContractId
        mCoinName = SwapContractHelper.getInstance().currentSymbol
        // The presenter must be initialised with this view before onVisible or any listener
        // triggers a load.
        mFuturesBillsPresenter.init(this)
        if (TextUtils.isEmpty(mCoinName)) {
            mCoinName = "BTC"
        }
        if (TextUtils.isEmpty(mContract)) {
            mContract = "BTC-USD-SWAP"
        }
        mrv_future_bills.setLayoutManager(LinearLayoutManager(activity))
        mrv_future_bills.setOverScrollMode(View.OVER_SCROLL_NEVER)
        mrv_future_bills.setAdapter(mAdapter)
        mrv_future_bills.setRefreshView(DefaultRefreshView(activity))
        mrv_future_bills.setLoadMoreView(DefaultLoadMoreView(activity))
        // Refresh replaces the list from page 1, while load-more asks for the next page and passes
        // true so the result is appended.
        mrv_future_bills.setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
            override fun onRefresh() {
                current = 1
                mFuturesBillsPresenter.loadBillsData(getRequestParam(), false)
            }

            override fun onLoadMore() {
                current += 1
                mFuturesBillsPresenter.loadBillsData(getRequestParam(), true)
            }
        })
        mTimeSelector?.setOnClickListener(TimeClickListener(this))
        mSymbolSelector?.setOnClickListener(SymbolClickListener(this))
        mTypeSelector.setOnClickListener(TypeClickListener(this))
        initTimeTitle()
        initSymbolTitle()
        initTypeTitle()
    }

    private fun initTimeTitle() {
        // currentTimeSelect wraps the first time entry itself as its value, matching mTimeType 0.
        mTimeSelector.title.setText(mTimeList[0].name)
        currentTimeSelect = SingleRowSelectView.Data(
            mTimeList[0].name,
            mTimeList[0]
        )
    }

    private fun initSymbolTitle() {
        mSymbolSelector.title.setText(mCoinName)
        // The placeholder item carries only the contract id, so the symbol selection has a value
        // before the contract list loads.
        var bean = SwapFuturesCoinListResp.SwapContractItem();
        bean.contract = mContract
        currentSymbolSelect = SingleRowSelectView.Data(
            mCoinName,
            bean
        )
    }

    private fun initTypeTitle() {
        mTypeSelector.title.setText(resources.getString(R.string.account_statement_type_all_type))
    }


    private fun getRequestParam(): SwapBillsRequest {
        // Built from the fields at call time; for example, after two load-mores on default filters
        // the request is (mContract, 3, -1, 0).
        return SwapBillsRequest(mContract, current, mType, mTimeType)
    }

    override val layoutId: Int
        get() = R.layout.fg_swap_bills

    /**
     * Page 1 clears the kept bills before appending; other pages, or a response without pageInfo,
     * append to them. A full page of 20 or more keeps load-more on, so 20 bills on page 1 enable
     * it and 7 on page 2 disable it. The method always returns false.
     */
    override fun showBillsData(isLoadMore: Boolean, billsData: SwapBillsResponse?): Boolean {
        mrv_future_bills.stopLoading()
        val info = billsData?.pageInfo;
        if (billsData != null && info != null && info.current == 1) {
            val bills = billsData.bills
            // Only a present but empty list shows the toast; a null list on page 1 clears
            // silently.
            if (bills != null && bills.size <= 0) {
                mBillData.clear();
                toastResource(R.string.futures_open_position_none)
            } else {
                mBillData.clear();
            }
            mrv_future_bills.setLoadMoreEnabled((bills?.size ?: 0) >= 20)
        } else {
            // This branch is also reached when billsData or pageInfo is null; the size is then 0,
            // load-more turns off and nothing is appended.
            var billdatasize = billsData?.bills?.size ?: 0
            // Fewer than 20 bills disables load-more here; 20 or more enables it.
            if (billdatasize < 20) {
                mrv_future_bills.setLoadMoreEnabled(false)
            } else {
                mrv_future_bills.setLoadMoreEnabled(true)
            }
        }
        // convertDatas returns an empty list for null input, so this is safe to call on every
        // branch.
        mBillData.addAll(convertDatas(billsData?.bills))
        mAdapter.setData(mBillData)
        mAdapter.notifyDataSetChanged()
        return false
    }

    private fun convertDatas(datas: ArrayList<SwapBillsBean>?): ArrayList<SwapBillItem> {
        var bills = ArrayList<SwapBillItem>()
        datas?.let {
            it.forEach {
                var item = SwapBillItem()

                item.contractAmount = it .amount
                item.contractName = SwapContractHelper.getContractLabel(it .contract)

                item.createDate =  it .createTime
                item.type = it .type
                // Types 1 and 2 show the bill's fee as profit, and every other type shows its
                // size.
                if (item.type==1||item.type ==2) {
                    item.profit = it .fee
                }else {
                    item.profit = it .size
                }
                item.name = it .name
                bills.add(item)
            }
        }
        return bills
    }

    /**
     * Inserts an id -1 all-types entry at index 0 of the list the caller passed in, matching the
     * all-types code used by mType.
     */
    override fun showTypeData(isShowDropDown: Boolean, typeData: ArrayList<SwapBillTypeBean>?) {
        typeData?.let {
            val allType = SwapBillTypeBean()
            allType.id = -1
            allType.name = getString(R.string.account_statement_type_all)
            typeData.add(0, allType)
        }
    }

    /**
     * Stops the refresh spinner and turns off load-more, so a failed page is not requested again
     * by scrolling.
     */
    override fun onLoadBillsDataFailed() {
        mrv_future_bills.refreshComplete()
        mrv_future_bills.setLoadMoreEnabled(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        mFuturesBillsPresenter.release()
        SubHelper.unsubscribe(this)
    }

    private fun initContractData(): Unit {
        SubHelper.add(this, Observable.just("add_symbol_list")
                .map(SymbolListMapper())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Each emission replaces the list with a fresh one filled with the mapper's
                    // output; a null result leaves it empty.
                    mSymbolList = ArrayList()
                    mSymbolList?.clear()
                    it?.let {
                        mSymbolList?.addAll(it)
                    }
                })
        )
    }

    /**
     * Opens the time-range choices under the time filter; a new range reloads from page 1.
     */
    fun showTimeSelect(anchor: View) {
        // The entry whose value equals mTimeType is marked as selected in the popup.
        val items = mTimeList.map { OrderHistoryComponentBean(it.name, it.value.toString(), it.value == mTimeType) }
        ItemSelectPopup(activity).show(anchor, ArrayList(items)) { index ->
            val data = mTimeList[index]
            mTimeType = data.value as Int
            currentTimeSelect = SingleRowSelectView.Data(data.name, data)
            mTimeSelector.title.text = data.name
            current = 1
            mFuturesBillsPresenter.loadBillsData(getRequestParam(), false)
        }
    }

    /**
     * Opens the contracts under the contract filter; picking one reloads its bills from page 1.
     */
    fun showSymbolSelect(anchor: View) {
        // Nothing opens until initContractData has filled the contract list.
        val symbols = mSymbolList ?: return
        val items = symbols.map {
            // Each symbol value is expected to be a SwapContractItem, and the popup row is marked
            // when its contract equals mContract.
            val contract = (it.value as SwapFuturesCoinListResp.SwapContractItem).contract
            OrderHistoryComponentBean(it.name, contract, contract == mContract)
        }
        ItemSelectPopup(activity).show(anchor, ArrayList(items)) { index ->
            val data = symbols[index]
            currentSymbolSelect = data
            mCoinName = data.name
            mSymbolSelector.title.text = data.name
            // onContractSelect stores the contract, resets the page and reloads.
            onContractSelect((data.value as SwapFuturesCoinListResp.SwapContractItem).contract)
        }
    }

    /**
     * Opens the bill-type groups under the type filter; a group with sub-types then offers those.
     * "All types" and each sub-type reload the bills from page 1.
     */
    fun showTypeSelect(anchor: View) {
        // This local shadows the page field inside this method; selectType still resets the field
        // itself.
        val current = getCurrentTypeSelect()
        // Copied so that popup indexes map to the groups as they were when the popup opened, even
        // if fillTypeList runs meanwhile.
        val groups = ArrayList(mTypeLeftList)
        val items = groups.map { OrderHistoryComponentBean(it.name, it.groupId, it.groupId == current.groupId) }
        ItemSelectPopup(activity).show(anchor, ArrayList(items)) { index ->
            val group = groups[index]
            val subTypes = mTypeRightData[group.groupId]
            // A group with no sub-types, such as all types, is chosen directly, and a non-Int
            // value becomes -1.
            if (subTypes.isNullOrEmpty()) {
                selectType(group.groupId, group.name, (group.value as? Int) ?: -1)
            } else {
                // A sub-type row is marked when its name equals the current selection's name.
                val subItems = subTypes.map { OrderHistoryComponentBean(it.name, it.value.toString(), it.name == current.name) }
                ItemSelectPopup(activity).show(anchor, ArrayList(subItems)) { subIndex ->
                    val data = subTypes[subIndex]
                    selectType(group.groupId, data.name, (data.value as? Int) ?: -1)
                }
            }
        }
    }

    /**
     * Records the choice for the next popup, updates the title and reloads page 1 with the new
     * type code.
     */
    private fun selectType(groupId: String, name: String, type: Int) {
        mCurrentTypeSelect = DoubleAdapterSelectView.SelectStatus(groupId, name)
        mTypeSelector.title.text = name
        mType = type
        current = 1
        mFuturesBillsPresenter.loadBillsData(getRequestParam(), false)
    }

    companion object {
        const val SYMBOL = "symbol"
        const val COIN_NAME = "coin_name"

        /**
         * Both arguments default to an empty string. initView then falls back to the
         * SwapContractHelper values and the BTC defaults.
         */
        fun newInstance(symbol: String = "", coinName: String = ""): Fragment {
            // Both strings go into the arguments bundle that initView reads.
            return SwapFururesBillsFragment().apply {
                arguments = Bundle().also {
                    it.putString(SYMBOL, symbol)
                    it.putString(COIN_NAME, coinName)
                }
            }
        }
    }

}
