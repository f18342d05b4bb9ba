/*
 * Shows a paged list of swap contract bills, filtered by contract and bill type. The activity
 * keeps the current contract, page and type. A contract pick, type tap, refresh or load-more
 * updates them and asks the presenter for bills with a request built from all three. The presenter
 * answers through showBillsData, showTypeData or onLoadBillsDataFailed, which update the
 * accumulated list, the adapter and the recycler's no-more-data state. The presenter is
 * initialised with this view before any load.
 */
package com.caltezo.okex.ui.swap.menu.bills

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.caltezo.biz.bean.GetBillTypeBean
import com.caltezo.biz.bean.SwapBillItem
import com.caltezo.biz.bean.SwapBillTypeBean
import com.caltezo.biz.bean.SwapBillsBean
import com.caltezo.biz.bean.SwapBillsRequest
import com.caltezo.biz.bean.SwapBillsResponse
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.recycler.DefaultLoadMoreView
import com.caltezo.core.widget.recycler.DefaultRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.view.BillsTypeSelectArea
import com.caltezo.okex.ui.swap.view.SelectContractArea

/**
 * 永续合约账单
 */
class SwapFuturesBillsActivity : BaseActivity(), SwapFuturesBillsContract.View, SelectContractArea.OnContractSelectListener {
    @JvmField
    var mContract = ""
    @JvmField
    var mCoinName = ""
    /**
     * Bill type filter sent in each request; -1 matches the "all" entry prepended in showTypeData,
     * so the first load is unfiltered.
     */
    private var type = -1
    //合约选择
    val swap_contract_selector by bindView<SelectContractArea>(R.id.swap_contract_selector)

    val swap_bill_type_selector by bindView<BillsTypeSelectArea>(R.id.swap_bill_type_selector)
    //上拉加载框架
    val mrv_future_bills by bindView<MaoRecyclerView>(R.id.mrv_future_bills)
    //流水列表数据适配器
    val mAdapter by lazy { SwapFuturesBillsAdapter(this@SwapFuturesBillsActivity) }
    //presenter相关
    private val mFuturesBillsPresenter by lazy { SwapFuturesBillsPresenter() }

    /**
     * Accumulates converted items across pages and is cleared only when a response reports page 1.
     */
    private var billData = arrayListOf<SwapBillItem>()
    private var page = 1

    companion object {

    }
    override fun showAllTypeData(typeData: ArrayList<GetBillTypeBean.DataBean>) {
        //不显示过滤
    }
    override val contentView: Int = R.layout.swap_activity_bills

    override fun init() {
        //和mvp模式相关
        mFuturesBillsPresenter.init(this)
        // An empty contract or coin name falls back to BTC defaults, so the first request always
        // carries a contract.
        if (TextUtils.isEmpty(mCoinName)) mCoinName = "BTC"
        if (TextUtils.isEmpty(mContract)) mContract = "BTC-USD-SWAP"
        swap_contract_selector.setSelectedContract(mContract)
        swap_contract_selector.setOnContractSelectListener(this)
        //类别过滤
        swap_bill_type_selector.setOnTypeClickListener(object : BillsTypeSelectArea.OnTypeClickListener {
            override fun onTypeClick(typeId: Int) {
                // A new filter restarts at page 1, so the response replaces the shown list instead
                // of appending to it.
                type = typeId
                page = 1
                mFuturesBillsPresenter.loadBillsData(getRequestParam(), false)
            }
        })
        //数据显示
        mrv_future_bills.layoutManager=LinearLayoutManager(this)
        //关闭越界滚动效果
        mrv_future_bills.setOverScrollMode(View.OVER_SCROLL_NEVER)
        mrv_future_bills.setAdapter(mAdapter)
        mrv_future_bills.setRefreshView(DefaultRefreshView(this))
        mrv_future_bills.setLoadMoreView(DefaultLoadMoreView(this))
        mrv_future_bills.setRecyclerListener(object: MaoRecyclerView.OnRecyclerListener{
            override fun onRefresh() {
                page=1
                mFuturesBillsPresenter.loadBillsData(getRequestParam(), false)
            }

            override fun onLoadMore() {
                // The page is advanced before the request, and onLoadBillsDataFailed steps it back
                // if the load fails, so a retry asks for the same page.
                page += 1
                mFuturesBillsPresenter.loadBillsData(getRequestParam(), true)
            }
        })
        mFuturesBillsPresenter.loadBillsData(getRequestParam(), false)
        mFuturesBillsPresenter.loadTypeData(false)
    }

    override fun onContractSelect(contract: String?) {
        this.mContract = contract ?: ""
        page = 1
        mFuturesBillsPresenter.loadBillsData(getRequestParam(), false)
    }
    private fun getRequestParam(): SwapBillsRequest {
        return SwapBillsRequest(mContract, page, type)
    }

    override fun showBillsData(isLoadMore: Boolean, billsData: SwapBillsResponse?): Boolean {
        mrv_future_bills.refreshComplete()
        val pageInfo = billsData?.pageInfo
        // A page 1 response resets the list and re-enables load more. Any other case, including a
        // null response or missing pageInfo, keeps existing items and turns load more off when
        // fewer than 20 bills arrive. For example, page 3 returning 12 bills sets no more data,
        // and a null response counts as 0 bills.
        if (billsData != null && pageInfo != null && pageInfo.current == 1) {
            billData.clear()
            mrv_future_bills.setNoMoreData(false)
        } else {
            val billCount = billsData?.bills?.size?:0
            if (billCount < 20) {
                mrv_future_bills.setNoMoreData(true)
            } else {
                mrv_future_bills.setNoMoreData(false)
            }
        }
        billData.addAll(convertDatas(billsData?.bills))
        mAdapter.data = billData
        mAdapter.notifyDataSetChanged()
        return false
    }

    //将后台返回的数据进行处理
    private fun convertDatas(list: ArrayList<SwapBillsBean>?): ArrayList<SwapBillItem> {
        val items = arrayListOf<SwapBillItem>()
        list?.let {
            for (bean in it) {
                val item = SwapBillItem()
                item.contractAmount = bean.amount
                item.contractName = SwapContractHelper.getContractLabel(bean.contract)
                item.createDate = bean.createTime
                item.type = bean.type
                // Types 1 and 2 show the fee as profit, and every other type shows size. For
                // example, a type 2 bill with fee 0.5 gets profit 0.5 whatever its size.
                if (item.type == 1 || item.type == 2) {
                    item.profit = bean.fee
                } else {
                    item.profit = bean.size
                }
                item.name = bean.name
                items.add(item)
            }
        }
        return items
    }

    override fun showTypeData(isShowDropDown: Boolean, list: ArrayList<SwapBillTypeBean>?) {
        list?.let {
            // Prepends an "all" entry with id -1, so picking it restores the initial unfiltered
            // type. A null list is passed on unchanged.
            val bean = SwapBillTypeBean()
            bean.id = -1
            bean.name = getString(R.string.account_statement_type_all)
            it.add(0, bean)
        }
        swap_bill_type_selector?.setTypeList(list)
    }

    override fun onLoadBillsDataFailed() {
        // Rolls back the page advanced in onLoadMore, never below 1, and re-enables load more so
        // the user can retry.
        if (page > 1) page -= 1
        mrv_future_bills.refreshComplete()
        mrv_future_bills.setNoMoreData(false)
    }
    override fun onStop() {
        super.onStop()
        mFuturesBillsPresenter.release()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        mFuturesBillsPresenter.release()
    }
}
