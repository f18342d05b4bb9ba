package com.caltezo.kyc.business.level2.other.addressPic

import com.alibaba.fastjson.JSON
import com.caltezo.core.util.SPUtils
import com.caltezo.kyc.bean.ADDRESS_PIC_TYPE
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.bean.IntlKycLevel2Body
import com.caltezo.kyc.common.KycCommonConfig

/**
 * Keeps the address-proof pictures uploaded so far in the KYC preferences, so they are still there
 * when the user comes back before level 2 is accepted.
 */
class OkexKycLevel2AddressPicPresenter : OkexKycLevel2AddressPicContract.Presenter {

    private var mView: OkexKycLevel2AddressPicContract.View? = null
    private val spName = KycCommonConfig.KycPrefs.getSpFileName()
    private val cache = LinkedHashMap<Long, ImageInfo>()

    override fun init(baseView: OkexKycLevel2AddressPicContract.View) {
        mView = baseView
    }

    override fun attachView() {
    }

    /**
     * The kept pictures take precedence; without any, the address proofs of the form sent before
     * are shown.
     */
    override fun loadExistingData(form: IntlKycLevel2Body.IntlKycLevel2From) {
        cache.clear()
        val cached = SPUtils.getString("address_pic", null, spName)
        val images = if (!cached.isNullOrBlank()) {
            JSON.parseArray(cached, ImageInfo::class.java)
        } else {
            form.images.filter { it.imageType == ADDRESS_PIC_TYPE }
        }
        val picList = ArrayList<OkexKycLevel2AddressPicRVAdapter.ItemBean>(images.size)
        images.forEach {
            cache[it.imageId] = it
            picList.add(OkexKycLevel2AddressPicRVAdapter.ItemBean(imageInfo = it))
        }
        mView?.showExistingData(picList)
    }

    /**
     * Keeps the picture under its id; no info drops it.
     */
    override fun saveDataToCache(imageId: Long, imageInfo: ImageInfo?) {
        if (imageInfo == null) {
            cache.remove(imageId)
        } else {
            cache[imageId] = imageInfo
        }
        SPUtils.put("address_pic", JSON.toJSONString(ArrayList(cache.values)), spName)
    }

    override fun detachView() {
        mView = null
    }

    override fun release() {
        cache.clear()
        mView = null
    }
}
