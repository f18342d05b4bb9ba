/*
 * initView sets up the list, its decoration and the account and logout taps, then calls updateUI.
 * updateUI fills the account header and rebuilds the rows from scratch. Each onVisible subscribes
 * to the account events and runs updateUI again, so values changed on an entry's page appear on
 * return. A row tap goes through onItemClick to the router route for its SettingType. Logout first
 * asks the server and only then ends the local session.
 */
package com.caltezo.okex.ui.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.caltezo.biz.bean.SettingItem
import com.caltezo.biz.bean.SettingType
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.util.SPUtils
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.MultiTypeAdapterEx
import com.caltezo.multitype.databinding.binder.SimpleDataBindingItemBinder
import com.caltezo.okex.R
import com.caltezo.okex.config.isShowCommunity
import com.caltezo.okex.config.isShowFees
import com.caltezo.okex.config.isShowHelpCenter
import com.caltezo.okex.databinding.MineSettingItemBinding
import com.caltezo.core.util.getNightModeIsOpen
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus

/**
 * 个人中心: the account (log in, or the logged-in name with the switch to another account), the
 * entries of the user centre (security centre, exchange rate, fees, night mode, language,
 * community, help, about; some only where the build's switches show them) and logging out.
 */
class MineFragmentV2 : LazyFragment() {

    private val tvAccount: TextView by bindView(R.id.tv_account)
    private val tvAccountSub: TextView by bindView(R.id.tv_account_sub)
    private val recyclerView: RecyclerView by bindView(R.id.recycler_view)
    private val btnLogout: Button by bindView(R.id.btn_logout)

    private val adapter = MultiTypeAdapterEx()
    /**
     * The adapter is handed this very list, so updateUI clears and refills it in place and a
     * single notifyDataSetChanged redraws every row.
     */
    private val items = arrayListOf<SettingItem>()

    override val layoutId: Int = R.layout.fg_mine_v2

    override fun initView(view: View, savedInstanceState: Bundle?) {
        adapter.register(SettingItem::class.java, object : SimpleDataBindingItemBinder<SettingItem, MineSettingItemBinding>(R.layout.mine_setting_item, 95) {
            override fun bindItem(holder: BindingViewHolder<MineSettingItemBinding>, item: SettingItem) {
                // The base binder fills the row from the item before the click listener is set, so
                // each bound row reports its current item.
                super.bindItem(holder, item)
                holder.itemView.setOnClickListener { onItemClick(item) }
            }
        })
        adapter.items = items
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val decoration = MineDecoration(activity, LinearLayoutManager.VERTICAL)
        // The padded drawable replaces the theme divider for both the reserved space and the
        // painted line.
        decoration.setDrawable(resources.getDrawable(R.drawable.divider_padding_start_16dp))
        recyclerView.addItemDecoration(decoration)
        recyclerView.adapter = adapter

        tvAccount.setOnClickListener {
            // The login state is read at tap time, not taken from the header text, so the right
            // page opens even if the header is out of date.
            if (AccountManager.getInstance().isLoggedIn) {
                ORouter.create(activity).nav("account_mgr")
            } else {
                ORouter.create(activity).nav("login")
            }
        }
        btnLogout.setOnClickListener { logout() }
        // This is the first fill; onVisible repeats it each time the page comes into sight.
        updateUI()
    }

    /**
     * Back from an entry's page: its value (rate, language, night mode) may have changed. The
     * account events are heard while the page is in sight (LazyFragment ends them when it leaves).
     */
    override fun onVisible() {
        // Subscribes again on every onVisible. Any of the three account events rebuilds both the
        // header and the list.
        RxBus.observe("ev_account_login", "ev_account_logout", "ev_account_change")
                .subscribe(object : RxBus.EventCallback<String>(this) {
                    override fun onEvent(event: String?) {
                        updateUI()
                    }
                })
        updateUI()
    }

    /** Nothing runs while the page is out of sight. */
    override fun onInvisible() {
        recyclerView.stopScroll()
    }

    private fun updateUI() {
        // Events and visibility calls can arrive while the fragment has no view, and the header
        // and list are touched only when one exists.
        if (view == null) return
        val manager = AccountManager.getInstance()
        if (manager.isLoggedIn) {
            tvAccount.text = manager.currentAccount.loginName
            tvAccountSub.setText(R.string.mine_switch_account)
            btnLogout.visibility = View.VISIBLE
        } else {
            tvAccount.setText(R.string.mine_login_register)
            tvAccountSub.setText(R.string.mine_login_prompt)
            btnLogout.visibility = View.GONE
        }
        // The list is rebuilt in full, so the three build switches and the current currency, night
        // mode and language are read fresh each time. With isShowFees, isShowCommunity and
        // isShowHelpCenter all false the list has 5 rows; with all three true it has 8.
        items.clear()
        items.add(SettingItem(SettingType.PROFILE_SETTING, getString(R.string.security_center)))
        items.add(SettingItem(SettingType.EXCHANGE_RATE, getString(R.string.mine_exchange_rate), true, FuturesSettings.getValuationCurrencySymbol()))
        if (isShowFees()) {
            items.add(SettingItem(SettingType.RATE_DETAIL, getString(R.string.mine_fee_rate)))
        }
        items.add(SettingItem(SettingType.NIGHT_MODE, getString(R.string.mine_night_mode), true,
                getString(if (getNightModeIsOpen()) R.string.otc_bank_open else R.string.security_unopen)))
        items.add(SettingItem(SettingType.SELECT_LANG, getString(R.string.mine_language), true,
                SPUtils.getString("sp_lang_display", "", "lang_config")))
        if (isShowCommunity()) {
            items.add(SettingItem(SettingType.COMMUNITY, getString(R.string.mine_community)))
        }
        if (isShowHelpCenter()) {
            items.add(SettingItem(SettingType.HELP_CENTER, getString(R.string.mine_help_center)))
        }
        items.add(SettingItem(SettingType.ABOUT, getString(R.string.mine_about)))
        adapter.notifyDataSetChanged()
    }

    private fun onItemClick(item: SettingItem) {
        val router = ORouter.create(activity)
        // The rate-detail and help rows open the web route with a URL read from the config at tap
        // time. The night-mode row passes the current setting as the page's starting value. Any
        // other itemId does nothing.
        when (item.itemId) {
            SettingType.PROFILE_SETTING -> router.nav("security")
            SettingType.EXCHANGE_RATE -> router.nav("exchange_rate")
            SettingType.RATE_DETAIL -> router.put("url", getConfigValue<String>("KEY_MINE_FEE_DETAILS_URL")).nav("web")
            SettingType.NIGHT_MODE -> router.put("nightModeInitValueKey", getNightModeIsOpen()).nav("night_mode_setting")
            SettingType.SELECT_LANG -> router.nav("select_lang")
            SettingType.COMMUNITY -> router.nav("join_community")
            SettingType.HELP_CENTER -> router.put("url", getConfigValue<String>("KEY_MINE_HELP_URL")).nav("web")
            SettingType.ABOUT -> router.nav("about")
            else -> {
            }
        }
    }

    /** Ends the session on the server, then here; the page shows the logged-out state. */
    private fun logout() {
        RequestManager.createService(ApiService::class.java).logout()
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this, true) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        // The local session ends only when the server answers code 0. Any other
                        // code leaves the user logged in and shows the server message if there is
                        // one. A null response also falls through here and shows nothing.
                        if (resp?.code == 0) {
                            AccountManager.getInstance().logout()
                        } else {
                            resp?.msg?.let { toast(it) }
                        }
                        return true
                    }
                })
    }
}
