package com.caltezo.okex.ui.mine.address

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.requests.RequestManager

/**
 * Adds a withdrawal address of a coin to the address book: an address on the coin's chain (tab
 * 0) or another user's account on the platform (tab 1). The coin's withdrawal targets are read
 * first; both tabs need them.
 */
class AddressAddActivity : BaseActivity(), SecurityScreen {

    /** The coin: its id, symbol and name. */
    @JvmField
    var id: Int = 0
    @JvmField
    var symbol: String = ""
    @JvmField
    var name: String = ""
    /** The tab to open: 0 an address, 1 an internal account. */
    @JvmField
    var type: Int = 0
    /** The chain picked on the withdrawal page, for coins on several chains. */
    @JvmField
    var subCurrencyId: Int = Int.MIN_VALUE

    private val vAppBar: AppBarView by bindView(R.id.v_app_bar)
    private val tabLayout: TabLayout by bindView(R.id.tab_address_add)
    private val viewPager: ViewPager by bindView(R.id.vp_address_add)

    override val contentView: Int
        get() = R.layout.activity_address_add

    override fun init() {
        vAppBar.setTitle(getString(R.string.address_add_title, symbol.toUpperCase()))
        loadTargets()
    }

    private fun loadTargets() {
        // ignoreAddress false: the chain address target is listed too.
        RequestManager.createService(ApiService::class.java).getWithdrawTarget(id, false)
                .subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawTargetResp>>(this, true) {
                    override fun onResponse(resp: BaseResp<AssetBean.WithdrawTargetResp>): Boolean {
                        if (resp.isSucceedAndDataValid()) {
                            showPages(resp.data)
                        } else {
                            toast(resp.msg)
                        }
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean = false
                })
    }

    private fun showPages(targetResp: AssetBean.WithdrawTargetResp) {
        val adapter = AddAddressPagerAdapter(fragmentManager, id, symbol, name, targetResp, subCurrencyId)
        viewPager.adapter = adapter
        adapter.updateData()
        tabLayout.setupWithViewPager(viewPager)
        viewPager.currentItem = if (type == 1) 1 else 0
    }
}
