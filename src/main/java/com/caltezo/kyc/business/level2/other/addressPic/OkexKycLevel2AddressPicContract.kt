/*
 * Declares the MVP pair for the level-2 address picture screen: the presenter reads an existing
 * form and sends its pictures to the view as adapter items, and stores each image's info in a
 * cache keyed by image id.
 */
package com.caltezo.kyc.business.level2.other.addressPic

import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.bean.IntlKycLevel2Body

/**
 * Level2的地址截图的MVP接口
 */
interface OkexKycLevel2AddressPicContract {

    interface View : BaseView {

        /**
         * 展示已经存储了的数据
         */
        fun showExistingData(picList: ArrayList<OkexKycLevel2AddressPicRVAdapter.ItemBean>)

    }

    interface Presenter : BasePresenter<View> {

        /**
         * 加载已有的表单数据
         */
        fun loadExistingData(form: IntlKycLevel2Body.IntlKycLevel2From)

        /**
         * 保存图片信息到Cache中
         */
        fun saveDataToCache(imageId: Long, imageInfo: ImageInfo?)
    }
}
