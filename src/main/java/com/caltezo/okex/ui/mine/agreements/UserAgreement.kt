package com.caltezo.okex.ui.mine.agreements

import android.arch.lifecycle.MutableLiveData
import com.caltezo.biz.net.ApiService
import com.caltezo.core.arch.data.StatefulData
import com.caltezo.core.arch.reactivex.RxError
import com.caltezo.core.arch.reactivex.RxNext
import com.caltezo.core.net.http.BaseResp
import com.caltezo.requests.RequestManager

/**
 * Whether the current account has agreed to the user agreement, as AgreementManager follows it.
 */
object UserAgreement {

    /**
     * The agreement status the server gives (get-agreement), loaded again whenever it gains an
     * observer: loading, then the status, or an error that keeps the last status.
     */
    object Status : MutableLiveData<StatefulData<Int>>() {

        /** Not known yet: no answer for this account so far. -1 stands for logged out. */
        fun unknownStatus(): Int = -2

        override fun onActive() {
            super.onActive()
            load()
        }

        fun load() {
            postValue(StatefulData(StatefulData.Status.LOADING, value?.data))
            RequestManager.createService(ApiService::class.java).getAgreement()
                    .subscribe(object : RxNext<BaseResp<Int>>() {
                        override fun accept(resp: BaseResp<Int>) {
                            if (resp.isSucceedAndDataValid) {
                                postValue(StatefulData(StatefulData.Status.SUCCESS, resp.data))
                            } else {
                                postValue(StatefulData(StatefulData.Status.ERROR, value?.data))
                            }
                        }
                    }, object : RxError() {
                        override fun accept(e: Throwable?) {
                            postValue(StatefulData(StatefulData.Status.ERROR, value?.data))
                        }
                    })
        }
    }
}
