/*
 * Sends the user's agreement to the server and answers whether the current account has agreed. The
 * answer is cached in shared preferences under the login name plus "#EU_AGREEMENT". agree writes 1
 * there on success, and judgeStatus returns any cached value without a request, so once agree
 * succeeds, later status checks stay local. Each branch shown calls the callback once.
 */
package com.caltezo.okex.ui.mine.agreements

import com.caltezo.biz.bean.AgreementResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.SPUtils
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager

object AgreementManagerV2 {

    var canShowDialog = true

    /**
     * 同意协议
     */
    fun agree(callback: (isSuccess: Boolean) -> Unit) {
        // The callback gets true only when the response succeeded and its data is valid. A failed
        // response also shows its message as a toast, while a null response or an exception
        // reports false with no toast.
        RequestManager.createService(ApiService::class.java).updateAgreement()
                .subscribe(object : BaseHttpCallback<BaseResp<AgreementResp>>(this) {
                    override fun onResponse(resp: BaseResp<AgreementResp>?): Boolean {
                        if (resp != null) {
                            if (resp.isSucceedAndDataValid) {
                                SPUtils.put(AccountManager.getInstance().currentAccount.loginName + "#EU_AGREEMENT", 1)
                                callback.invoke(true)
                            } else {
                                toast(resp.msg)
                                callback.invoke(false)
                            }
                        } else {
                            callback.invoke(false)
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        callback.invoke(false)
                        return false
                    }
                })
    }

    /**
     * 查询协议状态，本地有缓存时直接返回
     */
    fun judgeStatus(callback: (status: Int) -> Unit) {
        // -1 is both the default for a missing key and the failure value, so it means unknown and
        // is never returned as a cached answer. For example, after agree succeeds for "bob",
        // "bob#EU_AGREEMENT" holds 1 and the callback runs at once.
        val agreeStatus = SPUtils.getInt(AccountManager.getInstance().currentAccount.loginName + "#EU_AGREEMENT", -1)
        if (agreeStatus != -1) {
            // On this path the callback runs before judgeStatus returns; on the network path it
            // runs later, so callers must handle both timings.
            callback.invoke(agreeStatus)
            return
        }

        RequestManager.createService(ApiService::class.java).getAgreement()
                .subscribe(object : BaseHttpCallback<BaseResp<Int>>(this) {
                    override fun onResponse(resp: BaseResp<Int>?): Boolean {
                        if (resp != null) {
                            // Stored only after the validity check, so later calls read back
                            // valid data only.
                            if (resp.isSucceedAndDataValid) {
                                SPUtils.put(AccountManager.getInstance().currentAccount.loginName + "#EU_AGREEMENT", resp.data)
                                callback.invoke(resp.data)
                            } else {
                                // Failures return -1 without storing it, so the next call asks the
                                // server again.
                                callback.invoke(-1)
                            }
                        } else {
                            callback.invoke(-1)
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        callback.invoke(-1)
                        return false
                    }
                })
    }
}
