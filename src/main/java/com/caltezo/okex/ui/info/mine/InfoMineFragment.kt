/*
 * Shows a fixed three-row settings list and sends each row tap to online customer service, an
 * update check or the about screen. initView binds the layout and registers a data-binding row
 * binder that attaches a click listener to each row. It then installs the adapter, the divider and
 * the layout manager. Opening customer service passes the user's identity to the Unicorn SDK only
 * when needed, tracked by a file-level id and a persisted first-time flag.
 */
package com.caltezo.okex.ui.info.mine

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.SettingItem
import com.caltezo.biz.bean.SettingType
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.util.SPUtils
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.MultiTypeAdapterEx
import com.caltezo.multitype.databinding.binder.SimpleDataBindingItemBinder
import com.caltezo.okex.R
import com.caltezo.okex.databinding.FgInfoMineBinding
import com.caltezo.okex.databinding.MineSettingItemBinding
import com.caltezo.okex.ui.mine.MineDecoration
import com.caltezo.okex.util.BuglyHelper
import com.caltezo.orouter.ORouter
import com.caltezo.utils.DeviceUtils
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo

/**
 * File-level, so it outlives fragment instances but is null again after the process restarts.
 */
private var lastQiyuUserId: String? = null

class InfoMineFragment : LazyFragment() {
    var binding: FgInfoMineBinding? = null
    var adapter = MultiTypeAdapterEx()

    override fun onVisible() {
    }

    override fun onInvisible() {
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding = DataBindingUtil.bind(view)
        // Each bound row gets its own listener, so a tap hands that row's SettingItem to onClick.
        adapter?.register(SettingItem::class.java, object : SimpleDataBindingItemBinder<SettingItem, MineSettingItemBinding>(R.layout.mine_setting_item, 95) {
            override fun bindItem(holder: BindingViewHolder<MineSettingItemBinding>, item: SettingItem) {
                super.bindItem(holder, item)
                holder.itemView?.setOnClickListener { onClick(it, item) }
            }
        })
        binding?.recyclerView?.adapter = adapter

        val decoration = MineDecoration(activity, LinearLayoutManager.VERTICAL)
        decoration.setDrawable(resources.getDrawable(R.drawable.divider_padding_start_16dp))
        binding?.recyclerView?.addItemDecoration(decoration)

        //设置布局管理器
        binding?.recyclerView?.layoutManager = LinearLayoutManager(activity)

        val list = arrayListOf<SettingItem>()
        list.add(SettingItem(SettingType.ONLINE_SERVICE, getString(R.string.feedback_online_udesk)))
        list.add(SettingItem(SettingType.VERSION, getString(R.string.mine_version_num), false, "1.0.7"))
        list.add(SettingItem(SettingType.ABOUT, getString(R.string.mine_about)))
        adapter?.setItems(list)

        // setItems only swaps the backing list; this call makes the view redraw it.
        adapter?.notifyDataSetChanged()
    }

    fun onClick(v: View?, item: SettingItem) {
        // Item types without a case here are ignored.
        when (item.itemId) {
            SettingType.ONLINE_SERVICE -> {
                startQiYu()
            }
            SettingType.HELP_CENTER -> startWeb(getConfigValue("KEY_MINE_HELP_URL"))
            SettingType.VERSION -> {
                checkUpdate()
            }
            SettingType.ABOUT -> startAbout()
            else -> {
            }
        }
    }

    private fun checkUpdate() {
        // Upgrade checks run only outside the Google channel, so tapping the version row does
        // nothing there.
        if (BuglyHelper.isNotGoogleChannel()) {
            BuglyHelper.checkUpgrade()
        }
    }

    private fun startAbout() {
        ORouter.create(activity).nav("info_about")
    }

    private fun startWeb(url: String) {
        ORouter.create(activity).put("url", url).put("safe", false).nav("web")
    }

    /**
     * 打开在线客服
     */
    fun startQiYu() {
        val KEY_ENTER_QIYU_FIRST_TIME = "KEY_ENTER_QIYU_FIRST_TIME"
        // The flag defaults to true, so user info is sent on the first open after install, and
        // again whenever the current id differs from the one last sent in this process.
        val isFristTime = SPUtils.getBoolean(KEY_ENTER_QIYU_FIRST_TIME, true)
        // Logged-in users are identified by login name, others by device id. Example: a guest
        // first sends the device id. After login the loginName differs from lastQiyuUserId, so
        // user info is sent again.
        val currentUserId = if (AccountManager.getInstance().isLoggedIn) AccountManager.getInstance().getCurrentAccount().loginName else DeviceUtils.getDeviceId()
        if (isFristTime || currentUserId != lastQiyuUserId) {
            /**
             * 设置用户信息
             */
            val userInfo = YSFUserInfo()
            userInfo.userId = currentUserId
            Unicorn.setUserInfo(userInfo)
            lastQiyuUserId = currentUserId
            // After this, later opens rely on lastQiyuUserId. That value is null after a process
            // restart, so any non-null id is sent again then.
            SPUtils.put(KEY_ENTER_QIYU_FIRST_TIME,false)
        }
        val source = ConsultSource(null, null, null)
        // Opened after any setUserInfo call above, so the session starts with the identity just
        // chosen.
        Unicorn.openServiceActivity(activity, "Acme客服", source)
    }

    override val layoutId = R.layout.fg_info_mine

}
