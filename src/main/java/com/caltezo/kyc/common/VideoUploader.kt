/*
 * Puts a recorded video into object storage through one lazily created instance. initClient must
 * run before uploadVideo; each call builds a new client from the endpoint and STS credentials and
 * replaces the bucket name, so later uploads use the latest credentials. uploadVideo sends the
 * file asynchronously under the video id as the object key, and every SDK callback is posted to
 * the main looper before it reaches the listener.
 */
package com.caltezo.kyc.common

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

/**
 * Uploads a recorded video to the object storage bucket the server hands out, with the short-lived
 * (STS) credentials issued for that one file. The object key is the video id the server gave the
 * file. Progress, success and failure are reported on the main thread.
 */
class VideoUploader private constructor() {

    companion object {
        /**
         * Created on first getInstance, and the same instance is returned after that.
         */
        private val uploader by lazy { VideoUploader() }

        @JvmStatic
        fun getInstance(): VideoUploader = uploader
    }

    interface UploadListener {
        fun onProgress(uploaded: Long, total: Long)
        fun onSuccess()
        fun onFailure(msg: String?)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var client: OSSClient? = null
    private var bucketName = ""

    fun initClient(context: Context, endpoint: String, bucketName: String, accessKeyId: String,
                   accessKeySecret: String, securityToken: String) {
        val credentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
        // Only the application context is kept by the client, not the caller's activity.
        client = OSSClient(context.applicationContext, endpoint, credentialProvider)
        this.bucketName = bucketName
    }

    fun uploadVideo(videoId: String, filePath: String, listener: UploadListener) {
        val ossClient = client
        // Without initClient the upload fails at once with a null message, on the caller's thread
        // and without a post.
        if (ossClient == null) {
            listener.onFailure(null)
            return
        }
        val request = PutObjectRequest(bucketName, videoId, filePath)
        // The SDK reports progress off the main thread, so each report is posted.
        request.setProgressCallback { _, currentSize, totalSize ->
            mainHandler.post { listener.onProgress(currentSize, totalSize) }
        }
        ossClient.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                mainHandler.post { listener.onSuccess() }
            }

            override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                // The service's raw message comes first, then the client exception's message; both
                // can be missing, which gives null.
                val msg = serviceException?.rawMessage ?: clientException?.message
                mainHandler.post { listener.onFailure(msg) }
            }
        })
    }
}
