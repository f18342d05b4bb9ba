/*
 * Shows a paged, pull-to-refresh list of margin borrowing history, filtered by a coin pair and by
 * a loan or repayment status picked from dropdown popups. init sets up the list callbacks and
 * fills both filter lists, and onResume starts the first load. Each filter choice updates
 * productId or status and reloads from page 1. loadHistoryData sends the current filters and page,
 * then either replaces the rows or appends to them. mCurrentPage is shared by refresh, load-more
 * and the response handlers, which step it back when a later page fails.
 */
package com.caltezo.okex.ui.mine.asset.account.spot

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.biz.bean.spot.BorrowHistoryReq
import com.caltezo.biz.bean.spot.BorrowHistoryResp
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.formatCoinSymbol
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.core.widget.recycler.DefaultLoadMoreView
import com.caltezo.core.widget.recycler.DefaultRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.adapter.LeverageHistoryAdapter
import com.caltezo.okex.ui.mine.asset.adapter.OrderHistoryComponentAdapter
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager

class LeverageHistoryActivity : BaseActivity(), SecurityScreen {

  private var mAdapter: LeverageHistoryAdapter? = null

  private val mrv_leverage_assets: MaoRecyclerView by bindView(R.id.mrv_leverage_assets)

  /**
   * Sent as req.status. It holds the index picked in the type popup, so 0 is the first typeList
   * entry and 1 the second.
   */
  private var status = 0

  private var popupwindow: PopupWindow? = null

  private val ll_top_container: LinearLayout by bindView(R.id.ll_top_container)
  private val rl_empty: RelativeLayout by bindView(R.id.rl_search_empty)
  private val tv_coin: TextView by bindView(R.id.tv_coin)
  private val tv_type: TextView by bindView(R.id.tv_type)

  private var typeList = arrayListOf<OrderHistoryComponentBean>()
  private var coinList = arrayListOf<OrderHistoryComponentBean>()
  /**
   * Stays -1 until a coin is picked; picking the "all pairs" entry sets it back to -1 through that
   * entry's tag.
   */
  private var productId = -1

  /**
   * One-based page number for the next request; page 1 replaces the list and higher pages append
   * to it.
   */
  private var mCurrentPage = 1

  /**
   * Both popups use this one adapter, and showType resets its data and click listener on each
   * opening, so a click always goes to the callback of the latest popup.
   */
  val componentAdapter by lazy {  OrderHistoryComponentAdapter(this@LeverageHistoryActivity)  }

  override val contentView: Int = R.layout.activity_leverage_history

  override fun init() {
    mrv_leverage_assets.setRefreshView(DefaultRefreshView(this))
    mrv_leverage_assets.setLoadMoreView(DefaultLoadMoreView(this))
    mrv_leverage_assets?.setLayoutManager(LinearLayoutManager(this))
    // A row click opens the loan screen for that row's product, always with margin_type 1.
    mAdapter = LeverageHistoryAdapter(this) {
      ORouter.create(this)
        .put("product_id", it.productId)
        .put("margin_type", 1)
        .nav("leverage_loan")
    }
    mrv_leverage_assets.setAdapter(mAdapter)
    mrv_leverage_assets.setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
      override fun onRefresh() {
        rl_empty.visibility = View.GONE
        refreshData()
      }

      override fun onLoadMore() {
        loadMoreData()
      }

    })
    setListener()
    fillTypeData()
    loadCoinList()
    
    // fillTypeData has just filled typeList, so its first label is shown here, matching the
    // default status of 0.
    if(typeList.isNotEmpty()){
      tv_type.text = typeList[0].str
    }
  }

  private fun loadMoreData() {
    // The page is raised before the request is sent; the failure paths lower it again so the next
    // load-more asks for the same page.
    mCurrentPage++
    loadHistoryData()
  }

  private fun refreshData() {
    mCurrentPage = 1
    loadHistoryData()
  }

  private fun loadCoinList() {
    // The "all" entry is always index 0, and its tag "-1" becomes productId -1.
    coinList.add(OrderHistoryComponentBean(getString(R.string.recharge_all_pair), "-1"))
    // Each pair keeps its productId as a string tag, which is parsed back to an Int when the pair
    // is chosen.
    CoinPairManager.loadSpotCoinPair { it ->
      it!!.forEach { coinList.add(OrderHistoryComponentBean(it.symbol.formatCoinSymbol(), it.productId.toString())) }
    }
  }

  private fun fillTypeData() {
    typeList.add(OrderHistoryComponentBean(getString(R.string.margin_loaning), "0"))
    typeList.add(OrderHistoryComponentBean(getString(R.string.margin_repayment), "1"))
  }

  private fun setListener() {
    tv_coin.setOnClickListener {
      showType(coinList) {
        productId = coinList[it].tag.toInt()
        tv_coin.text = coinList[it].str
        refreshData()
      }
    }
    tv_type.setOnClickListener {
      showType(typeList) {
        status = it
        tv_type.text = typeList[it].str
        refreshData()
      }
    }
  }

  private fun loadHistoryData() {
    val req = BorrowHistoryReq()
    req.productId = productId
    req.page = mCurrentPage
    req.perPage = 20
    req.status = status
    RequestManager.createService(ApiService::class.java).loadBorrowHistory(req)
      .subscribe(object : HttpCallback<BaseResp<BorrowHistoryResp>>(this) {
        override fun onResponse(resp: BaseResp<BorrowHistoryResp>?): Boolean {
          if (resp != null && resp.code == 0 && resp.data != null && resp.data.orderList != null) {
            val orderList = resp.data.orderList!!
            if (mCurrentPage == 1) {
              if(orderList.size ==0){
                rl_empty.visibility = View.VISIBLE
              }else{
                rl_empty.visibility = View.GONE
              }
              mAdapter?.setData(orderList)
              mrv_leverage_assets.refreshComplete()
            } else {
              rl_empty.visibility = View.GONE
              mAdapter?.setData(orderList, false)
            }
            // A page shorter than perPage means there are no more pages.
            mrv_leverage_assets.loadMoreComplete(orderList.size < req.perPage)
          } else {
            // The page is stepped back only for a load-more whose page is still current. For
            // example, if a page 3 request fails while mCurrentPage is 3, it drops to 2 and the
            // next load-more retries page 3.
            if (req.page > 1 && mCurrentPage == req.page) mCurrentPage--
            mrv_leverage_assets.refreshComplete()
            mrv_leverage_assets.loadMoreComplete(false)
          }
          return false
        }

        override fun onFail(e: HttpException?): Boolean {
          if (req.page > 1 && mCurrentPage == req.page) mCurrentPage--
          mrv_leverage_assets.refreshComplete()
          mrv_leverage_assets.loadMoreComplete(false)

          return false
        }

      })
  }

  fun showType(list: ArrayList<OrderHistoryComponentBean>, callBack: (Int) -> Unit) {
    // A new popup view is inflated on each call, while the shared adapter is reused.
    val contentView = LayoutInflater.from(this).inflate(R.layout.view_order_history_pop_bg, null)

    val rcv_list = contentView.findViewById<RecyclerView>(R.id.rcv_list)
    rcv_list.layoutManager = FullyLinearLayoutManager(this)
    rcv_list.adapter = componentAdapter

    // The popup is dismissed first, then the callback gets the clicked index.
    componentAdapter.setOnItemClickListener{
      popupwindow?.dismiss()
      callBack.invoke(it)
    }
    componentAdapter.setData(list)

    /**获取屏幕宽度*/
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val screenWidth = wm.defaultDisplay.width

    popupwindow = PopupWindow(contentView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    popupwindow?.setAnimationStyle(android.R.style.Animation_Dialog)
    // Being focusable and touchable outside, with a background set, lets a touch outside the popup
    // close it.
    popupwindow?.isFocusable = true
    popupwindow?.isOutsideTouchable = true
    popupwindow?.setBackgroundDrawable(ColorDrawable(Color.WHITE))

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      popupwindow?.elevation = 2f
    }

    popupwindow?.update()
    // The popup drops below the top filter bar, offset by 1dp, and spans the full screen width.
    popupwindow?.showAsDropDown(ll_top_container, 0, dp2px(1f, this))
  }
  
  override fun onResume() {
    super.onResume()
    // Page 1 reloads on every resume, including the first time the screen appears, which is why
    // init does not load data itself.
    refreshData()
  }

}
