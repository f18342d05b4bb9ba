/*
 * Shows the level 2 information form and keeps part of what the user types between visits.
 * initData reads the kept JSON under "info" from the KYC preferences, resolves the nationality
 * through CountryManager and fills the view, taking the kept birthday over the form's. Edits go
 * into an in-memory CacheBean through saveData or saveCheckState and reach the preferences only
 * when saveCache runs. saveCache must therefore come before detachView or release, which drop the
 * bean.
 */
package com.caltezo.kyc.business.level2.other.info

import com.alibaba.fastjson.JSON
import com.caltezo.core.util.SPUtils
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.bean.IntlKycLevel2Body
import com.caltezo.kyc.business.country.CountryManager
import com.caltezo.kyc.common.KycCommonConfig
import com.caltezo.rxutils.SubHelper

class OkexKycLevel2InfoPresenter : OkexKycLevel2InfoContract.Presenter {

    private var mView: OkexKycLevel2InfoContract.View? = null
    private var cacheBean: CacheBean? = null
    private val spName = KycCommonConfig.KycPrefs.getSpFileName()

    override fun init(baseView: OkexKycLevel2InfoContract.View) {
        mView = baseView
    }

    override fun attachView() {
    }

    override fun initData(form: IntlKycLevel2Body.IntlKycLevel2From) {
        val infoSp = SPUtils.getString("info", null, spName)
        // A missing or blank entry leaves cache null, so every field falls back to the form sent
        // by the server.
        val cache = if (infoSp.isNullOrBlank()) null else JSON.parseObject(infoSp, CacheBean::class.java)
        // The view is filled only inside this callback, which gets null when the country code is
        // not in the list.
        CountryManager.loadCountry(mView, form.country) {
            // A nationality missing from the list is still shown, under its code.
            val nationality = it ?: CountryBean().apply {
                id = form.country
                displayName = form.country
            }
            // Names come from the form alone; full name, pass name and driving licence are passed
            // as null, and the box is unchecked when nothing is kept.
            mView?.showExistingView(nationality, form.firstName, form.lastName, null, null,
                    cache?.birthDay ?: form.birthDay, form.certificateType,
                    // A number sent at level 1 stays; a missing one may have been typed here before.
                    if (form.passportNo.isBlank()) cache?.passportNo ?: "" else form.passportNo,
                    null, cache?.checked ?: false)
        }
    }

    override fun saveData(checked: Boolean, birthDay: String, passportNo: String) {
        // The bean is created on the first edit, so saveCache writes nothing until saveData or
        // saveCheckState has run.
        if (cacheBean == null) {
            cacheBean = CacheBean()
        }
        cacheBean?.apply {
            this.checked = checked
            this.birthDay = birthDay
            this.passportNo = passportNo
        }
    }

    override fun saveCheckState(checked: Boolean) {
        if (cacheBean == null) {
            cacheBean = CacheBean()
        }
        cacheBean?.checked = checked
    }

    override fun saveCache() {
        if (cacheBean != null) {
            SPUtils.put("info", JSON.toJSONString(cacheBean), spName)
        }
    }

    /**
     * Dropping the bean here loses any edits that saveCache has not written yet.
     */
    override fun detachView() {
        SubHelper.unsubscribe(this)
        cacheBean = null
        mView = null
    }

    override fun release() {
        detachView()
    }

    /**
     * Serialized to and from JSON by fastjson under "info"; its empty-string and false defaults
     * fill any field missing from the JSON.
     */
    class CacheBean {
        var birthDay: String = ""
        var passportNo: String = ""
        var checked: Boolean = false
    }
}
