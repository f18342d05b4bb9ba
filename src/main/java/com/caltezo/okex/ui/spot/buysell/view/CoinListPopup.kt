/*
 * Shows a full-width drop-down of coin pairs, with market groups on the left and the selected
 * group's pairs on the right, and hands the tapped pair to a callback. show() must run first: it
 * records systemType, puts the favorites group at index 0, inflates the views and opens the
 * window. showCoinMenuItem() then fills the groups from CoinPairManager, selects one and starts a
 * 3-second ticker poll. Each poll writes tickers onto the entries in items and redraws the right
 * list, and the first response also unlocks the change and price sort headers. Dismissing the
 * window runs release(), which stops the poll.
 */
package com.caltezo.okex.ui.spot.buysell.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.support.annotation.DrawableRes
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean.CoinPairsItem
import com.caltezo.biz.bean.common.TickerBean.Req
import com.caltezo.biz.bean.common.TickerBean.Resp
import com.caltezo.biz.bean.spot.CoinMenuDetailItem
import com.caltezo.biz.bean.spot.CoinMenuItem
import com.caltezo.biz.mine.favorite.FavoriteManager
import com.caltezo.biz.net.SpotApiService
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.find
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.spot.buysell.view.adapter.CoinPairLeftAdapter
import com.caltezo.okex.ui.spot.buysell.view.adapter.CoinPairRightAdapter
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class CoinListPopup(val context: Context) {

    private var popWindow: PopupWindow? = null
    private var titleRecycler: MaoRecyclerView? = null
    private var pairListRecycler: MaoRecyclerView? = null
    private var searchLayout: FrameLayout? = null
    private var transView: View? = null
    private var appliesView: TextView? = null// 涨幅
    private var priceView: TextView? = null// 价格
    /**
     * These values go into sortType to record which header last sorted the right list; sortType
     * starts at -1, so no sort is re-applied before a header is tapped.
     */
    private val perType = 1
    private val priceType = 2
    private var sortType = -1
    /**
     * After show(), index 0 holds the favorites group from initCoinMenu; loadFavorite and the
     * ticker poll both write into these entries.
     */
    val items = ArrayList<CoinMenuItem>()
    private var disposable: Disposable? = null
    private var callBack: ((CoinPairsItem) -> Unit)? = null
    /**
     * Holds the last ticker response; the sort headers ignore taps while it is null.
     */
    private var tickers: Resp? = null

    /**
     * Only "1" and "2" are handled: "1" shows the search entry and every pair, while "2" keeps
     * only pairs whose isMarginOpen is true.
     */
    private var systemType = ""

    /**
     * Tapping a group records in FavoriteManager whether it is the favorites group, and
     * showCoinMenuItem and loadFavorite later read that flag.
     */
    private val leftAdapter: CoinPairLeftAdapter by lazy {
        CoinPairLeftAdapter(context) { item ->
            FavoriteManager.selectedMarginFavorite = item.title == context.getString(R.string.spot_favorities)
            if (!FavoriteManager.selectedMarginFavorite) {
                // Non-favorite groups show only entries with listDisplay == 0, and every entry
                // here must carry a coinPair; favorites are shown unfiltered.
                setRightData(arrayListOf<CoinMenuDetailItem>().apply { addAll(item.list.filter { it.coinPair!!.listDisplay == 0 }) })
            } else {
                setRightData(item.list)
            }
        }
    }

    private val rightAdapter: CoinPairRightAdapter by lazy {
        // The adapter is created on first use, which happens inside show() after systemType is
        // set, so it keeps that value; a later show() with another type does not reach it.
        CoinPairRightAdapter(context, systemType) { coinPair ->
            popWindow?.dismiss()
            // Clearing popWindow before the callback leaves release() and the other close paths
            // nothing to dismiss.
            popWindow = null
            callBack?.invoke(coinPair)
        }
    }

    fun show(v: View, systemType: String) {
        this.systemType = systemType
        // The favorites group is appended before any other group, so it sits at index 0, where
        // loadFavorite and showCoinMenuItem look for it.
        initCoinMenu()
        loadFavorite()
        val view = LayoutInflater.from(context).inflate(R.layout.view_coin_list, null)
        titleRecycler = view.find(R.id.mrv_coin_title)
        pairListRecycler = view.find(R.id.mrv_coin_pair_list)
        priceView = view.find(R.id.tv_spot_price)
        appliesView = view.find(R.id.tv_spot_applies)
        searchLayout = view.find(R.id.fl_search)
        transView = view.find(R.id.trans)
        when (systemType) {
            "1" -> {
                searchLayout?.visibility = View.VISIBLE
            }
            "2" -> {
            }
        }

        titleRecycler?.layoutManager = LinearLayoutManager(context)
        pairListRecycler?.layoutManager = LinearLayoutManager(context)
        // On the first tap, sortByChange gets false, the arrow points down and the view becomes
        // selected. The second tap passes true, shows an up arrow and clears the selection, and
        // the third tap repeats the first. Tapping the price header resets this header's arrow to
        // gray and its selection to false.
        appliesView?.setOnClickListener {
            if (null != tickers) {
                setDrawableRight(priceView!!, R.drawable.icon_triangle_gray)
                rightAdapter.sortByChange(appliesView!!.isSelected)
                if (sortType != perType) {// 第一次点击按降序排
                    setDrawableRight(appliesView!!, R.drawable.icon_triangle_down)
                } else {
                    setDrawableRight(appliesView!!, if (appliesView!!.isSelected) R.drawable.icon_triangle_up else R.drawable.icon_triangle_down)
                }
                sortType = perType
                appliesView!!.isSelected = !appliesView!!.isSelected
                priceView!!.isSelected = false
            }
        }
        searchLayout?.setOnClickListener {
            popWindow?.dismiss()
            popWindow = null
            ORouter.create(context).put("origin", "from_spot").nav("currency_search")
        }
        priceView?.setOnClickListener {
            if (null != tickers) {
                setDrawableRight(appliesView!!, R.drawable.icon_triangle_gray)
                rightAdapter.sortByPrice(priceView!!.isSelected)
                if (sortType != priceType) {// 第一次点击按降序排
                    setDrawableRight(priceView!!, R.drawable.icon_triangle_down)
                } else {
                    setDrawableRight(priceView!!, if (priceView!!.isSelected) R.drawable.icon_triangle_up else R.drawable.icon_triangle_down)
                }
                sortType = priceType
                priceView!!.isSelected = !priceView!!.isSelected
                appliesView!!.isSelected = false
            }
        }
        titleRecycler?.adapter = leftAdapter
        pairListRecycler?.adapter = rightAdapter
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val width = windowManager.defaultDisplay.width
        // The window spans the full display width and wraps its content height.
        popWindow = PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT)
        popWindow?.animationStyle = android.R.style.Animation_Dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popWindow?.elevation = 2f//设置阴影
        }
        popWindow?.isFocusable = true//设置点击窗口外边窗口消失
        popWindow?.isOutsideTouchable = true
        // A background drawable together with isOutsideTouchable lets a tap outside the window
        // dismiss it.
        popWindow?.setBackgroundDrawable(BitmapDrawable())
        popWindow?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        popWindow?.update()
        // Both branches place the window's top 1 dp above the anchor's bottom edge. On Android N
        // the position comes from the anchor's screen coordinates: an anchor top at 300 px, a
        // height of 120 px and 1 dp of 3 px give y = 417.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
            popWindow?.showAsDropDown(v, 0, dp2px(-1f, context))
        } else {
            val location = IntArray(2)
            v.getLocationOnScreen(location)
            val y = location[1]
            popWindow?.showAtLocation(v, Gravity.NO_GRAVITY, 0, y + v.height + dp2px(-1f, context))
        }
        // Taps on transView close the window in the same way as the item and search taps.
        transView?.setOnClickListener {
            popWindow?.dismiss()
            popWindow = null
        }
    }

    fun setCallBack(callBack: (CoinPairsItem) -> Unit) {
        this.callBack = callBack
    }

    /**
     * This must follow show(), which sets systemType and popWindow. If CoinPairManager.groupCoin
     * is empty, nothing is put into the adapters and only polling starts.
     */
    fun showCoinMenuItem(item: CoinPairsItem) {
        if (CoinPairManager.groupCoin.isNotEmpty()) {
            when (systemType) {
                "1" -> {
                    // In type "1" the group objects are shared with CoinPairManager.groupCoin, so
                    // the list reassignment below changes them there too.
                    items.addAll(CoinPairManager.groupCoin)
                }
                "2" -> {
                    // Type "2" builds new groups that hold only margin-open pairs and drops groups
                    // left empty; for example, a group with 5 pairs of which 2 are margin-open
                    // appears with those 2.
                    CoinPairManager.groupCoin.forEach { t ->
                        val marginPairs = arrayListOf<CoinMenuDetailItem>().apply {
                            addAll(arrayListOf<CoinMenuDetailItem>().apply {
                                addAll(t.list.filter { it.coinPair!!.isMarginOpen })
                            })
                        }
                        if (marginPairs.isNotEmpty()) {
                            val menuItem = CoinMenuItem().apply {
                                title = t.title
                                groupId = t.groupId
                                list = marginPairs
                            }
                            items.add(menuItem)
                        }
                    }
                }
            }
            leftAdapter.setData(items)
            // Outside favorites, the group whose groupId matches the current pair is selected and
            // narrowed to listDisplay == 0 entries; if no group matches, nothing is selected. With
            // favorites selected, index 0 is used.
            val selectItem = if (!FavoriteManager.selectedMarginFavorite) {
                val group = items.firstOrNull { it.groupId == item.groupId }
                if (null != group) {
                    group.list = arrayListOf<CoinMenuDetailItem>().apply {
                        addAll(group.list.filter { it.coinPair?.listDisplay == 0 })
                    }
                }
                group
            } else {
                if (items.isNotEmpty()) {
                    items[0]
                } else {
                    null
                }
            }
            if (null != selectItem) {
                leftAdapter.setSelectedItem(selectItem)
                // setData is called directly here, so an earlier header sort is not re-applied.
                rightAdapter.setData(selectItem.list)
                rightAdapter.setCurrentCoinPair(item)
            }
        }
        startPolling()
        // The listener is set here rather than in show(), so closing the window by any path stops
        // the poll started just above.
        popWindow?.setOnDismissListener { release() }
    }


    /**
     * Favorites use groupId -1 and start with an empty list until loadFavorite fills it.
     */
    private fun initCoinMenu() {
        val mine = CoinMenuItem()
        mine.title = OKexApp.getApplication().getString(R.string.spot_favorities)
        mine.list = ArrayList<CoinMenuDetailItem>()
        mine.groupId = -1
        items.add(mine)
    }

    /**
     * The result replaces the favorites list in place, and a null result or an empty items list
     * leaves it unchanged. The right list is refreshed only when favorites is the selected group.
     */
    private fun loadFavorite() {
        FavoriteManager.loadFavoriteCoin {
            if (null != it && items.isNotEmpty()) {
                items[0].list.clear()
                items[0].list.addAll(makeCoinList(it.favoriteSpotList))
                if (FavoriteManager.selectedMarginFavorite) {
                    setRightData(items[0].list)
                }
            }
        }
    }

    /**
     * For a systemType other than "1" or "2", the result is empty.
     */
    private fun makeCoinList(list: ArrayList<CoinPairsItem>): ArrayList<CoinMenuDetailItem> {
        val coinList = arrayListOf<CoinMenuDetailItem>()
        list.forEach {
            when (systemType) {
                "1" -> {
                    val item = CoinMenuDetailItem()
                    item.coinPair = it
                    coinList.add(item)
                }
                "2" -> {
                    if (it.isMarginOpen) {
                        val item = CoinMenuDetailItem()
                        item.coinPair = it
                        coinList.add(item)
                    }
                }
            }
        }

        return coinList
    }

    /**
     * 设置右侧数据及排序顺序
     */
    private fun setRightData(list: ArrayList<CoinMenuDetailItem>) {
        rightAdapter.setData(list)
        // The header's selection flag was toggled after the last sort, so negating it repeats that
        // sort on the new list. After one tap on the change header isSelected is true, and !true
        // gives the false that the tap passed.
        if (sortType == perType) {
            rightAdapter.sortByChange(!appliesView!!.isSelected)
        } else if (sortType == priceType) {
            rightAdapter.sortByPrice(!priceView!!.isSelected)
        }
    }

    private fun setDrawableRight(view: TextView, @DrawableRes res: Int) {
        // Only the end drawable is set, and the other three are cleared.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, res, 0)
    }

    fun startPolling() {
        disposable?.dispose()
        // The timer fires at once and then every 3 seconds on the main thread; disposing the
        // previous subscription first keeps a repeated call from running two polls.
        disposable = Observable.interval(0, 3,
                TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe { loadTickers() }
    }

    /**
     * This runs from the dismiss listener set in showCoinMenuItem, so closing the window any way
     * ends the poll; onDetachedFromWindow performs the same steps.
     */
    fun release() {
        disposable?.dispose()
        SubHelper.unsubscribe(this)
        popWindow?.dismiss()
        popWindow = null
    }

    fun onDetachedFromWindow() {
        disposable?.dispose()
        SubHelper.unsubscribe(this)
        popWindow?.dismiss()
        popWindow = null
    }

    /**
     * Each response is matched by symbol against every entry of every group, favorites included,
     * so a pair listed in favorites and in its market group gets the ticker on both entries.
     */
    private fun loadTickers() {
        RequestManager.createService(SpotApiService::class.java)
                .loadTickers(Req())
                .subscribe(object : HttpCallback<BaseResp<Resp>>(this@CoinListPopup, "quota") {
                    override fun onResponse(resp: BaseResp<Resp>): Boolean {
                        // Storing the response here is what enables the sort headers.
                        tickers = resp.data
                        items.forEach {
                            val list = it.list
                            list.forEach { item ->
                                resp.data.forEach { t ->
                                    if (item.coinPair!!.symbol == t.symbol) {
                                        item.ticker = t
                                    }
                                }
                            }
                        }
                        rightAdapter.notifyDataSetChanged()
                        return true
                    }

                    override fun onFail(e: HttpException): Boolean {
                        return false
                    }
                })
    }
}
