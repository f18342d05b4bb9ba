/*
 * Shows the position levels of a futures contract symbol in a list and lets the user switch
 * symbols. A presenter loads data for the current symbol and hands results back through showData,
 * which passes them to the list adapter. Symbol changes from the selector trigger a reload and
 * reselect the contract globally. The selector only reports changes while the fragment is resumed,
 * and the presenter is released when the fragment is destroyed.
 */
package com.caltezo.okex.ui.futures.menu.positionsLevel

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.biz.bean.futures.FuturesPositionLevel
import com.caltezo.biz.bean.futures.FuturesPositionLevelBean
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.manager.TYPE_THIS_WEEK
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.dp2px
import com.caltezo.kyc.customView.decoration.ColorDividerItemDecoration
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.view.SelectSymbolArea
import java.lang.ref.WeakReference

class FuturesPositionLevelFragment : BaseFragment(),
        FuturesPositionLevelContract.View,
        SelectSymbolArea.OnChangeSymbolTypeListener{

    private var mPresenter: FuturesPositionLevelContract.Presenter? = null
    private lateinit var symbolSelect: SelectSymbolArea
    private lateinit var recyclerView: RecyclerView
    private var mAdapter: FuturesPositionLevelListAdapter? = null
    override val layoutId = R.layout.fragment_futures_position_level

    /**
     * Starts as the symbol of the current contract, or the empty string if there is none. It feeds
     * both the selector label and every presenter load.
     */
    var currentSymbol: String

    init {
        //init default contract symbol from the current futures contract
        currentSymbol = FuturesContractHelper.getInstance().resolveCurrentContract()?.symbol ?: ""
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The views are built before the presenter is created, so the label shows currentSymbol
        // and the adapter exists before any load is requested.
        initContractSelect()
        initRecyclerView()

        mPresenter = FuturesPositionLevelPresenter()
        mPresenter?.init(this)
        //init default contract symbol
        mPresenter?.loadData(currentSymbol)
    }

    private fun initContractSelect() {
        symbolSelect = view.findViewById(R.id.symbol_selector_position_level)
        symbolSelect.updateLabel(currentSymbol)
    }

    private fun initRecyclerView() {
        recyclerView = view.findViewById(R.id.recycler_view_position_level)
        recyclerView.setHasFixedSize(true)
        recyclerView.setLayoutManager(LinearLayoutManager(activity!!.applicationContext, LinearLayoutManager.VERTICAL, false))
        recyclerView.addItemDecoration(ColorDividerItemDecoration(
                ContextCompat.getColor(activity!!, R.color.list_divider_color),
                dp2px(1f, activity!!),
                ContextCompat.getColor(activity!!, R.color.list_divider_color),
                dp2px(1f, activity!!),
                0, 0))
        // The adapter reaches the fragment only through a WeakReference.
        mAdapter = FuturesPositionLevelListAdapter(WeakReference(this))
        recyclerView.setAdapter(mAdapter)
    }

    /**
     * Reloads data for the new symbol, then makes that symbol's this-week contract the global
     * selection. If no such contract exists, the previous selection is kept.
     */
    override fun onChange(symbol: String) {
        currentSymbol = symbol ?: ""
        mPresenter?.loadData(currentSymbol)
        val selectContract = FuturesContractHelper.getInstance().getContractBySymbolAndType(symbol, TYPE_THIS_WEEK)
        if (selectContract != null) {
            FuturesContractHelper.getInstance().selectContractById(selectContract.id)
        }
    }

    override fun onResume() {
        super.onResume()
        // The listener is attached only while resumed.
        symbolSelect.setOnChangeSymbolTypeListener(this)
    }

    override fun onPause() {
        super.onPause()
        // A no-op listener replaces this one, so symbol changes made while paused are ignored.
        symbolSelect.setOnChangeSymbolTypeListener {}
    }

    override fun showData(list: List<FuturesPositionLevel>?, bean: FuturesPositionLevelBean?) {
        mAdapter?.setPositionLevelConfigList(list, bean)
    }

    /** The presenter dropped its data: nothing is loading any more. */
    override fun onReleased() {
        dismissLoading()
    }

    override fun onDestroy() {
        // The presenter is released before the base teardown runs.
        mPresenter?.release()
        super.onDestroy()
    }
}
