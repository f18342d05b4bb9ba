/*
 * Drives the level-one identity screen: loadExistingData routes a nationality to the China,
 * own-ID-card or passport fragment, and checkIp, which also re-runs on each network change, turns
 * a forbidden result into a notice. All calls reach the view through one nullable field that init
 * sets and release clears.
 */
package com.caltezo.kyc.business.level1.okex

import com.caltezo.biz.bean.common.IPCheckResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.kyc.business.country.CountryCodes
import com.caltezo.kyc.business.country.CountryManager
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class OkexKycLevel1Presenter : OkexKycLevel1Contract.Presenter {

    private var mView: OkexKycLevel1Contract.View? = null

    override fun init(baseView: OkexKycLevel1Contract.View) {
        mView = baseView
        RxBus.observe("ev_network_change")
                .subscribe(object : RxBus.EventCallback<String>(this, 0) {
                    override fun onEvent(s: String) {
                        checkIp()
                    }
                })
    }

    override fun attachView() {
    }

    override fun detachView() {
    }

    override fun loadExistingData(nationalityId: String?) {
        // Null and empty both become "", which selects the China fragment below; for example, null
        // leads to replaceChinaFragment.
        val id = if (nationalityId.isNullOrEmpty()) "" else nationalityId
        CountryManager.loadCountry(mView, id) {
            if (id == "") {//china
                mView?.replaceChinaFragment(it)
            } else {
                // A non-empty id in the full-process list gets the own ID card fragment; any other
                // non-empty id gets the passport fragment.
                if (CountryCodes.getFullProcessCountryIds().contains(id)) {
                    mView?.replaceOwnIdCardFragment(it)
                } else {
                    mView?.replacePassportFragment(it)
                }
            }
        }
    }

    override fun checkIp() {
        val apiService = RequestManager.createService(ApiService::class.java)
        apiService.checkIP().subscribe(
                object :
                        HttpCallback.SimpleHttpCallback<BaseResp<IPCheckResp>>(this) {
                    override fun onResponse(resp: BaseResp<IPCheckResp>?): Boolean {
                        if (resp != null && resp.code == 0 && resp.data != null) {
                            if (resp.data.forbidden) {
                                // A notice that arrives while the view is not resumed is dropped,
                                // not kept for later.
                                if (mView != null && mView!!.isResume) {
                                    mView?.showNotes(resp.data.message)
                                }
                            }
                        }
                        return true
                    }
                }

        )
    }

    override fun release() {
        // The view is cleared last, so responses that arrive after release find no view and do
        // nothing.
        SubHelper.unsubscribe(this)
        mView?.exit()
        mView = null
    }
}
