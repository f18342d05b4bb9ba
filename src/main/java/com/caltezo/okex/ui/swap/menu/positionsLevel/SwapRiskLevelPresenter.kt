/*
 * Loads the risk-level settings screen for one contract by firing three independent requests in
 * parallel: the tier config list, the user's current tier and the contract settings. Each callback
 * stores its result, or null on error or a non-zero code, in a field, then reports to
 * handelResult. handelResult counts finished requests and refreshes the view once all three have
 * reported. A round number discards callbacks from an earlier loadData call, so a reload never
 * mixes old and new results.
 */
package com.caltezo.okex.ui.swap.menu.positionsLevel

import com.caltezo.biz.bean.SwapContractSettings
import com.caltezo.biz.bean.SwapRiskLevelBean
import com.caltezo.biz.bean.SwapUserRiskLevelBean
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.requests.RequestManager

/**
 * 合约风控档位设置详情
 */
class SwapRiskLevelPresenter : SwapRiskLevelContract.Presenter {

    /**
     * Set by init and cleared by release; every view call goes through ?. so callbacks that finish
     * after release reach no view.
     */
    private var mView: SwapRiskLevelContract.View? = null

    // 风控档位信息
    private var riskLevelConfigList: List<SwapRiskLevelBean>? = null
    // 用户当前档位
    private var userRiskLevelBean: SwapUserRiskLevelBean? = null
    // 该交易对配置
    private var swapSetting: SwapContractSettings? = null

    // 已完成的请求数（成功或失败）
    private var count = 0
    // 当前请求轮次，旧轮次的回调不计入
    private var round = 0

    override fun init(baseView: SwapRiskLevelContract.View) {
        this.mView = baseView
    }

    override fun attachView() {

    }

    override fun detachView() {

    }

    override fun loadData(currentContract: String?) {
        // A null contract starts no request and shows no loading, only the generic error toast.
        if (currentContract == null) {
            showFailResultToast(null)
            return
        }

        mView?.showLoading()
        // Reset before the three requests start, because each request that finishes in the current
        // round adds exactly one in handelResult.
        count = 0
        // Each request captures round when it is created. Bumping it here makes callbacks from an
        // older call return early without touching the fields or count. For example, a late reply
        // from round 1 arriving during round 2 is ignored.
        round++

        loadRiskLevelConfin(currentContract)
        loadUserRiskLevelInfo(currentContract)
        getSwapSetting(currentContract)
    }

    /**
     * swapSetting is not cleared here, and count and round are left unchanged.
     */
    override fun release() {
        riskLevelConfigList = null
        userRiskLevelBean = null
        mView?.onRelease()
        mView = null
    }

    /**
     * 获取等级配置
     */
    private fun loadRiskLevelConfin(contract: String) {
        // Compared in both callbacks to detect a newer loadData call.
        val myRound = round
        RequestManager.createService(SwapApiService::class.java).getRiskLevelConfig(contract).subscribe(
                object : HttpCallback<BaseResp<MutableList<SwapRiskLevelBean>>>(this) {
                    override fun onResponse(resp: BaseResp<MutableList<SwapRiskLevelBean>>?): Boolean {
                        if (myRound != round) return false
                        // Only code 0 with non-null data counts as success; any other reply stores
                        // null, which handelResult treats as failure.
                        riskLevelConfigList = if (resp != null && resp.code == 0 && resp.data != null) {
                            resp.data
                        } else {
                            null
                        }
                        handelResult(contract)
                        return false
                    }

                    // A failed request still counts toward the three, so the loading indicator is
                    // dismissed even when requests fail.
                    override fun onFail(exception: HttpException?): Boolean {
                        if (myRound != round) return false
                        riskLevelConfigList = null
                        handelResult(contract)
                        return false
                    }
                }
        )
    }

    /**
     * 获取用户当前档位
     */
    private fun loadUserRiskLevelInfo(contract: String) {
        val myRound = round
        RequestManager.createService(SwapApiService::class.java).getUserRiskLevelInfo(contract).subscribe(
                object : HttpCallback<BaseResp<SwapUserRiskLevelBean>>(this) {
                    override fun onResponse(resp: BaseResp<SwapUserRiskLevelBean>?): Boolean {
                        if (myRound != round) return false
                        userRiskLevelBean = if (resp != null && resp.code == 0 && resp.data != null) {
                            resp.data
                        } else {
                            null
                        }
                        handelResult(contract)
                        return false
                    }

                    override fun onFail(exception: HttpException?): Boolean {
                        if (myRound != round) return false
                        userRiskLevelBean = null
                        handelResult(contract)
                        return false
                    }
                }
        )
    }

    /**
     * 获取合约信息设置
     */
    private fun getSwapSetting(contract: String) {
        val myRound = round
        RequestManager.createService(SwapApiService::class.java).getSwapSettings(contract).subscribe(
                object : HttpCallback<BaseResp<SwapContractSettings>>(this) {
                    override fun onResponse(resp: BaseResp<SwapContractSettings>?): Boolean {
                        if (myRound != round) return false
                        swapSetting = if (resp != null && resp.code == 0 && resp.data != null) {
                            resp.data
                        } else {
                            null
                        }
                        handelResult(contract)
                        return false
                    }

                    override fun onFail(exception: HttpException?): Boolean {
                        if (myRound != round) return true
                        swapSetting = null
                        handelResult(contract)
                        return true
                    }
                }
        )
    }

    // 三个请求都结束后再刷新界面
    private fun handelResult(contract: String) {
        // The counter increment and the check on it happen under this lock, so two callbacks
        // finishing together cannot both read the same count.
        synchronized(this) {
            count++
            if (count == 3) {
                mView?.dismissLoading()
                // All three results must be present. If two succeed and one fails, count still
                // reaches 3, but one field is null, so the view gets empty data plus an error
                // toast.
                if (riskLevelConfigList != null && userRiskLevelBean != null && swapSetting != null) {
                    mView?.showData(riskLevelConfigList, userRiskLevelBean, swapSetting)
                } else {
                    mView?.showData(null, null, null)
                    showFailResultToast(null)
                }
            }
        }
    }

    private fun showFailResultToast(msg: String?) {
        // A null or blank message falls back to the generic error string; the callers in this
        // class pass null.
        if (msg == null || msg.isBlank()) {
            toastResource(R.string.err_common)
        } else {
            toast(msg)
        }
    }
}
