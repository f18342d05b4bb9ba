/*
 * Builds the C2C settings drawer menu as a list of C2CSettingItem rows shown through a
 * MultiTypeAdapter. initView closes the drawer when the menu icon is tapped, registers
 * ItemTemplate and picks the row list from login, C2C and merchant state. It then removes some
 * rows when a config flag is set and hands the list to the adapter. ItemTemplate binds each row,
 * and a tap closes the drawer before acting on the row's C2CSettingMenuType.
 */
package com.caltezo.otc.c2c.trade

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.DrawerFragment
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.ItemViewBindingTemplate
import com.caltezo.orouter.ORouter
import com.caltezo.otc.BR
import com.caltezo.otc.OtcSwitch
import com.caltezo.otc.R
import com.caltezo.otc.binding.MenuBinding
import com.caltezo.otc.binding.C2CSettingItemBinding
import com.caltezo.otc.c2c.bean.C2CSettingItem
import com.caltezo.otc.c2c.bean.C2CSettingMenuType
import com.caltezo.rxutils.RxBus
import me.drakeet.multitype.MultiTypeAdapter

class C2CSettingMenuFragment : DrawerFragment() {

    override val layoutId: Int
        get() = R.layout.fg_c2c_settings_menu

    private lateinit var binding: MenuBinding

    private val menuAdapter = MultiTypeAdapter()

    companion object {
        // The bundle is set as the arguments unchanged, so a null bundle leaves the fragment with
        // no arguments.
        fun newInstance(bundle: Bundle?): C2CSettingMenuFragment {
            val fragment = C2CSettingMenuFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The !! makes a null binding fail here, before any view in it is used.
        binding = DataBindingUtil.bind<MenuBinding>(view)!!
        binding.menuIcon.setOnClickListener { drawerController?.closeDrawer(Gravity.START, true) }
        // Registering before setItems gives every C2CSettingItem in the list a template to render
        // it.
        menuAdapter.register(C2CSettingItem::class.java, ItemTemplate())

        // These three rows are kept in variables so the later remove calls can target them.
        val menuMerchantPage = C2CSettingItem(C2CSettingMenuType.MERCHANT_PAGE, resources.getString(R.string.c2c_merchant_page_title))
        val menuBlackFollow = C2CSettingItem(C2CSettingMenuType.BLACK_FOLLOW, resources.getString(R.string.c2c_black_interest))
        val menuFunctionResponse = C2CSettingItem(C2CSettingMenuType.FUNCTION_AND_RESPONSE, resources.getString(R.string.otc_faq))
        // Only a logged-in, C2C-enabled merchant gets MERCHANT_PAGE first and no MERCHANT_APPLY.
        // The else-if and else branches build the same five rows, so every other state ends with
        // MERCHANT_APPLY.
        val items: MutableList<C2CSettingItem> = if (AccountManager.getInstance().isLoggedIn && OtcSwitch.isC2CEnabled && OtcSwitch.isMerchant) {
            mutableListOf(
                    menuMerchantPage,
                    C2CSettingItem(C2CSettingMenuType.PAYMENT_SETTING, resources.getString(R.string.otc_pay_setting)),
                    menuBlackFollow,
                    C2CSettingItem(C2CSettingMenuType.NEWBIE_GUIDE, resources.getString(R.string.otc_newbie_guide)),
                    menuFunctionResponse
            )
        } else if (AccountManager.getInstance().isLoggedIn && OtcSwitch.isC2CEnabled && !OtcSwitch.isMerchant) {
            mutableListOf(
                    C2CSettingItem(C2CSettingMenuType.PAYMENT_SETTING, resources.getString(R.string.otc_pay_setting)),
                    menuBlackFollow,
                    C2CSettingItem(C2CSettingMenuType.NEWBIE_GUIDE, resources.getString(R.string.otc_newbie_guide)),
                    menuFunctionResponse,
                    C2CSettingItem(C2CSettingMenuType.MERCHANT_APPLY, resources.getString(R.string.c2c_merchant_apply))
            )
        } else {
            mutableListOf(
                    C2CSettingItem(C2CSettingMenuType.PAYMENT_SETTING, resources.getString(R.string.otc_pay_setting)),
                    menuBlackFollow,
                    C2CSettingItem(C2CSettingMenuType.NEWBIE_GUIDE, resources.getString(R.string.otc_newbie_guide)),
                    menuFunctionResponse,
                    C2CSettingItem(C2CSettingMenuType.MERCHANT_APPLY, resources.getString(R.string.c2c_merchant_apply))
            )
        }
        // With the flag on, the merchant list shrinks to PAYMENT_SETTING and NEWBIE_GUIDE. The
        // other list keeps PAYMENT_SETTING, NEWBIE_GUIDE and MERCHANT_APPLY. Removing
        // menuMerchantPage from a list that lacks it returns false and changes nothing.
        if (getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            items.remove(menuMerchantPage)
            items.remove(menuBlackFollow)
            items.remove(menuFunctionResponse)
        }
        menuAdapter.setItems(items)
        binding.menuList.adapter = menuAdapter
    }

    /**
     * It is an inner class so row clicks can reach the fragment's drawerController and activity.
     */
    inner class ItemTemplate : ItemViewBindingTemplate<C2CSettingItem, C2CSettingItemBinding>() {
        override fun getVariableId(): Int {
            return BR.item
        }

        override fun getItemLayoutId(): Int {
            return R.layout.item_c2c_settings_menu
        }

        override fun onBindViewHolder(holder: BindingViewHolder<C2CSettingItemBinding>, item: C2CSettingItem) {
            // The super call does the template's own binding before the click listener is
            // attached.
            super.onBindViewHolder(holder, item)
            // Every tap closes the drawer first, even when the chosen action then does nothing.
            holder.itemView.setOnClickListener { view ->
                drawerController?.closeDrawer(Gravity.START, true)
                when (item.type) {
                    C2CSettingMenuType.PAYMENT_SETTING -> {
                        ORouter.create(activity).nav("otc_payment_set")
                    }
                    C2CSettingMenuType.BLACK_FOLLOW -> {
                        ORouter.create(activity).nav("c2c_black_interest_list")
                    }
                    C2CSettingMenuType.NEWBIE_GUIDE -> {
                        // The guide event is posted 300 ms after the drawer close is requested,
                        // while the tracking event below is sent at once.
                        view.postDelayed({ RxBus.post("event_otc_guide") }, 300)
                        onEvent("fiat_guide")
                    }
                    C2CSettingMenuType.FUNCTION_AND_RESPONSE -> {
                        // If no FAQ URL is configured, the tap only closes the drawer.
                        val url = getConfigValue<String?>("KEY_OTC_FAQ_URL", null)
                        if (url != null) {
                            ORouter.create(activity).put("url", url).nav("web")
                        }
                    }
                    C2CSettingMenuType.MERCHANT_APPLY -> {
                        //跳转商家申请页
                        val url = getConfigValue<String?>("KEY_C2C_MERCHANT_APPLY", null)
                        // A missing apply URL means no navigation, just as for the FAQ row.
                        if (url != null) {
                            ORouter.create(activity).put("url", url).nav("web")
                        }
                    }
                    C2CSettingMenuType.MERCHANT_PAGE -> {
                        // The tracking event is sent before the merchant page route is opened.
                        onEvent("fiat_leftslide_to_mpage")
                        ORouter.create(activity).nav("c2c_merchant_page")
                    }
                }
            }
        }
    }
}
