/*
 * Keeps the miner screen in step with the selection held in UserListDataManager. initView wires
 * the pagers and taps, and refreshData writes the current alias, algorithm and group, then starts
 * two requests. refreshData runs when the fragment becomes visible and on each bus event. Each
 * request is kept in SubHelper under its own key, "curve" or "counts", and the earlier one under
 * that key is cancelled first, so only the latest response is shown. The counts response sets each
 * miner tab's page size and title, then refreshes the tabs.
 */
package com.caltezo.okpool.ui.miner

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.net.request.RequestHub
import com.caltezo.okpool.R
import com.caltezo.okpool.entities.DiaDataReq
import com.caltezo.okpool.entities.GroupWorkersReq
import com.caltezo.okpool.manager.UserListDataManager
import com.caltezo.okpool.network.OKPoolApiService
import com.caltezo.okpool.network.OKPoolHttpRequestConfig
import com.caltezo.okpool.widget.CurveView
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import com.readystatesoftware.systembartint.SystemBarTintManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * The miner tab: the current alias (a tap opens the alias switcher), algorithm (a tap moves to the
 * next) and group (a tap opens the group sheet), the group's hashrate curve over 24 hours or 30
 * days, and its miners in the tabs all, valid and invalid.
 */
class MinerFragment : LazyFragment() {

    private val statusBarView: View by bindView(R.id.view_status_bar)
    private val aliasText: TextView by bindView(R.id.tv_miner_alias)
    private val aliasPanel: View by bindView(R.id.ll_alias_panel)
    private val aliasTabs: TabLayout by bindView(R.id.tab_alias)
    private val aliasPager: ViewPager by bindView(R.id.vp_alias)
    private val algorithmText: TextView by bindView(R.id.tv_miner_algorithm)
    private val groupText: TextView by bindView(R.id.tv_miner_group)
    private val curveView: CurveView by bindView(R.id.cv_miner_hashrate)
    private val dayText: TextView by bindView(R.id.tv_curve_24h)
    private val monthText: TextView by bindView(R.id.tv_curve_30d)
    private val minerTabs: TabLayout by bindView(R.id.tab_miner)
    private val minerPager: ViewPager by bindView(R.id.vp_miner)

    /**
     * The period sent with each curve request and handed to curveView.setData; it starts at 24
     * hours to match dayText being selected in initView.
     */
    private var curveStatus = CurveView.STATUS_24H
    /**
     * Both adapters are created in initView; a counts response that arrives while minerAdapter is
     * still null is dropped.
     */
    private var minerAdapter: MinerPagerAdapter? = null
    private var aliasAdapter: AliasPagerAdapter? = null

    override val layoutId: Int
        get() = R.layout.fragment_miner

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The spacer takes the system status bar's height, so the content starts below the bar.
        statusBarView.layoutParams.height = SystemBarTintManager(activity).config.statusBarHeight
        minerAdapter = MinerPagerAdapter(activity, this, childFragmentManager)
        minerPager.adapter = minerAdapter
        minerTabs.setupWithViewPager(minerPager)
        aliasAdapter = AliasPagerAdapter(activity, this, childFragmentManager)
        aliasPager.adapter = aliasAdapter
        aliasTabs.setupWithViewPager(aliasPager)

        aliasText.setOnClickListener {
            // Titles are rebuilt before the panel is toggled, so opening it shows the current list
            // of aliases.
            aliasAdapter?.refreshTitle()
            aliasAdapter?.notifyDataSetChanged()
            aliasPanel.visibility = if (aliasPanel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        algorithmText.setOnClickListener {
            // Moves to the next algorithm of the alias, back to the first after the last.
            val algorithms = UserListDataManager.currentAlias?.userAlgorithmData
            if (algorithms != null && algorithms.isNotEmpty()) {
                // indexOf gives -1 when the current algorithm is not in the list, so the next one
                // is the first. With three algorithms and the current one at index 2, (2 + 1) % 3
                // = 0 wraps back to the first.
                val next = (algorithms.indexOf(UserListDataManager.currentAlgorithm) + 1) % algorithms.size
                UserListDataManager.currentAlgorithm = algorithms[next]
            }
        }
        groupText.setOnClickListener {
            // The sheet gets an empty argument bundle and is shown on the activity's fragment
            // manager under the tag "group_menu".
            GroupMenuFragment.newInstance(Bundle()).show(fragmentManager, "group_menu")
        }
        dayText.setOnClickListener { setCurveStatus(CurveView.STATUS_24H) }
        monthText.setOnClickListener { setCurveStatus(CurveView.STATUS_30D) }
        dayText.isSelected = true
    }

    override fun onVisible() {
        // Any of these events reloads the screen; an alias data change also closes the alias panel
        // first.
        RxBus.observe("refresh_miner", "com.caltezo.okpool.constants.UserListDataChange",
                "com.caltezo.okpool.constants.CurrentAliasDataChange", "com.caltezo.okpool.constants.CurrentAlgorithmChange",
                "com.caltezo.okpool.constants.CurrentGroupChange")
                .subscribe(object : RxBus.EventCallback<String>(this) {
                    override fun onEvent(event: String) {
                        if (event == "com.caltezo.okpool.constants.CurrentAliasDataChange") aliasPanel.visibility = View.GONE
                        refreshData()
                    }
                })
        // Loads straight away as well, without waiting for an event.
        refreshData()
    }

    override fun onInvisible() {
        // The panel is closed when the tab is hidden, so it is not open when the tab comes back.
        aliasPanel.visibility = View.GONE
    }

    /** The pool's tabs are shown and hidden, not paged: showing this one makes it (and its miner page) current. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        setUserVisibleState(!hidden, true)
    }

    private fun setCurveStatus(status: Int) {
        curveStatus = status
        // Exactly one of the two period labels is selected; the curve then reloads for the new
        // period.
        dayText.isSelected = status == CurveView.STATUS_24H
        monthText.isSelected = status == CurveView.STATUS_30D
        loadCurve()
    }

    /**
     * Shows the current alias, algorithm and group, and loads their curve, miner counts and miners.
     */
    fun refreshData() {
        // Without a view the bound views cannot be reached, so nothing is shown or requested
        // before initView or after the view is gone.
        if (view == null) return
        aliasText.text = UserListDataManager.currentAlias?.pname ?: getString(R.string.pool_no_alias)
        algorithmText.text = UserListDataManager.currentAlgorithm?.algorithmName ?: "--"
        groupText.text = UserListDataManager.currentGroup?.groupName ?: "--"
        loadCurve()
        loadCounts()
    }

    private fun loadCurve() {
        // A missing alias or group is sent as null, and a missing algorithm as type 0.
        val req = DiaDataReq(UserListDataManager.currentAlias?.subPuid, UserListDataManager.currentAlgorithm?.algorithmType ?: 0,
                UserListDataManager.currentGroup?.groupName, curveStatus)
        // Cancels the earlier curve request. For example, if 24h and then 30d are tapped quickly,
        // a late 24h answer cannot draw over the 30d one.
        SubHelper.unsubscribe(this, "curve")
        SubHelper.add(this, RequestHub.getServiceByRequest(OKPoolApiService::class, OKPoolHttpRequestConfig)
                .getLineDiaByGroup(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { it.printStackTrace() }) { resp ->
                    if (resp.isSucceedAndDataValid) {
                        // curveStatus is read when the answer arrives; it still matches the
                        // request, because any change starts a new request and cancels this one. A
                        // missing unit is drawn as "".
                        curveView.setData(resp.data.time, resp.data.value, resp.data.unit ?: "", curveStatus)
                    } else if (resp.isTokenExpired) {
                        // An expired login closes the host activity.
                        activity.finish()
                    }
                }, "curve")
    }

    /**
     * Asks for the group's miners once to learn how many there are of each kind, which titles the
     * tabs and sizes each tab's request, then the tabs load their miners.
     */
    private fun loadCounts() {
        val req = GroupWorkersReq(UserListDataManager.currentAlias?.subPuid, UserListDataManager.currentAlgorithm?.algorithmType ?: 0,
                UserListDataManager.currentGroup?.groupName, 0, 1)
        SubHelper.unsubscribe(this, "counts")
        SubHelper.add(this, RequestHub.getServiceByRequest(OKPoolApiService::class, OKPoolHttpRequestConfig)
                .getGroupWorkers(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { it.printStackTrace() }) { resp ->
                    val adapter = minerAdapter ?: return@subscribeBy
                    if (resp.isSucceedAndDataValid) {
                        val data = resp.data
                        // Each tab is sized to its whole count. For example, 12 total, 9 valid and
                        // 3 invalid let the tabs fetch 12, 9 and 3 miners in one request each.
                        adapter.setPageSize(data.totalCount, data.validCount, data.invalidCount)
                        val counts = intArrayOf(data.totalCount, data.validCount, data.invalidCount)
                        // Tab i is titled with counts[i]: 0 all, 1 valid, 2 invalid.
                        for (i in 0 until minerTabs.tabCount) minerTabs.getTabAt(i)?.text = adapter.createTitle(i, counts[i])
                        // Runs after setPageSize, so the tabs reload with the new sizes.
                        adapter.refresh()
                    }
                }, "counts")
    }
}
