/*
 * Caches a country list in the companion object and hands it to callers through callbacks.
 * loadCountryList fetches from KycApiService only while the cache is empty, keeps the data when
 * the response code is 0 and otherwise reports null. loadCountry builds on it to find one entry by
 * id. release unsubscribes work tied to the companion and empties the cache, so the next load
 * fetches again.
 */
package com.caltezo.kyc.business.country

import com.caltezo.core.base.BaseView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class CountryManager {
    companion object {
        /**
         * Shared by all callers, and an empty list counts as not loaded, so a successful but empty
         * response leads to a new request on the next call.
         */
        private var countryList: ArrayList<CountryBean> = arrayListOf()

        /**
         * 异步获取国家列表
         */
        fun loadCountryList(view: BaseView? = null, callBack: (ArrayList<CountryBean>?) -> Unit) {
            if (countryList.isEmpty()) {
                view?.showLoading()
                // The companion itself is passed to the callback, the same object that release
                // later hands to SubHelper.unsubscribe.
                RequestManager.createService(KycApiService::class.java).loadCountryList().subscribe(object : BaseHttpCallback<BaseResp<ArrayList<CountryBean>>>(this) {
                    override fun onResponse(resp: BaseResp<ArrayList<CountryBean>>?): Boolean {
                        view?.dismissLoading()
                        if (resp?.code == 0) {
                            countryList = resp.data
                            callBack(countryList)
                        } else {
                            callBack(null)
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        view?.dismissLoading()
                        callBack(null)
                        return false
                    }
                })
            } else {
                callBack(countryList)
            }
        }

        fun loadCountry(view: BaseView?, countryId: String?, callBack: (CountryBean?) -> Unit) {
            if (countryId.isNullOrBlank()) {
                callBack(null)
            } else {
                loadCountryList(view) {
                    if (it.isNullOrEmpty()) {
                        callBack(null)
                    } else {
                        // Every entry whose id equals countryId goes to callBack, so duplicates
                        // cause several calls and no match causes none.
                        it.forEach { countryBean ->
                            if (countryBean.id == countryId) {
                                callBack(countryBean)
                            }
                        }
                    }
                }
            }
        }

        fun release() {
            SubHelper.unsubscribe(this)
            countryList.clear()
        }
    }
}
