/*
 * Shows spot and margin order lists in a refreshable, paged list, and hands every choice to an
 * OrderHistoryPresenter. initView reads the arguments and wires the recycler and the filter panel.
 * switchPresenter then creates an OrderPresenter for open orders or a HistoryPresenter for
 * history, and gives it the four filter-bar views. With the full type, a tab switch swaps
 * presenters. The presenter talks back through the View methods to set titles, rows, popups and
 * dialogs. At most one select popup and one pair list are held, and hideOrderMenu closes both
 * before anything else opens.
 */
package com.caltezo.okex.ui.spot.orderhistory

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.order.MergeOrder
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatDate
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toUpperSymbol
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.core.widget.recycler.DefaultLoadMoreView
import com.caltezo.core.widget.recycler.DefaultRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.extension.getOrderStatusResId
import com.caltezo.okex.ui.spot.buysell.view.OrderHistoryCoinListView
import com.caltezo.okex.ui.spot.buysell.view.OrderHistoryFilterView
import com.caltezo.orouter.ORouter

/**
 * 币币委托记录: the open orders ([openOrderType]), the order history ([historyOrderType]) or both
 * behind two tabs ([orderFullType]), filtered by account, pair and entrust type; the history also
 * by date and cancelled orders.
 */
class OrderHistoryFragment : LazyFragment(), OrderHistoryContract.View, MaoRecyclerView.OnRecyclerListener {

    /**
     * The three values of the type argument. Only orderFullType shows the tabs; historyOrderType
     * starts on history and the others start on open orders.
     */
    companion object {
        const val openOrderType = 1
        const val historyOrderType = 2
        const val orderFullType = 3

        private const val TYPE = "type"
        private const val SYSTEM_TYPE = "systemType"
        private const val SHOW_ALL_COIN_PAIR = "isShowAllCoinPair"

        /**
         * The values go into the arguments Bundle, and initView reads them back with the same
         * defaults. isShowAllCoinPair true makes the presenter start on all pairs instead of the
         * current one.
         */
        fun newInstance(type: Int, systemType: String, isShowAllCoinPair: Boolean = false): OrderHistoryFragment {
            val fragment = OrderHistoryFragment()
            val bundle = Bundle()
            bundle.putInt(TYPE, type)
            bundle.putString(SYSTEM_TYPE, systemType)
            bundle.putBoolean(SHOW_ALL_COIN_PAIR, isShowAllCoinPair)
            fragment.arguments = bundle
            return fragment
        }
    }

    override val layoutId = R.layout.fg_order_history

    private val tab_order: TabLayout by bindView(R.id.tab_order)
    private val ll_filter: LinearLayout by bindView(R.id.ll_filter)
    private val tv_type: TextView by bindView(R.id.tv_type)
    private val tv_coin_pair: TextView by bindView(R.id.tv_coin_pair)
    private val tv_entrust: TextView by bindView(R.id.tv_entrust)
    private val tv_filter: TextView by bindView(R.id.tv_filter)
    private val mrv_order: MaoRecyclerView by bindView(R.id.mrv_order)

    /**
     * Defaults used when an argument is missing: open orders, account "1", current pair only.
     */
    private var type = openOrderType
    private var systemType = "1"
    private var isShowAllCoinPair = false
    /**
     * Released and replaced on every switchPresenter call; null only before the first one.
     */
    private var presenter: OrderHistoryPresenter? = null
    /**
     * Created on first use in initView, when activity is set.
     */
    private val adapter: OrderAdapter by lazy { OrderAdapter(activity) }
    private val filterView: OrderHistoryFilterView by lazy { OrderHistoryFilterView(activity) }
    /**
     * The pair list, popup and confirm dialog now open, kept so that hideOrderMenu and
     * hideConfirmDialog can dismiss them and drop the reference.
     */
    private var coinListView: OrderHistoryCoinListView? = null
    private var selectPopup: ListPopupWindow? = null
    private var confirmDialog: OKexDialog? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // If arguments were never set, the same defaults as the fields apply.
        type = arguments?.getInt(TYPE, openOrderType) ?: openOrderType
        systemType = arguments?.getString(SYSTEM_TYPE) ?: "1"
        isShowAllCoinPair = arguments?.getBoolean(SHOW_ALL_COIN_PAIR, false) ?: false

        mrv_order.layoutManager = LinearLayoutManager(activity)
        mrv_order.setRefreshView(DefaultRefreshView(activity))
        mrv_order.setLoadMoreView(DefaultLoadMoreView(activity))
        mrv_order.setRecyclerListener(this)
        mrv_order.adapter = adapter

        // The presenter field is read when the callback runs, so the filter's dates and
        // hide-cancelled flag go to whichever presenter is current then.
        filterView.setCallback { startDateMillis, endDateMillis, hiddenCancel, isFilter ->
            presenter?.refresh(startDateMillis, endDateMillis, hiddenCancel, isFilter)
        }

        // Tab 0 is open orders and tab 1 is history, matching position == 1 in onTabSelected. The
        // listener is added after the tabs, so selecting the first tab while adding it does not
        // call switchPresenter.
        if (type == orderFullType) {
            tab_order.visibility = View.VISIBLE
            tab_order.addTab(tab_order.newTab().setText(R.string.spot_open_orders))
            tab_order.addTab(tab_order.newTab().setText(R.string.futures_order_history))
            tab_order.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    switchPresenter(tab.position == 1)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })
        } else {
            tab_order.visibility = View.GONE
        }
        // Makes the first presenter. For orderFullType this passes false, so the open-orders tab
        // shown first gets an OrderPresenter.
        switchPresenter(type == historyOrderType)
    }

    /** Open orders and history have their own presenter; the filter bar serves whichever is shown. */
    private fun switchPresenter(isHistory: Boolean) {
        // The old presenter is released and any open picker is closed before the new presenter is
        // set.
        presenter?.release()
        hideOrderMenu()
        // Empties the list so rows of the old presenter do not stay on screen under the new one.
        adapter.setData(arrayListOf(), OrderHistoryPresenter.COMMON_ENTRUST)
        val p: OrderHistoryPresenter = if (isHistory) HistoryPresenter() else OrderPresenter()
        presenter = p
        // init comes first so the presenter holds this view before it gets the filter views and
        // the default selection.
        p.init(this)
        p.configClick(tv_type)
        p.configClick(tv_coin_pair)
        p.configClick(tv_entrust)
        p.configClick(tv_filter)
        // The date and cancelled filter exists only for history.
        tv_filter.visibility = if (isHistory) View.VISIBLE else View.GONE
        // ALL starts on every pair; null leaves the current pair.
        p.configDefaultSelect(systemType, if (isShowAllCoinPair) OrderHistoryPresenter.ALL else null)
    }

    /**
     * The presenter is attached only while the page is visible. On hide, pickers are closed so
     * they do not outlive the page.
     */
    override fun onVisible() {
        presenter?.attachView()
    }

    override fun onInvisible() {
        hideOrderMenu()
        presenter?.detachView()
    }

    /**
     * Closes pickers and dialogs and releases the filter panel and presenter before the fragment
     * itself is destroyed.
     */
    override fun onDestroy() {
        hideOrderMenu()
        confirmDialog?.dismiss()
        filterView.release()
        presenter?.release()
        super.onDestroy()
    }

    /**
     * Pull-to-refresh and paging go to the presenter. hideRefresh, hideLoadMore and setNoMoreData
     * below end the recycler's indicators.
     */
    override fun onRefresh() {
        presenter?.refreshEntrust()
    }

    override fun onLoadMore() {
        presenter?.loadMore()
    }

    override fun showSystemTypeTitle(title: String) {
        tv_type.text = title
    }

    override fun showSymbolTitle(title: String) {
        tv_coin_pair.text = title
    }

    override fun showEntrustTitle(title: String) {
        tv_entrust.text = title
    }

    override fun showLoginDialog() {
        // Any loading indicator is dismissed first. The positive button closes the dialog and
        // opens the login route.
        dismissLoading()
        val dialog = OKexDialog(activity)
        dialog.showConfirmDialog(getString(R.string.spot_login_title), getString(R.string.spot_login_content),
                getString(R.string.cancel), getString(R.string.spot_login), View.OnClickListener {
            dialog.dismiss()
            ORouter.create(activity).nav("login")
        })
        dialog.show()
    }

    override fun showFilter() {
        hideOrderMenu()
        // The filter panel opens under the filter bar. tv_filter shows as selected while the panel
        // reports a filter set.
        filterView.show(ll_filter) { hasFilter -> tv_filter.isSelected = hasFilter }
    }

    override fun showSelectPopup(list: ArrayList<OrderHistoryComponentBean>, callback: (position: Int) -> Unit, view: TextView) {
        hideOrderMenu()
        val popup = ListPopupWindow(activity)
        // Rows show each bean's str, and the picked position goes to callback after the popup
        // closes.
        popup.setAdapter(ArrayAdapter(activity, R.layout.item_spot_strategy, list.map { it.str }))
        popup.anchorView = view
        popup.isModal = true
        popup.setOnItemClickListener { _, _, position, _ ->
            popup.dismiss()
            callback(position)
        }
        popup.show()
        // The first row marked selected is highlighted after show, because a ListPopupWindow's
        // list exists only once shown. With none marked, indexOfFirst gives -1 and nothing is
        // highlighted.
        val selected = list.indexOfFirst { it.isSelected }
        if (selected >= 0) popup.setSelection(selected)
        selectPopup = popup
    }

    override fun showCoinPairs(coinPairs: ArrayList<CoinPairsBean.CoinPairsItem>, systemType: String, currentSymbol: String?) {
        hideOrderMenu()
        val listView = OrderHistoryCoinListView(activity)
        // tv_coin_pair stays selected while the list is open, and the list's dismiss callback
        // clears it. A picked symbol goes to the presenter current at that moment.
        tv_coin_pair.isSelected = true
        listView.show(tv_coin_pair, systemType, { symbol -> presenter?.setSelectedCoinIndex(symbol) }, {
            tv_coin_pair.isSelected = false
        })
        // coinPairs is used only to find the current pair. A null or unknown symbol marks nothing.
        coinPairs.firstOrNull { it.symbol == currentSymbol }?.let { listView.setCurrentCoinPair(it) }
        coinListView = listView
    }

    override fun setCancelClickListener(listener: (position: Int) -> Unit) {
        adapter.setCancelOrderListener(listener)
    }

    override fun setOrderItemClickListener(listener: (position: Int) -> Unit) {
        adapter.setOrderListener(listener)
    }

    override fun showConfirmDialog(message: String, confirm: () -> Unit) {
        // Any earlier confirm dialog is closed first so only one is held. The confirm button only
        // runs confirm; closing is left to hideConfirmDialog.
        hideConfirmDialog()
        val dialog = OKexDialog(activity)
        dialog.showConfirmDialog(getString(R.string.spot_cancel_order), message, getString(R.string.cancel),
                getString(R.string.confirm), View.OnClickListener { confirm() })
        dialog.show()
        confirmDialog = dialog
    }

    override fun hideConfirmDialog() {
        confirmDialog?.dismiss()
        confirmDialog = null
    }

    /** The fields of a common order, one per line. */
    override fun showOrderDetail(order: MergeOrder) {
        // Side 1 shows buy and anything else, null included, shows sell. orderType 1 shows the
        // market-price text instead of a price. Missing values show "--", and the status line is
        // added only when status is set.
        val lines = arrayListOf(
                getString(R.string.spot_detail_pair, order.symbol?.toUpperSymbol() ?: ""),
                getString(R.string.spot_detail_side, getString(if (order.side?.toInt() == 1) R.string.buy else R.string.sell)),
                getString(R.string.spot_detail_price, if (order.orderType == 1) getString(R.string.market_price) else order.price ?: "--"),
                getString(R.string.spot_detail_amount, order.size ?: "--"),
                getString(R.string.spot_detail_filled, order.filledSize ?: "--"),
                getString(R.string.spot_detail_time, order.createTime?.formatDate() ?: "--"))
        order.status?.let { lines.add(getString(R.string.spot_detail_status, getString(getOrderStatusResId(it)))) }
        // This dialog is not stored in a field. Its confirm button dismisses it.
        val dialog = OKexDialog(activity)
        dialog.showConfirmDialog(getString(R.string.spot_order_detail), lines.joinToString("\n"), getString(R.string.cancel),
                getString(R.string.confirm), View.OnClickListener { dialog.dismiss() })
        dialog.show()
    }

    /**
     * Runs before each new picker and on hide, tab switch and destroy; safe to call with nothing
     * open.
     */
    override fun hideOrderMenu() {
        selectPopup?.dismiss()
        selectPopup = null
        coinListView?.dismiss()
        coinListView = null
    }

    override fun showToast(message: String?) {
        toast(message)
    }

    override fun hideRefresh() {
        mrv_order.refreshComplete()
    }

    override fun hideLoadMore() {
        mrv_order.stopLoading()
    }

    override fun setNoMoreData(noMore: Boolean) {
        mrv_order.setNoMoreData(noMore)
    }

    /**
     * entrustType tells the adapter which kind of row to draw for the list.
     */
    override fun showOrderList(list: ArrayList<MergeOrder>, entrustType: String) {
        adapter.setData(list, entrustType)
    }
}
