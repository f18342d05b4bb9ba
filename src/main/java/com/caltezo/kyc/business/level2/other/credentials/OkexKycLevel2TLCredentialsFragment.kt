/*
 * Lets the user pick two identity-card photos, front as type 1 and back as type 2, then previews
 * and uploads each one and enables the submit button only once both uploads have succeeded. A
 * click on a photo slot sets currentImageType and starts the picture chooser. The result comes
 * back through onActivityResult and handleOnPicResult to onChoicePicSuccess, which starts
 * uploadOSS. Upload callbacks then fill or reset the slot and recheck the button. On submit, the
 * successful uploads go to the host activity's presenter before submitLevel2 runs. Click listeners
 * are attached in onResume and removed in onPause.
 */
package com.caltezo.kyc.business.level2.other.credentials

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.kyc.R
import com.caltezo.kyc.base.KycChoiceAndUploadPicBase
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherActivity
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherBaseFragment
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherPresenter
import java.io.File

class OkexKycLevel2TLCredentialsFragment : OkexKycLevel2OtherBaseFragment(), View.OnClickListener, KycChoiceAndUploadPicBase {


    companion object {
        /**
         * initView reads nationalityId back from the arguments with a non-null assertion, so the
         * fragment must be built through this factory.
         */
        fun newInstance(nationalityId: String): OkexKycLevel2TLCredentialsFragment {
            return OkexKycLevel2TLCredentialsFragment().apply {
                arguments = Bundle().apply { putString("nationalityId", nationalityId) }
            }
        }
    }


    override val layoutId: Int
        get() = R.layout.fragment_okexkyc_level2_credentials_tl

    private lateinit var nextStep: TextView
    private lateinit var lastStep: TextView
    private lateinit var seeExample: TextView
    private lateinit var requirement: TextView  //暂未启用

    private lateinit var nationalityId: String
    /**
     * Holds the slot that the next chosen picture belongs to. The starting value 0 matches no map
     * key, so view and title lookups for it do nothing.
     */
    private var currentImageType: Int = 0;
    // key:type value:原控件
    private val imageViewMap = HashMap<Int, ImageView>(4)
    private val imageTitleMap = HashMap<Int, TextView>(4)
    /**
     * Holds only images whose upload succeeded, keyed by image type. A slot's entry is dropped as
     * soon as a new picture is chosen for it.
     */
    private val imageInfoMap = HashMap<Int, ImageInfo>(4)


    override fun initView(view: View, savedInstanceState: Bundle?) {
        nextStep = view.findViewById(R.id.okexkyc_passport_pic_next)
        lastStep = view.findViewById(R.id.okexkyc_passport_pic_last)
        seeExample = view.findViewById(R.id.okexkyc_passport_pic_see_demo)
        requirement = view.findViewById(R.id.okexkyc_passport_upload_requirements)

        seeExample.visibility = View.GONE

        // This throws if arguments were never set.
        nationalityId = arguments!!.getString("nationalityId")

        nextStep.setText(R.string.kyc_submit)

        // 界面主要控件
        var fl: FrameLayout = view.findViewById(R.id.okexkyc_include_id_card_front)
        // Both included layouts reuse the same child IDs, so each lookup is scoped to its own
        // FrameLayout to tell front from back.
        imageTitleMap[1] = fl.findViewById(R.id.okexkyc_credentials_pic_text)
        imageTitleMap[1]!!.text = getString(R.string.kyc_id_card_front)
        imageViewMap[1] = fl.findViewById(R.id.okexkyc_credentials_pic)

        fl = view.findViewById(R.id.okexkyc_include_id_card_back)
        imageTitleMap[2] = fl.findViewById(R.id.okexkyc_credentials_pic_text)
        imageTitleMap[2]!!.text = getString(R.string.kyc_id_card_back)
        imageViewMap[2] = fl.findViewById(R.id.okexkyc_credentials_pic)


    }


    override fun parentPresenter(): OkexKycLevel2OtherPresenter {
        // This cast assumes the host is OkexKycLevel2OtherActivity and its presenter is an
        // OkexKycLevel2OtherPresenter.
        return (activity as OkexKycLevel2OtherActivity).mPresenter as OkexKycLevel2OtherPresenter
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.okexkyc_passport_pic_last -> {
                lastPage()
            }

            R.id.okexkyc_passport_pic_next -> {
                // The images are saved first so the presenter holds both of them when submitLevel2
                // runs.
                parentPresenter().savaTLCertificateInfo(imageInfoMap)
                parentPresenter().submitLevel2()
            }
            R.id.okexkyc_credentials_pic -> {
                choicePicForResult(this)
                // The slot comes from the photo's parent layout ID, and it is set before the
                // chooser result returns through onActivityResult.
                val parentId = (v.parent as View).id
                if (parentId == R.id.okexkyc_include_id_card_front) {//正面
                    currentImageType = 1
                } else if (parentId == R.id.okexkyc_include_id_card_back) {//反面
                    currentImageType = 2
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Listeners are active only while the fragment is resumed.
        imageViewMap.forEach { item -> item.value.setOnClickListener(this) }
        lastStep.setOnClickListener(this)
        nextStep.setOnClickListener(this)

    }

    override fun onPause() {
        super.onPause()
        imageViewMap.forEach { item -> item.value.setOnClickListener(null) }
        lastStep.setOnClickListener(null)
        nextStep.setOnClickListener(null)
    }

    override fun onChoicePicFail() {

    }

    override fun onChoicePicSuccess(file: File) {
        //图片展示
        imageViewMap[currentImageType]?.scaleType = ImageView.ScaleType.FIT_CENTER
        imageViewMap[currentImageType]?.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
        //标题不展示
        imageTitleMap[currentImageType]?.visibility = View.GONE;

        //删除原来的图信息
        imageInfoMap.remove(currentImageType);
        // The old upload was removed just above, so submit stays disabled until this slot's new
        // upload succeeds.
        updateNextStatus();

        //上传证件图片oss
        uploadOSS(file, currentImageType, 0, activity!!)

    }


    override fun onUploadErr(imageType: Int, index: Int, msg: String) {
        dismissLoading()
        // A blank message falls back to the generic upload-failed string.
        if (msg.isBlank()) toastResource(R.string.kyc_level2_pic_upload_fail) else toast(msg)
        //恢复默认状态
        imageViewMap[imageType]?.scaleType = ImageView.ScaleType.FIT_XY
        // This restores the placeholder and title. The slot has no entry in imageInfoMap, so
        // submit stays disabled.
        imageViewMap[imageType]?.setImageResource(R.drawable.bg_credentials_kyc)
        imageTitleMap[imageType]?.visibility = View.VISIBLE
        updateNextStatus()
    }

    override fun onUploadSuccess(imageInfo: ImageInfo, index: Int) {
        dismissLoading()
        // The result is keyed by the imageType it carries, not by currentImageType, so it lands in
        // the right slot even if the user has picked another slot since.
        imageInfoMap[imageInfo.imageType] = imageInfo
        updateNextStatus();
    }


    private fun updateNextStatus() {
        // 正反面都传成功，则按钮点击状态设置为 true
        val typeSet = imageInfoMap.keys
        // For example, keys {1} leave the button disabled, and keys {1, 2} enable it.
        nextStep.isEnabled = typeSet.size == 2 && typeSet.contains(1) && typeSet.contains(2)
    }

    //处理选择图片回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The cache directory is passed along for handling the picked picture.
        handleOnPicResult(requestCode, resultCode, data, activity!!.cacheDir)
    }


    override fun onDestroyView() {
        // The maps hold views from the destroyed view, so they are emptied here, and initView
        // refills them for the next view.
        imageTitleMap.clear()
        imageViewMap.clear()
        imageInfoMap.clear()
        super.onDestroyView()
    }
}
