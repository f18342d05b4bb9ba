/*
 * Runs the passport photo step of the non-domestic Level 2 identity check: the user picks a
 * picture, it is shown at once and uploaded, and the upload result gates the next button. The
 * ImageInfo returned on upload success is the page's only real state. Next stays enabled only
 * while that value is set. On next, the value goes to the activity's shared presenter, which
 * either submits the whole Level 2 request or lets the flow advance, depending on the isEndPage
 * argument.
 */
package com.caltezo.kyc.business.level2.other.credentials

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.kyc.R
import com.caltezo.kyc.base.KycChoiceAndUploadPicBase
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.business.level2.KycPicExampleFragment
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherActivity
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherBaseFragment
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherPresenter
import java.io.File

/**
 * 其他国家Level2 护照类型页面
 */
class OkexKycLevel2CredentialsFragment : OkexKycLevel2OtherBaseFragment(), View.OnClickListener,
        KycChoiceAndUploadPicBase, OkexKycLevel2CredentialsContract.View2 {

    companion object {
        /**
         * nationalityId is read back in initView and isEndPage in the next-button branch; omitting
         * isEndPage makes next move to a following page instead of submitting.
         */
        fun newInstance(nationalityId: String, isEndPage: Boolean = false) =
                OkexKycLevel2CredentialsFragment().apply {
                    arguments = Bundle().apply {
                        putString("nationalityId", nationalityId)
                        putBoolean("isEndPage", isEndPage)
                    }
                }
    }

    /**
     * Created in initView and released in onDestroyView; saving and submitting go through
     * parentPresenter instead.
     */
    private var presenter: OkexKycLevel2CredentialsContract.Presenter? = null
    private lateinit var frontPic: ImageView
    private lateinit var frontPicDelete: ImageView
    private lateinit var lastStep: TextView
    private lateinit var nextStep: TextView
    private lateinit var seeExample: TextView
    private lateinit var nationalityId//国家代号
            : String

    /**
     * Non-null only between a successful upload and the next new pick, delete or destroy.
     */
    private var imageInfo: ImageInfo? = null//上传护照使用到的,上传成功之后储存
    private var exampleFragment: KycPicExampleFragment? = null

    override val layoutId: Int = R.layout.fragment_okexkyc_level2_credentials

    override fun initView(v: View, savedInstanceState: Bundle?) {
        frontPic = v.findViewById(R.id.okexkyc_passport_pic)
        frontPicDelete = v.findViewById(R.id.okexkyc_passport_pic_delete)
        lastStep = v.findViewById(R.id.okexkyc_passport_pic_last)
        nextStep = v.findViewById(R.id.okexkyc_passport_pic_next)
        seeExample = v.findViewById(R.id.okexkyc_passport_pic_see_demo)
        nationalityId = arguments!!.getString("nationalityId")
        presenter = OkexKycLevel2CredentialsPresenter()
        presenter?.mView = this
    }

    /**
     * Throws ClassCastException unless the host is OkexKycLevel2OtherActivity holding an
     * OkexKycLevel2OtherPresenter.
     */
    override fun parentPresenter(): OkexKycLevel2OtherPresenter =
            (activity as OkexKycLevel2OtherActivity).mPresenter as OkexKycLevel2OtherPresenter

    override fun onClick(v: View) {
        when (v.id) {
            R.id.okexkyc_passport_pic_last -> {
                lastPage()
            }
            R.id.okexkyc_passport_pic_next -> {
                // The !! relies on updateNextStatus enabling next only while imageInfo is set; the
                // info is saved before either branch so the parent has it whether submitting or
                // advancing.
                parentPresenter().savaCertificateInfo(imageInfo!!)
                if (arguments?.getBoolean("isEndPage") == true) {
                    parentPresenter().submitLevel2()
                } else {
                    nextPage()
                }
            }
            R.id.okexkyc_passport_pic -> {
                //上传护照
                choicePicForResult(this)
            }
            // Returns to the empty placeholder and disables next, since no uploaded picture
            // remains.
            R.id.okexkyc_passport_pic_delete -> {
                imageInfo = null
                frontPicDelete.visibility = View.GONE
                frontPic.setImageDrawable(null)
                frontPic.setBackgroundResource(R.drawable.icon_passport_front_kyc)
                updateNextStatus()
            }
            R.id.okexkyc_passport_pic_see_demo -> {
                //示例图片
                showExampleFragment()
            }
        }
    }

    /**
     *显示示例图片
     */
    private fun showExampleFragment() {
        // The dialog fragment is created once and reused, but its single-entry data list is
        // rebuilt on every show.
        if (exampleFragment == null) {
            exampleFragment = KycPicExampleFragment.newInstance()
        }
        val list = ArrayList<KycPicExampleFragment.DataBean>(1)
        list.add(KycPicExampleFragment.DataBean(getString(R.string.kyc_pic_example_passport), R.drawable.icon_exam_credentials_kyc))
        exampleFragment?.setDataList(list)
        exampleFragment?.showDialog(childFragmentManager)
    }

    override fun onResume() {
        super.onResume()
        // Listeners exist only while resumed; onPause detaches them so taps while paused do
        // nothing.
        frontPic.setOnClickListener(this)
        frontPicDelete.setOnClickListener(this)
        lastStep.setOnClickListener(this)
        nextStep.setOnClickListener(this)
        seeExample.setOnClickListener(this)
    }

    override fun onPause() {
        super.onPause()
        frontPic.setOnClickListener(null)
        frontPicDelete.setOnClickListener(null)
        lastStep.setOnClickListener(null)
        nextStep.setOnClickListener(null)
        seeExample.setOnClickListener(null)
    }

    /**
     * A failed pick leaves the current picture and imageInfo as they were.
     */
    override fun onChoicePicFail() {

    }

    override fun onChoicePicSuccess(file: File) {
        frontPic.scaleType = ImageView.ScaleType.CENTER_CROP
        frontPic.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
        frontPicDelete.visibility = View.VISIBLE
        // Dropping the earlier result disables next until this file's upload succeeds, so info
        // from an older picture cannot be saved for the new one.
        imageInfo = null
        updateNextStatus()
        showLoading()
        uploadOSS(file, 1, 0, activity!!)
    }

    /**
     * A blank message falls back to the generic upload-failed string; imageInfo is already null
     * from the pick, so next stays disabled.
     */
    override fun onUploadErr(imageType: Int, index: Int, msg: String) {
        dismissLoading()
        if (msg.isBlank()) {
            toastResource(R.string.kyc_level2_pic_upload_fail)
        } else {
            toast(msg)
        }
        frontPic.scaleType = ImageView.ScaleType.FIT_XY
        frontPic.setImageResource(R.drawable.icon_passport_front_kyc)
        frontPicDelete.visibility = View.GONE
        updateNextStatus()
    }

    /**
     * index is ignored because this page uploads a single picture.
     */
    override fun onUploadSuccess(imageInfo: ImageInfo, index: Int) {
        dismissLoading()
        this.imageInfo = imageInfo
        updateNextStatus()
    }

    /**
     * 更新next的状态
     */
    private fun updateNextStatus() {
        nextStep.isEnabled = imageInfo != null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the pick result and the cache directory to the shared picking logic; requires an
        // attached activity.
        handleOnPicResult(requestCode, resultCode, data, activity!!.cacheDir)
    }

    /**
     * The presenter is released before its reference is cleared, and both happen before super so
     * nothing outlives the view.
     */
    override fun onDestroyView() {
        presenter?.release()
        presenter = null
        imageInfo = null
        exampleFragment = null
        super.onDestroyView()
    }
}
