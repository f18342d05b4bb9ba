/*
 * Records camera video to an MP4 file using the camera owned by a CameraPreview. prepare builds a
 * fresh MediaRecorder on every call, unlocks the camera, configures it, and sets a playback
 * rotation hint from the camera's facing and the display rotation. start begins recording. stop
 * always tears the recorder down, relocks the camera, and clears the state, so the next recording
 * must call prepare again. setListener has an effect only between prepare and stop, because the
 * recorder is null outside that window.
 */
package com.caltezo.kyc.business.level3.video

import android.hardware.Camera
import android.media.MediaRecorder
import android.os.Build
import android.util.Log
import android.view.Surface
import java.io.IOException

class MediaRecorderManager {

    private val tag = "MediaRecorderManager"
    private var mediaRecorder: MediaRecorder? = null
    private var filePath: String? = null

    fun setListener(infoListener: MediaRecorder.OnInfoListener? = null, errorListener: MediaRecorder.OnErrorListener? = null) {
        mediaRecorder?.let {
            it.setOnInfoListener(infoListener)
            it.setOnErrorListener(errorListener)
        }
    }

    /**
     * @param mPreview     相机视图
     * @param filePath     视频保存路径
     * @param rotation     屏幕旋转方向
     */
    fun prepare(mPreview: CameraPreview, filePath: String, rotation: Int): Boolean {
        var prepared = false
        // A new recorder is created here; any earlier recorder is not released by this method.
        mediaRecorder = MediaRecorder()
        this.filePath = filePath
        // MediaRecorder can use the camera only after it is unlocked; stop locks it again.
        mPreview.mCamera?.unlock()

        mediaRecorder?.let {

            // The setter order follows MediaRecorder's state machine: sources first, then the
            // output format, then encoders, file and size.
            it.setCamera(mPreview.mCamera)
            it.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            it.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            it.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            it.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            it.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            it.setOutputFile(filePath)
            it.setVideoSize(640, 480)
            // 320 * 1024 gives 327,680 bits per second.
            it.setVideoEncodingBitRate(320 * 1024)
            // Requires the preview to have a surface holder and a camera id; either one being null
            // throws NullPointerException.
            it.setPreviewDisplay(mPreview.mSurfaceHolder!!.surface)
            //视频播放时要旋转的角度
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(mPreview.mCameraId!!, info)
            var orientationHint: Int
            when (info.facing) {
                Camera.CameraInfo.CAMERA_FACING_FRONT -> {
                    // rotation is the display rotation, one of Surface.ROTATION_0..270.
                    // For example, front with rotation 0 gives a playback hint of 270.
                    orientationHint = when (rotation) {
                        Surface.ROTATION_0 -> 270
                        Surface.ROTATION_90 -> 180
                        Surface.ROTATION_180 -> 90
                        Surface.ROTATION_270 -> 0
                        else -> 0
                    }
                    // This is the same model-specific 180° flip used in
                    // setCameraDisplayOrientation.
                    if (Build.MODEL == "MI 5")
                        orientationHint = (orientationHint + 180) % 360
                }
                Camera.CameraInfo.CAMERA_FACING_BACK -> {
                    // Example: the back camera at display rotation 90 gives a hint of 0.
                    orientationHint = when (rotation) {
                        Surface.ROTATION_0 -> 90
                        Surface.ROTATION_90 -> 0
                        Surface.ROTATION_180 -> 270
                        Surface.ROTATION_270 -> 180
                        else -> 0
                    }
                }
                else -> {
                    orientationHint = 0
                }
            }
            // The hint only writes rotation metadata for players; the recorded frames are not
            // rotated.
            it.setOrientationHint(orientationHint)
            try {
                // If prepare fails, the recorder is reset and false is returned.
                it.prepare()
                prepared = true
            } catch (e: IllegalStateException) {
                Log.d(tag, "IllegalStateException preparing MediaRecorder: ${e.message}")
                it.reset()
            } catch (e: IOException) {
                Log.d(tag, "IOException preparing MediaRecorder: ${e.message}")
                it.reset()
            }
        }
        return prepared
    }

    /**
     * 开始录制
     */
    fun start() {
        // Must follow a prepare that returned true.
        mediaRecorder?.let {
            it.start()
        }

    }

    /**
     * 停止录制
     *
     * @param cameraPreview 相机视图
     */
    fun stop(cameraPreview: CameraPreview) {
        mediaRecorder?.let {
            it.setOnErrorListener(null)
            it.setPreviewDisplay(null)
            try {
                // stop throws a RuntimeException when no valid data was recorded, for example
                // right after start. Here that exception is logged, and the finally block still
                // releases the recorder and relocks the camera.
                it.stop()
            } catch (e: Exception) {
                Log.e(tag, e.toString())
            } finally {
                it.reset()// clear recorder configuration
                it.release()// release the recorder object
                cameraPreview.mCamera?.lock()
                filePath = null
                mediaRecorder = null
            }
        }


    }

}
