/*
 * Lists the recorded clips for upload and drives the upload through a presenter. init picks
 * BigTradingVerifyVideoUploadPresenter for the "route_kyc_video/btv" flow and
 * KycVideoUploadPresenter for the other flow, then asks it to build its list, which comes back
 * through setUploadList into the adapter. From then on the presenter drives item refreshes, the
 * submit button, the hint and the total duration through the View methods. Submit and retryUpload
 * both call startUpload.
 */
package com.caltezo.kyc.business.level3

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.KycVideoUploadUiBean
import com.caltezo.kyc.business.btv.BigTradingVerifyVideoUploadPresenter
import java.lang.ref.WeakReference

/**
 * The recorded clips with their length, size and upload state; submit uploads them one by one and
 * then sends the verification. A failed clip is tapped to try again.
 */
class KycVideoUploadActivity : BaseActivity(), KycVideoUploadContract.View, View.OnClickListener {

    companion object {
        fun start(activity: Activity, fromType: String, nationalityId: String) {
            val intent = Intent(activity, KycVideoUploadActivity::class.java)
            intent.putExtra("route_kyc_video_key", fromType)
            intent.putExtra("nationalityId", nationalityId)
            activity.startActivity(intent)
        }
    }

    override val contentView: Int = R.layout.activity_kyc_video_upload

    private var presenter: KycVideoUploadContract.Presenter? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var totalDuration: TextView
    private lateinit var totalSize: TextView
    private lateinit var hint: TextView
    private lateinit var submit: TextView
    /**
     * Built on first use; the adapter gets only a weak reference to this activity.
     */
    private val adapter by lazy { KycVideoUploadRVAdapter(WeakReference(this)) }

    override val uploadingIndex: Int
        get() {
            val list = adapter.uploadBeanList
            // The first clip that is uploading or waiting is the current one.
            val index = list.indexOfFirst {
                it.status == KycVideoUploadUiBean.UPLOADING || it.status == KycVideoUploadUiBean.UPLOAD_WAIT
            }
            // Example: statuses done, uploading, waiting give 1; three done clips give 2; an empty
            // list gives -1.
            return if (index >= 0) index else list.size - 1
        }

    override fun init() {
        recyclerView = findViewById(R.id.kyc_video_upload_rv)
        totalDuration = findViewById(R.id.kyc_video_upload_total_duration)
        totalSize = findViewById(R.id.kyc_video_upload_total_size)
        hint = findViewById(R.id.kyc_video_upload_hint)
        submit = findViewById(R.id.kyc_video_upload_submit)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        submit.setOnClickListener(this)

        val fromType = intent.getStringExtra("route_kyc_video_key")
        presenter = if (fromType == "route_kyc_video/btv") BigTradingVerifyVideoUploadPresenter() else KycVideoUploadPresenter()
        // The view is attached before the list is built, because the list reaches the adapter
        // through setUploadList.
        presenter?.init(this)
        if (fromType == "route_kyc_video/btv") {
            presenter?.createBtvListData(this)
        } else {
            // A missing nationality is passed on as an empty string.
            presenter?.createKycListData(this, intent.getStringExtra("nationalityId") ?: "")
        }
        // The total size is read only after the list exists, since the presenter computes it from
        // the listed clips.
        totalSize.text = getString(R.string.kyc_video_upload_total_size, presenter?.getTotalFileSizeM() ?: "0")
    }

    override fun onClick(v: View) {
        if (v.id == R.id.kyc_video_upload_submit) {
            presenter?.startUpload()
        }
    }

    /**
     * A failed clip was tapped: the upload goes on from the first clip not uploaded.
     */
    fun retryUpload() {
        presenter?.startUpload()
    }

    override fun setUploadList(list: ArrayList<KycVideoUploadUiBean>) {
        adapter.uploadBeanList = list
    }

    override fun notifyItemChanged(index: Int) {
        adapter.notifyItemChanged(index)
    }

    override fun notifyItemRangeChanged(startIndex: Int, count: Int) {
        adapter.notifyItemRangeChanged(startIndex, count)
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        submit.isEnabled = enabled
    }

    override fun showWrongHint(hintRes: Int) {
        hint.setText(hintRes)
        hint.visibility = View.VISIBLE
    }

    override fun setTotalDuration(duration: String) {
        totalDuration.text = getString(R.string.kyc_video_upload_total_duration, duration)
    }

    override fun onDestroy() {
        // The view is detached, then the presenter released and dropped, so it has no view to call
        // back into afterwards.
        presenter?.detachView()
        presenter?.release()
        presenter = null
        super.onDestroy()
    }
}
