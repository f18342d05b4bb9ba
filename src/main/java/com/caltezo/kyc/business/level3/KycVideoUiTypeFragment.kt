/*
 * Builds the screen settings for one step of a video verification flow, either the KYC flow or the
 * big-trading flow. A factory stores the step index, an optional nationality id and a route key in
 * the arguments. onCreate reads the route key and calls the matching init method. That method
 * fills a list of guide views, picks a cache file path for the recording, and wraps these with
 * button, hint and step text in difInfo. The factories must be used, with an index the branches
 * cover, because difInfo is lateinit and assigned only there.
 */
package com.caltezo.kyc.business.level3

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.caltezo.core.util.SPUtils
import com.caltezo.kyc.R
import com.caltezo.kyc.common.KycCommonConfig
import com.caltezo.kyc.common.KycVideoPathCodes
import com.caltezo.kyc.common.getVideoCacheFilePath
import com.caltezo.kyc.common.isDomesticUser
import com.caltezo.kyc.customView.VideoGuideClickView
import com.caltezo.kyc.customView.VideoGuidePicAndTextView

/**
 * KYC视频认证界面-业务类型的视频认证
 */
class KycVideoUiTypeFragment : KycVideoUiBaseFragment() {
    companion object {
        /**
         * The route key stored here is the exact string onCreate matches to choose initKycData,
         * and nationalityId later decides between the domestic and international branches.
         */
        fun newKycInstance(index: Int, nationalityId: String): KycVideoUiTypeFragment {  // KYC业务
            return KycVideoUiTypeFragment().apply {
                arguments = Bundle().apply {
                    putInt("index", index)
                    putString("nationalityId", nationalityId)
                    putString("route_kyc_video_key", "route_kyc_video/kyc")
                }
            }
        }

        /**
         * No nationality id is stored, so the big-trading flow never branches on nationality and
         * leaves that DifInfo field to its default.
         */
        fun newBtvInstance(index: Int): KycVideoUiTypeFragment {
            return KycVideoUiTypeFragment().apply {
                arguments = Bundle().apply {
                    putInt("index", index)
                    putString("route_kyc_video_key", "route_kyc_video/btv")
                }
            }
        }
    }

    /**
     * Overrides the base class property; reading it before onCreate has assigned it throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var difInfo: DifInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The when has no else branch, so a missing or unknown route key leaves difInfo
        // unassigned. The key is also passed on as fromType, so DifInfo records which flow built
        // it.
        when (arguments.getString("route_kyc_video_key")) {
            "route_kyc_video/btv" -> {
                initBigTradingVerifyData("route_kyc_video/btv")
            }
            "route_kyc_video/kyc" -> {
                initKycData("route_kyc_video/kyc")
            }

        }
    }

    private fun initKycData(fromType: String) {
        val index = arguments.getInt("index")
        val nationalityId = arguments.getString("nationalityId")

        // Reads the flag from the KYC preferences file and defaults to true when the key is
        // absent.
        val isFirstRecording = SPUtils.getBoolean("is_first_recorder", true, KycCommonConfig.KycPrefs.getSpFileName())

        // Views are appended in a fixed order: the optional first-time guide pictures come first,
        // and the current step's description view is added last.
        val mGuideViews = ArrayList<android.view.View>()
        // 视频录制引导界面
        if (isFirstRecording && index == 1) {
            // Domestic users get the cn pictures and texts and everyone else gets the intl ones,
            // with the same three-picture pattern in both.
            if (isDomesticUser(nationalityId)) {
                mGuideViews.add(VideoGuidePicAndTextView(activity, R.drawable.icon_video_guide_kyc_1, getString(R.string.kyc_video_guide_cn_1), 180f, 120f))
                mGuideViews.add(VideoGuidePicAndTextView(activity, R.drawable.icon_video_guide_kyc_2, getString(R.string.kyc_video_guide_cn_2), 180f, 120f))
                mGuideViews.add(VideoGuidePicAndTextView(activity, R.drawable.icon_video_guide_kyc_3, getString(R.string.kyc_video_guide_cn_3), 180f, 120f))
            } else {
                mGuideViews.add(VideoGuidePicAndTextView(activity, R.drawable.icon_video_guide_intl_kyc_1, getString(R.string.kyc_video_guide_intl_1), 180f, 120f))
                mGuideViews.add(VideoGuidePicAndTextView(activity, R.drawable.icon_video_guide_intl_kyc_2, getString(R.string.kyc_video_guide_intl_2), 180f, 120f))
                mGuideViews.add(VideoGuidePicAndTextView(activity, R.drawable.icon_video_guide_intl_kyc_3, getString(R.string.kyc_video_guide_intl_3), 180f, 120f))
            }
        }

        // Domestic users record two videos and international users record three, which is why the
        // step totals are 2 and 3. An index outside those ranges matches no branch.
        if (isDomesticUser(nationalityId)) {
            when (index) {
                // Step one of two shows a next button, a hint title and content, type 1, and step
                // text "1/2" with the 1 highlighted.
                1 -> {
                    // 视频描述界面
                    mGuideViews.add(VideoGuideClickView(
                            activity, getString(R.string.kyc_video_desc_title_1),
                            getString(R.string.kyc_video_desc_cn_1),
                            getString(R.string.kyc_video_got_desc),
                            this))
                    // 摄像界面
                    val path = getVideoCacheFilePath(KycVideoPathCodes.KycVideoPathType.domesticVideoOne())
                    // 提示界面
                    difInfo = DifInfo(index,
                            nationalityId, fromType,
                            path,
                            mGuideViews,
                            getString(R.string.kyc_video_next),
                            getString(R.string.kyc_video_hint_title_1),
                            getString(R.string.kyc_video_hint_content_cn_1),
                            1, formatStepText(1, 2))
                }

                2 -> {
                    // 视频描述界面
                    mGuideViews.add(VideoGuideClickView(
                            activity, getString(R.string.kyc_video_desc_title_2),
                            getString(R.string.kyc_video_desc_cn_2),
                            getString(R.string.kyc_video_got_desc),
                            this))

                    val path = getVideoCacheFilePath(KycVideoPathCodes.KycVideoPathType.domesticVideoTwo())

                    // The last domestic step shows the submit button and passes no hint title or
                    // content, so DifInfo falls back to its defaults for those.
                    difInfo = DifInfo(index,
                            nationalityId, fromType,
                            path,
                            mGuideViews,
                            getString(R.string.kyc_video_submit),
                            type=1,
                            step=formatStepText(2, 2))
                }
            }
        } else {
            when (index) {
                // First of three international steps. Like step two, it shows a next button and a
                // hint, with step text "1/3".
                1 -> {
                    // 视频描述界面
                    mGuideViews.add(VideoGuideClickView(
                            activity, getString(R.string.kyc_video_desc_title_1),
                            getString(R.string.kyc_video_desc_intl_1),
                            getString(R.string.kyc_video_got_desc),
                            this))
                    // 摄像界面
                    val path = getVideoCacheFilePath(KycVideoPathCodes.KycVideoPathType.intlVideoOne())
                    // 提示界面
                    difInfo = DifInfo(index,
                            nationalityId, fromType,
                            path,
                            mGuideViews,
                            getString(R.string.kyc_video_next),
                            getString(R.string.kyc_video_hint_title_1),
                            getString(R.string.kyc_video_hint_content_intl_1),
                            1, formatStepText(1, 3))
                }

                // Same shape as step one, with the second video path, the second hint texts and
                // step text "2/3".
                2 -> {
                    // 视频描述界面
                    mGuideViews.add(VideoGuideClickView(
                            activity, getString(R.string.kyc_video_desc_title_2),
                            getString(R.string.kyc_video_desc_intl_2),
                            getString(R.string.kyc_video_got_desc),
                            this))
                    // 摄像界面
                    val path = getVideoCacheFilePath(KycVideoPathCodes.KycVideoPathType.intlVideoTwo())

                    // 提示界面
                    difInfo = DifInfo(index,
                            nationalityId, fromType,
                            path,
                            mGuideViews,
                            getString(R.string.kyc_video_next),
                            getString(R.string.kyc_video_hint_title_2),
                            getString(R.string.kyc_video_hint_content_intl_2),
                            1, formatStepText(2, 3))
                }

                3 -> {
                    // 视频描述界面
                    mGuideViews.add(VideoGuideClickView(
                            activity, getString(R.string.kyc_video_desc_title_3),
                            getString(R.string.kyc_video_desc_intl_3),
                            getString(R.string.kyc_video_got_desc),
                            this))
                    // 摄像界面
                    val path = getVideoCacheFilePath(KycVideoPathCodes.KycVideoPathType.intlVideoThree())

                    // The final international step switches to the submit button and, like the
                    // last domestic step, leaves the hint fields to their defaults.
                    difInfo = DifInfo(index,
                            nationalityId, fromType,
                            path,
                            mGuideViews,
                            getString(R.string.kyc_video_submit),
                            type=1,
                            step=formatStepText(3, 3))
                }
            }
        }
    }

    /**
     * Unlike initKycData, this flow does not check the first-recording flag, so step one always
     * gets the guide picture; it passes 154f where the KYC guides pass 120f.
     */
    private fun initBigTradingVerifyData(fromType: String) {
        val index = arguments.getInt("index")

        val mGuideViews = ArrayList<android.view.View>()
        when (index) {
            // Step one pairs its own guide picture with the reused domestic text
            // kyc_video_guide_cn_2, then the big-trading description.
            1 -> {
                // 视频录制引导界面
                mGuideViews.add(VideoGuidePicAndTextView(activity, R.drawable.big_trading_guide, getString(R.string.kyc_video_guide_cn_2), 180f, 154f))
                // 视频描述界面
                mGuideViews.add(VideoGuideClickView(
                        activity, getString(R.string.big_trading_video_desc_title),
                        getString(R.string.big_trading_video_desc_1),
                        getString(R.string.kyc_video_got_desc),
                        this))
                // 摄像界面
                val path = getVideoCacheFilePath(KycVideoPathCodes.KycVideoPathType.firstVideoFileName())
                // 提示界面
                difInfo = DifInfo(index,
                        fromType = fromType,
                        videoPath = path,
                        views = mGuideViews,
                        btnText = getString(R.string.kyc_video_next),
                        hintTitle = getString(R.string.kyc_video_hint_title_1),
                        hintContent = getString(R.string.big_trading_video_hint_content_1),
                        type = 1,
                        step = formatStepText(1, 2))
            }

            // Step two reuses the domestic KYC description text under the big-trading title and
            // ends with the submit button.
            2 -> {
                // 视频描述界面
                mGuideViews.add(VideoGuideClickView(
                        activity, getString(R.string.big_trading_video_desc_title),
                        getString(R.string.kyc_video_desc_cn_2),
                        getString(R.string.kyc_video_got_desc),
                        this))
                // 摄像界面
                val path = getVideoCacheFilePath(KycVideoPathCodes.KycVideoPathType.secondVideoFileName())

                // Named arguments are used because nationalityId is skipped and left to its
                // default.
                difInfo = DifInfo(index,
                        fromType = fromType,
                        videoPath = path,
                        views = mGuideViews,
                        btnText = getString(R.string.kyc_video_submit),
                        type = 1,
                        step = formatStepText(2, 2))
            }
        }
    }

    /**
     * Builds text such as "2/3" and colors only its first character, which for the single-digit
     * steps used here is the current step number. For example, formatStepText(2, 3) gives "2/3"
     * with the "2" in primary blue.
     */
    private fun formatStepText(currentLevel: Int, totalLevel: Int): SpannableString {
        val step = SpannableString("$currentLevel/$totalLevel")
        // Resolves the color through the activity's application context, so the fragment must be
        // attached, as it is during onCreate.
        val color = ContextCompat.getColor(activity.applicationContext, R.color.primary_blue_color)

        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the end of the span take the color as
        // well.
        step.setSpan(
                ForegroundColorSpan(color),
                0,
                1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return step
    }

}
