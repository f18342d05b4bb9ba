/*
 * Shows the signed-in user's mining income as a pull-to-refresh list and lets the user filter it
 * through a full-screen popup of algorithm, profit and coin options. Filter options come from
 * getProfitCondition and the list from getProfit. Both requests run on the IO scheduler and
 * deliver on the main thread. A selected option is stored as a negative type value on the option
 * objects themselves. restoreCondition carries those signs onto freshly fetched options,
 * resetCondition clears them, and buildProfitDetails turns them into the positive type lists sent
 * with the income request.
 */
package com.caltezo.okpool.ui.income

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.request.RequestHub
import com.caltezo.okpool.R
import com.caltezo.okpool.entities.AlgorithmData
import com.caltezo.okpool.entities.CoinData
import com.caltezo.okpool.entities.ProfitCondition
import com.caltezo.okpool.entities.ProfitData
import com.caltezo.okpool.entities.ProfitDetails
import com.caltezo.okpool.manager.UserListDataManager
import com.caltezo.okpool.network.OKPoolApiService
import com.caltezo.okpool.network.OKPoolHttpRequestConfig
import com.caltezo.okpool.ui.home.HomeMergeAdapter
import com.caltezo.okpool.ui.home.ExceptionAdapter
import com.readystatesoftware.systembartint.SystemBarTintManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 收益数据
 */
class IncomeFragment : LazyFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Its height is set in initView to the status bar height, so the custom title sits below the
     * status bar.
     */
    private val statusBarView: View by bindView(R.id.view_status_bar)
    private val titleText: TextView by bindView(R.id.tv_income_title)
    private val filterImage: ImageView by bindView(R.id.iv_income_filter)
    private val swipeRefreshLayout: SwipeRefreshLayout by bindView(R.id.srl_income_refresh)
    private val recyclerView: RecyclerView by bindView(R.id.rv_income_content)

    /**
     * Latest filter options from the server. restoreCondition makes the selected lists point to
     * these same lists.
     */
    private var algorithmData: List<AlgorithmData>? = null
    private var profitData: List<ProfitData>? = null
    private var coinData: List<CoinData>? = null
    /**
     * A single request body that is reused for every call. buildProfitDetails clears and refills
     * its three lists before each request.
     */
    private val profitDetails: ProfitDetails = ProfitDetails(algorithmTypes = mutableListOf(), profitTypes = mutableListOf(), coinTypes = mutableListOf())

    /**
     * The lists the popup reads and marks. An entry counts as selected when its type value is
     * negative.
     */
    var selectedAlgorithmData: List<AlgorithmData>? = null
    var selectedProfitData: List<ProfitData>? = null
    var selectedCoinData: List<CoinData>? = null

    override val layoutId: Int = R.layout.fragment_income

    /**
     * Holds incomeAdapter once the first non-empty result arrives, and it is the adapter the list
     * shows from then on.
     */
    private val adapter: HomeMergeAdapter by lazy { HomeMergeAdapter() }
    /**
     * Created once, on the first successful non-empty result. Later results replace or extend its
     * list rather than building a new adapter.
     */
    private var incomeAdapter: IncomeAdapter? = null
    private var emptyAdapter: ExceptionAdapter? = null

    /**
     * Reloads both the filter options and the income list whenever this hook runs.
     */
    override fun onVisible() {
        onRefresh()
    }

    override fun onInvisible() {
    }

    /**
     * Also the swipe listener. isRefresh is true, so a failure only stops the spinner and keeps
     * the current content.
     */
    override fun onRefresh() {
        getProfitCondition()
        getProfit(false, true, false)
    }

    private fun showFilterPopup() {
        // The condition holds the selected lists themselves, so marks made in the popup land
        // directly on those objects.
        val condition = ProfitCondition(selectedAlgorithmData, selectedProfitData, selectedCoinData)

        val popupContentView = activity.layoutInflater.inflate(R.layout.popup_window_income_filter, recyclerView, false)
        // Section sizes for the grid span lookup and the adapter. A missing list counts as zero.
        val algorithmNum = (condition.algorithmData?.size ?: 0)
        val profitNum = (condition.profitData?.size ?: 0)
        val coinNum = (condition.coinData?.size ?: 0)

        val filterRecyclerView = popupContentView.findViewById<RecyclerView>(R.id.rv_filter_content)
        filterRecyclerView.layoutManager = GridLayoutManager(activity, 3).apply {
            this.spanSizeLookup = FilterSpanSizeLookup(algorithmNum, profitNum, 3, 1)
        }
        filterRecyclerView.adapter = FilterAdapter2(condition, algorithmNum, profitNum, coinNum, activity)

        // The final true makes the popup focusable. Its content fills the screen and is placed
        // under the title.
        val window = PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        //设置动画
        window.animationStyle = android.R.style.Animation_Dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.elevation = 2.0f
        }
        //设置背景透明
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Applies the properties set so far to the window.
        window.update()
        //设置外部不可触碰
        window.isOutsideTouchable = false
        //设置Popup显示的位置
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            window.showAsDropDown(titleText, 0, 0)
        } else {
            // On N and later, the popup's top is placed at the title's bottom edge in screen
            // coordinates. For example, a title at y=72 with height 48 puts it at y=120.
            val location = IntArray(2)
            titleText.getLocationOnScreen(location)
            val viewHeight = titleText.height
            window.showAtLocation(titleText, Gravity.NO_GRAVITY, 0, location[1] + viewHeight)
        }

        // Reset turns every negative type back to positive, then redraws the grid so all marks
        // disappear without closing the popup.
        RxView.clicks(popupContentView.findViewById(R.id.tv_filter_reset)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe {
            resetCondition()
            filterRecyclerView.adapter.notifyDataSetChanged()
        }
        // Finish closes the popup and reloads. getProfit builds its request from the selection
        // right away, so the new filter applies without waiting for the options request.
        RxView.clicks(popupContentView.findViewById(R.id.tv_filter_finish)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe {
            window.dismiss()
            onRefresh()
        }
        // These two outer views each get a consumer that is given the window. Their clicks are
        // throttled to one per second.
        RxView.clicks(popupContentView.findViewById(R.id.view)).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(WindowDismissConsumer(window))
        RxView.clicks(popupContentView.findViewById(R.id.view_filter_trans)).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(FilterTransClickConsumer(window))
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Height is taken from SystemBarTintManager's status bar configuration.
        statusBarView.layoutParams.height = SystemBarTintManager(activity).config.statusBarHeight

        // The filter icon first fetches fresh options and only then opens the popup, whether or
        // not that fetch succeeds.
        RxView.clicks(filterImage).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe { getProfitCondition(true) }

        swipeRefreshLayout.isEnabled = true
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary)
        swipeRefreshLayout.setOnRefreshListener(this)

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.itemAnimator = DefaultItemAnimator()

        // The first load passes isInit, so a failure or error response replaces the list with a
        // retry page that calls onRefresh.
        getProfitCondition()
        getProfit(true, false, false)
    }

    private fun getProfit(isInit: Boolean, isRefresh: Boolean, isLoadMore: Boolean) {
        // Turns the spinner on only if a swipe has not already started it. Every response path
        // turns it off.
        if (!swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = true
        }
        // Must run before the request so the body reflects the current selection.
        buildProfitDetails()
        RequestHub.getServiceByRequest(OKPoolApiService::class, OKPoolHttpRequestConfig).getProfit(profitDetails).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeBy(onError = { error: Throwable ->
            swipeRefreshLayout.isRefreshing = false
            if (isInit) {
                swipeRefreshLayout.isRefreshing = false
                if (emptyAdapter == null) {
                    emptyAdapter = ExceptionAdapter({ onRefresh() }, activity)
                    recyclerView.adapter = emptyAdapter
                }
            } else if (isRefresh) {
                swipeRefreshLayout.isRefreshing = false
            }
        }, onNext = { resp ->
            swipeRefreshLayout.isRefreshing = false
            if (resp.isSucceedAndDataValid()) {
                val data = resp.data.profits
                // Only an init or refresh shows the empty page. A load-more that returns nothing
                // leaves the list as it is.
                if ((isInit || isRefresh) && (data == null || data.isEmpty())) {
                    // An existing exception adapter is reused as the empty page: its retry is
                    // removed and its image and message are swapped.
                    if (emptyAdapter == null) {
                        emptyAdapter = ExceptionAdapter(context = activity, ivRes = R.drawable.empty, msgRes = R.string.empty_mining_income)
                        recyclerView.adapter = emptyAdapter
                    } else {
                        emptyAdapter?.apply {
                            retry = null
                            ivRes = R.drawable.empty
                            msgRes = R.string.empty_mining_income
                            notifyDataSetChanged()
                        }
                    }
                } else {
                    // Dropping the reference means a later empty or failed init result builds and
                    // installs a new exception adapter.
                    if (emptyAdapter != null) {
                        emptyAdapter = null
                    }
                    if (incomeAdapter == null) {
                        incomeAdapter = IncomeAdapter(data, activity)
                        adapter.addAdapter(incomeAdapter)
                        recyclerView.adapter = adapter
                    } else {
                        if (isLoadMore) {
                            if (data != null && data.isNotEmpty()) {
                                // A load-more appends to the current list, while a refresh or
                                // filter change replaces it.
                                incomeAdapter!!.list?.addAll(data)
                            }
                        } else {
                            incomeAdapter!!.list = data
                        }
                        // If an empty or error page was showing, the merge adapter is put back
                        // before notifying.
                        if (recyclerView.adapter is ExceptionAdapter) {
                            recyclerView.adapter = adapter
                        }
                        adapter.notifyDataSetChanged()
                    }
                }
            } else {
                // An expired token closes the hosting activity without a toast or page change.
                if (resp.isTokenExpired()) {
                    activity.finish()
                } else {
                    toast(resp.msg)

                    if (isInit) {
                        swipeRefreshLayout.isRefreshing = false
                        if (emptyAdapter == null) {
                            emptyAdapter = ExceptionAdapter({ onRefresh() }, activity)
                            recyclerView.adapter = emptyAdapter
                        }
                    } else if (isRefresh) {
                        swipeRefreshLayout.isRefreshing = false
                    }
                }
            }
        })
    }

    /**
     * filter is true only for the filter icon. In that case the popup opens after the response,
     * including on a network error, where it shows the options already held. It does not open when
     * the token has expired.
     */
    private fun getProfitCondition(filter: Boolean = false) {
        (activity as? BaseActivity)?.showLoading()
        RequestHub.getServiceByRequest(OKPoolApiService::class, OKPoolHttpRequestConfig).getProfitCondition().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeBy(onError = { error: Throwable ->
            (activity as? BaseActivity)?.dismissLoading()
            if (filter) {
                showFilterPopup()
            }
        }, onNext = { resp ->
            (activity as? BaseActivity)?.dismissLoading()
            if (resp.isSucceedAndDataValid()) {
                // Replaces all three option lists with the server's objects, which start with no
                // negative marks.
                algorithmData = resp.data.algorithmData
                profitData = resp.data.profitData
                coinData = resp.data.coinData

                // Must run before the popup opens so earlier choices reappear as marks on the new
                // objects.
                restoreCondition()

                if (filter) {
                    showFilterPopup()
                }
            } else if (!resp.isTokenExpired() && filter) {
                showFilterPopup()
            }
        })
    }

    // 类型为负数表示该项已选中，请求时取其正值
    private fun buildProfitDetails() {
        // For example, selected algorithm types -2 and 3 produce algorithmTypes [2]. A null
        // selected list leaves that type list empty.
        profitDetails.run {
            // Null when there is no current alias.
            subPuid = UserListDataManager.currentAlias?.subPuid
            algorithmTypes?.clear()
            selectedAlgorithmData?.forEach {
                if (it.algorithmType < 0) {
                    algorithmTypes?.add(-it.algorithmType)
                }
            }
            profitTypes?.clear()
            selectedProfitData?.forEach {
                if (it.profitType < 0) {
                    profitTypes?.add(-it.profitType)
                }
            }
            coinTypes?.clear()
            selectedCoinData?.forEach {
                if (it.coinType < 0) {
                    coinTypes?.add(-it.coinType)
                }
            }
        }
    }

    /**
     * Matches options by name. For example, an old selection "A" with type -5 turns the new option
     * "A" (type 5) into -5. Names with no negative old match keep the server's value.
     */
    private fun restoreCondition() {
        algorithmData?.forEach { iData ->
            selectedAlgorithmData?.forEach { sData ->
                if (iData.algorithmName == sData.algorithmName && sData.algorithmType < 0) {
                    iData.algorithmType = sData.algorithmType
                }
            }
        }
        // From here the selected and fetched lists are the same objects.
        selectedAlgorithmData = algorithmData
        profitData?.forEach { iData ->
            selectedProfitData?.forEach { sData ->
                if (iData.profitName == sData.profitName && sData.profitType < 0) {
                    iData.profitType = sData.profitType
                }
            }
        }
        selectedProfitData = profitData
        coinData?.forEach { iData ->
            selectedCoinData?.forEach { sData ->
                if (iData.coinName == sData.coinName && sData.coinType < 0) {
                    iData.coinType = sData.coinType
                }
            }
        }
        selectedCoinData = coinData
    }

    /**
     * Clears selection in place by flipping the sign, for example -5 becomes 5, so the original
     * type values survive for the next request.
     */
    private fun resetCondition() {
        selectedAlgorithmData?.forEach {
            if (it.algorithmType < 0) {
                it.algorithmType = -it.algorithmType
            }
        }
        selectedProfitData?.forEach {
            if (it.profitType < 0) {
                it.profitType = -it.profitType
            }
        }
        selectedCoinData?.forEach {
            if (it.coinType < 0) {
                it.coinType = -it.coinType
            }
        }
    }
}
