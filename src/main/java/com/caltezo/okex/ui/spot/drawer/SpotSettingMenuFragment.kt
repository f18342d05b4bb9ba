/*
 * Builds the spot trading side drawer as a list of rows whose contents depend on a trade type
 * string, and sends each row tap to a screen. initView reads the type from the arguments that
 * newInstance sets and fills the MultiTypeAdapter from initMenu. It also subscribes to
 * TradeTypeEvent, so a later type change rebuilds the rows through configType. ItemTemplate's
 * click handler reads the fragment's current type field, so the same row opens different targets
 * for "1" and "2". The bus subscription and the drawer listener are released in onDestroy.
 */
package com.caltezo.okex.ui.spot.drawer

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.DrawerFragment
import com.caltezo.core.ktx.hideSoft
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.ItemViewBindingTemplate
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.config.AppConfig2
import com.caltezo.okex.config.isShowSpotLeverage
import com.caltezo.okex.databinding.FgSpotSettingsMenuBinding
import com.caltezo.okex.databinding.ItemSpotSettingsMenuBinding
import com.caltezo.okex.ui.spot.buysell.event.TradeTypeEvent
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryActivity
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryFragment
import com.caltezo.orouter.ORouter
import com.caltezo.otc.BR
import com.caltezo.rxutils.RxBus
import io.reactivex.disposables.Disposable
import me.drakeet.multitype.MultiTypeAdapter

class SpotSettingMenuFragment: DrawerFragment() {

    override val layoutId = R.layout.fg_spot_settings_menu

    private val menuAdapter = MultiTypeAdapter()
    private lateinit var binding: FgSpotSettingsMenuBinding

    /**
     * Holds the TradeTypeEvent subscription opened in initView. It is disposed in onDestroy so
     * events stop reaching this fragment once it is destroyed.
     */
    var disposable : Disposable? = null

    /**
     * Trade type read by initMenu and by the row clicks: "2" picks the margin variant and "1" the
     * spot variant. It starts as "1", is replaced from the arguments, then from each
     * TradeTypeEvent.
     */
    var type = "1"

    companion object {
        /**
         * Stores the type under the "type" key that initView reads back.
         */
        fun newInstance(type: String): SpotSettingMenuFragment {
            val fragment = SpotSettingMenuFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Falls back to "1" when the bundle has no "type" entry.
        type = arguments?.getString("type", "1")!!
        binding = DataBindingUtil.bind<FgSpotSettingsMenuBinding>(view)!!
        binding.viewClose.setOnClickListener {
            drawerController?.closeDrawer(Gravity.START, true)
        }
        // The template must be registered before rows are bound, because the adapter looks up how
        // to bind each SpotSettingItem by its class.
        menuAdapter.register(SpotSettingItem::class.java, ItemTemplate())
        menuAdapter.setItems(initMenu())
        binding.rvMenu.adapter = menuAdapter
        // Each event replaces type and rebuilds the list. For example, an event with type "2"
        // swaps the spot bill row for the margin bill row.
        disposable = RxBus.observe(TradeTypeEvent::class.java).subscribe {
            configType(it.type)
        }
    }

    /**
     * Builds a fresh list on each call, so configType replaces the rows rather than appending to
     * them. The list starts with the transfer, open orders and history rows, then one bill row
     * chosen by type. The three leverage rows are added only when isShowSpotLeverage passes true
     * to its callback.
     */
    private fun initMenu(): ArrayList<SpotSettingItem> {
        val itemList = arrayListOf<SpotSettingItem>()
        itemList.add(SpotSettingItem(SpotSettingMenuType.TRANSFER,getString(R.string.transfer)))
        itemList.add(SpotSettingItem(SpotSettingMenuType.UNSETTLED_ORDER,getString(R.string.spot_open_orders)))
        itemList.add(SpotSettingItem(SpotSettingMenuType.HISTORY_ORDER,getString(R.string.futures_order_history)))
        if (type == "2"){
            itemList.add(SpotSettingItem(SpotSettingMenuType.LEVERAGE_BILL, getString(R.string.margin_trading)))
        } else {
            itemList.add(SpotSettingItem(SpotSettingMenuType.SPOT_BILL, getString(R.string.spot_trading)))
        }
        AppConfig2.isShowSpotLeverage {
            if (it) {
                itemList.add(SpotSettingItem(SpotSettingMenuType.LEVERAGE_RULE, getString(R.string.spot_margin_desc)))
                itemList.add(SpotSettingItem(SpotSettingMenuType.BLOWING_UP_ORDER, getString(R.string.spot_liquidation_order)))
                itemList.add(SpotSettingItem(SpotSettingMenuType.COUPONS, getString(R.string.margin_discount)))
            }
        }
        return itemList
    }

    // Switches the trade type and rebuilds the menu for it
    private fun configType(type: String) {
        this.type = type
        menuAdapter.setItems(initMenu())
        // setItems alone does not redraw the list, so the full refresh makes the recycler show the
        // rebuilt rows.
        menuAdapter.notifyDataSetChanged()
    }

    override fun setListener() {
        super.setListener()
        // Paired with removeDrawerListener in onDestroy.
        drawerController?.addDrawerListener(drawerListener)
    }

    private val drawerListener = object : DrawerLayout.DrawerListener{
        override fun onDrawerStateChanged(newState: Int) {

        }

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

        }

        override fun onDrawerClosed(drawerView: View) {
        }

        // On opening, posts the clear-focus string on RxBus and hides the soft keyboard for this
        // fragment's view.
        override fun onDrawerOpened(drawerView: View) {
            RxBus.post("event_spot_clear_focus")
            hideSoft(OKexApp.getApplication(), view!!)
        }

    }

    /**
     * When no account is signed in, opens the "login" route and returns false. Callers navigate
     * only on true.
     */
    private fun checkIsLogin(): Boolean{
        if (!AccountManager.getInstance().isLoggedIn){
            ORouter.create(activity).nav("login")
            return false
        }
        return true
    }


    /**
     * Declared inner so it can use the fragment's drawerController, activity, type and
     * checkIsLogin.
     */
    inner class ItemTemplate : ItemViewBindingTemplate<SpotSettingItem, ItemSpotSettingsMenuBinding>() {

        override fun getItemLayoutId(): Int = R.layout.item_spot_settings_menu

        // Data binding variable id of the item in the row layout
        override fun getVariableId(): Int = BR.item

        override fun onBindViewHolder(holder: BindingViewHolder<ItemSpotSettingsMenuBinding>,item: SpotSettingItem) {
            super.onBindViewHolder(holder, item)
            holder.itemView.setOnClickListener {
                // Every tap closes the drawer first, whatever the row.
                drawerController?.closeDrawer(Gravity.START, true)
                when(item.type){
                    SpotSettingMenuType.TRANSFER ->{
                        onEvent("bb_transfer_in_sidebar")
                        if (checkIsLogin()){
                            // Branches on the fragment's type, not on the row's type. Types other
                            // than "1" and "2" do nothing here.
                            when(type){
                                "1" ->{
                                    val coinPair = CoinPairManager.getCurrentCoin(type)
                                    val split = coinPair?.symbol?.split("_")
                                    // The name is the part of the symbol before the first
                                    // underscore, upper-cased: "btc_usdt" gives "BTC". A null pair
                                    // or symbol gives "".
                                    val baseCurrencyName = if(split?.isNotEmpty() == true) split[0].toUpperCase() else ""
                                    // Spot transfer uses transfer type 1 and passes the base
                                    // currency's name and id.
                                    ORouter.create(activity).put("asset_transfer_type", 1)
                                        .put("asset_transfer_currency_name",baseCurrencyName)
                                        .put("asset_transfer_currency_id",coinPair?.baseCurrency!!)
                                        .nav("assets_transfer")
                                }
                                "2" ->{
                                    // Margin transfer uses transfer type 5 and passes the current
                                    // pair's product id instead of a currency.
                                    ORouter.create(activity).put("asset_transfer_type",5)
                                        .put("asset_product_id",CoinPairManager.getCurrentCoin(type)?.productId!!)
                                        .nav("assets_transfer")
                                }
                            }
                        }
                    }
                    SpotSettingMenuType.UNSETTLED_ORDER ->{
                        if (checkIsLogin()){
                            OrderHistoryActivity.start(activity!!, OrderHistoryFragment.openOrderType,type)
                        }
                    }
                    SpotSettingMenuType.HISTORY_ORDER ->{
                        if (checkIsLogin()){
                            OrderHistoryActivity.start(activity!!,OrderHistoryFragment.historyOrderType,type)
                        }
                    }
                    SpotSettingMenuType.SPOT_BILL, SpotSettingMenuType.LEVERAGE_BILL ->{
                        if (checkIsLogin()){
                            // Both bill rows open the same route, with origin 0 for type "1" and 1
                            // for type "2".
                            when(type){
                                "1" ->ORouter.create(activity).put("origin",0).nav("spot_leverage_bill")
                                "2" -> ORouter.create(activity).put("origin",1).nav("spot_leverage_bill")
                            }
                        }
                    }

                    // This row and the liquidation row open without a login check. The page url
                    // comes from the config key KEY_MARGIN_DESC_URL.
                    SpotSettingMenuType.LEVERAGE_RULE -> {
                        ORouter.create(activity).put("url", getConfigValue<String>("KEY_MARGIN_DESC_URL")).nav("web")
                    }

                    SpotSettingMenuType.BLOWING_UP_ORDER -> {
                        ORouter.create(activity).nav("spot_liquidate_order")
                    }

                    SpotSettingMenuType.COUPONS -> {
                        if(checkIsLogin()){
                            ORouter.create(activity).nav("leverage_discount")
                        }
                    }

                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the bus subscription and detaches the drawer listener added in setListener.
        disposable?.dispose()
        drawerController?.removeDrawerListener(drawerListener)
    }

}
