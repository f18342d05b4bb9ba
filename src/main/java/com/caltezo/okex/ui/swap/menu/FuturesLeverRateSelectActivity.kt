package com.caltezo.okex.ui.swap.menu

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.caltezo.biz.bean.futures.FuturesLeverRateSelectBean
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R

class FuturesLeverRateSelectActivity : BaseActivity() {

    companion object {
    }

    private var bondType: Int = 0
    private var longOrShort: Int = 0
    private var isFromCalculator: Boolean = false
    private var selectedLeverRate: Int = 0
    private var leverRateList: ArrayList<Int>? = null

    val mRecycler: MaoRecyclerView by bindView(R.id.recycler)
    val mAdapter: FuturesLeverRateSelectAdapter by lazy {
        // In calculator mode every tap closes the screen, even a tap on the current rate. The rate
        // goes back to the caller under "selected_lever_rate" and no change is made.
        FuturesLeverRateSelectAdapter(this) label@{
            if (isFromCalculator) {
                val intent = Intent()
                intent.putExtra("selected_lever_rate", it)
                setResult(Activity.RESULT_OK, intent)
                finish()
                return@label
            }
            // Outside calculator mode, picking the rate already in use just closes the screen.
            // Only a different rate reaches changeLeverRate.
            if (selectedLeverRate != it) {
                changeLeverRate(it)
            } else {
                finish()
            }
        }
    }
    private val datas = ArrayList<FuturesLeverRateSelectBean>()

    override val contentView: Int = R.layout.activity_futures_lever_rate_select

    override fun init() {
        mRecycler.layoutManager = LinearLayoutManager(this)
        mRecycler.adapter = mAdapter

        // Without a "lever_rate_list" extra the list stays empty. Every entry equal to the
        // incoming rate is marked selected, so duplicates would all show as selected.
        leverRateList?.let { list ->
            for (leverRate in list) {
                val data = FuturesLeverRateSelectBean()
                data.leverRate = leverRate
                if (leverRate == selectedLeverRate) {
                    data.isSelected = true
                }
                datas.add(data)
            }
        }
        mAdapter.setData(datas)
        mAdapter.notifyDataSetChanged()
    }

    private fun changeLeverRate(leverRate: Int) {
    }

    override fun handleIntent(intent: Intent) {
        // bondType defaults to 1 when the extra is absent. selectedLeverRate defaults to 0, which
        // marks no row unless the list contains 0.
        bondType = intent.getIntExtra("bond_type", 1)
        longOrShort = intent.getIntExtra("long_or_short", 0)
        selectedLeverRate = intent.getIntExtra("selected_lever_rate", 0)
        leverRateList = intent.getIntegerArrayListExtra("lever_rate_list")
        isFromCalculator = intent.getBooleanExtra("is_from_calculator", false)
    }
}
