/*
 * Holds the level-2 address form's input in memory, saves it to shared preferences as JSON, and
 * fills the view from either that saved JSON or the server form. While the user edits, the view
 * calls saveDataToCache or saveCheckStatus, then commitCacheData writes the in-memory CacheBean
 * under the key "address". loadExistingData reads that key back and, inside
 * CountryManager.loadCountry's callback, passes the values to showExistingData. detachView drops
 * both the bean and the view, so input not committed before detaching is lost.
 */
package com.caltezo.kyc.business.level2.other.address

import com.alibaba.fastjson.JSON
import com.caltezo.core.util.SPUtils
import com.caltezo.kyc.bean.IntlKycLevel2Body
import com.caltezo.kyc.business.country.CountryManager
import com.caltezo.kyc.common.KycCommonConfig

class OkexKycLevel2AddressPresenter : OkexKycLevel2AddressContract.Presenter {

    private var mView: OkexKycLevel2AddressContract.View? = null
    private var cacheBean: CacheBean? = null
    private val sp_name = KycCommonConfig.KycPrefs.getSpFileName()

    override fun init(baseView: OkexKycLevel2AddressContract.View) {
        this.mView = baseView
    }

    override fun saveDataToCache(currentCountry: String, postCode: String, detailAddress: String, unitNo: String, storeyNo: String, roadAddress: String, city: String, province: String, checked: Boolean) {
        // Created lazily so either save method can run first; if only saveCheckStatus has run,
        // every text field stays an empty string.
        if (cacheBean == null) {
            cacheBean = CacheBean()
        }
        cacheBean?.apply {
            this.currentCountry = currentCountry
            this.postCode = postCode
            this.detailAddress = detailAddress
            this.unitNo = unitNo
            this.storeyNo = storeyNo
            this.roadAddress = roadAddress
            this.city = city
            this.province = province
            this.checked = checked
        }
    }

    override fun saveCheckStatus(checked: Boolean) {
        if (cacheBean == null) {
            cacheBean = CacheBean()
        }
        cacheBean?.apply {
            this.checked = checked
        }
    }

    override fun commitCacheData() {
        // Nothing is written until a save method has run since the last detach, so an earlier
        // stored entry is left as it is.
        if (cacheBean != null) {
            SPUtils.put("address", JSON.toJSONString(cacheBean), sp_name)
        }
    }

    // Locally cached input takes precedence over the form returned by the server
    override fun loadExistingData(form: IntlKycLevel2Body.IntlKycLevel2From) {
        val addressSp = SPUtils.getString("address", null, sp_name)
        // A missing or blank entry falls back to the server form; a stored entry is used whole,
        // even if some of its fields are empty.
        if (!addressSp.isNullOrBlank()) {
            val cache = JSON.parseObject(addressSp, CacheBean::class.java)
            CountryManager.loadCountry(mView, cache.currentCountry) {
                mView?.showExistingData(it, cache.postCode, cache.detailAddress, cache.unitNo, cache.storeyNo, cache.roadAddress, cache.city, cache.province, cache.checked)
            }
        } else {
            CountryManager.loadCountry(mView, form.currentCountry) {
                // The server form gives no checked flag here, so the box is shown checked,
                // matching CacheBean's default.
                mView?.showExistingData(it, form.postCode, form.detailAddress, form.unitNo, form.storeyNo, form.roadAddress, form.city, form.provice, true)
            }
        }
    }

    override fun release() {
    }

    override fun detachView() {
        cacheBean = null
        mView?.clearView()
        mView = null
    }

    override fun attachView() {
    }

    class CacheBean {
        var currentCountry: String = ""
        var postCode: String = ""
        var detailAddress: String = ""
        var unitNo: String = ""
        var storeyNo: String = ""
        var roadAddress: String = ""
        var city: String = ""
        var province: String = ""
        var checked: Boolean = true
    }
}
