/*
 * Shows a paged list of futures bill records for one coin symbol and one bill type, with the
 * loading handed off to FuturesBillsPresenter. init fills in a default symbol, wires the pickers
 * and the list's refresh and load-more hooks, then starts three loads. The presenter answers
 * through showBillsData, showCoinsData and showTypeData. The shared cursor endId goes back to "0"
 * when a refresh or a new filter starts a fresh list, and moves to the last received item's id
 * after each non-empty page. The presenter is attached in onResume and released in onStop and
 * onDestroy.
 */
package com.caltezo.okex.ui.futures.menu.bills

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.caltezo.biz.bean.AllFutureSymbolBean
import com.caltezo.biz.bean.FutureBillListBean
import com.caltezo.biz.bean.FutureBillTypeBean
import com.caltezo.biz.bean.GetBillTypeBean
import com.caltezo.core.app.AppContextHolder
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.widget.recycler.DefaultLoadMoreView
import com.caltezo.core.widget.recycler.DefaultRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.wiget.CoinSelectPopupWindow
import com.caltezo.okex.wiget.SelectItemView
import com.caltezo.okex.wiget.TypeSelectPopupWindow
import com.caltezo.orouter.ORouter

class FuturesBillsActivity : BaseActivity(), View.OnClickListener, FuturesBillsContract.View {
    companion object
    /**
     * Stays null until the presenter delivers coins; onClick uses that null to decide between
     * opening the picker and fetching first.
     */
    private var coinSelectList: ArrayList<AllFutureSymbolBean>? = null
    private var typeSelectList: List<FutureBillTypeBean.TypeGroupBean>? = null
    /**
     * Rows gathered across pages; a call that is not load-more clears them before new rows go in.
     */
    private var billData: ArrayList<FutureBillListBean.FutureBillItem>? = null
    @JvmField
    var mSymbol = ""
    @JvmField
    var mCoinName = ""
    /**
     * Sent as the request type until a type is picked in mTypeSelectWindow.
     */
    private var type = -1
    val siv_coin: SelectItemView by bindView(R.id.siv_coin)
    val siv_type: SelectItemView by bindView(R.id.siv_type)
    val iv_details: ImageView by bindView(R.id.iv_details)
    val mrv_future_bills: MaoRecyclerView by bindView(R.id.mrv_future_bills)
    val mAdapter: FutureBillAdapter by lazy {
        FutureBillAdapter(this)
    }
    private val mCoinSelectWindow: CoinSelectPopupWindow by lazy {
        CoinSelectPopupWindow(this)
    }
    private val mTypeSelectWindow: TypeSelectPopupWindow by lazy {
        TypeSelectPopupWindow(this)
    }
    private val mFuturesBillsPresenter: FuturesBillsPresenter by lazy {
        FuturesBillsPresenter()
    }

    // "0" requests the first page
    private var endId = "0"

    override val contentView: Int = R.layout.activity_futures_transactions

    override fun init() {
        // Runs before any load call below, which all go through this presenter.
        mFuturesBillsPresenter.init(this)

        if (TextUtils.isEmpty(mCoinName)) {
            mCoinName = "BTC"
        }
        if (TextUtils.isEmpty(mSymbol)) {
            mSymbol = "f_usd_btc"
        }

        // Opens the "web" route with a URL read from the biz config under KEY_FUTURE_BILL_URL.
        iv_details.setOnClickListener {
            ORouter.create(this@FuturesBillsActivity)
                    .put("url", AppContextHolder.getBizConfig().getValue("KEY_FUTURE_BILL_URL") as String)
                    .nav("web")
        }

        siv_coin.setText(mCoinName)
        siv_coin.setOnClickListener(this)
        siv_type.setOnClickListener(this)
        mrv_future_bills.layoutManager = LinearLayoutManager(this@FuturesBillsActivity)
        mrv_future_bills.overScrollMode = View.OVER_SCROLL_NEVER
        mrv_future_bills.adapter = mAdapter

        mrv_future_bills.refreshView = DefaultRefreshView(this)
        mrv_future_bills.loadMoreView = DefaultLoadMoreView(this)

        // A new coin resets the cursor to "0" and loads with isLoadMore false, so the new page
        // replaces the rows of the old coin.
        mCoinSelectWindow.setOnCoinSelectedListener { position ->
            endId = "0"
            mCoinSelectWindow.dismiss()
            // position indexes coinSelectList, the same list that showCoinsData passed to the
            // window.
            siv_coin.text = coinSelectList?.get(position)?.symbolDesc
            mSymbol = coinSelectList?.get(position)?.symbol ?: ""
            mFuturesBillsPresenter.loadBillsData(getRequestParam(), false)
        }
        mTypeSelectWindow.setOnTypeSelectedListener { bean ->
            endId = "0"
            mTypeSelectWindow.dismiss()
            siv_type.text = bean.desc
            type = bean.type
            mFuturesBillsPresenter.loadBillsData(getRequestParam(), false)
        }

        mrv_future_bills.setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
            override fun onRefresh() {
                endId = "0"
                mFuturesBillsPresenter.loadBillsData(getRequestParam(), false)
            }

            // endId is not reset here, so the request continues after the last id of the previous
            // page.
            override fun onLoadMore() {
                mFuturesBillsPresenter.loadBillsData(getRequestParam(), true)
            }
        })
        mFuturesBillsPresenter.loadBillsData(getRequestParam(), false)
        mFuturesBillsPresenter.loadCoinData(false)
        mFuturesBillsPresenter.loadTypeData(false)
    }

    private fun getRequestParam(): FutureBillListBean.Req {
        val requestParam = FutureBillListBean.Req()
        requestParam.symbol = mSymbol
        requestParam.type = type
        // Must match the 20 that showBillsData compares against to detect the last page.
        requestParam.pageLength = 20
        requestParam.endId = endId
        return requestParam
    }

    override fun onClick(v: View) {
        when (v.id) {
            // If the list is not loaded yet, fetch it with the drop-down flag true so
            // showCoinsData opens the picker once data arrives.
            R.id.siv_coin ->
                if (null != coinSelectList) {
                    mCoinSelectWindow.showAsDropDown(siv_coin)
                } else {
                    mFuturesBillsPresenter.loadCoinData(true)
                }
            R.id.siv_type ->
                if (null != typeSelectList) {
                    mTypeSelectWindow.showAsDropDown(siv_type)
                } else {
                    mFuturesBillsPresenter.loadTypeData(true)
                }
            else -> {
            }
        }
    }

    // Returns true when an empty page was received
    override fun showBillsData(isLoadMore: Boolean, billsData: ArrayList<FutureBillListBean.FutureBillItem>?): Boolean {
        // Example: first page with 20 items keeps load-more on and sets endId to the 20th id; a
        // following load-more with 12 items appends them (32 rows) and turns load-more off.
        if (null == billData) {
            billData = ArrayList()
        }
        if (!isLoadMore) {
            billData?.clear()
        }
        mrv_future_bills.stopLoading()
        var hadAllList = false
        if (null == billsData) {

        } else if (billsData.size <= 0) {
            // An empty reply to a first-page request means there are no bills at all, so the list
            // is emptied and a toast shown; after a later page it only marks the end.
            if ("0" == endId) {
                toastResource(R.string.futures_open_position_none)
                billData?.clear()
                mAdapter.items = billData
                mAdapter.notifyDataSetChanged()
            } else {
                mrv_future_bills.setNoMoreData(true)
            }
            hadAllList = true
        } else {
            if (billsData.size < 20) {
                mrv_future_bills.setNoMoreData(true)
            } else {
                mrv_future_bills.setNoMoreData(false)
            }
            endId = billsData[billsData.size - 1].id.toString()
            billData?.addAll(billsData)
            mAdapter.items = billData
            mAdapter.notifyDataSetChanged()
        }
        return hadAllList
    }

    override fun showCoinsData(isShowDropDown: Boolean, coinsData: ArrayList<AllFutureSymbolBean>?) {
        // A null reply leaves coinSelectList as it was, so a list never loaded keeps triggering a
        // fetch on click.
        if (null != coinsData) {
            coinSelectList = ArrayList()
            coinSelectList?.clear()
            coinSelectList?.addAll(coinsData)
            mCoinSelectWindow.setData(coinSelectList)
            if (isShowDropDown) {
                mCoinSelectWindow.showAsDropDown(siv_coin)
            }
        }
    }

    override fun showTypeData(isShowDropDown: Boolean, typeData: ArrayList<FutureBillTypeBean.TypeGroupBean>?) {
        // Stored even when null, which makes the next click on siv_type fetch again.
        typeSelectList = typeData
        mTypeSelectWindow.setData(typeSelectList)
        if (isShowDropDown) {
            mTypeSelectWindow.showAsDropDown(siv_type)
        }
    }

    override fun onLoadBillsDataFailed() {
        // Stops the spinner and leaves load-more enabled so the user can retry the same page.
        mrv_future_bills.stopLoading()
        mrv_future_bills.setNoMoreData(false)
    }

    override fun showAllTypeData(typeData: java.util.ArrayList<GetBillTypeBean.DataBean>) {
        TODO("not implemented")
    }

    override fun onStop() {
        super.onStop()
        // The presenter is detached while the activity is not visible; onResume attaches it again.
        mFuturesBillsPresenter.release()
    }

    override fun onResume() {
        super.onResume()
        mFuturesBillsPresenter.attachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mFuturesBillsPresenter.release()
    }
}
