/*
 * Picks a photo from the album, saves it as a JPEG in a cache directory, and uploads it to Alibaba
 * Cloud OSS in three chained steps. First it fetches temporary credentials and a target path from
 * the KYC API, then it puts the file to that bucket path on a background thread, and finally it
 * reports the upload back to the API. Implementers supply the four callbacks: a picked file
 * arrives through onChoicePicSuccess, and an upload is started with uploadOSS or uploadOSSOCR. The
 * imageType and index given to an upload are carried unchanged through every step and come back in
 * onUploadErr or onUploadSuccess.
 */
package com.caltezo.kyc.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.support.v4.app.Fragment
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.album.AlbumCallback
import com.caltezo.core.widget.album.AlbumHelper
import com.caltezo.core.widget.album.ImageUtils
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.bean.OSSSucceedReq
import com.caltezo.kyc.bean.OSSVerifyResp
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.RequestManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

interface KycChoiceAndUploadPicBase {
    /**
     * Picking goes through AlbumHelper, and the chosen image is handled by handleOnPicResult,
     * which passes the activity result to AlbumHelper.onActivityResult.
     */
    fun choicePicForResult(activity: Activity) {
        AlbumHelper.choicePicForResult(activity)
    }

    fun choicePicForResult(fragment: Fragment) {
        AlbumHelper.choicePicForResult(fragment)
    }

    /**
     * OCR uploads use the 2MB limit and report to the OCR completion endpoint, while uploadOSS
     * uses the 5MB limit and the plain completion endpoint.
     */
    fun uploadOSSOCR(file: File, imageType: Int, index: Int, context: Context) {
        getVerify(file, imageType, index, context, true)
    }

    fun uploadOSS(file: File, imageType: Int, index: Int, context: Context) {
        getVerify(file, imageType, index, context, false)
    }

    /**
     * The picked image is re-encoded from the callback's bitmap into a new JPEG under cacheDir,
     * and the Uri is not used.
     */
    fun handleOnPicResult(requestCode: Int, resultCode: Int, data: Intent?, cacheDir: File) {
        AlbumHelper.onActivityResult(requestCode, resultCode, data, object : AlbumCallback {
            override fun onResult(uri: Uri?, bitmap: Bitmap?) {
                // The timestamp gives a fresh path for each pick, so the file only exists if the
                // bitmap branch below wrote it, and a null bitmap therefore ends in the toast and
                // onChoicePicFail.
                val file = File(cacheDir, "${System.currentTimeMillis()}.jpg")
                if (bitmap != null) {
                    // JPEG quality 80 on the 0–100 scale, and use closes the stream even if
                    // compress throws.
                    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                }
                if (file.exists())
                    onChoicePicSuccess(file)
                else {
                    toastResource(R.string.err_kyc)
                    onChoicePicFail()
                }
            }
        })
    }

    /**
     * onUploadErr receives an empty string when the failure or response carries no message.
     */
    fun onChoicePicSuccess(file: File)
    fun onChoicePicFail()
    fun onUploadErr(imageType: Int, index: Int, msg: String)
    fun onUploadSuccess(imageInfo: ImageInfo, index: Int)

    /**
     * Asks the KYC API for credentials, endpoint, bucket, object path and an id. Only a response
     * with code 0 and non-null data continues to the upload, and anything else, including a null
     * response, goes to onUploadErr.
     */
    private fun getVerify(file: File, imageType: Int, index: Int, context: Context, isOCR: Boolean) {
        RequestManager.createService(KycApiService::class.java)
                .getOSSVerify()
                .subscribe(object : HttpCallback<BaseResp<OSSVerifyResp>>(this@KycChoiceAndUploadPicBase) {
                    override fun onFail(e: HttpException?): Boolean {
                        onUploadErr(imageType, index, e?.message ?: "")
                        return false
                    }

                    override fun onResponse(resp: BaseResp<OSSVerifyResp>?): Boolean {
                        val data = resp?.data
                        if (resp != null && resp.code == 0 && data != null) {
                            realUploadOSS(data, file, imageType, index, context, isOCR)
                        } else {
                            onUploadErr(imageType, index, resp?.msg ?: "")
                        }
                        return false
                    }
                })
    }

    private fun realUploadOSS(resp: OSSVerifyResp, file: File, imageType: Int, index: Int, context: Context, isOCR: Boolean) {
        Observable.create(object : ObservableOnSubscribe<String> {
            override fun subscribe(emitter: ObservableEmitter<String>) {
                // For example, the OCR limit is 2 * 1024 * 1024 = 2,097,152 bytes, so a
                // 3,000,000-byte file is compressed and a 1,500,000-byte one is sent as is. The
                // non-OCR limit is 5,242,880 bytes.
                val maxSize = (if (isOCR) 2 else 5) * 1024 * 1024
                if (file.length() > maxSize) {
                    //图片超过大小限制（OCR为2MB，其他为5MB）时需要压缩
                    val bitmap = BitmapFactory.decodeFile(file.path)
                    // The returned String is used as the upload path, so the compressed copy is
                    // what gets put to OSS.
                    emitter.onNext(ImageUtils.instance.saveBitmapWithCompression(bitmap))
                } else {
                    emitter.onNext(file.path)
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .switchMap { path ->
                    Observable.create(object : ObservableOnSubscribe<PutObjectResult> {
                        // Runs on an io thread because the synchronous putObject call blocks until
                        // the upload finishes.
                        override fun subscribe(emitter: ObservableEmitter<PutObjectResult>) {
                            try {
                                // A new client is built for each upload from the credentials in
                                // this verify response.
                                val credentialProvider = OSSStsTokenCredentialProvider(resp.accessKeyId, resp.accessKeySecret, resp.securityToken)
                                val ossClient = OSSClient(context, resp.endpoint, credentialProvider)
                                // The object key is the server-issued resp.path, not the local
                                // file name; the local path is only the source of the bytes.
                                val putObjectRequest = PutObjectRequest(resp.bucketName, resp.path, path)
                                emitter.onNext(ossClient.putObject(putObjectRequest))
                            } catch (e: ClientException) {
                                emitter.onError(e)
                            } catch (e: ServiceException) {
                                emitter.onError(e)
                            } finally {
                                emitter.onComplete()
                            }
                        }
                    })
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<PutObjectResult> {
                    // Runs on the main thread because of the observeOn above, and reports resp.id
                    // together with the original file's name to the completion endpoint that
                    // matches isOCR.
                    override fun onNext(t: PutObjectResult) {
                        if (isOCR)
                            sendOSSOCRSucceed(resp.id, imageType, index, file.name)
                        else
                            sendOSSSucceed(resp.id, imageType, index, file.name)
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    // ClientException and ServiceException from putObject arrive here through
                    // emitter.onError.
                    override fun onError(e: Throwable) {
                        onUploadErr(imageType, index, e.message ?: "")
                    }
                })
    }

    /**
     * For non-OCR uploads, a response with code 0 and data has its ImageInfo completed locally and
     * passed to onUploadSuccess, and any other outcome goes to onUploadErr.
     */
    private fun sendOSSSucceed(id: Long, imageType: Int, index: Int, fileName: String) {
        val req = OSSSucceedReq(id, imageType, fileName)
        RequestManager.createService(KycApiService::class.java)
                .sendOSSSucceed(req)
                .subscribe(object : HttpCallback<BaseResp<ImageInfo>>(this@KycChoiceAndUploadPicBase) {
                    override fun onFail(e: HttpException?): Boolean {
                        onUploadErr(imageType, index, e?.message ?: "")
                        return false
                    }

                    override fun onResponse(resp: BaseResp<ImageInfo>?): Boolean {
                        val data = resp?.data
                        if (resp != null && resp.code == 0 && data != null) {
                            // imageId and imageType are set to the verify id and the requested
                            // type, so the caller gets back the values it started the upload with
                            // whatever the server returned in those fields.
                            data.imageId = id
                            data.imageType = imageType
                            onUploadSuccess(data, index)
                        } else {
                            onUploadErr(imageType, index, resp?.msg ?: "")
                        }

                        return false
                    }
                })
    }

    /**
     * Same handling as sendOSSSucceed but posts to the OCR completion endpoint, so changes to
     * success handling apply to both methods.
     */
    private fun sendOSSOCRSucceed(id: Long, imageType: Int, index: Int, fileName: String) {
        val req = OSSSucceedReq(id, imageType, fileName)
        RequestManager.createService(KycApiService::class.java)
                .sendOSSOCRSucceed(req)
                .subscribe(object : HttpCallback<BaseResp<ImageInfo>>(this@KycChoiceAndUploadPicBase) {
                    override fun onFail(e: HttpException?): Boolean {
                        onUploadErr(imageType, index, e?.message ?: "")
                        return false
                    }

                    override fun onResponse(resp: BaseResp<ImageInfo>?): Boolean {
                        val data = resp?.data
                        if (resp != null && resp.code == 0 && data != null) {
                            data.imageId = id
                            data.imageType = imageType
                            onUploadSuccess(data, index)
                        } else {
                            onUploadErr(imageType, index, resp?.msg ?: "")
                        }

                        return false
                    }
                })
    }
}
