package com.caltezo.kyc.business.level3.video

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * The surface the camera preview, the recorder and the player draw on. A recording or a playback
 * asked for before the surface exists waits here (recorderFilePath, playerFilePath) and is handed
 * to the listener once the surface is created.
 */
class CameraPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        SurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback {

    interface OnSurfaceCreateListener {
        fun onSurfaceCreated(recorderFilePath: String?, playerFilePath: String?)
    }

    private val tag = "CameraPreview"

    /** The opened camera; its preview starts as soon as the surface is there. */
    var mCamera: Camera? = null
        set(value) {
            field = value
            startPreview()
        }
    var mCameraId: Int? = null
    var mSurfaceHolder: SurfaceHolder? = null
    var recorderFilePath: String? = null
    var playerFilePath: String? = null
    private var onSurfaceCreateListener: OnSurfaceCreateListener? = null

    init {
        holder.addCallback(this)
    }

    fun setOnSurfaceCreateListener(listener: OnSurfaceCreateListener?) {
        onSurfaceCreateListener = listener
    }

    private fun startPreview() {
        val camera = mCamera ?: return
        val surfaceHolder = mSurfaceHolder ?: return
        try {
            camera.setPreviewDisplay(surfaceHolder)
            camera.startPreview()
        } catch (e: Exception) {
            Log.e(tag, e.toString())
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        mSurfaceHolder = holder
        startPreview()
        onSurfaceCreateListener?.onSurfaceCreated(recorderFilePath, playerFilePath)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        mSurfaceHolder = holder
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        mSurfaceHolder = null
        try {
            mCamera?.stopPreview()
        } catch (e: Exception) {
            Log.e(tag, e.toString())
        }
    }
}
