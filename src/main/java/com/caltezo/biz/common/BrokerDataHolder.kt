/*
 * Keeps the broker list as status-plus-data live data. The first active observer starts a load
 * when no list is held. Each load posts LOADING and then either SUCCESS with the reply or ERROR
 * with the previous list. observe() registers forever, so that observer keeps the data active
 * until it is removed.
 */
package com.caltezo.biz.common

import android.arch.lifecycle.Observer
import com.caltezo.biz.bean.BrokerInfo
import com.caltezo.biz.net.BrokersApiService
import com.caltezo.core.arch.data.StatefulData
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.arch.data.StatefulRxLiveData
import com.caltezo.requests.RequestManager

/**
 * 券商列表: fetched from the server when it is first observed, and kept for the session.
 */
object BrokerDataHolder : StatefulRxLiveData<List<BrokerInfo>>() {

    fun observe(observer: Observer<StatefulData<List<BrokerInfo>>>) {
        observeForever(observer)
    }

    fun getBrokerList(): List<BrokerInfo>? = value?.data

    override fun onActive() {
        super.onActive()
        // A held list, even an empty one, is not fetched again when the data becomes active.
        if (value?.data == null) {
            load()
        }
    }

    /**
     * A failure keeps the list it had, marked as an error.
     */
    fun load() {
        // Carries the current list through loading so screens keep showing it.
        postValue(StatefulData(StatefulData.Status.LOADING, getBrokerList()))
        RequestManager.createService(BrokersApiService::class.java).brokerList()
                .subscribe(object : HttpCallback<BaseResp<ArrayList<BrokerInfo>>>(this) {
                    override fun onResponse(resp: BaseResp<ArrayList<BrokerInfo>>?): Boolean {
                        // A failed reply or one without valid data counts as an error, just like a
                        // network failure.
                        if (resp != null && resp.isSucceedAndDataValid) {
                            postValue(StatefulData(StatefulData.Status.SUCCESS, resp.data))
                        } else {
                            postValue(StatefulData(StatefulData.Status.ERROR, getBrokerList()))
                        }
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        postValue(StatefulData(StatefulData.Status.ERROR, getBrokerList()))
                        return true
                    }
                })
    }
}
