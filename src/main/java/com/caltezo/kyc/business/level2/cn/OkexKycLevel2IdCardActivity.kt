/*
 * Walks the user through photographing both sides of an identity card, uploading each picture for
 * recognition and submitting the pair. A tap on a card side sets clickType and opens the picker.
 * The chosen file is shown and uploaded through the KycChoiceAndUploadPicBase helpers, and the
 * upload callbacks store the returned ImageInfo for that side. Submit is enabled only when both
 * sides hold an ImageInfo. After the presenter reports a positive id, the same button opens
 * OkexKycLevel2HoldActivity. Listeners live between onResume and onPause, and the presenter is
 * released in onDestroy.
 */
package com.caltezo.kyc.business.level2.cn

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.loadFile
import com.caltezo.kyc.R
import com.caltezo.kyc.base.KycChoiceAndUploadPicBase
import com.caltezo.kyc.bean.IDCARD_FRONT
import com.caltezo.kyc.bean.IDCARD_REVERSE
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.business.level2.KycPicExampleFragment
import com.caltezo.rxutils.RxBus
import java.io.File

class OkexKycLevel2IdCardActivity : BaseActivity(), View.OnClickListener,
  KycChoiceAndUploadPicBase, OkexKycLevel2IdCardContract.View {

  companion object {
    /**
     * The extras are read back under these same keys; countryId must be non-empty, because init
     * finishes the screen when it is null or empty.
     */
    fun start(activity: Activity, countryId: String, level2BodyJson: String?) {
      val intent = Intent(activity, OkexKycLevel2IdCardActivity::class.java)
      intent.putExtra("countryId", countryId)
      intent.putExtra("level2Body", level2BodyJson)
      activity.startActivity(intent)
    }
  }

  override val contentView = R.layout.activity_okexkyc_level2_idcard
  private var countryId: String? = null
  private var presenter: OkexKycLevel2IdCardContract.Presenter? = null
  private lateinit var frontPic: ImageView
  private lateinit var frontPicDelete: ImageView
  private lateinit var frontPicResult: TextView

  private lateinit var backPic: ImageView
  private lateinit var backPicDelete: ImageView
  private lateinit var backPicResult: TextView

  private lateinit var submit: TextView
  private lateinit var seeDemo: TextView

  /**
   * Records which side the pending picture pick is for, "click_front" or "click_back". It is reset
   * to null after every pick, whether it succeeded or failed, so a result that arrives with no
   * pending tap is ignored.
   */
  private var clickType: String? = null
  /**
   * Set only by a successful upload and cleared by a delete or a new pick; submit dereferences
   * both of these with !!.
   */
  private var frontImageInfo: ImageInfo? = null
  private var backImageInfo: ImageInfo? = null
  private var exampleFragment: KycPicExampleFragment? = null

  /**
   * Id from a successful submit; it is non-null only after the button has been relabelled to the
   * next-step text.
   */
  private var kycId: Long? = null

  override fun init() {
    frontPic = findViewById(R.id.okexkyc_level2_idcard_front)
    frontPicDelete = findViewById(R.id.okexkyc_level2_idcard_front_delete)
    frontPicResult = findViewById(R.id.okexkyc_level2_idcard_front_result)

    backPic = findViewById(R.id.okexkyc_level2_idcard_back)
    backPicDelete = findViewById(R.id.okexkyc_level2_idcard_back_delete)
    backPicResult = findViewById(R.id.okexkyc_level2_idcard_back_result)

    submit = findViewById(R.id.okexkyc_level2_idcard_submit)
    seeDemo = findViewById(R.id.okexkyc_level2_idcard_see_demo)

    countryId = intent?.getStringExtra("countryId")
    if (countryId.isNullOrEmpty()) {
      finish()
    }

    presenter = OkexKycLevel2IdCardPresenter()
    presenter?.init(this)
  }

  override fun onResume() {
    super.onResume()

    // Clicks are handled only while the screen is resumed, and onPause detaches every one of these
    // listeners.
    frontPic.setOnClickListener(this)
    frontPicDelete.setOnClickListener(this)
    backPic.setOnClickListener(this)
    backPicDelete.setOnClickListener(this)
    submit.setOnClickListener(this)
    seeDemo.setOnClickListener(this)
  }

  override fun onPause() {
    super.onPause()

    frontPic.setOnClickListener(null)
    frontPicDelete.setOnClickListener(null)
    backPic.setOnClickListener(null)
    backPicDelete.setOnClickListener(null)
    submit.setOnClickListener(null)
    seeDemo.setOnClickListener(null)
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.okexkyc_level2_idcard_front -> {
        this.clickType = "click_front"
        choicePicForResult(this)
      }
      R.id.okexkyc_level2_idcard_front_delete -> {
        // Deleting restores the placeholder artwork and hides the result text; updateSubmit then
        // disables submit because this side has no ImageInfo.
        frontImageInfo = null
        frontPicDelete.visibility = View.GONE
        frontPic.setImageDrawable(null)
        frontPic.setBackgroundResource(R.drawable.icon_idcard_front_kyc)
        frontPicResult.text = ""
        frontPicResult.visibility = View.INVISIBLE
        updateSubmit()
      }
      R.id.okexkyc_level2_idcard_back -> {
        backImageInfo = null
        updateSubmit()
        this.clickType = "click_back"
        choicePicForResult(this)
      }
      R.id.okexkyc_level2_idcard_back_delete -> {
        backImageInfo = null
        backPicDelete.visibility = View.GONE
        backPic.setImageDrawable(null)
        backPic.setBackgroundResource(R.drawable.icon_idcard_back_kyc)
        backPicResult.text = ""
        backPicResult.visibility = View.INVISIBLE
        updateSubmit()
      }
      R.id.okexkyc_level2_idcard_see_demo -> {
        showExampleFragment()
      }
      R.id.okexkyc_level2_idcard_submit -> {
        // The button's label doubles as its state: kyc_submit before a successful submission and
        // kyc_next_step after one. A tap on any other label does nothing.
        val submitText = submit.text.toString()
        if (submitText == getString(R.string.kyc_submit)) {
          // The button is enabled only when updateSubmit has seen both ImageInfo values set, which
          // is why the !! here holds.
          presenter?.submitIdCardInfo(countryId!!, frontImageInfo!!, backImageInfo!!)
        } else if (submitText == getString(R.string.kyc_next_step)) {
          if (kycId != null) {
            OkexKycLevel2HoldActivity.start(this, kycId!!, countryId!!, null)
            finish()
          }
        }
      }
    }
  }

  private fun showExampleFragment() {
    // The fragment is created once and reused, while the two example entries are rebuilt each time
    // it opens.
    if (exampleFragment == null) {
      exampleFragment = KycPicExampleFragment.newInstance()
    }
    val demoList = ArrayList<KycPicExampleFragment.DataBean>(2).apply {
      add(
          KycPicExampleFragment.DataBean(
              getString(R.string.kyc_pic_example_idcard_front),
              R.drawable.icon_exam_idcard_front_kyc))
      add(
          KycPicExampleFragment.DataBean(
              getString(R.string.kyc_pic_example_idcard_back),
              R.drawable.icon_exam_idcard_back_kyc))
    }
    exampleFragment?.setDataList(demoList)
    exampleFragment?.showDialog(this.supportFragmentManager)
  }

  override fun onSubmitSuccess(kycId: Long?) {
    RxBus.post("event_update_kycinfo")
    // A positive id keeps the screen open for the next step. For example, kycId 42 is stored and
    // the button is relabelled, while null, 0 or -1 closes the screen. The update event is posted
    // in every case.
    if (kycId != null && kycId > 0L) {
      this.kycId = kycId
      submit.setText(R.string.kyc_next_step)
    } else {
      this.finish()
    }
  }

  override fun onChoicePicFail() {
    this.clickType = null
  }

  override fun onChoicePicSuccess(file: File) {
    when (this.clickType) {
      "click_front" -> {
        // Clearing the old result first keeps submit disabled until this new picture has been
        // recognised.
        frontImageInfo = null
        updateSubmit()
        frontPic.loadFile(file)
        frontPic.background = null
        frontPicDelete.visibility = View.VISIBLE
        // The loading indicator is dismissed by whichever of onUploadErr or onUploadSuccess
        // arrives for this image type.
        showLoading()
        // onUploadErr and onUploadSuccess dispatch on the same image types.
        uploadOSSOCR(file, IDCARD_FRONT, 0, this)
      }
      "click_back" -> {
        backImageInfo = null
        backPic.loadFile(file)
        backPic.background = null
        backPicDelete.visibility = View.VISIBLE
        showLoading()
        uploadOSSOCR(file, IDCARD_REVERSE, 0, this)
      }
    }
    // Cleared here so that a later picker result cannot be applied to a stale side.
    this.clickType = null
  }

  override fun onUploadErr(imageType: Int, index: Int, msg: String) {
    dismissLoading()
    // The stored ImageInfo for this side stays null, so submit remains disabled until a retry
    // succeeds.
    when (imageType) {
      IDCARD_FRONT -> {
        // A blank message, including one made only of spaces, falls back to the generic
        // upload-failure string.
        frontPicResult.text = if (msg.isBlank()) getString(R.string.kyc_level2_pic_upload_fail) else msg
        frontPicResult.visibility = View.VISIBLE
      }
      IDCARD_REVERSE -> {
        backPicResult.text = if (msg.isBlank()) getString(R.string.kyc_level2_pic_upload_fail) else msg
        backPicResult.visibility = View.VISIBLE
      }
    }
  }

  override fun onUploadSuccess(imageInfo: ImageInfo, index: Int) {
    dismissLoading()
    when (imageInfo.imageType) {
      IDCARD_FRONT -> {
        // The format arguments place a subtitle colour and a title colour ahead of each recognised
        // field, first the name and then the number; a null field is shown as empty.
        frontPicResult.text = Html.fromHtml(
            getString(R.string.kyc_level2_idcard_front_msg, getString(R.string.subtitle_color),
                getString(R.string.title_color),
                imageInfo.idcardName ?: "",
                getString(R.string.subtitle_color),
                getString(R.string.title_color),
                imageInfo.idcardNumber ?: ""
            ))
        frontPicResult.visibility = View.VISIBLE
        frontImageInfo = imageInfo
        updateSubmit()
      }
      IDCARD_REVERSE -> {
        // Same layout as the front side, but the two fields are the issuing authority and the
        // expiry date.
        backPicResult.text = Html.fromHtml(
            getString(R.string.kyc_level2_idcard_back_msg, getString(R.string.subtitle_color),
                getString(R.string.title_color),
                imageInfo.idcardIssue ?: "",
                getString(R.string.subtitle_color),
                getString(R.string.title_color),
                imageInfo.idcardExpireDate ?: ""
            ))
        backPicResult.visibility = View.VISIBLE
        backImageInfo = imageInfo
        updateSubmit()
      }
    }
  }

  private fun updateSubmit() {
    // For example, a front upload that succeeded while the back is still uploading leaves
    // backImageInfo null, so the button stays disabled.
    submit.isEnabled = frontImageInfo != null && backImageInfo != null
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Passes the picker result to the shared handler from the interface, together with the app's
    // cache directory.
    handleOnPicResult(requestCode, resultCode, data, cacheDir)
  }

  override fun onDestroy() {
    // Released before super, and then nulled, so that later presenter?. calls become no-ops.
    presenter?.release()
    presenter = null
    super.onDestroy()
  }
}
