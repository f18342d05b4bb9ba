/*
 * Runs one recording step, configured by the subclass's difInfo. initView binds the widgets,
 * creates a VideoRecordAndPlayService on the camera preview and opens the guide dialog when
 * difInfo has pages. Two flags, isRecording and isPlaying, hold the state; recording and playback
 * never run together, and updateButtons works out the texts and enabled states again from them and
 * from whether the clip file exists. The camera is opened in onResume and released in onPause.
 * Service callbacks update the timer, start playback once the player is prepared, and reopen the
 * camera after playback.
 */
package com.caltezo.kyc.business.level3

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.util.SPUtils
import com.caltezo.kyc.R
import com.caltezo.kyc.business.level3.video.CameraPreview
import com.caltezo.kyc.business.level3.video.VideoRecordAndPlayService
import com.caltezo.kyc.common.KycCommonConfig
import com.caltezo.kyc.common.isFileExists
import com.caltezo.kyc.common.parseSecondsToMSStr

/**
 * One step of a video verification: its guide pages first, then the camera. The user records the
 * clip, may watch it and record it again, and goes on to the next step (or the upload list on the
 * last one). What differs between steps comes from difInfo.
 */
abstract class KycVideoUiBaseFragment : BaseFragment(), View.OnClickListener,
        VideoRecordAndPlayService.OnVideoRecordAndPlayListener {

    /**
     * Read in initView, so the subclass must have it set before the view is created.
     */
    abstract var difInfo: DifInfo

    override val layoutId: Int = R.layout.fragment_kyc_video_ui

    private lateinit var cameraPreview: CameraPreview
    private lateinit var stepText: TextView
    private lateinit var timeText: TextView
    private lateinit var hintTitle: TextView
    private lateinit var hintContent: TextView
    private lateinit var recordBtn: TextView
    private lateinit var playBtn: TextView
    private lateinit var nextBtn: TextView
    private var service: VideoRecordAndPlayService? = null
    private var guideFragment: KycVideoGuideFragment? = null
    private var isRecording = false
    private var isPlaying = false

    override fun initView(view: View, savedInstanceState: Bundle?) {
        cameraPreview = view.findViewById(R.id.kyc_video_preview)
        stepText = view.findViewById(R.id.kyc_video_step)
        timeText = view.findViewById(R.id.kyc_video_time)
        hintTitle = view.findViewById(R.id.kyc_video_hint_title)
        hintContent = view.findViewById(R.id.kyc_video_hint_content)
        recordBtn = view.findViewById(R.id.kyc_video_record)
        playBtn = view.findViewById(R.id.kyc_video_play)
        nextBtn = view.findViewById(R.id.kyc_video_next)

        stepText.text = difInfo.step
        nextBtn.text = difInfo.btnText
        // The service records and plays on cameraPreview's surface and reports back through
        // onVideoRecordAndPlay.
        service = VideoRecordAndPlayService(activity, cameraPreview)
        service?.setOnVideoRecordAndPlayListener(this)
        updateButtons()

        if (difInfo.views.isNotEmpty()) {
            guideFragment = KycVideoGuideFragment.newInstance()
            guideFragment?.setViews(difInfo.views)
            // The guide's button clicks reach this fragment's onClick as kyc_video_guide_btn,
            // which turns the pages or closes the guide.
            guideFragment?.show(fragmentManager, KycVideoGuideFragment::class.java.simpleName)
        }
    }

    override fun setListener() {
        recordBtn.setOnClickListener(this)
        playBtn.setOnClickListener(this)
        nextBtn.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Each resume opens the camera again, matching the release in onPause.
        service?.operation(openCamera = true)
    }

    override fun onPause() {
        // Recording and playback are stopped before the camera is released, so neither is left
        // running on a released camera.
        if (isRecording) {
            stopRecording()
        }
        if (isPlaying) {
            isPlaying = false
            service?.operation(stopMP = true, resetMP = true)
        }
        service?.operation(releaseCamera = true)
        updateButtons()
        super.onPause()
    }

    override fun onDestroy() {
        // The listener is cleared first so no callback reaches a fragment that is being destroyed.
        service?.setOnVideoRecordAndPlayListener(null)
        service?.destory()
        service = null
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.kyc_video_guide_btn -> {
                guideFragment?.showNextOrDismiss()
                // The guide of the first recording is shown once.
                if (difInfo.fromType == "route_kyc_video/kyc" && difInfo.index == 1) {
                    // The flag is written only in the KYC flow and only on step 1.
                    SPUtils.put("is_first_recorder", false, KycCommonConfig.KycPrefs.getSpFileName())
                }
            }
            R.id.kyc_video_record -> {
                // A tap stops a running recording; while playback runs, it only refreshes the
                // buttons.
                if (isRecording) {
                    stopRecording()
                } else if (!isPlaying) {
                    isRecording = true
                    // The timer restarts from zero seconds for each new take.
                    timeText.text = parseSecondsToMSStr(0)
                    service?.operation(filePath = difInfo.videoPath, prepareMR = true, startMR = true)
                }
                updateButtons()
            }
            R.id.kyc_video_play -> {
                if (isPlaying) {
                    isPlaying = false
                    // Stopping playback reopens the camera preview; starting it releases the
                    // camera first, because the player uses the same surface.
                    service?.operation(stopMP = true, resetMP = true, openCamera = true)
                } else if (!isRecording && isFileExists(difInfo.videoPath)) {
                    isPlaying = true
                    service?.operation(releaseCamera = true, filePath = difInfo.videoPath, prepareMP = true)
                }
                updateButtons()
            }
            R.id.kyc_video_next -> {
                // Moving on needs the clip file on disk; outside KycVideoActivity the tap does
                // nothing.
                if (isFileExists(difInfo.videoPath)) {
                    (activity as? KycVideoActivity)?.nextStep(difInfo.index)
                }
            }
        }
    }

    private fun stopRecording() {
        isRecording = false
        service?.operation(stopMR = true)
    }

    /**
     * Next, watching and the hint after recording are there once this step's clip exists.
     */
    private fun updateButtons() {
        // Example: with the clip on disk and nothing running, record reads "rerecord" and play and
        // next are enabled; the hint shows only when hintTitle is not empty, so it stays hidden on
        // the last step.
        val recorded = isFileExists(difInfo.videoPath)
        recordBtn.setText(if (isRecording) R.string.kyc_video_stop else if (recorded) R.string.kyc_video_rerecord else R.string.kyc_video_record)
        recordBtn.isEnabled = !isPlaying
        playBtn.setText(if (isPlaying) R.string.kyc_video_stop else R.string.kyc_video_play)
        playBtn.isEnabled = recorded && !isRecording
        nextBtn.isEnabled = recorded && !isRecording && !isPlaying
        val showHint = recorded && !isRecording && difInfo.hintTitle.isNotEmpty()
        hintTitle.visibility = if (showHint) View.VISIBLE else View.GONE
        hintContent.visibility = if (showHint) View.VISIBLE else View.GONE
        hintTitle.text = difInfo.hintTitle
        hintContent.text = difInfo.hintContent
    }

    /**
     * Returns true only after a playback error that has been handled here, and false for every
     * other event.
     */
    override fun onVideoRecordAndPlay(type: VideoRecordAndPlayService.Type, what: Int?, extra: Int?): Boolean {
        when (type) {
            VideoRecordAndPlayService.Type.MR_TIME, VideoRecordAndPlayService.Type.MP_TIME -> {
                // For both timer events, what carries the elapsed seconds; a null counts as zero.
                timeText.text = parseSecondsToMSStr(what ?: 0)
            }
            VideoRecordAndPlayService.Type.MP_PREPARED -> {
                // Playback starts only after the player reports it is prepared, which follows
                // prepareMP in the play tap.
                service?.operation(startMP = true)
            }
            VideoRecordAndPlayService.Type.MP_COMPLETION -> {
                isPlaying = false
                // After playback the player is reset and the camera reopened, so another take can
                // be recorded.
                service?.operation(resetMP = true, openCamera = true)
                updateButtons()
            }
            VideoRecordAndPlayService.Type.MR_ERROR -> {
                toastResource(R.string.kyc_video_record_fail)
                stopRecording()
                updateButtons()
            }
            VideoRecordAndPlayService.Type.MP_ERROR -> {
                toastResource(R.string.kyc_video_play_fail)
                isPlaying = false
                service?.operation(resetMP = true, openCamera = true)
                updateButtons()
                return true
            }
            else -> {
            }
        }
        return false
    }
}
