/*
 * Drives a piggy bank screen. On init it fetches the config and caches the open and auto-transfer
 * flags. When the config says open (isOpen == 1), it fires two requests, one for the total
 * valuation and one for per-currency balances. Both callbacks funnel into handleResult, where a
 * counter reset on each load holds rendering until both have returned; then it shows either the
 * empty state or the totals plus mapped list rows. Toggling auto-transfer sends the inverse of the
 * cached flag and re-pushes the flag to the view on every outcome. release unsubscribes and nulls
 * mView, and every view call uses ?. so later callbacks leave the view alone.
 */
package com.caltezo.okex.ui.mine.asset.account.wallet.piggyback

import com.caltezo.biz.bean.PiggyBankAutoTransferBody
import com.caltezo.biz.bean.PiggyBankBalance
import com.caltezo.biz.bean.PiggyBankConfig
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.adapter.AssetsAdapter
import com.caltezo.okex.ui.mine.asset.entry.AssetsItem
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class PiggyBankPresenter : PiggyBankContract.Presenter {
    override fun attachView() {

    }

    private var mView: PiggyBankContract.View? = null

    /**
     * Null until the config arrives; 0 makes the view show its closed state and 1 triggers the
     * data load, and reloadData checks for 1.
     */
    private var isOpen: Int? = null

    override fun init(baseView: PiggyBankContract.View) {
        this.mView = baseView
        loadPiggyBankConfigs()
    }

    /**
     * Cached server value; setAutoTransfer sends its inverse, and only a successful response
     * overwrites it.
     */
    private var isAutoTransfer: Int? = null

    private fun loadPiggyBankConfigs() {
        mView?.showLoading()
        val servicePiggyBack = RequestManager.createService(ApiService::class.java)
        servicePiggyBack.loadPiggyBankConfigs().subscribe(object : HttpCallback<BaseResp<PiggyBankConfig>>(this@PiggyBankPresenter) {
            override fun onFail(e: HttpException?): Boolean {
                mView?.dismissLoading()
                showResult(e?.message)
                return false
            }

            override fun onResponse(t: BaseResp<PiggyBankConfig>?): Boolean {
                if (t?.code == 0) {
                    val piggyBankConfig = t.data
                    if (piggyBankConfig != null) {
                        isAutoTransfer = piggyBankConfig.isAutoTransfer
                        isOpen = piggyBankConfig.isOpen
                        // The switch is synced before branching, so it is set even when the piggy
                        // bank is closed.
                        mView?.setAutoTransfer(isAutoTransfer)

                        when (piggyBankConfig.isOpen) {
                            0 -> {
                                mView?.dismissLoading()
                                mView?.showClosed()
                            }
                            1 -> {
                                // The spinner shown at the start of this method is still up, so
                                // false avoids showing it twice; handleResult dismisses it once
                                // both requests finish.
                                loadPiggyBankData(false)
                            }
                            else -> {
                                mView?.dismissLoading()
                            }
                        }
                    }
                } else {
                    mView?.dismissLoading()
                    showResult(t?.msg)
                }
                return false
            }

        })
    }

    override fun detachView() {
    }

    override fun release() {
        SubHelper.unsubscribe(this)
        mView?.onRelease()
        mView = null
    }

    override fun reloadData() {
        // A reload starts only after the previous pair has completed: with one callback back,
        // requestCount is 1 and the call is ignored.
        if (isOpen == 1 && requestCount == 2) {
            loadPiggyBankData(true)
        }
    }

    override fun loadPiggyBankData(showLoading: Boolean) {
        if(showLoading){
            mView?.showLoading()
        }

        // Resetting the counter and both results before firing keeps values from an earlier load
        // from being rendered or counted with this one.
        requestCount = 0
        totalValuation = null
        piggyBankBalance = null

        loadPiggyBankTotalValuation(showLoading)
        loadPiggyBankBalance(showLoading)
    }

    private var requestCount = 0

    private var totalValuation: TotalAssetResp? = null

    private fun loadPiggyBankTotalValuation(showLoading: Boolean) {
        val totalAssetReq = TotalAssetReq()
        totalAssetReq.target = 8
        val serviceAssets = RequestManager.createService(ApiService::class.java)
        serviceAssets.requestTotalAsset(totalAssetReq).subscribe(object : HttpCallback<BaseResp<TotalAssetResp>>(this@PiggyBankPresenter, totalAssetReq.target.toString()) {
            override fun onResponse(t: BaseResp<TotalAssetResp>?): Boolean {
                // On any failure totalValuation stays null, which makes handleResult show the
                // empty state rather than partial data.
                if (t?.code == 0 && t.data != null) {
                    totalValuation = t.data
                } else {
                    showResult(t?.msg)
                }
                // Called on success and on error alike, so the counter always advances once per
                // request.
                handleResult(showLoading)
                return false
            }

            override fun onFail(e: HttpException?): Boolean {
                showResult(e?.message)
                handleResult(showLoading)
                return false
            }
        })
    }

    private var piggyBankBalance: PiggyBankBalance? = null

    private fun loadPiggyBankBalance(showLoading: Boolean) {
        val service = RequestManager.createService(ApiService::class.java)
        service.loadPiggyBankBalance(8, "btc")
                .subscribe(object : HttpCallback<BaseResp<PiggyBankBalance>>(this@PiggyBankPresenter) {
                    override fun onFail(e: HttpException?): Boolean {
                        showResult(e?.message)
                        handleResult(showLoading)
                        return false
                    }

                    override fun onResponse(t: BaseResp<PiggyBankBalance>?): Boolean {
                        if (t?.code == 0 && t.data != null) {
                            piggyBankBalance = t.data
                        } else {
                            showResult(t?.msg)
                        }
                        // Same contract as the valuation callback: exactly one handleResult call
                        // per response or failure.
                        handleResult(showLoading)
                        return false
                    }

                })
    }

    // Called after each of the two requests; renders once both have finished
    private fun handleResult(showLoading: Boolean) {
        // Example: the valuation succeeds and the balance fails, so the count reaches 2 with
        // piggyBankBalance null; the view then shows empty, after the failure message was already
        // shown.
        requestCount++

        if (requestCount == 2) {
            mView?.dismissLoading()
            // Both results are required; a single success is not rendered.
            if (totalValuation == null || piggyBankBalance == null) {
                mView?.showEmpty()
            } else {
                totalValuation?.let {
                    mView?.setTotalValuation(it.totalValuation, it.legalTenderTotalValuation)
                }

                piggyBankBalance?.let {
                    transformDataSource(it)
                }
            }
        }
    }

    private fun transformDataSource(piggyBankBalance: PiggyBankBalance) {
        val dataList = ArrayList<AssetsItem>()
        // A null balance list yields an empty list, which is still passed to the view.
        piggyBankBalance.balance?.forEach {
            val itemVO = AssetsItem().apply {
                currency = it.currency
                currencyId = it.currencyId.toLong()
                fullName = it.fullName
                valuation = it.valuation
                isSelected = false
                isHidden = false
                canTransfer = it.canTransfer
                setWithdrawFlags(false, false)
                itemType = AssetsAdapter.TYPE_PIGGY_BANK

                // Uses the view's context, so the text is null if the view or its context is gone;
                // the balance is formatted with 8 decimal places.
                this.amountText = mView?.context?.getString(R.string.total_value_piggybank, it.currency.toUpperCase(), DecimalFormatter.format(it.balance, 8))
                ytdIncome = "" + DecimalFormatter.format(it.benefit, 8)
                totalBenefit = "" + DecimalFormatter.format(it.totalBenefit, 8)
                // ratio is scaled by 100 before formatting, e.g. 0.05 becomes 5.0, and then "%" is
                // appended.
                sevenDayYield = DecimalFormatter.format(it.ratio * 100, 4) + "%"
            }

            dataList.add(itemVO)
        }
        mView?.setDataList(dataList)
    }

    override fun setAutoTransfer() {
        mView?.showLoading()
        val piggyBankAutoTransferBody = PiggyBankAutoTransferBody()
        // Example: a cached 0 sends 1, while a cached 1, null, or any other value sends 0.
        piggyBankAutoTransferBody.isAutoTransfer = if (isAutoTransfer == 0) {
            1
        } else {
            0
        }

        val serviceReq = RequestManager.createService(ApiService::class.java)
        serviceReq.setPiggyBankAutoTransfer(piggyBankAutoTransferBody).subscribe(object : HttpCallback<BaseResp<*>>(this@PiggyBankPresenter) {
            override fun onFail(e: HttpException?): Boolean {
                mView?.dismissLoading()
                showResult(e?.message)
                // Pushes the unchanged cached flag back so the view matches the last known server
                // state after a failed toggle.
                mView?.setAutoTransfer(isAutoTransfer)
                return false
            }

            override fun onResponse(t: BaseResp<*>?): Boolean {
                mView?.dismissLoading()
                if (t?.code == 0) {
                    // The cache is updated only after the server confirms the change.
                    isAutoTransfer = piggyBankAutoTransferBody.isAutoTransfer
                    mView?.setAutoTransfer(isAutoTransfer)
                } else {
                    showResult(t?.msg)
                    mView?.setAutoTransfer(isAutoTransfer)
                }
                return false
            }
        })
    }

    private fun showResult(msg: String?) {
        // Null or whitespace-only messages fall back to the generic error string resource.
        if (msg.isNullOrBlank()) {
            toastResource(R.string.err_common)
        } else {
            msg?.let { toast(it) }
        }
    }
}
