/*
 * Builds one level-2 KYC request body across several form pages and submits it. loadExistingData
 * seeds postBodyOkex from cached level-2 and level-1 JSON. The save methods then overwrite its
 * text fields in place, or swap its images by imageType. submitLevel2 posts the whole body and
 * reports back through mView. isSubmitFinish gates submission so only one request runs at a time.
 * init must run before submitLevel2 for loading and success callbacks to reach a view. detachView
 * unsubscribes and drops the view.
 */
package com.caltezo.kyc.business.level2.other

import com.alibaba.fastjson.JSON
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.SPUtils
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.ADDRESS_PIC_TYPE
import com.caltezo.kyc.bean.C_TYPE_ID_CARD
import com.caltezo.kyc.bean.C_TYPE_PASSPORT
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.bean.IntlKycLevel2Body
import com.caltezo.kyc.bean.OkexKycLevel1IntlBodyForm
import com.caltezo.kyc.common.KycCommonConfig
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class OkexKycLevel2OtherPresenter : OkexKycLevel2OtherContract.Presenter {

    /**
     * Set by init and nulled by detachView; every use goes through ?., so after detach these view
     * calls are skipped.
     */
    private var mView: OkexKycLevel2OtherContract.View? = null
    /**
     * Reset to false by init and set true only when a response arrives with code 0.
     */
    var isSubmitLevel2Success: Boolean = false

    //是否提交level2完成 点击事件 防止二次点击
    private var isSubmitFinish = true

    /**
     * One body shared by every page; its fields are mutated in place and only sent when
     * submitLevel2 runs.
     */
    val postBodyOkex: IntlKycLevel2Body = IntlKycLevel2Body()

    override fun init(baseView: OkexKycLevel2OtherContract.View) {
        isSubmitLevel2Success = false
        this.mView = baseView
    }

    override fun attachView() {}

    override fun release() {}

    /**
     * The level-2 form is loaded first and level-1 values are then written over it. Name,
     * certificate type and passportNo therefore come from level 1 when both caches exist. With
     * both blank, the default form is kept and only countryId is set.
     */
    override fun loadExistingData(nationalityId: String, level1BodyJson: String?, level2BodyJson: String?) {
        postBodyOkex.countryId = nationalityId

        // 判断是否有level2历史信息，如果有，保证进入页面直接显示信息
        if (!level2BodyJson.isNullOrBlank()) {
            val form = JSON.parseObject(level2BodyJson, IntlKycLevel2Body.IntlKycLevel2From::class.java)
            postBodyOkex.form = form
        }
        //获取level1数据，用于page1初始化性信息
        if (!level1BodyJson.isNullOrBlank()) {
            val form1 = JSON.parseObject(level1BodyJson, OkexKycLevel1IntlBodyForm::class.java)
            // Country takes nationalityId, not a value from the level-1 form.
            postBodyOkex.form.country = nationalityId
            postBodyOkex.form.firstName = form1.firstName
            postBodyOkex.form.lastName = form1.lastName
            postBodyOkex.form.certificateType = form1.certificateType
            postBodyOkex.form.passportNo = form1.passportNo
        }

        //根据证件类型清除部分地址信息
        when (postBodyOkex.form.certificateType) {
            C_TYPE_PASSPORT -> {
                postBodyOkex.form.detailAddress = ""
            }
            C_TYPE_ID_CARD -> {
                postBodyOkex.form.unitNo = ""
                postBodyOkex.form.storeyNo = ""
            }
        }

        //进入level2页面 清除images list 重新提交  防止第二次提交证件照片模式变更 上次提交的未清除
        postBodyOkex.form.images.clear()
    }

    override fun getNationalityId(): String {
        return postBodyOkex.countryId
    }

    override fun getIdDocumentType(): Int {
        return postBodyOkex.form.certificateType
    }

    /**
     * Nationality goes to both countryId and form.country, so getNationalityId returns the latest
     * page value.
     */
    fun saveInfoData(firstName: String, lastName: String, nationality: String, birthDay: String, passportNo: String) {
        postBodyOkex.countryId = nationality
        postBodyOkex.form.firstName = firstName
        postBodyOkex.form.lastName = lastName
        postBodyOkex.form.country = nationality
        postBodyOkex.form.birthDay = birthDay
        postBodyOkex.form.passportNo = passportNo

    }

    fun saveAddressData(currentCountry: String, postCode: String, detailAddress: String, unitNo: String, storeyNo: String, roadAddress: String, city: String, province: String) {
        postBodyOkex.form.currentCountry = currentCountry
        postBodyOkex.form.detailAddress = detailAddress
        postBodyOkex.form.postCode = postCode
        postBodyOkex.form.unitNo = unitNo
        postBodyOkex.form.storeyNo = storeyNo
        postBodyOkex.form.roadAddress = roadAddress
        postBodyOkex.form.city = city
        postBodyOkex.form.provice = province
    }

    /**
     * Matches are collected first and removed afterwards, so the list is never changed while it is
     * iterated. After the call the given image is the only one of its imageType, added at the end.
     */
    fun savaCertificateInfo(imageInfo: ImageInfo) {
        var imageInfos = mutableListOf<ImageInfo>()
        val iterator = postBodyOkex.form.images.iterator()
        while (iterator.hasNext()) {
            val info = iterator.next()
            if (info.imageType == imageInfo.imageType) {
                imageInfos.add(info)
            }
        }
        postBodyOkex.form.images.removeAll(imageInfos)
        postBodyOkex.form.images.add(imageInfo)
    }

    /**
     * Types 1 and 2 are removed whatever keys the map holds, and the map's values are appended in
     * HashMap iteration order. An empty map just removes both types.
     */
    fun savaTLCertificateInfo(imageInfos: HashMap<Int, ImageInfo>) {
        var staleImages = mutableListOf<ImageInfo>()
        val iterator = postBodyOkex.form.images.iterator()
        while (iterator.hasNext()) {
            val info = iterator.next()
            if (info.imageType == 1 ||
                    info.imageType == 2) {
                staleImages.add(info)
            }
        }
        postBodyOkex.form.images.removeAll(staleImages)
        postBodyOkex.form.images.addAll(imageInfos.values)
    }

    /**
     * Replaces every ADDRESS_PIC_TYPE image with the given list. This does not call submitLevel2;
     * the caller must do that.
     */
    fun saveAddressPicInfo(imageInfos: ArrayList<ImageInfo>) {
        var staleImages = mutableListOf<ImageInfo>()
        val iterator = postBodyOkex.form.images.iterator()
        while (iterator.hasNext()) {
            val info = iterator.next()
            if (info.imageType == ADDRESS_PIC_TYPE) {
                staleImages.add(info)
            }
        }
        postBodyOkex.form.images.removeAll(staleImages)
        postBodyOkex.form.images.addAll(imageInfos)
    }

    fun submitLevel2() {
        // True means no request is pending. It is flipped to false here, and each callback flips
        // it back by negation, which relies on exactly one callback per request.
        if (isSubmitFinish) {

            isSubmitFinish = !isSubmitFinish
            mView?.showLoading()
            RequestManager.createService(KycApiService::class.java)
                    .submitIntlKycLevel2(postBodyOkex).subscribe(object : BaseHttpCallback<BaseResp<String>>(this) {
                        override fun onResponse(resp: BaseResp<String>?): Boolean {
                            isSubmitFinish = !isSubmitFinish
                            mView?.dismissLoading()
                            // Success needs a non-null response with code 0; only then is the KYC
                            // shared-preferences file cleared.
                            if (resp != null && resp.code == 0) {
                                isSubmitLevel2Success = true
                                //清除本地缓存数据
                                SPUtils.clear(KycCommonConfig.KycPrefs.getSpFileName());
                                toastResource(R.string.kyc_submit_success)
                                mView?.onSubmitSuccess()
                            } else {
                                // The server message is shown when present; otherwise the generic
                                // err_kyc string is shown.
                                if (resp?.msg != null) {
                                    toast(resp?.msg!!)
                                } else {
                                    toastResource(R.string.err_kyc)
                                }
                            }
                            return true
                        }

                        override fun onException(e: Throwable?): Boolean {
                            isSubmitFinish = !isSubmitFinish
                            mView?.dismissLoading()
                            if (e?.message != null) {
                                toast(e?.message!!)
                            } else {
                                toastResource(R.string.err_kyc)
                            }
                            return false
                        }
                    })
        }

    }

    override fun detachView() {
        SubHelper.unsubscribe(this)
        this.mView?.onDetach()
        this.mView = null
    }
}
