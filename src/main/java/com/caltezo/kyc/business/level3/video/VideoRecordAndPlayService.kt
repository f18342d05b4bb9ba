/*
 * Drives camera recording and video playback that share one CameraPreview surface, and reports
 * their events to a single listener. The constructor registers for surface creation and creates
 * the recorder manager, the player manager and the tick handler. operation() runs the steps whose
 * flags are set. If the surface does not exist yet, a prepare step stores its path on the preview,
 * and onSurfaceCreated later repeats that step. Media callbacks and the handler's once-per-second
 * ticks both reach the listener tagged with a Type. Calls that use `!!` need the managers, so they
 * must come before destory().
 */
package com.caltezo.kyc.business.level3.video

import android.app.Activity
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler
import android.os.Message
import android.util.Log
import com.caltezo.core.ktx.toastResource
import com.caltezo.kyc.R
import java.lang.ref.WeakReference

/**
 * Implements the recorder, player and surface callbacks itself, so setOnVideoRecordAndPlayListener
 * can register this one object on both managers.
 */
class VideoRecordAndPlayService(var activity: Activity, var cameraPreview: CameraPreview) :
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener,
    MediaPlayer.OnInfoListener,
    MediaPlayer.OnPreparedListener,
    MediaRecorder.OnErrorListener,
    MediaRecorder.OnInfoListener,
    CameraPreview.OnSurfaceCreateListener {

    private val TAG = "VideoRecordAndPlayService"

    /**
     * Tells the listener which event fired: MR_TIME and MP_TIME are the handler's ticks, and the
     * others match one media callback each.
     */
    enum class Type
    {
        MR_INFO, MR_ERROR, MP_PREPARED, MP_COMPLETION, MP_INFO, MP_ERROR, MR_TIME, MP_TIME //looping time
    }

    private var onVideoRecordAndPlayListener: OnVideoRecordAndPlayListener? = null
    private var mediaRecorderManager: MediaRecorderManager? = null
    private var mediaPlayerManager: MediaPlayerManager? = null
    /**
     * Holds the service only through a WeakReference, so queued tick messages do not keep the
     * service reachable.
     */
    private var handler: VideoRecordAndPlayHandler? = null

    init {
        cameraPreview.setOnSurfaceCreateListener(this)
        mediaRecorderManager = MediaRecorderManager()
        mediaPlayerManager = MediaPlayerManager()
        handler = VideoRecordAndPlayHandler(WeakReference(this))
    }

    /**
     * Steps run in the order of the if blocks below, not the order of the arguments, so one call
     * with prepareMR and startMR always prepares before it starts.
     */
    fun operation(
        index: Int = -1,
        filePath: String? = null,
        openCamera: Boolean = false,
        prepareMR: Boolean = false,
        startMR: Boolean = false,
        stopMR: Boolean = false,
        releaseCamera: Boolean = false,
        changeCamera: Boolean = false,
        prepareMP: Boolean = false,
        startMP: Boolean = false,
        stopMP: Boolean = false,
        resetMP: Boolean = false,
        releaseMP: Boolean = false
    ) {
        Log.e(
            TAG,
            "index:" + index
                    + "filePath:" + filePath
                    + ",openCamera:" + openCamera
                    + ",prepareMR:" + prepareMR
                    + ",startMR:" + startMR
                    + ",stopMR:" + stopMR
                    + ",releaseCamera:" + releaseCamera
                    + ",changeCamera:" + changeCamera
                    + ",prepareMP:" + prepareMP
                    + ",startMP:" + startMP
                    + ",stopMP:" + stopMP
                    + ",resetMP:" + resetMP
                    + ",releaseMP:" + releaseMP
        )
        // Reuses the id left on the preview, so reopening after releaseCamera picks the same
        // camera; a null id falls back to getCameraInstance().
        if (openCamera) {
            val cameraId = cameraPreview.mCameraId
            val cameraHolder = if (cameraId != null) {
                getCameraInstanceWithId(cameraId)
            } else {
                getCameraInstance()
            }

            // On failure it shows a toast and finishes the activity, but the method does not
            // return, so any later flags in the same call still run.
            if (cameraHolder == null) {
                toastResource(R.string.kyc_video_camera_init_fail)
                activity.finish()
            } else {
                setCameraDisplayOrientation(activity, cameraHolder.cameraId, cameraHolder.camera)
                cameraPreview.mCameraId = cameraHolder.cameraId
                cameraPreview.mCamera = cameraHolder.camera
            }
        }
        // Without a surface the recorder cannot be prepared, so the path is parked on the preview;
        // when a surface exists, clearing the field stops onSurfaceCreated from preparing a second
        // time.
        if (prepareMR) {
            if (cameraPreview.mSurfaceHolder == null) {
                cameraPreview.recorderFilePath = filePath
            } else {
                cameraPreview.recorderFilePath = null
                mediaRecorderManager!!.prepare(
                    cameraPreview,
                    filePath!!,
                    activity.windowManager.defaultDisplay.rotation
                )
            }
        }
        // The MR_TIME timer starts only if start() returns; an IllegalStateException skips it.
        if (startMR) {
            try {
                mediaRecorderManager!!.start()
                handler?.start(Type.MR_TIME)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
        if (stopMR) {
            val recorderManager = mediaRecorderManager!!
            try {
                recorderManager.stop(cameraPreview)
                handler?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // mCamera is set to null even if stopPreview or release throws, so a later openCamera gets
        // a new instance.
        if (releaseCamera) {
            try {
                cameraPreview.mCamera?.stopPreview()
                cameraPreview.mCamera?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            cameraPreview.mCamera = null
        }
        // Needs mCameraId from an earlier openCamera; if it is null, the `!!` throws.
        if (changeCamera) {
            // qualified, since the Boolean parameter shares the function's name
            val cameraHolder =
                com.caltezo.kyc.business.level3.video.changeCamera(cameraPreview.mCameraId!!)
            if (cameraHolder == null) {
                toastResource(R.string.kyc_video_camera_init_fail)
                activity.finish()
            } else {
                setCameraDisplayOrientation(activity, cameraHolder.cameraId, cameraHolder.camera)
                cameraPreview.mCameraId = cameraHolder.cameraId
                cameraPreview.mCamera = cameraHolder.camera
            }
        }
        // Uses the same deferral as prepareMR, with playerFilePath as the parked path.
        if (prepareMP) {
            if (cameraPreview.mSurfaceHolder == null) {
                cameraPreview.playerFilePath = filePath
            } else {
                cameraPreview.playerFilePath = null
                mediaPlayerManager!!.prepare(filePath!!, cameraPreview)
            }
        }
        if (startMP) {
            mediaPlayerManager!!.start()
            handler?.start(Type.MP_TIME)
        }
        if (stopMP) {
            val playerManager = mediaPlayerManager!!
            try {
                playerManager.stop()
                handler?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (resetMP) {
            try {
                mediaPlayerManager!!.reset()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Resets the player before releasing it; this block has no try/catch, unlike stopMP and
        // resetMP.
        if (releaseMP) {
            mediaPlayerManager!!.reset()
            mediaPlayerManager!!.release()
        }
    }


    /**
     * The handler is cleared outside the try, so pending ticks are dropped even when stopping a
     * manager throws.
     */
    fun destory() {
        try {
            mediaRecorderManager?.stop(cameraPreview)
            mediaRecorderManager = null
            mediaPlayerManager?.stop()
            mediaPlayerManager?.release()
            mediaPlayerManager = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    /**
     * A null listener detaches the managers through their no-argument setListener; a non-null one
     * registers this service for every callback.
     */
    fun setOnVideoRecordAndPlayListener(listener: OnVideoRecordAndPlayListener?) {
        onVideoRecordAndPlayListener = listener
        if (listener == null) {
            mediaRecorderManager!!.setListener()
            mediaPlayerManager!!.setListener()
        } else {
            mediaRecorderManager!!.setListener(this, this)
            mediaPlayerManager!!.setListener(this, this, this, this)
        }
    }

    /**
     * 1:外部Listener
     * 2：更新Handler
     */
    interface OnVideoRecordAndPlayListener {
        fun onVideoRecordAndPlay(type: Type, what: Int? = null, extra: Int? = null): Boolean
    }

    /**
     * The no-argument Handler() binds to the looper of the thread that constructs it, so ticks and
     * listener calls run on that thread.
     */
    class VideoRecordAndPlayHandler(var weakRef: WeakReference<VideoRecordAndPlayService>) :
        Handler() {
        private var seconds: Int = 0
        private var isLooping = false
        private var type: Type? = null
        /**
         * Each tick adds one to seconds, reports it with the current type, and posts the next tick
         * one second later.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // stop() clears isLooping, so a message that was already being handled does nothing
            // and does not post another.
            if (!isLooping) return
            seconds++
            weakRef.get()?.handleMessage(type!!, seconds)
            this.sendEmptyMessageDelayed(0, 1000)
        }

        fun start(type: Type) {
            this.type = type
            isLooping = true
            // Starting at -1 makes the first tick, sent at once, report 0; later ticks report 1,
            // 2, 3 and so on.
            seconds = -1
            this.sendEmptyMessage(0)
        }

        fun stop() {
            isLooping = false
            seconds = 0
            this.removeCallbacksAndMessages(null)
        }

    }

    /**
     * The elapsed seconds reach the listener in its `what` parameter.
     */
    fun handleMessage(type: Type, second: Int) {
        Log.e(TAG, "looping time: $second")
        onVideoRecordAndPlayListener?.onVideoRecordAndPlay(type, second)
    }

    //录制管理器和播放管理器，都需要传入一个surface
    override fun onSurfaceCreated(recorderFilePath: String?, playerFilePath: String?) {
        if (recorderFilePath != null) {
            cameraPreview.recorderFilePath = null
            operation(filePath = recorderFilePath, prepareMR = true)
        } else if (playerFilePath != null) {
            cameraPreview.playerFilePath = null
            operation(filePath = playerFilePath, prepareMP = true)
        }
    }

    override fun onInfo(mr: MediaRecorder?, what: Int, extra: Int) {
        Log.e(TAG, "MediaRecorder onInfo:$what--$extra")
        onVideoRecordAndPlayListener?.onVideoRecordAndPlay(Type.MR_INFO, what, extra)
    }

    /**
     * Returning false tells MediaPlayer the info event was not handled here.
     */
    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.e(TAG, "MediaPlayer onInfo:$what--$extra")
        onVideoRecordAndPlayListener?.onVideoRecordAndPlay(Type.MP_INFO, what, extra)
        return false
    }

    override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {
        Log.e(TAG, "MediaRecorder onError:$what--$extra")
        onVideoRecordAndPlayListener?.onVideoRecordAndPlay(Type.MR_ERROR, what, extra)
    }

    /**
     * The listener's result goes back to MediaPlayer; with no listener it returns false, and
     * MediaPlayer then calls onCompletion.
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.e(TAG, "MediaPlayer onError:$what--$extra")
        return onVideoRecordAndPlayListener?.onVideoRecordAndPlay(Type.MP_ERROR, what, extra)
            ?: false
    }

    /**
     * Seeks to the start once prepared and passes the duration in milliseconds as `what`; a null
     * player gives null.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        Log.e(TAG, "MediaPlayer onPrepared ${mp?.duration}")
        mp?.seekTo(0)
        onVideoRecordAndPlayListener?.onVideoRecordAndPlay(Type.MP_PREPARED, mp?.duration)
    }

    /**
     * Stops the MP_TIME ticks before notifying, so no tick arrives after MP_COMPLETION.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        Log.e(TAG, "MediaPlayer onCompletion ${mp?.duration}")
        handler?.stop()
        onVideoRecordAndPlayListener?.onVideoRecordAndPlay(Type.MP_COMPLETION, mp?.duration)
    }


}
