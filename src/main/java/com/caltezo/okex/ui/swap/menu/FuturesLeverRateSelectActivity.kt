/*
 * Shows a list of leverage rates and either hands the tapped rate back to the caller or submits it
 * to the server for the current swap contract. handleIntent stores the launch extras in fields,
 * and init reads them to build one row per rate, marking the row equal to the current rate as
 * selected. The adapter's click lambda routes each tap. In calculator mode it returns the rate at
 * once. Otherwise a new rate goes through changeLeverRate, whose success callback sets the result
 * and closes the screen, while the current rate simply closes it.
 */
package com.caltezo.okex.ui.swap.menu

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.caltezo.biz.bean.SwapLeverageSettingsBody
import com.caltezo.biz.bean.futures.FuturesLeverRateSelectBean
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.extension.ExceptionMessages
import com.caltezo.okex.ui.futures.menu.FuturesLeverRateSelectAdapter
import com.caltezo.requests.RequestManager

class FuturesLeverRateSelectActivity : BaseActivity() {

    companion object {
    }

    /**
     * Margin mode, which defaults to 1 when the extra is missing. Value 1 makes changeLeverRate
     * send side 3; any other value sends longOrShort.
     */
    private var bondType: Int = 0
    private var longOrShort: Int = 0
    private var isFromCalculator: Boolean = false
    /**
     * The rate in force. Taps equal to it skip the request, and it is updated when the server
     * accepts a new rate.
     */
    private var selectedLeverRate: Int = 0
    /**
     * Stays null if the extra is absent, and init then shows an empty list.
     */
    private var leverRateList: ArrayList<Int>? = null

    val mRecycler: MaoRecyclerView by bindView(R.id.recycler)
    val mAdapter: FuturesLeverRateSelectAdapter by lazy {
        // The lambda is labelled so the calculator branch can return early without reaching the
        // server request.
        FuturesLeverRateSelectAdapter(this) label@{
            if (isFromCalculator) {
                val intent = Intent()
                intent.putExtra("selected_lever_rate", it)
                setResult(Activity.RESULT_OK, intent)
                finish()
                return@label
            }
            // Tapping the current rate finishes without calling setResult.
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

        // Example: list [5, 10, 20] with selectedLeverRate 10 gives three rows with only the
        // middle one selected. A selected rate missing from the list leaves no row marked.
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
        mAdapter.data = datas
        mAdapter.notifyDataSetChanged()
    }

    private fun changeLeverRate(leverRate: Int) {
        // Cross margin (bond type 1) sets both sides at once; fixed margin the side picked.
        val side = if (bondType == 1) 3 else longOrShort
        // Sends contract id, chosen rate and side. For example, bondType 2, longOrShort 1 and rate
        // 20 send side 1.
        RequestManager.createService(SwapApiService::class.java)
                .setLeverage(SwapLeverageSettingsBody(SwapContractHelper.getInstance().currentContractId, leverRate, side))
                .subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        // A null response also lands in the else branch, because null?.code is not
                        // 0, and toast then receives a null message.
                        if (resp?.code == 0) {
                            selectedLeverRate = leverRate
                            // Uses the same extra key as the calculator path, so callers read the
                            // rate the same way in both cases.
                            setResult(Activity.RESULT_OK, Intent().putExtra("selected_lever_rate", leverRate))
                            finish()
                        } else {
                            toast(resp?.msg)
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        toast(ExceptionMessages.getExceptionMessage(e))
                        return false
                    }
                })
    }

    override fun handleIntent(intent: Intent) {
        bondType = intent.getIntExtra("bond_type", 1)
        longOrShort = intent.getIntExtra("long_or_short", 0)
        selectedLeverRate = intent.getIntExtra("selected_lever_rate", 0)
        leverRateList = intent.getIntegerArrayListExtra("lever_rate_list")
        isFromCalculator = intent.getBooleanExtra("is_from_calculator", false)
    }
}
