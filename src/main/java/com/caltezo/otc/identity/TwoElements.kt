package com.caltezo.otc.identity

import com.caltezo.biz.bean.KycListResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus

/**
 * The user's identity verification ("two elements": real name and identity number, checked at
 * KYC level 1 and up) as the C2C pages need it, loaded once from /v3/users/mobile/kyc/infos and
 * dropped when the account changes.
 */
private object TwoElements {
    var kycInfo: KycListResp? = null

    init {
        RxBus.observe("ev_account_login", "ev_account_change", "ev_account_logout").subscribe { kycInfo = null }
    }
}

fun isTwoElementsLoaded(): Boolean = TwoElements.kycInfo != null

/** Loads the verification of the logged-in user; logged out nothing is loaded. */
fun loadTwoElements(callback: (KycListResp) -> Unit) {
    if (!AccountManager.getInstance().isLoggedIn) {
        return
    }
    RequestManager.createService(C2CApiService::class.java).loadKycInfo()
            .subscribe(object : BaseHttpCallback<BaseResp<KycListResp>>(TwoElements) {
                override fun onResponse(resp: BaseResp<KycListResp>): Boolean {
                    if (resp.isSucceedAndDataValid()) {
                        TwoElements.kycInfo = resp.data
                        callback(resp.data!!)
                    }
                    return true
                }

                override fun onException(throwable: Throwable): Boolean = false
            })
}
