/*
 * Uploads two recorded verification clips one after another and reports each step to a
 * KycVideoUploadContract view. createBtvListData builds the two list items with their size and
 * duration. The first startUpload sends an init request once; later calls pick the first
 * unfinished item, fetch upload credentials for it, upload the file through VideoUploader and
 * report the result to the server, and an accepted success calls startUpload again for the next
 * item. When no item is left pending, postLevel3 submits all video ids and deletes the local
 * files, while any failure marks the item failed, resets later items and re-enables submit. Items
 * carry a 1-based index, which the code maps to list position index - 1.
 */
package com.caltezo.kyc.business.btv

import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Message
import android.util.Log
import com.caltezo.core.ktx.limitFmt
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toSafeFloat
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.ktx.toSafeLong
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.kyc.R
import com.caltezo.core.app.AppContextHolder
import com.caltezo.kyc.bean.BigTradingVerifyAuthBean
import com.caltezo.kyc.bean.BigTradingVerifyAuthBody
import com.caltezo.kyc.bean.BigTradingVerifyUploadAllCallBackBody
import com.caltezo.kyc.bean.BigTradingVerifyUploadCallBackBody
import com.caltezo.kyc.bean.KycVideoUploadUiBean
import com.caltezo.kyc.bean.KycVideoUploadUiBean.Companion.NO_UPLOAD
import com.caltezo.kyc.bean.KycVideoUploadUiBean.Companion.UPLOAD_FAILED
import com.caltezo.kyc.bean.KycVideoUploadUiBean.Companion.UPLOAD_SUCCESS
import com.caltezo.kyc.bean.KycVideoUploadUiBean.Companion.UPLOAD_WAIT
import com.caltezo.kyc.business.level3.KycVideoUploadContract
import com.caltezo.kyc.common.KycVideoPathCodes
import com.caltezo.kyc.common.VideoUploader
import com.caltezo.kyc.common.getFileSizeM
import com.caltezo.kyc.common.getVideoCacheFilePath
import com.caltezo.kyc.common.parseSecondsToMSStr
import com.caltezo.kyc.net.BigTradingVerifyApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import java.io.File
import java.lang.ref.WeakReference

/**
 * Des: 视频上传
 */
class BigTradingVerifyVideoUploadPresenter : KycVideoUploadContract.Presenter {
    private val TAG = "BTVVideoUploadPresenter"

    /**
     * Set by init and cleared by release; every view call goes through ?. so callbacks arriving
     * after release make no view calls.
     */
    private var mView: KycVideoUploadContract.View? = null
    /**
     * Holds the two items built by createBtvListData; its positions are what updateUploadStatus,
     * updateUploadRangeStatus and the handler's arg1 refer to.
     */
    private var uploadBeanList: ArrayList<KycVideoUploadUiBean> = ArrayList(3) // 展示列表数据
    /**
     * Replaced only when the summed size is above zero, so when the sizes sum to zero it keeps "0"
     * or the value from an earlier call.
     */
    private var totalFileSizeMStr = "0" // 总文件大小m
    /**
     * Stays false until the init request answers with code 0; init resets it, so after each init
     * the next startUpload sends that request first.
     */
    private var isInitUpload = false
    // 2.更新上传进度
    private var mProcessHandler: UpdateProcessHandler? = null
    // 消息标识
    private val WHAT_PROCESS = 100
    /**
     * UpdateProcessHandler reads WHAT_PROCESS and this code through its outer reference to tell
     * progress messages from upload-failure messages.
     */
    private val WHAT_UPLOAD_FAIL = 101


    override fun init(baseView: KycVideoUploadContract.View) {
        this.mView = baseView
        isInitUpload = false
        // The Handler is built without a Looper argument, so it delivers on the looper of the
        // thread that calls init; the weak reference means a queued message does not keep the
        // presenter reachable.
        mProcessHandler = UpdateProcessHandler(WeakReference(this))
    }


    override fun createBtvListData(context: Context) {
        uploadBeanList.clear()
        var totalFileSizeM = 0f
        var totalDurationSeconds = 0

        //设置bean信息
        fun setBeanInfo(bean: KycVideoUploadUiBean) {
            // Each item starts as NO_UPLOAD with zero progress; the size is added to the total
            // before the metadata is read, so it still counts if reading the duration fails.
            bean.status = NO_UPLOAD
            bean.size = getFileSizeM(bean.filePath)
            totalFileSizeM += bean.size
            bean.progress = 0
            var mmr = MediaMetadataRetriever()
            // Any failure to open or read the file is swallowed, leaving duration and showDuration
            // at the bean's defaults and adding nothing to the total duration; the finally block
            // releases the retriever on both paths.
            try {
                mmr.setDataSource(bean.filePath)
                // The duration key yields milliseconds as text; the division by 1000 truncates,
                // e.g. 95400 ms gives 95 s.
                var duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // 毫秒转秒
                var result = toSafeLong(duration) / 1000
                bean.duration = toSafeInt(result)
                totalDurationSeconds += bean.duration
                bean.showDuration = parseSecondsToMSStr(bean.duration)
            } catch (e: Exception) {
            } finally {
                mmr.release()
            }
        }

        // Builds the two items in a fixed order, index 1 for the first clip and index 2 for the
        // second, each pointing at its file in the video cache.
        for (i in 0..1) {
            when (i) {
                0 -> {
                    val temp = KycVideoUploadUiBean()
                    temp.index = 1
                    temp.fileName = KycVideoPathCodes.KycVideoPathType.firstVideoFileName()
                    temp.filePath = getVideoCacheFilePath(KycVideoPathCodes.KycVideoPathType.firstVideoFileName())
                    temp.title = context.getString(R.string.kyc_video_one_paragraph)
                    setBeanInfo(temp)
                    uploadBeanList.add(temp)
                }
                1 -> {
                    val temp = KycVideoUploadUiBean()
                    temp.index = 2
                    temp.fileName = KycVideoPathCodes.KycVideoPathType.secondVideoFileName()
                    temp.filePath = getVideoCacheFilePath(KycVideoPathCodes.KycVideoPathType.secondVideoFileName())
                    temp.title = context.getString(R.string.kyc_video_two_paragraph)
                    setBeanInfo(temp)
                    uploadBeanList.add(temp)
                }
            }
        }

        //获取总文件大小
        this.totalFileSizeMStr = when (totalFileSizeM > 0.0f) {
            // The float sum is formatted through limitFmt with a limit of 2.
            true -> limitFmt(2, toSafeDouble(totalFileSizeM))
            else -> totalFileSizeMStr
        }

        // A total above 120 s blocks submission, e.g. 70 s + 55 s = 125 s shows the wrong hint and
        // disables submit; this method never re-enables submit when the total is within the limit.
        if (totalDurationSeconds > 120) {
            mView?.showWrongHint(R.string.kyc_video_wrong_hint_cn)
            mView?.setSubmitEnabled(false)
        }

        // The total duration and the list are pushed to the view on every call, even when the
        // limit is exceeded.
        mView?.setTotalDuration(parseSecondsToMSStr(totalDurationSeconds))
        mView?.setUploadList(uploadBeanList)
    }

    override fun getTotalFileSizeM(): String {
        return totalFileSizeMStr
    }

    /**
     * 根据索引更新上传状态
     */
    private fun updateUploadStatus(index: Int, status: String) {
        // Changes one item's status and redraws only that row; an out-of-range position is only
        // logged.
        if (index >= 0 && index < uploadBeanList.size) {
            uploadBeanList[index].status = status
            mView?.notifyItemChanged(index)
        } else {
            Log.e(TAG, "index out of bound")
        }
    }

    /**
     * 根据索引更新所有 >= index 上传状态
     */
    private fun updateUploadRangeStatus(startIndex: Int, status: String) {
        // Callers pass an item's 1-based index here to reset the items after it, so for the last
        // item (index 2) the start is 2, which is out of range and only logs an error.
        if (startIndex >= 0 && startIndex < uploadBeanList.size) {
            // Progress is zeroed along with the status, so reset rows no longer show a partial
            // upload.
            for (i in startIndex..uploadBeanList.size - 1) {
                uploadBeanList[i].status = status
                uploadBeanList[i].progress = 0
            }
            mView?.notifyItemRangeChanged(startIndex, uploadBeanList.size - startIndex)
        } else {
            Log.e(TAG, "index out of bound")
        }
    }

    /**
     * Disabled at once so the button cannot start a second chain while this one runs; each failure
     * path below re-enables it.
     */
    override fun startUpload() {
        mView?.setSubmitEnabled(false)

        // On success the init request sets the flag and calls startUpload again, which then enters
        // this branch.
        if (isInitUpload) {
            var willUpdateIndex: Int? = null
            for (i in 0..uploadBeanList.size - 1) {
                var bean = uploadBeanList[i]
                // Items in UPLOAD_SUCCESS or UPLOADING are skipped, e.g. after the first clip
                // succeeded the loop stops at position 1; only one item starts per call, and the
                // next one starts after its predecessor's success report is accepted.
                if (bean.status == NO_UPLOAD || bean.status == UPLOAD_FAILED || bean.status == UPLOAD_WAIT) {
                    bean.progress = 0
                    willUpdateIndex = i
                    updateUploadStatus(i, UPLOAD_WAIT)
                    break
                }
            }

            // 如果存在需要上传的文件，执行 1. 获取视频信息 2. 开始上传
            if (willUpdateIndex != null) {
                // Items after the chosen one show as waiting, e.g. choosing position 0 marks
                // position 1 UPLOAD_WAIT; for the last item the range start is past the end and
                // only logs.
                updateUploadRangeStatus(willUpdateIndex + 1, UPLOAD_WAIT)
                loadVideoAuth(uploadBeanList[willUpdateIndex])
            } else if (uploadBeanList.isNotEmpty()) {
                // Reached only when every item was skipped; an empty list never submits.
                postLevel3()
            }
        }else{
           RequestManager.createService(BigTradingVerifyApiService::class.java).initBigTaradingVerify().subscribe(
                   object:BaseHttpCallback<BaseResp<Any>>(this@BigTradingVerifyVideoUploadPresenter){
                       override fun onResponse(t: BaseResp<Any>?): Boolean {
                           // Only code 0 counts; any other code or a null response shows the
                           // server message, or a fallback text when it is blank, and gives the
                           // button back.
                           if (t != null && t.code==0){
                               isInitUpload=true
                               startUpload()
                           }else{
                               if (t?.msg.isNullOrBlank()){
                                   toastResource(R.string.kyc_video_upload_auth_fail)
                               }else{
                                   t?.msg?.let { toast(it) }
                               }
                               mView?.setSubmitEnabled(true)
                           }
                           return true
                       }

                       override fun onException(t: Throwable?): Boolean {
                           when {
                               t?.message.isNullOrBlank() -> toastResource(R.string.kyc_video_upload_auth_fail)
                               else -> t?.message?.let { toast(it) }
                           }
                               mView?.setSubmitEnabled(true)
                           return false
                       }

                   }

           )
        }
    }

    /**
     * 1.取视频信息（ID）
     */
    private fun loadVideoAuth(uploadBean: KycVideoUploadUiBean) {
        var reqBody = BigTradingVerifyAuthBody().apply {
            this.type = uploadBean.index
            this.title = uploadBean.title
        }
        // Credentials are requested per item, and the auth bean stored on the item is used both
        // for its upload and later for the id list in postLevel3.
        RequestManager.createService(BigTradingVerifyApiService::class.java)
                .loadBigTaradingVerifyAuth(reqBody).subscribe(object : BaseHttpCallback<BaseResp<BigTradingVerifyAuthBean>>(this@BigTradingVerifyVideoUploadPresenter) {
                    override fun onResponse(t: BaseResp<BigTradingVerifyAuthBean>?): Boolean {
                        // A response with code 0 but no data is handled as a failure.
                        if (t != null && t.code == 0 && t.data != null) {
                            uploadBean.authBeanBigTradingVerify = t.data
                            // 2.通过OssManager上传
                            uploadVideoFile(uploadBean)
                        } else {
                            // The failure handling runs only while a view is attached, so after
                            // release neither a toast nor a status change happens on this path.
                            mView?.let {
                                if (t?.msg.isNullOrBlank()) {
                                    toastResource(R.string.kyc_video_upload_auth_fail)
                                } else {
                                    t?.msg?.let { toast(it) }
                                }
                                // Marks this item failed and resets the items after it, e.g. a
                                // failure on index 1 fails position 0 and sets position 1 back to
                                // NO_UPLOAD.
                                updateUploadStatus(uploadBean.index - 1, UPLOAD_FAILED)
                                updateUploadRangeStatus(uploadBean.index, NO_UPLOAD)
                                it.setSubmitEnabled(true)
                            }
                        }
                        return true
                    }

                    override fun onException(t: Throwable?): Boolean {
                        mView?.let {
                            if (t?.message.isNullOrBlank()) {
                                toastResource(R.string.kyc_video_upload_auth_fail)
                            } else {
                                t?.message?.let { toast(it) }
                            }
                            updateUploadStatus(uploadBean.index - 1, UPLOAD_FAILED)
                            updateUploadRangeStatus(uploadBean.index, NO_UPLOAD)
                            it.setSubmitEnabled(true)
                        }
                        return false
                    }
                })
    }

    /**
     * 上传视频文件
     */
    private fun uploadVideoFile(bean: KycVideoUploadUiBean) {
        var authInfo = bean.authBeanBigTradingVerify

        authInfo?.let { info ->
            val endpoint = info.endpoint ?: ""
            val bucketName = info.bucketName ?: ""
            val accessKeyId = info.accessKeyId ?: ""
            val accessKeySecret = info.accessKeySecret ?: ""
            val securityToken = info.securityToken ?: ""
            // The client is initialised again for every file with the credentials from this item's
            // auth response, before uploading under its videoId.
            VideoUploader.getInstance().initClient(AppContextHolder.getContext(), endpoint, bucketName, accessKeyId, accessKeySecret, securityToken)
            VideoUploader.getInstance().uploadVideo(info.videoId ?: "", bean.filePath, object : VideoUploader.UploadListener {
                override fun onProgress(currentSize: Long, totalSize: Long) {
                    mProcessHandler?.let {
                        // Progress is a whole percentage, e.g. 512 of 2048 bytes gives 512 / 2048
                        // * 100 = 25; the bean is written here and the message carries only the
                        // list position so the row is redrawn on the handler's thread.
                        bean.progress = toSafeInt(toSafeFloat(currentSize) / totalSize * 100)
                        it.sendMessage(it.obtainMessage(WHAT_PROCESS, bean.index - 1, 0))
                    }
                }

                // A finished upload is not shown as success yet; the item becomes UPLOAD_SUCCESS
                // only after postVideoFileInfo gets an accepted answer for status 1.
                override fun onSuccess() {

                    // 上传成功（失败）回调  使用 1:成功；2:失败
                    postVideoFileInfo(info.verifyTradeVideoId ?: 0, 1, bean)
                }

                override fun onFailure(errMsg: String?) {
                    // 上传成功（失败）回调  使用 1:成功；2:失败
                    postVideoFileInfo(info.verifyTradeVideoId ?: 0, 2, bean)

                    // The handler marks position index - 1 failed and resets from position index
                    // on, e.g. a failure on index 1 fails position 0 and resets position 1.
                    mProcessHandler?.let {
                        it.sendMessage(it.obtainMessage(WHAT_UPLOAD_FAIL, bean.index - 1, bean.index))
                    }
                }
            })
        }
    }

    /**
     * 2.1上传结果回调
     */
    private fun postVideoFileInfo(verifyTradeVideoId: Long, status: Int, uploadBean: KycVideoUploadUiBean) {
        // Status is 1 for an uploaded file and 2 for a failed one; the id is the one from this
        // item's auth response, or 0 when that was null.
        var reqBody = BigTradingVerifyUploadCallBackBody().apply {
            this.type = uploadBean.index
            this.status = status
            this.verifyTradeVideoId = verifyTradeVideoId
        }
        RequestManager.createService(BigTradingVerifyApiService::class.java)
                .postUploadCallBack(reqBody).subscribe(object : BaseHttpCallback<BaseResp<Int>>(this@BigTradingVerifyVideoUploadPresenter) {
                    override fun onResponse(t: BaseResp<Int>?): Boolean {
                        // Only a positive data value counts as acceptance. For a success report the
                        // item is then marked done and the next upload starts.
                        if (t != null && t.code == 0 && t.data > 0) {
                            // An accepted status-2 report changes nothing here, since the handler
                            // already marked the item failed; only status 1 marks success and
                            // calls startUpload for the next pending item.
                            if (status == 1) {
                                updateUploadStatus(uploadBean.index - 1, UPLOAD_SUCCESS)
                                startUpload()
                            }
                        } else {
                            if (t?.msg.isNullOrBlank()) {
                                toastResource(R.string.kyc_video_upload_fail)
                            } else {
                                t?.msg?.let { toast(it) }
                            }
                            // A rejected or failed report marks the item failed even when the
                            // upload itself finished, resets the later items and re-enables
                            // submit.
                            updateUploadStatus(uploadBean.index - 1, UPLOAD_FAILED)
                            updateUploadRangeStatus(uploadBean.index, NO_UPLOAD)
                            mView?.setSubmitEnabled(true)
                        }
                        return true
                    }

                    override fun onException(t: Throwable?): Boolean {
                        if (t?.message.isNullOrBlank()) {
                            toastResource(R.string.kyc_video_upload_fail)
                        } else {
                            t?.message?.let { toast(it) }
                        }
                        updateUploadStatus(uploadBean.index - 1, UPLOAD_FAILED)
                        updateUploadRangeStatus(uploadBean.index, NO_UPLOAD)
                        mView?.setSubmitEnabled(true)
                        return false
                    }
                })
    }

    /**
     * 3.所有视频上传完成后提交
     */
    private fun postLevel3() {
        var reqBody = BigTradingVerifyUploadAllCallBackBody()
        val ids = mutableListOf<Long?>()
        uploadBeanList.forEach {
            ids.add(it.authBeanBigTradingVerify?.verifyTradeVideoId)
        }
        // The ids are sent in the list's toString form, e.g. ids 11 and 12 become "[11, 12]", and
        // an item without an auth bean adds null to it.
        reqBody.videoIds = ids.toString()

        RequestManager.createService(BigTradingVerifyApiService::class.java)
                .postUploadAllCallBack(reqBody).subscribe(object : BaseHttpCallback<BaseResp<Int>>(this@BigTradingVerifyVideoUploadPresenter) {
                    override fun onResponse(t: BaseResp<Int>?): Boolean {
                        // On acceptance the local clips are deleted before the view is told;
                        // submit is not re-enabled on this path, so it stays disabled from
                        // startUpload.
                        if (t != null && t.code == 0 && t.data > 0) {
                            //删除本地文件
                            deleteVideoFile()

                            mView?.apply {
                                if (t.msg.isNullOrBlank()) {
                                    toastResource(R.string.big_trading_verify_uploaded_hint)
                                } else {
                                    toast(t.msg)
                                }
                                notifyItemChanged(uploadingIndex)
                            }
                        } else {
                            if (t?.msg.isNullOrBlank()) {
                                toastResource(R.string.kyc_video_upload_fail)
                            } else {
                                t?.msg?.let { toast(it) }
                            }
                            // A rejected final submit resets all items to NO_UPLOAD, so the next
                            // startUpload, with isInitUpload still true, uploads both clips again
                            // from position 0.
                            updateUploadRangeStatus(0, NO_UPLOAD)
                            mView?.setSubmitEnabled(true)
                        }
                        return true
                    }

                    override fun onException(t: Throwable?): Boolean {
                        if (t?.message.isNullOrBlank()) {
                            toastResource(R.string.kyc_video_upload_fail)
                        } else {
                            t?.message?.let { toast(it) }
                        }
                        updateUploadRangeStatus(0, NO_UPLOAD)
                        mView?.setSubmitEnabled(true)
                        return false
                    }
                })
    }

    /**
     * 删除本地文件
     */
    private fun deleteVideoFile() {
        // Only files that exist are deleted; the result of delete is not checked.
        uploadBeanList.forEach {
            val videoFile = File(it.filePath)
            if (videoFile.exists()) {
                //删除该视频
                videoFile.delete()
            }
        }
    }

    override fun attachView() {
    }

    override fun detachView() {
    }

    /**
     * SubHelper.unsubscribe gets this presenter, the same object every BaseHttpCallback here is
     * built with; clearing queued messages keeps progress or failure messages already posted from
     * acting on the cleared list.
     */
    override fun release() {
        SubHelper.unsubscribe(this)
        this.mView = null
        uploadBeanList.clear()
        mProcessHandler?.apply {
            this.removeCallbacksAndMessages(null)
        }
        // With the handler gone, later uploader callbacks send no more progress or failure
        // messages.
        mProcessHandler = null
    }

    // 更新上传进度Handler
    private class UpdateProcessHandler(private val outClassWeakRef: WeakReference<BigTradingVerifyVideoUploadPresenter>) : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // A message whose presenter has already been collected is dropped.
            msg?.let { ms ->
                outClassWeakRef.get()?.let { outer ->
                    if (ms.what == outer.WHAT_PROCESS) {
                        // Each progress message sets UPLOADING and redraws the row, which then
                        // shows the progress already written on the bean.
                        outer.updateUploadStatus(ms.arg1, KycVideoUploadUiBean.UPLOADING)
                    } else if (ms.what == outer.WHAT_UPLOAD_FAIL) {
                        outer.updateUploadStatus(ms.arg1, KycVideoUploadUiBean.UPLOAD_FAILED)
                        // For a failure arg2 holds the item's 1-based index, which is the first
                        // list position after the failed item.
                        outer.updateUploadRangeStatus(ms.arg2, KycVideoUploadUiBean.NO_UPLOAD)
                        outer.mView?.setSubmitEnabled(true)
                    }
                }
            }
        }
    }
}
