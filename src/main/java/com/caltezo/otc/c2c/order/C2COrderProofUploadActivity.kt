/*
 * Lets the user pick payment proof images for a C2C order, uploads them one at a time, then
 * reports the order as paid and closes with RESULT_OK. The adapter holds the picked files and
 * enables submit when at least one item exists. Submit clears the shared path list, starts an
 * upload chain at index 0, and on success calls paymentPaid with the collected paths. Any failure
 * only dismisses the loading indicator.
 */
package com.caltezo.otc.c2c.order

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.TextView
import com.alibaba.fastjson.TypeReference
import com.caltezo.biz.common.BrokersManager
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.config.toFullAPIUrl
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.util.UploadUtils
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import io.reactivex.Flowable
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.OssUploadResp
import com.caltezo.otc.b2c.customer.order.proof.OtcOrderProofUploadAdapter
import com.caltezo.otc.c2c.bean.C2COrderPaymentPaidReq
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.utils.DeviceUtils
import java.io.File
import java.net.URL
import java.util.ArrayList
import java.util.HashMap

class C2COrderProofUploadActivity : BaseActivity() {

    companion object {
        /**
         * Request code passed to startActivityForResult, so the launching activity can recognise
         * this screen's result.
         */
        const val REQ_UPLOAD = 100

        fun start(context: Activity, orderId: String, receiptAccountId: Long) {
            val intent = Intent(context, C2COrderProofUploadActivity::class.java)
            intent.putExtra("ORDER_ID", orderId)
            intent.putExtra("RECEIPT_ACCOUNT_ID", receiptAccountId)
            context.startActivityForResult(intent, REQ_UPLOAD)
        }
    }

    private val orderId by lazy { intent.getStringExtra("ORDER_ID") }
    /**
     * Falls back to 0 when the extra is absent.
     */
    private val receiptAccountId: Long by lazy { intent.getLongExtra("RECEIPT_ACCOUNT_ID", 0) }
    private val recyclerView: RecyclerView by bindView(R.id.recyclerView)
    private val tv_reset: TextView by bindView(R.id.tv_reset)
    private val tv_submit: TextView by bindView(R.id.tv_submit)

    override val contentView: Int
        get() = R.layout.activity_otc_order_proof_upload

    private val adapter: OtcOrderProofUploadAdapter by lazy {
        // The callback receives the adapter's item count, so submit is disabled whenever the count
        // drops to 0.
        OtcOrderProofUploadAdapter(this@C2COrderProofUploadActivity) {
            tv_submit.isEnabled = it > 0
        }
    }

    override fun init() {
        recyclerView.layoutManager = GridLayoutManager(this@C2COrderProofUploadActivity, 3)
        recyclerView.adapter = adapter
        tv_reset.setOnClickListener { adapter.resetDataSet() }
        tv_submit.setOnClickListener {
            showLoading()
            // Cleared before each submit so a retry after a failed chain does not resend paths
            // from the earlier attempt.
            paymentProofFileUrls.clear()
            ossUpload(adapter.dataSet, 0, { paymentPaid(orderId, receiptAccountId, it) }, { dismissLoading() })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the adapter can take in results from the screens it launches.
        adapter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shared by every step of the upload chain, which appends paths in file order.
     */
    private val paymentProofFileUrls = ArrayList<String>()

    /**
     * 上传完成提交数据
     */
    private fun paymentPaid(orderId: String, receiptAccountId: Long, paymentProofFileUrls: ArrayList<String>) {
        val req = C2COrderPaymentPaidReq()
        req.receiptAccountId = receiptAccountId
        req.paymentProofFileUrls = paymentProofFileUrls
        RequestManager.createService(C2CApiService::class.java).paymentPaid(orderId, req).subscribe(object : BaseHttpCallback<BaseResp<Void>>(this@C2COrderProofUploadActivity) {
            override fun onResponse(resp: BaseResp<Void>): Boolean {
                dismissLoading()
                // Signals success to the caller that used start; on exception the screen stays
                // open so the user can submit again.
                setResult(Activity.RESULT_OK)
                finish()
                return true
            }

            override fun onException(resp: Throwable): Boolean {
                dismissLoading()
                return false
            }
        })
    }

    /**
     * 上传图片到oss
     * 逐个上传
     */
    private fun ossUpload(files: ArrayList<File>, index: Int, onSuccess: (ArrayList<String>) -> Unit, onFail: () -> Unit) {
        // Uploads only files[index] and recurses for the next one. With 3 files, indexes 0 and 1
        // each recurse, and at index 2 the check 3 > 3 fails, so onSuccess gets 3 paths.
        val params = HashMap<String, Any?>()
        params["file"] = files[index]

        val headers = HashMap<String, String>()
        // Default Referer, replaced below by the selected broker's URL when dynamic switching is
        // enabled.
        headers["Referer"] = getConfigValue<String>("KEY_OKEX_API_URL")
        headers["Authorization"] = AccountManager.getInstance().currentAccount.loginToken
        // The devId header is sent only when a device id is available.
        if (!TextUtils.isEmpty(DeviceUtils.getDeviceId())) {
            headers["devId"] = DeviceUtils.getDeviceId()
        }
        //支持动态切换
        if (getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)!!) {
            val brokerInfo = BrokersManager.getSelectedBrokerInfo()
            if (brokerInfo != null) {
                headers["BrokerDomain"] = URL(brokerInfo.domainName).host
                headers["Referer"] = brokerInfo.domainUrl
            }
        }

        // On a stream error the user sees a toast and onFail runs, then the stream ends empty, so
        // the subscriber gets no item. When uploadFile returns null, neither callback runs.
        UploadUtils.uploadFile(toFullAPIUrl(getConfigValue<String>("KEY_C2C_OSS_UPLOAD_URL")), params, object : TypeReference<BaseResp<OssUploadResp>>() {}, headers)?.let { upload ->
            upload.doOnError {
                toast(getString(R.string.otc_upload_fail))
                onFail.invoke()
            }.onErrorResumeNext(Flowable.empty<BaseResp<OssUploadResp>>()).subscribe { resp ->
                if (resp.code == 0) {
                    paymentProofFileUrls.add(resp.data.imgPath)
                    // Each later file is uploaded only after the previous upload succeeds.
                    if (files.size > index + 1) {
                        ossUpload(files, index + 1, onSuccess, onFail)
                    } else {
                        onSuccess(paymentProofFileUrls)
                    }
                } else {
                    // A nonzero code stops the chain and shows the server message; paths already
                    // added stay in the list until the next submit clears them.
                    toast(resp.msg)
                    onFail.invoke()
                }
            }
        }
    }
}
