/*
 * Keeps an in-memory agreement status for the current account and, on first use, re-sends the
 * agreement update if a per-account flag in shared preferences asks for it. The init block
 * registers the status observer and the account-event subscription before it starts that request.
 * Both sources write mStatus: status updates copy successful values, and account events reset it.
 */
package com.caltezo.okex.ui.mine.agreements

import android.arch.lifecycle.Observer
import com.caltezo.biz.bean.AgreementResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.arch.data.StatefulData
import com.caltezo.core.arch.reactivex.RxError
import com.caltezo.core.arch.reactivex.RxNext
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.SPUtils
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus
import io.reactivex.disposables.Disposable

object AgreementManager {

    private var mUpdateDisposable: Disposable? = null

    var canShowDialog = true

    private var mStatus: Int = UserAgreement.Status.unknownStatus()

    /**
     * Runs once, on first access to the object; neither the observer nor the event subscription is
     * removed afterwards.
     */
    init {
        UserAgreement.Status.observeForever(Observer<StatefulData<Int>> {
            if (it?.status == StatefulData.Status.SUCCESS) {
                // A SUCCESS value must carry non-null data, because the !! throws otherwise; any
                // other status leaves mStatus unchanged.
                mStatus = it.data!!
            }
        })

        // 退出登录时状态置为 -1，其余账户事件重新取未知状态
        RxBus.observe("ev_account_login", "ev_account_logout", "ev_account_change")
                .subscribe(object : RxBus.EventCallback<String>(this) {
                    override fun onEvent(msg: String) {
                        mStatus = if (msg == "ev_account_logout") -1 else UserAgreement.Status.unknownStatus()
                    }
                })

        updateServerStatusAsyncIfNeed()
    }

    private fun updateServerStatusAsyncIfNeed() {
        // The key joins the login name and a fixed suffix, so "alice" gives
        // "aliceSP_NEED_UPDATE_AGREEMENT"; a missing key reads as false, and then nothing is sent.
        val accountKey = AccountManager.getInstance().currentAccount.loginName + "SP_NEED_UPDATE_AGREEMENT"
        val needUpdate = SPUtils.getBoolean(accountKey, false)
        if (needUpdate) {
            // Drops a still-pending earlier request first, so only one update is in flight at a
            // time.
            mUpdateDisposable?.dispose()
            mUpdateDisposable = RequestManager.createService(ApiService::class.java).updateAgreement()
                    .subscribe(object : RxNext<BaseResp<AgreementResp>>() {
                        override fun accept(resp: BaseResp<AgreementResp>) {
                            // The key is the one built for the account that sent the request.
                            // The flag is cleared only on success.
                            if (resp.isSucceed) SPUtils.put(accountKey, false)
                            mUpdateDisposable?.dispose()
                        }
                    }, object : RxError() {
                        override fun accept(e: Throwable?) {
                            // A failed request leaves the flag set, so the next check sends the
                            // update again.
                            mUpdateDisposable?.dispose()
                        }
                    })
        }
    }
}
