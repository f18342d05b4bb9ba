/*
 * Hosts the risk-level screen, with a contract selector above a list of tiers. initView builds the
 * selector and RecyclerView before it creates the presenter, so the adapter exists before loadData
 * can call showData. Picking a contract updates currentContract, reloads the data and stores the
 * choice globally; the header row reads currentContract back through a weak reference. The
 * selector listener is attached only while the fragment is resumed, and the presenter is released
 * in onDestroy.
 */
package com.caltezo.okex.ui.swap.menu.positionsLevel

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.biz.bean.SwapContractSettings
import com.caltezo.biz.bean.SwapRiskLevelBean
import com.caltezo.biz.bean.SwapUserRiskLevelBean
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.dp2px
import com.caltezo.kyc.customView.decoration.ColorDividerItemDecoration
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.view.SelectContractArea
import java.lang.ref.WeakReference

class SwapRiskLevelFragment : BaseFragment(), SwapRiskLevelContract.View, SelectContractArea.OnContractSelectListener {
    private var mAdapter: SwapRiskLevelListAdapter? = null
    private var mPresenter: SwapRiskLevelContract.Presenter? = null
    private lateinit var contractSelect: SelectContractArea
    private lateinit var recyclerView: RecyclerView

    override val layoutId = R.layout.fragment_swap_position_level

    /**
     * Starts from the globally current contract, or an empty string when none is found. The header
     * holder reads this value each time it binds.
     */
    var currentContract = SwapContractHelper.getInstance().findCurrentContract()?.contract ?: ""

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initContractSelect()

        initRecyclerView()

        mPresenter = SwapRiskLevelPresenter()
        mPresenter?.init(this)
        mPresenter?.loadData(currentContract)
    }

    private fun initContractSelect() {
        contractSelect = view.findViewById(R.id.contract_selector_risk_level)
        contractSelect.setSelectedContract(currentContract)

        // 公用的合约选择器，不同步合约的变化
        contractSelect.setSynchronousContract(false)
    }

    private fun initRecyclerView() {
        recyclerView = view.findViewById(R.id.recycler_view_risk_level)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(
            activity.applicationContext,
            RecyclerView.VERTICAL,
            false
        )

        val context = activity
        recyclerView.addItemDecoration(
            ColorDividerItemDecoration(
                ContextCompat.getColor(context, R.color.list_divider_color),
                dp2px(1f, context),
                ContextCompat.getColor(context, R.color.list_divider_color),
                dp2px(1f, context),
                0, 0
            )
        )

        // The weak reference lets list holders read currentContract without keeping the fragment
        // alive.
        mAdapter = SwapRiskLevelListAdapter(WeakReference(this))
        recyclerView.adapter = mAdapter
    }

    override fun onContractSelect(contract: String) {
        // Set before loadData, so the id that is loaded matches the id the header row reads.
        currentContract = contract
        mPresenter?.loadData(currentContract)

        // Also sets the shared contract selection, beyond this screen.
        SwapContractHelper.getInstance().selectContract(contract)
    }

    override fun onResume() {
        super.onResume()
        // Attached only while resumed, so selections made while paused are not delivered.
        contractSelect.setOnContractSelectListener(this)
    }

    override fun onPause() {
        super.onPause()
        contractSelect.setOnContractSelectListener(null)
    }

    override fun showData(
        riskLevelConfigList: List<SwapRiskLevelBean>?,
        userRiskLevelBean: SwapUserRiskLevelBean?,
        swapSetting: SwapContractSettings?
    ) {
        mAdapter?.setRiskLevelConfigList(riskLevelConfigList, userRiskLevelBean, swapSetting)
    }

    override fun onRelease() {
        // Three nulls empty the adapter's data once the presenter has let go of it.
        mAdapter?.setRiskLevelConfigList(null, null, null)
    }

    override fun onDestroy() {
        // The presenter is released before super.onDestroy, while the view can still handle
        // onRelease.
        mPresenter?.release()
        super.onDestroy()
    }

}
