/*
 * Builds the futures side-drawer menu: `initView` reads the title from the arguments, fills
 * `items` through `initData` according to login state, and hands the list to a multi-type adapter.
 * Plain `String` entries render as section headers and `DrawerMenuItem` entries render as
 * clickable rows. A row click first passes its `DrawerType` to the optional external listener,
 * then logs a tracking event and opens the matching screen. A drawer listener is added in
 * `setListener` and removed in `onDestroy`. When the drawer opens, it posts a clear-focus event
 * and hides the soft keyboard.
 */
package com.caltezo.okex.ui.futures.drawer

import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.DrawerFragment
import com.caltezo.core.ktx.KtxIntentUtils
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.hideSoft
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.MultiTypeAdapterEx
import com.caltezo.multitype.databinding.templates.SimpleItemViewBindingTemplate
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.databinding.DrawerMenuItemBinding
import com.caltezo.okex.databinding.DrawerMenuTitleBinding
import com.caltezo.okex.ui.futures.menu.history.FuturesOrderHistoryActivity
import com.caltezo.okex.ui.futures.menu.liquidation.v2.LiquidationActivity
import com.caltezo.okex.ui.futures.menu.settings.FuturesSettingsActivity
import com.caltezo.okex.wiget.drawer.DrawerMenuItem
import com.caltezo.okex.wiget.drawer.DrawerType
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus

class FutureSettingMenuFragment : DrawerFragment() {
    private var llBase: View? = null
    private var rcvView: RecyclerView? = null
    private var ivClose: View? = null
    private var tvTitle: TextView? = null
    /**
     * One adapter instance serves both item kinds; it picks the template by the runtime class of
     * each entry in `items`.
     */
    private var adapter = MultiTypeAdapterEx()
    private var title: String = ""
    /**
     * Optional external callback, invoked on every row click before the built-in navigation runs.
     */
    private var listener: ((DrawerType) -> Unit)? = null;
    /**
     * Mixed list: `String` values become headers, `DrawerMenuItem` values become rows; order here
     * is display order.
     */
    private var items = ArrayList<Any>()

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // Relies on the fragment having been built through `newInstance`, which stores the title
        // under "data".
        title = arguments.getString("data")
        llBase = rootView.find(R.id.ll_base)
        rcvView = rootView.find(R.id.rcv_view)
        tvTitle = rootView.find(R.id.tvTitle)
        ivClose = rootView.find(R.id.iv_close)

        // Must run before `adapter.setItems` below, otherwise the adapter receives an empty list;
        // it appends to whatever list `items` currently references.
        initData()

        adapter.register(String::class.java, object : SimpleItemViewBindingTemplate<String, DrawerMenuTitleBinding>(R.layout.drawer_menu_title, 100) {})
        // The click listener is reattached on every bind, so a recycled view always dispatches the
        // type of the item it currently shows.
        adapter.register(DrawerMenuItem::class.java, object : SimpleItemViewBindingTemplate<DrawerMenuItem, DrawerMenuItemBinding>(R.layout.drawer_menu_item, 39) {
            override fun bindItem(holder: BindingViewHolder<DrawerMenuItemBinding>, item: DrawerMenuItem) {
                super.bindItem(holder, item)
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Runs for every type, including types that fall into the empty `else`
                        // branch, so a caller can react even when no screen is opened here.
                        listener?.invoke(item.type)

                        when (item.type) {
                            DrawerType.ACCOUNT_EQUITY -> {
                                onEvent("futures_sidebar_click_item", "path" to DrawerType.ACCOUNT_EQUITY.name)
                                ORouter.create(activity).put("origin", 1).nav("account_assets")
                            }

                            DrawerType.MARKET_OVERVIEW -> {
                                onEvent("futures_sidebar_click_item", "path" to DrawerType.MARKET_OVERVIEW.name)
                                ORouter.create(activity).nav("futures_overview")
                            }

                            DrawerType.DELIVER_HISTORY -> {
                                onEvent("futures_sidebar_click_item", "path" to DrawerType.DELIVER_HISTORY.name)
                                ORouter.create(activity).nav("futures_delivery_record")
                            }

                            DrawerType.HISTORY_ORDER -> {
                                onEvent("futures_sidebar_click_item", "path" to DrawerType.HISTORY_ORDER.name)
                                KtxIntentUtils.startActivity(activity, FuturesOrderHistoryActivity::class.java)
                            }

                            DrawerType.FUTURES_BILL -> {
                                onEvent("futures_sidebar_click_item", "path" to DrawerType.FUTURES_BILL.name)
                                // The bill screen always opens with the fixed symbol "f_usd_btc",
                                // not with the currently selected contract.
                                ORouter.create(activity).put("symbol", "f_usd_btc").nav("futures_bill")
                            }

                            DrawerType.LIQUIDATION -> {
                                onEvent("futures_sidebar_click_item", "path" to DrawerType.LIQUIDATION.name)
                                KtxIntentUtils.startActivity(activity, LiquidationActivity::class.java)
                            }


                            DrawerType.FUTURES_SETTING -> {
                                onEvent("futures_sidebar_click_item", "path" to DrawerType.FUTURES_SETTING.name)
                                KtxIntentUtils.startActivity(activity, FuturesSettingsActivity::class.java)
                            }

                            DrawerType.KLINE -> {
                                onEvent("futures_sidebar_click_item", "path" to DrawerType.KLINE.name)
                                // If no current contract resolves, `apply` is skipped and nothing
                                // opens, though the tracking event above was already sent.
                                FuturesContractHelper.getInstance().resolveCurrentContract()?.apply {
                                    ORouter.create(activity).putObject("contract", this).nav("kline")
                                }
                            }

                            DrawerType.CALCULATOR -> {
                                onEvent("futures_sidebar_click_item", "path" to DrawerType.CALCULATOR.name)
                                // Example: a `symbolDesc` of "eth" becomes "ETH"; an empty
                                // `symbolDesc` falls back to "BTC" on the next line.
                                val symbol = FuturesContractHelper.getInstance().symbolDesc.toUpperCase()
                                val fsymbol = if (TextUtils.isEmpty(symbol)) "BTC" else symbol
                                ORouter.create(activity).put("symbol", fsymbol).nav("futures_calculator")
                            }

                            DrawerType.RISK_FUND -> {
                                ORouter.create(activity).nav("futures_risk_fund")
                            }
                            DrawerType.FUTURES_POSITION_INTRO -> {
                                onEvent("futures_sidebar_click_item", "path" to DrawerType.FUTURES_POSITION_INTRO.name)
                                ORouter.create(activity).nav("futures_positions_level")
                            }
                            else -> {}
                        }

                    }
                })
            }
        })

        // With an empty title, the header keeps whatever text the layout defines.
        if (title.isNotEmpty()) {
            tvTitle?.text = title
        }

        adapter.setItems(items)

        val lm = LinearLayoutManager(activity)
        // With `stackFromEnd`, the initial layout anchors to the last item; the pending scroll to
        // position 0 makes the first header appear at the top instead. The size check ensures
        // position 0 exists.
        lm.stackFromEnd = true
        if (items.size > 0) {
            lm.scrollToPositionWithOffset(0, 0)
        }

        rcvView?.layoutManager = lm
        rcvView?.adapter = adapter

        ivClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closes the drawer on the left/start edge with animation; this does nothing if no
                // `drawerController` is attached.
                drawerController?.closeDrawer(Gravity.LEFT or Gravity.START, true)
            }
        })
    }

    /**
     * Headers and rows are appended in display order. Logged out, the list holds 6 entries: the
     * Futures header, overview, risk fund, the Tools header, kline and calculator. Logged in, it
     * also gets an account header with equity plus six futures rows, for 14 entries.
     */
    private fun initData() {

        if (AccountManager.getInstance().isLoggedIn()) {
            items.add(getString(R.string.futures_menu_account))
            items.add(DrawerMenuItem(getString(R.string.futures_account_equity), DrawerType.ACCOUNT_EQUITY))
        }

        items.add(getString(R.string.futures))
        items.add(DrawerMenuItem(getString(R.string.futures_menu_overview), DrawerType.MARKET_OVERVIEW))
        items.add(DrawerMenuItem(getString(R.string.string_risk_fund_tilte), DrawerType.RISK_FUND))

        if (AccountManager.getInstance().isLoggedIn()) {
            items.add(DrawerMenuItem(getString(R.string.futures_order_history), DrawerType.HISTORY_ORDER))
            items.add(DrawerMenuItem(getString(R.string.future_order_bill_tilte), DrawerType.FUTURES_BILL))
            items.add(DrawerMenuItem(getString(R.string.deliver_history), DrawerType.DELIVER_HISTORY))
            items.add(DrawerMenuItem(getString(R.string.futures_menu_Liquidation), DrawerType.LIQUIDATION))
            items.add(DrawerMenuItem(getString(R.string.futures_menu_settings), DrawerType.FUTURES_SETTING))
            items.add(DrawerMenuItem(getString(R.string.futures_menu_position), DrawerType.FUTURES_POSITION_INTRO))
        }
        items.add(getString(R.string.futures_menu_tools))
        items.add(DrawerMenuItem(getString(R.string.futures_menu_kline), DrawerType.KLINE))
        items.add(DrawerMenuItem(getString(R.string.futures_menu_calculator), DrawerType.CALCULATOR))
    }

    /**
     * Replaces the list reference only; it shapes the menu when called before `initView`, whose
     * `initData` then appends the default entries to this list.
     */
    fun setData(items: ArrayList<Any>) {
        this.items = items
    }

    /**
     * Stores the callback used by every row click.
     */
    fun setListener(listener: (DrawerType) -> Unit) {
        this.listener = listener
    }


    override val layoutId: Int
        get() = R.layout.fg_darwer_future_menu

    companion object {
        /**
         * The title is stored under "data", the key `initView` reads it from.
         */
        fun newInstance(title: String): FutureSettingMenuFragment {
            val frg = FutureSettingMenuFragment()
            val bundle = Bundle()
            bundle.putString("data", title)
            frg.arguments = bundle
            return frg
        }
    }


    /**
     * Pairs with the removal in `onDestroy`, so the same `drawerListener` instance is added and
     * later removed.
     */
    override fun setListener() {
        super.setListener()
        drawerController?.addDrawerListener(drawerListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        drawerController?.removeDrawerListener(drawerListener)
    }

    /**
     * Initialised when the fragment is constructed, so it exists before `setListener` registers
     * it. Only the open event does any work.
     */
    private val drawerListener = object : DrawerLayout.DrawerListener {
        override fun onDrawerStateChanged(newState: Int) {
        }

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        }

        override fun onDrawerClosed(drawerView: View) {
        }

        override fun onDrawerOpened(drawerView: View) {
            // Broadcasts a plain string event so that subscribers, such as futures input fields,
            // can drop focus while the menu is shown.
            RxBus.post("event_futures_clear_focus")

            // Uses the fragment's root view as the window token source for hiding the keyboard.
            hideSoft(OKexApp.getApplication(), view)
        }
    }

}
