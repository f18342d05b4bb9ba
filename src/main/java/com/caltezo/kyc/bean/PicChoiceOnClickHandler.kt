/*
 * Click callback for choosing a certificate picture. It also supplies the placeholder drawable
 * that is shown before an image is picked, based on certificate type, nationality and image index.
 */
package com.caltezo.kyc.bean

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.view.View
import com.caltezo.kyc.R
import com.caltezo.core.app.AppContextHolder

/**
 * 图片选择回调
 */
interface PicChoiceOnClickHandler {

    fun onPicClick(view: View, imageType: Int, index: Int = 0)

    fun getPlaceHolder(): Drawable? {
        return ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.icon_upload_kyc)
    }

    fun getPlaceHolder(nationality: String?, cType: Int, index: Int): Drawable {
        val placeHolder = when (cType) {
            C_TYPE_PASSPORT, C_TYPE_DRIVER -> R.drawable.icon_passport_front_kyc
            // Only an ID card with nationality "CN" gets separate front and back placeholders, for
            // index 0 and index 1. For example, index 2 or any other nationality falls back to the
            // generic upload icon.
            C_TYPE_ID_CARD ->
                if (nationality != null && "CN" == nationality) {
                    when (index) {
                        0 -> R.drawable.icon_idcard_front_kyc
                        1 -> R.drawable.icon_idcard_back_kyc
                        else -> R.drawable.icon_upload_kyc
                    }
                } else {
                    R.drawable.icon_upload_kyc
                }
            else -> R.drawable.icon_upload_kyc
        }
        // The !! throws if getDrawable returns null for the chosen resource.
        return ContextCompat.getDrawable(AppContextHolder.getContext(), placeHolder)!!
    }
}
