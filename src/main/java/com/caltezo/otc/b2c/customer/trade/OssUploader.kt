/*
 * upload sends the file as the "file" part to the configured C2C upload URL through UploadUtils.
 * It adds the login token, the device id and headers taken from config, and reports through one of
 * the two callbacks; the returned Disposable cancels the request.
 */
package com.caltezo.otc.b2c.customer.trade

import android.text.TextUtils
import com.alibaba.fastjson.TypeReference
import com.caltezo.biz.common.BrokersManager
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.config.toFullAPIUrl
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.util.UploadUtils
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.b2c.bean.OssUploadResp
import com.caltezo.utils.DeviceUtils
import io.reactivex.disposables.Disposable
import java.io.File
import java.net.URL

/**
 * Uploads an image of a receipt account (its payment QR code) to the C2C file store, as the proof
 * upload of an order does, and hands back its address.
 */
object OssUploader {

    fun upload(file: File, onSuccess: (String) -> Unit, onFail: (String?) -> Unit): Disposable {
        val params = HashMap<String, Any?>()
        params["file"] = file
        val headers = HashMap<String, String>()
        headers["Referer"] = getConfigValue<String>("KEY_OKEX_API_URL")
        headers["Authorization"] = AccountManager.getInstance().currentAccount.loginToken
        // devId is sent only when the device id is not empty.
        if (!TextUtils.isEmpty(DeviceUtils.getDeviceId())) {
            headers["devId"] = DeviceUtils.getDeviceId()
        }
        // With dynamic exchange on and a broker selected, BrokerDomain gets the host of its
        // domainName and Referer becomes its domainUrl instead of the configured API URL.
        if (getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            BrokersManager.getSelectedBrokerInfo()?.let {
                headers["BrokerDomain"] = URL(it.domainName).host
                headers["Referer"] = it.domainUrl
            }
        }
        return UploadUtils.uploadFile(toFullAPIUrl(getConfigValue<String>("KEY_C2C_OSS_UPLOAD_URL")), params,
                object : TypeReference<BaseResp<OssUploadResp>>() {}, headers)
                .subscribe({ resp ->
                    if (resp.isSucceedAndDataValid()) onSuccess(resp.data!!.imgPath) else onFail(resp.msg)
                }, { onFail(null) })
    }
}
