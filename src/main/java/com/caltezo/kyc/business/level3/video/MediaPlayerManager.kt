/*
 * Wraps one MediaPlayer that is created when the object is built and plays a file onto the camera
 * preview's surface. The expected order is setListener, then prepare, then start once the prepared
 * listener fires, then stop or reset, and finally release. After release the player is null, so
 * every method quietly does nothing.
 */
package com.caltezo.kyc.business.level3.video

import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import java.io.IOException

class MediaPlayerManager {

    private var tag = "VideoPlayerManager"
    private var mediaPlayer: MediaPlayer? = null


    init {
        mediaPlayer = MediaPlayer()
    }

    /**
     * Every listener defaults to null, so a call that omits one clears any listener set earlier.
     */
    fun setListener(prepareListener: MediaPlayer.OnPreparedListener? = null, completeListener: MediaPlayer.OnCompletionListener? = null, infoListener: MediaPlayer.OnInfoListener? = null, errListener: MediaPlayer.OnErrorListener? = null) {
        mediaPlayer?.let {
            it.setOnPreparedListener(prepareListener)
            it.setOnCompletionListener(completeListener)
            it.setOnInfoListener(infoListener)
            it.setOnErrorListener(errListener)
        }
    }


    /**
     * @param filePath     播放视频的路径
     * @param mPreview     相机视图
     */
    fun prepare(filePath: String, mPreview: CameraPreview): Boolean {
        // A true result only means that asynchronous preparation has begun; readiness arrives
        // through the prepared listener. On I/O or argument errors the player is reset to idle so
        // that a new data source can be set.
        mediaPlayer?.let {
            try {
                it.setAudioStreamType(AudioManager.STREAM_MUSIC)
                it.setDataSource(filePath)
                Log.e(tag, "mediaplayer prepare")
                val mSurfaceHolder = mPreview.mSurfaceHolder
                // Without a surface holder, the file plays with no video display.
                mSurfaceHolder?.let { holder ->
                    it.setDisplay(holder)

                }
                it.setScreenOnWhilePlaying(true)
                // Calling start before onPrepared fires puts MediaPlayer in an illegal state.
                it.prepareAsync()
                return true
            } catch (e: IOException) {
                Log.e(tag, e.toString())
                it.reset()
                return false
            } catch (e: IllegalArgumentException) {
                Log.e(tag, e.toString())
                it.reset()
                return false
            }
        }
        return true
    }


    fun start() {
        mediaPlayer?.let {
            it.start()
        }

    }

    /**
     * 停止播放
     */
    fun stop() {
        mediaPlayer?.let {
            // Stops only while playing; an exception from stop is logged and not rethrown.
            if (it.isPlaying) {
                try {
                    mediaPlayer?.stop()
                } catch (e: Exception) {
                    Log.e(tag, e.toString())
                }
            }
        }
    }

    /**
     * 重置mediaPlayer
     */
    fun reset() {
        mediaPlayer?.let {
            it.reset()
        }
    }


    /**
     * The manager cannot be reused after this call; a new instance is needed.
     */
    fun release() {
        mediaPlayer?.let {
            it.release()
        }
        mediaPlayer = null

    }

}
