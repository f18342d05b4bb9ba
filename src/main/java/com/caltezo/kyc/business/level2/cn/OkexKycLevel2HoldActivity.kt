/*
 * A picked photo is shown at once and uploaded through uploadOSS; the answers come back through
 * onUploadErr and onUploadSuccess. The upload answer, holdImageInfo, is the single state that
 * decides whether submit is enabled. Picking a new photo, a failed upload or the delete button
 * clears it again. Submit hands kycId, countryId and that ImageInfo to the presenter, which calls
 * onSubmitSuccess only on an accepted answer. Click listeners exist only between onResume and
 * onPause.
 */
package com.caltezo.kyc.business.level2.cn

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.loadFile
import com.caltezo.core.ktx.toastResource
import com.caltezo.kyc.R
import com.caltezo.kyc.base.KycChoiceAndUploadPicBase
import com.caltezo.kyc.bean.IDCARD_HADN
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.business.level2.KycPicExampleFragment
import com.caltezo.rxutils.RxBus
import java.io.File

/**
 * Level 2, mainland China, second step: a photo of the user holding the ID card, sent for the
 * level 2 record the ID card step opened (kycId).
 */
class OkexKycLevel2HoldActivity : BaseActivity(), View.OnClickListener,
        KycChoiceAndUploadPicBase, OkexKycLevel2HoldContract.View {

    companion object {
        /**
         * kycId and countryId are required; init closes the screen when kycId is 0 or less or
         * countryId is empty.
         */
        fun start(activity: Activity, kycId: Long, countryId: String, level2BodyJson: String?) {
            val intent = Intent(activity, OkexKycLevel2HoldActivity::class.java)
            intent.putExtra("kycId", kycId)
            intent.putExtra("countryId", countryId)
            intent.putExtra("level2Body", level2BodyJson)
            activity.startActivity(intent)
        }
    }

    override val contentView = R.layout.activity_okexkyc_level2_hold

    private var kycId = 0L
    private var countryId = ""
    private var presenter: OkexKycLevel2HoldContract.Presenter? = null
    private lateinit var holdPic: ImageView
    private lateinit var holdPicDelete: ImageView
    private lateinit var holdPicResult: TextView
    private lateinit var submit: TextView
    private lateinit var seeDemo: TextView
    /**
     * Server info of the uploaded photo: null while no photo is picked, while its upload runs and
     * after it fails. Submit is enabled exactly when it is set.
     */
    private var holdImageInfo: ImageInfo? = null
    private var exampleFragment: KycPicExampleFragment? = null

    override fun init() {
        holdPic = findViewById(R.id.okexkyc_level2_hold_pic)
        holdPicDelete = findViewById(R.id.okexkyc_level2_hold_pic_delete)
        holdPicResult = findViewById(R.id.okexkyc_level2_hold_pic_result)
        submit = findViewById(R.id.okexkyc_level2_hold_submit)
        seeDemo = findViewById(R.id.okexkyc_level2_hold_see_demo)

        kycId = intent.getLongExtra("kycId", 0L)
        countryId = intent.getStringExtra("countryId") ?: ""
        // Without the record of the ID card step there is nothing to send the photo for.
        if (kycId <= 0L || countryId.isEmpty()) {
            // finish() only schedules the close, so the rest of init still runs this time and the
            // presenter is still created.
            finish()
        }
        updateSubmit()

        presenter = OkexKycLevel2HoldPresenter()
        presenter?.init(this)
    }

    override fun onResume() {
        super.onResume()
        // Listeners are attached here and removed in onPause, so taps are handled only while the
        // screen is in the foreground.
        holdPic.setOnClickListener(this)
        holdPicDelete.setOnClickListener(this)
        submit.setOnClickListener(this)
        seeDemo.setOnClickListener(this)
    }

    override fun onPause() {
        super.onPause()
        holdPic.setOnClickListener(null)
        holdPicDelete.setOnClickListener(null)
        submit.setOnClickListener(null)
        seeDemo.setOnClickListener(null)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.okexkyc_level2_hold_pic -> choicePicForResult(this)
            R.id.okexkyc_level2_hold_pic_delete -> {
                // Delete restores the placeholder picture, hides the error text and disables
                // submit again.
                holdImageInfo = null
                holdPicDelete.visibility = View.GONE
                holdPic.setImageDrawable(null)
                holdPic.setBackgroundResource(R.drawable.icon_idcard_hold_kyc)
                holdPicResult.visibility = View.INVISIBLE
                updateSubmit()
            }
            R.id.okexkyc_level2_hold_see_demo -> showExampleFragment()
            R.id.okexkyc_level2_hold_submit -> {
                // Nothing is sent while no upload has succeeded; the disabled button already
                // blocks this case.
                holdImageInfo?.let { presenter?.submitHoldIdCard(kycId, countryId, it) }
            }
        }
    }

    private fun showExampleFragment() {
        if (exampleFragment == null) {
            exampleFragment = KycPicExampleFragment.newInstance()
        }
        val demoList = ArrayList<KycPicExampleFragment.DataBean>(1)
        demoList.add(KycPicExampleFragment.DataBean(getString(R.string.kyc_pic_example_idcard_hold),
                R.drawable.icon_exam_idcard_hold_kyc))
        exampleFragment?.setDataList(demoList)
        exampleFragment?.showDialog(supportFragmentManager)
    }

    override fun onSubmitSuccess() {
        toastResource(R.string.kyc_submit_success)
        // The update event is posted before the screen closes.
        RxBus.post("event_update_kycinfo")
        finish()
    }

    override fun onChoicePicSuccess(file: File) {
        // The earlier upload answer is dropped first, so submit stays disabled until this file's
        // own upload answers.
        holdImageInfo = null
        holdPic.loadFile(file)
        holdPic.background = null
        holdPicDelete.visibility = View.VISIBLE
        holdPicResult.visibility = View.INVISIBLE
        updateSubmit()
        showLoading()
        // There is a single picture, so index 0 is always passed; this activity takes the upload
        // callbacks.
        uploadOSS(file, IDCARD_HADN, 0, this)
    }

    override fun onChoicePicFail() {
        updateSubmit()
    }

    override fun onUploadErr(imageType: Int, index: Int, msg: String) {
        dismissLoading()
        // A blank message from the upload falls back to the generic upload failure text.
        holdPicResult.text = if (msg.isBlank()) getString(R.string.kyc_level2_pic_upload_fail) else msg
        holdPicResult.visibility = View.VISIBLE
        updateSubmit()
    }

    override fun onUploadSuccess(imageInfo: ImageInfo, index: Int) {
        dismissLoading()
        holdImageInfo = imageInfo
        updateSubmit()
    }

    private fun updateSubmit() {
        submit.isEnabled = holdImageInfo != null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker's result goes through handleOnPicResult with the app cache directory.
        handleOnPicResult(requestCode, resultCode, data, cacheDir)
    }

    override fun onDestroy() {
        // release unsubscribes the running request and drops the view. A late answer then finds no
        // screen to call.
        presenter?.release()
        presenter = null
        super.onDestroy()
    }
}
