/*
 * Builds the swap side-drawer menu once, in initView. initData fills items with section titles
 * (plain strings) and rows (DrawerMenuItem), and the adapter draws each kind with its own layout.
 * A row tap first calls the listener given to setListener(listener), then logs an event and opens
 * that row's screen. A drawer listener added in setListener() and removed in onDestroy clears
 * trade-input focus and hides the keyboard when the drawer opens. Login state is read once, so the
 * rows do not change until the fragment is rebuilt.
 */
package com.caltezo.okex.ui.swap.drawer

import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.DrawerFragment
import com.caltezo.core.ktx.KtxIntentUtils
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.hideSoft
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.MultiTypeAdapterEx
import com.caltezo.multitype.databinding.templates.SimpleItemViewBindingTemplate
import com.caltezo.okex.R
import com.caltezo.okex.databinding.DrawerMenuItemBinding
import com.caltezo.okex.databinding.DrawerMenuTitleBinding
import com.caltezo.okex.ui.swap.menu.history.SwapFuturesOrderHistoryActivity
import com.caltezo.okex.ui.swap.menu.liquidation.v2.SwapLiquidationActivity
import com.caltezo.okex.ui.swap.menu.settings.SwapFuturesSettingsActivity
import com.caltezo.okex.wiget.drawer.DrawerMenuItem
import com.caltezo.okex.wiget.drawer.DrawerType
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus

/**
 * Side-drawer menu of the perpetual swap screens: the account section for a logged-in user, the
 * swap screens (overview, risk fund, position tiers and, logged in, funding settlements, order
 * history, bills, liquidations and settings) and the tools (K-line). A row opens its screen.
 */
class SwapFutureSettingMenuFragment : DrawerFragment() {
    /**
     * Found in initView; null before that.
     */
    private var rcvView: RecyclerView? = null
    private var ivClose: View? = null
    private var tvTitle: TextView? = null
    private val adapter = MultiTypeAdapterEx()
    /**
     * Taken from the "data" argument. When empty, the layout's own title text stays.
     */
    private var title: String = ""
    private var listener: ((DrawerType) -> Unit)? = null
    /**
     * Mixed list, filled once by initData: String entries are section titles and DrawerMenuItem
     * entries are tappable rows.
     */
    private val items = ArrayList<Any>()

    override val layoutId: Int
        get() = R.layout.fg_darwer_future_menu

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        title = arguments?.getString("data") ?: ""
        rcvView = rootView.find(R.id.rcv_view)
        tvTitle = rootView.find(R.id.tvTitle)
        ivClose = rootView.find(R.id.iv_close)

        // items must be filled before adapter.setItems below.
        initData()

        // Registering by class makes String entries use the title layout and DrawerMenuItem
        // entries use the item layout with a click handler.
        adapter.register(String::class.java, object : SimpleItemViewBindingTemplate<String, DrawerMenuTitleBinding>(R.layout.drawer_menu_title, 100) {})
        adapter.register(DrawerMenuItem::class.java, object : SimpleItemViewBindingTemplate<DrawerMenuItem, DrawerMenuItemBinding>(R.layout.drawer_menu_item, 39) {
            override fun bindItem(holder: BindingViewHolder<DrawerMenuItemBinding>, item: DrawerMenuItem) {
                super.bindItem(holder, item)
                holder.itemView.setOnClickListener {
                    // The outside listener runs before this fragment opens the screen.
                    listener?.invoke(item.type)
                    onItemClick(item.type)
                }
            }
        })

        if (title.isNotEmpty()) {
            tvTitle?.text = title
        }
        adapter.setItems(items)
        val lm = LinearLayoutManager(activity)
        // With stackFromEnd the list would start at its end. When there are items, the first is
        // scrolled to so the menu opens at its top.
        lm.stackFromEnd = true
        if (items.size > 0) {
            lm.scrollToPositionWithOffset(0, 0)
        }
        rcvView?.layoutManager = lm
        rcvView?.adapter = adapter
        ivClose?.setOnClickListener {
            // Closes the drawer on the left/start side; nothing happens while drawerController is
            // null.
            drawerController?.closeDrawer(Gravity.LEFT or Gravity.START, true)
        }
    }

    private fun onItemClick(type: DrawerType) {
        // Every tap is logged with the type's name as path, even for types that open nothing.
        onEvent("swap_sidebar_click_item", "path" to type.name)
        when (type) {
            DrawerType.SWAP_ACCOUNT_EQUITY -> ORouter.create(activity).put("origin", 4).nav("account_assets")
            DrawerType.SWAP_MARKET_OVERVIEW -> ORouter.create(activity).nav("futures_swap_overview")
            DrawerType.SWAP_RISK_FUND -> ORouter.create(activity).nav("swap_risk_fund")
            DrawerType.SWAP_POSITION_INTRO -> ORouter.create(activity).nav("swap_positions_level")
            DrawerType.SWAP_SETTLE_ACCOUNT -> ORouter.create(activity).nav("route_swap_settle")
            DrawerType.SWAP_HISTORY_ORDER -> KtxIntentUtils.startActivity(activity, SwapFuturesOrderHistoryActivity::class.java)
            // The bill screen gets the current symbol and contract id at the moment of the tap.
            DrawerType.SWAP_FUTURES_BILL -> ORouter.create(activity)
                    .put("coin_name", SwapContractHelper.getInstance().getCurrentSymbol())
                    .put("symbol", SwapContractHelper.getInstance().getCurrentContractId())
                    .nav("route_swap_bill")
            DrawerType.SWAP_LIQUIDATION -> KtxIntentUtils.startActivity(activity, SwapLiquidationActivity::class.java)
            DrawerType.SWAP_FUTURES_SETTING -> KtxIntentUtils.startActivity(activity, SwapFuturesSettingsActivity::class.java)
            // The K-line opens only if a current contract is found; otherwise the tap does nothing
            // after logging.
            DrawerType.SWAP_KLINE -> SwapContractHelper.getInstance().findCurrentContract()?.let {
                ORouter.create(activity).putObject("contract", it).nav("kline")
            }
            else -> Unit
        }
    }

    private fun initData() {
        // Read once here. A user who logs in or out keeps the old rows until the fragment is
        // rebuilt.
        val loggedIn = AccountManager.getInstance().isLoggedIn()
        if (loggedIn) {
            items.add(getString(R.string.futures_menu_account))
            items.add(DrawerMenuItem(getString(R.string.futures_account_equity), DrawerType.SWAP_ACCOUNT_EQUITY))
        }
        items.add(getString(R.string.swap_futures))
        items.add(DrawerMenuItem(getString(R.string.futures_menu_overview), DrawerType.SWAP_MARKET_OVERVIEW))
        items.add(DrawerMenuItem(getString(R.string.string_risk_fund_tilte), DrawerType.SWAP_RISK_FUND))
        items.add(DrawerMenuItem(getString(R.string.futures_menu_position), DrawerType.SWAP_POSITION_INTRO))
        if (loggedIn) {
            items.add(DrawerMenuItem(getString(R.string.swap_menu_settlement), DrawerType.SWAP_SETTLE_ACCOUNT))
            items.add(DrawerMenuItem(getString(R.string.futures_order_history), DrawerType.SWAP_HISTORY_ORDER))
            items.add(DrawerMenuItem(getString(R.string.future_order_bill_tilte), DrawerType.SWAP_FUTURES_BILL))
            items.add(DrawerMenuItem(getString(R.string.futures_menu_Liquidation), DrawerType.SWAP_LIQUIDATION))
            items.add(DrawerMenuItem(getString(R.string.futures_menu_settings), DrawerType.SWAP_FUTURES_SETTING))
        }
        items.add(getString(R.string.futures_menu_tools))
        items.add(DrawerMenuItem(getString(R.string.futures_menu_kline), DrawerType.SWAP_KLINE))
    }

    /**
     * Distinct from the no-argument setListener() below. This one only stores the row-tap
     * callback, replacing any earlier one.
     */
    fun setListener(listener: (DrawerType) -> Unit) {
        this.listener = listener
    }

    /**
     * The no-argument override adds drawerListener to the drawer controller, and onDestroy removes
     * the same object. If drawerController is null, no listener is added.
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
     * Initialized when the fragment is constructed, so it exists before setListener() and
     * onDestroy use it.
     */
    private val drawerListener = object : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerOpened(drawerView: View) {
            // The trade inputs lose focus and the keyboard closes, so it does not cover the menu.
            RxBus.post("event_futures_clear_focus")
            activity?.let { hideSoft(it, view) }
        }
    }

    companion object {
        /**
         * The title goes under "data", the key initView reads.
         */
        fun newInstance(title: String): SwapFutureSettingMenuFragment {
            val fragment = SwapFutureSettingMenuFragment()
            val bundle = Bundle()
            bundle.putString("data", title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
