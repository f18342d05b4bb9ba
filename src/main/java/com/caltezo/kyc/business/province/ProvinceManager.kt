package com.caltezo.kyc.business.province

import com.caltezo.core.base.BaseView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.kyc.bean.ProvinceBean
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager

object ProvinceManager {

    // Filled by the latest successful request and served from memory for the same country afterwards
    var provinceList = arrayListOf<ProvinceBean>()

    // Country code that provinceList was loaded for
    private var cachedCountryCode: String? = null

    /**
     * Any non-empty cached list for the same country code is returned at once, without a request;
     * an empty cached list or a different country code triggers a new request.
     */
    fun loadProvinceList(view: BaseView? = null, countryCode: String, callBack: (data: ArrayList<ProvinceBean>?) -> Unit) {
        if (provinceList.isEmpty() || countryCode != cachedCountryCode) {
            view?.showLoading()
            RequestManager.createService(KycApiService::class.java).loadProvinceList(countryCode).subscribe(object : BaseHttpCallback<BaseResp<ArrayList<ProvinceBean>>>() {
                override fun onResponse(resp: BaseResp<ArrayList<ProvinceBean>>?): Boolean {
                    view?.dismissLoading()
                    // A null response also counts as failure, because its code is then null rather
                    // than 0.
                    if (resp?.code != 0) {
                        callBack.invoke(null)
                    } else {
                        provinceList = resp?.data!!
                        cachedCountryCode = countryCode
                        callBack.invoke(provinceList)
                    }
                    return true
                }

                override fun onException(e: Throwable): Boolean {
                    // Hide the loader on errors too, so it is hidden on both outcomes.
                    view?.dismissLoading()
                    callBack.invoke(null)
                    return false
                }
            }
            )
        } else {
            // Served from memory, so the callback runs before this function returns.
            callBack.invoke(provinceList)
        }
    }

}
