/*
 * Drives a KYC video upload screen: it builds the list of recorded clips, checks their total
 * length, then uploads them one at a time and submits the set. createKycListData fills
 * uploadBeanList from cached files. startUpload walks that list: it first fetches an authId, then
 * for each pending clip requests upload credentials (loadVideoAuth), sends the file
 * (uploadVideoFile) and reports it (postVideoFileInfo), which calls startUpload again. Once no
 * clip is pending, postLevel3 submits the whole set and deletes the local files. Upload progress
 * and failures reach the list through UpdateProcessHandler, and every step addresses a bean by
 * list position, which is its 1-based index minus one.
 */
package com.caltezo.kyc.business.level3

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.kyc.R
import com.caltezo.core.app.AppContextHolder
import com.caltezo.kyc.bean.KycLevel3Bean
import com.caltezo.kyc.bean.KycLevel3Body
import com.caltezo.kyc.bean.KycVideoUploadUiBean
import com.caltezo.kyc.bean.RecordDisclaimerBean
import com.caltezo.kyc.bean.RecordUploadAuthBean
import com.caltezo.kyc.bean.RecordUploadAuthBody
import com.caltezo.kyc.bean.RecordUploadCallBackBody
import com.caltezo.kyc.common.KycVideoPathCodes
import com.caltezo.kyc.common.VideoUploader
import com.caltezo.kyc.common.getFileSizeM
import com.caltezo.kyc.common.getVideoCacheFilePath
import com.caltezo.kyc.common.isDomesticUser
import com.caltezo.kyc.common.parseSecondsToMSStr
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import java.io.File
import java.lang.ref.WeakReference

internal class KycVideoUploadPresenter : KycVideoUploadContract.Presenter {

    /**
     * Every view call goes through ?., so responses that arrive after detachView sets this to null
     * change nothing on screen.
     */
    private var mView: KycVideoUploadContract.View? = null
    /**
     * Null until init and again after detachView; the uploader callbacks check it, so progress and
     * failure messages are dropped while it is null.
     */
    private var mProcessHandler: UpdateProcessHandler? = null
    private val TAG = "KycVideoUploadPresenter"
    /**
     * Holds two clips for domestic users and three otherwise, and each bean's index is its
     * position plus one.
     */
    private val uploadBeanList = ArrayList<KycVideoUploadUiBean>(3)
    /**
     * Blank until loadRecordCerInfo returns one. startUpload fetches it first while it is blank,
     * and it is then sent with every file report and with the final submission.
     */
    private var authId = ""
    /**
     * Total size of all clips formatted to two decimals; a zero sum leaves the previous value in
     * place, which is "0" on the first call.
     */
    private var totalFileSizeMStr = "0"
    /**
     * Message codes for UpdateProcessHandler: progress marks an item as uploading, and failure
     * marks it failed and resets the items after it.
     */
    private val WHAT_PROCESS = 100
    private val WHAT_UPLOAD_FAIL = 101

    override fun attachView() {

    }

    override fun init(baseView: KycVideoUploadContract.View) {
        mView = baseView
        // A no-argument Handler binds to the looper of the thread calling init, so queued progress
        // and failure messages run on that thread. The weak reference lets the presenter be
        // collected while messages are still queued.
        mProcessHandler = UpdateProcessHandler(WeakReference(this))
    }

    /**
     * Rebuilds the clip list for the given nationality, reading each cached file's size and
     * duration, then gives the view the total duration and the list. If the summed duration is
     * over 120 seconds for domestic users or over 180 for others, it shows a hint and disables
     * submit. For example, domestic clips of 70 s and 55 s sum to 125 s, so submit is disabled.
     */
    override fun createKycListData(context: Context, nationalityId: String) {
        uploadBeanList.clear()
        var totalFileSizeM = 0f
        var totalDurationSeconds = 0
        // Shared setup for each bean: it resets status and progress, adds the file size to the
        // total and reads the duration; the size is counted even when the duration cannot be read.
        val setBeanInfo: (KycVideoUploadUiBean) -> Unit = {
            it.status = KycVideoUploadUiBean.NO_UPLOAD
            it.size = getFileSizeM(it.filePath)
            totalFileSizeM += it.size
            it.progress = 0
            with(android.media.MediaMetadataRetriever()) {
                try {
                    setDataSource(it.filePath)
                    // The metadata duration is in milliseconds and is divided as a whole number,
                    // so 61,900 ms gives 61 seconds.
                    it.duration = BigSafeDecimal.toSafeInt(BigSafeDecimal.toSafeLong(extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000)
                    totalDurationSeconds += it.duration
                    it.showDuration = parseSecondsToMSStr(it.duration)
                } catch (e: Exception) {
                    // unreadable video: duration stays unset
                } finally {
                    // The retriever is released on both paths, so its resources are freed even
                    // when setDataSource throws.
                    release()
                }
            }
        }

        // Positions 0 and 1 always produce a bean, choosing the domestic or the international
        // file; position 2 adds a third clip only for non-domestic users.
        for (i in 0..2) {
            when (i) {
                0 -> {
                    if (isDomesticUser(nationalityId)) {
                        KycVideoUploadUiBean().apply {
                            index = 1
                            fileName = KycVideoPathCodes.KycVideoPathType.domesticVideoOne()
                            filePath = getVideoCacheFilePath(KycVideoPathCodes.KycVideoPathType.domesticVideoOne())
                            title = context.getString(R.string.kyc_video_one_paragraph)
                            setBeanInfo.invoke(this)
                            uploadBeanList.add(this)
                        }
                    } else {
                        KycVideoUploadUiBean().apply {
                            index = 1
                            fileName = KycVideoPathCodes.KycVideoPathType.intlVideoOne()
                            filePath = getVideoCacheFilePath(KycVideoPathCodes.KycVideoPathType.intlVideoOne())
                            title = context.getString(R.string.kyc_video_one_paragraph)
                            setBeanInfo.invoke(this)
                            uploadBeanList.add(this)
                        }
                    }
                }

                1 -> {
                    if (isDomesticUser(nationalityId)) {
                        KycVideoUploadUiBean().apply {
                            index = 2
                            fileName = KycVideoPathCodes.KycVideoPathType.domesticVideoTwo()
                            filePath = getVideoCacheFilePath(KycVideoPathCodes.KycVideoPathType.domesticVideoTwo())
                            title = context.getString(R.string.kyc_video_two_paragraph)
                            setBeanInfo.invoke(this)
                            uploadBeanList.add(this)
                        }
                    } else {
                        KycVideoUploadUiBean().apply {
                            index = 2
                            fileName = KycVideoPathCodes.KycVideoPathType.intlVideoTwo()
                            filePath = getVideoCacheFilePath(KycVideoPathCodes.KycVideoPathType.intlVideoTwo())
                            title = context.getString(R.string.kyc_video_two_paragraph)
                            setBeanInfo.invoke(this)
                            uploadBeanList.add(this)
                        }

                    }
                }

                2 -> {
                    if (!isDomesticUser(nationalityId)) {
                        KycVideoUploadUiBean().apply {
                            index = 3
                            fileName = KycVideoPathCodes.KycVideoPathType.intlVideoThree()
                            filePath = getVideoCacheFilePath(KycVideoPathCodes.KycVideoPathType.intlVideoThree())
                            title = context.getString(R.string.kyc_video_three_paragraph)
                            setBeanInfo.invoke(this)
                            uploadBeanList.add(this)
                        }
                    }
                }
            }
        }


        if (totalFileSizeM > 0)
            totalFileSizeMStr = DecimalFormatter.format(2, BigSafeDecimal.toSafeDouble(totalFileSizeM))

        if (isDomesticUser(nationalityId)) {
            // Only the over-limit case touches submit here; within the limit the button is left as
            // the view had it.
            if (totalDurationSeconds > 120) {
                mView?.showWrongHint(R.string.kyc_video_wrong_hint_cn)
                mView?.setSubmitEnabled(false)
            }
        } else {
            if (totalDurationSeconds > 180) {
                mView?.showWrongHint(R.string.kyc_video_wrong_hint_intl)
                mView?.setSubmitEnabled(false)
            }
        }

        mView?.setTotalDuration(parseSecondsToMSStr(totalDurationSeconds))
        mView?.setUploadList(uploadBeanList)
    }

    override fun getTotalFileSizeM(): String {
        return totalFileSizeMStr
    }

    /**
     * Sets one item's status by list position and refreshes just that row; positions outside the
     * list are logged and ignored.
     */
    private fun updateUploadStatus(index: Int, status: String) {
        if (index >= 0 && index < uploadBeanList.size) {
            uploadBeanList[index].status = status
            mView?.notifyItemChanged(index)
        } else
            Log.e(TAG, "index out of bound")
    }

    /**
     * Sets the status and zeroes the progress of every item from startIndex to the end, then
     * refreshes that range. For example, with three items a startIndex of 1 resets items 1 and 2
     * and refreshes a range of two.
     */
    private fun updateUploadRangeStatus(startIndex: Int, status: String) {
        if (startIndex >= 0 && startIndex < uploadBeanList.size) {
            for (i in startIndex until uploadBeanList.size) {
                uploadBeanList[i].status = status
                uploadBeanList[i].progress = 0
            }
            mView?.notifyItemRangeChanged(startIndex, uploadBeanList.size - startIndex)
        } else
            Log.e(TAG, "index out of bound")
    }

    /**
     * Advances the sequential upload: it disables submit, makes sure an authId exists, then starts
     * the first item still pending, or submits the whole set when none is. Each successful file
     * report calls this again, so the list is uploaded one item at a time.
     */
    override fun startUpload() {
        mView?.setSubmitEnabled(false)
        if (authId.isNotBlank()) {
            var indexMarker: Int? = null
            for (index in 0 until uploadBeanList.size) {
                val bean = uploadBeanList[index]
                // Waiting counts as pending, so items marked as waiting in an earlier pass are
                // picked up again in list order.
                if (bean.status == KycVideoUploadUiBean.NO_UPLOAD ||
                        bean.status == KycVideoUploadUiBean.UPLOAD_FAILED ||
                        bean.status == KycVideoUploadUiBean.UPLOAD_WAIT) {
                    indexMarker = index
                    bean.progress = 0
                    updateUploadStatus(index, KycVideoUploadUiBean.UPLOAD_WAIT)
                    break
                }
            }
            if (indexMarker != null) {
                // Every item after the current one is shown as waiting. When the current item is
                // the last, the range starts at the list size and only logs.
                updateUploadRangeStatus(indexMarker + 1, KycVideoUploadUiBean.UPLOAD_WAIT)
                val uploadBean = uploadBeanList[indexMarker]
                loadVideoAuth(uploadBean)
            } else if (uploadBeanList.isNotEmpty()) {
                postLevel3(1)
            }
        } else {
            RequestManager.createService(KycApiService::class.java)
                    .loadRecordCerInfo()
                    .subscribe(object : BaseHttpCallback<BaseResp<RecordDisclaimerBean>>(this) {
                        override fun onResponse(resp: BaseResp<RecordDisclaimerBean>?): Boolean {
                            if (resp?.code == 0 && resp.data != null) {
                                // With the authId stored, the recursive call takes the non-blank
                                // branch and begins uploading.
                                authId = resp.data?.authId ?: ""
                                startUpload()
                            } else {
                                if (resp?.msg.isNullOrBlank())
                                    toastResource(R.string.kyc_video_upload_auth_fail)
                                else
                                    resp?.msg?.let {
                                        toast(it)
                                    }

                                // Failure to get an authId re-enables submit so the user can try
                                // again, and item statuses stay unchanged.
                                mView?.setSubmitEnabled(true)
                            }
                            return true
                        }

                        override fun onException(throwable: Throwable?): Boolean {
                            if (throwable?.message.isNullOrBlank())
                                toastResource(R.string.kyc_video_upload_auth_fail)
                            else
                                throwable?.message?.let {
                                    toast(it)
                                }

                            mView?.setSubmitEnabled(true)
                            return false
                        }
                    })
        }
    }

    /**
     * Requests upload credentials for one file, sending the file name as both name and title, and
     * keeps them on the bean for uploadVideoFile. On any failure the bean is marked failed, the
     * items after it are reset to not uploaded and submit is re-enabled, but only while a view is
     * attached.
     */
    private fun loadVideoAuth(uploadBean: KycVideoUploadUiBean) {
        val body = RecordUploadAuthBody(fileName = uploadBean.fileName, title = uploadBean.fileName)
        RequestManager.createService(KycApiService::class.java)
                .loadUploadAuth(body)
                .subscribe(object : BaseHttpCallback<BaseResp<RecordUploadAuthBean>>(this) {
                    override fun onResponse(resp: BaseResp<RecordUploadAuthBean>?): Boolean {
                        if (resp?.code == 0 && resp.data != null) {
                            uploadBean.authBean = resp.data
                            uploadVideoFile(uploadBean)
                        } else {
                            mView?.let {
                                if (resp?.msg.isNullOrBlank())
                                    toastResource(R.string.kyc_video_upload_auth_fail)
                                else
                                    resp?.msg?.let {
                                        toast(it)
                                    }

                                // The bean index is 1-based, so index - 1 is its own position and
                                // index is the first position after it: for bean 2, position 1 is
                                // marked failed and the reset starts at position 2.
                                updateUploadStatus(uploadBean.index - 1, KycVideoUploadUiBean.UPLOAD_FAILED)
                                updateUploadRangeStatus(uploadBean.index, KycVideoUploadUiBean.NO_UPLOAD)
                                it.setSubmitEnabled(true)
                            }
                        }
                        return true
                    }

                    override fun onException(throwable: Throwable?): Boolean {
                        mView?.let {
                            if (throwable?.message.isNullOrBlank())
                                toastResource(R.string.kyc_video_upload_auth_fail)
                            else
                                throwable?.message?.let {
                                    toast(it)
                                }

                            updateUploadStatus(uploadBean.index - 1, KycVideoUploadUiBean.UPLOAD_FAILED)
                            updateUploadRangeStatus(uploadBean.index, KycVideoUploadUiBean.NO_UPLOAD)
                            it.setSubmitEnabled(true)
                        }
                        return false
                    }
                })
    }

    /**
     * Configures the shared uploader with this bean's credentials, then transfers its cached file
     * under the server-issued videoId. It relies on loadVideoAuth having set authBean, since every
     * access uses !!.
     */
    private fun uploadVideoFile(bean: KycVideoUploadUiBean) {
        with(VideoUploader.getInstance()) {
            initClient(AppContextHolder.getContext(),
                    endpoint = bean.authBean!!.endpoint,
                    bucketName = bean.authBean!!.bucketName,
                    accessKeyId = bean.authBean!!.accessKeyId,
                    accessKeySecret = bean.authBean!!.accessKeySecret,
                    securityToken = bean.authBean!!.securityToken)
        }

        VideoUploader.getInstance().uploadVideo(bean.authBean!!.videoId, bean.filePath, object : VideoUploader.UploadListener {
            override fun onProgress(uploaded: Long, total: Long) {
                mProcessHandler?.let {
                    // The percentage is computed in floating point before conversion, so 512 of
                    // 2048 bytes gives 25. The bean is written here directly, and only the status
                    // change goes through the handler.
                    bean.progress = BigSafeDecimal.toSafeInt(BigSafeDecimal.toSafeFloat(uploaded) / total * 100)
                    // The row update is posted to the handler so that it runs on the handler's
                    // thread, with the list position in arg1.
                    it.sendMessage(it.obtainMessage(WHAT_PROCESS, bean.index - 1, 0))
                }
            }

            override fun onSuccess() {
                // Success bypasses the handler and goes straight to the server report, which
                // continues the chain.
                postVideoFileInfo(1, bean)
            }

            override fun onFailure(msg: String?) {
                mProcessHandler?.let {
                    // arg1 is the failed item's position and arg2 the first position after it, the
                    // same reset pattern the network failures use.
                    it.sendMessage(it.obtainMessage(WHAT_UPLOAD_FAIL, bean.index - 1, bean.index))
                }
            }
        })
    }

    /**
     * Reports a finished file with the authId, status and videoId. Success marks the item done and
     * calls startUpload for the next one; failure marks it failed, resets later items and
     * re-enables submit.
     */
    private fun postVideoFileInfo(status: Int, uploadBean: KycVideoUploadUiBean) {
        val body = RecordUploadCallBackBody()
        body.authId = authId
        body.status = status
        body.videoId = uploadBean.authBean!!.videoId
        RequestManager.createService(KycApiService::class.java)
                .sendUploadCallBack(body)
                .subscribe(object : BaseHttpCallback<BaseResp<String>>(this) {
                    override fun onResponse(resp: BaseResp<String>?): Boolean {
                        if (resp?.code == 0) {
                            updateUploadStatus(uploadBean.index - 1, KycVideoUploadUiBean.UPLOAD_SUCCESS)
                            startUpload()
                        } else {
                            if (resp?.msg.isNullOrBlank())
                                toastResource(R.string.kyc_video_upload_fail)
                            else
                                resp?.msg?.let {
                                    toast(it)
                                }

                            updateUploadStatus(uploadBean.index - 1, KycVideoUploadUiBean.UPLOAD_FAILED)
                            updateUploadRangeStatus(uploadBean.index, KycVideoUploadUiBean.NO_UPLOAD)
                            mView?.setSubmitEnabled(true)
                        }
                        return true
                    }

                    override fun onException(throwable: Throwable?): Boolean {
                        if (throwable?.message.isNullOrBlank())
                            toastResource(R.string.kyc_video_upload_fail)
                        else
                            throwable?.message?.let {
                                toast(it)
                            }
                        updateUploadStatus(uploadBean.index - 1, KycVideoUploadUiBean.UPLOAD_FAILED)
                        updateUploadRangeStatus(uploadBean.index, KycVideoUploadUiBean.NO_UPLOAD)
                        mView?.setSubmitEnabled(true)
                        return false
                    }

                })
    }

    /**
     * Submits the whole set once every item has succeeded. On success the cached files are deleted
     * and submit stays disabled; on failure every item returns to not uploaded, so the next
     * startUpload sends all of them again.
     */
    private fun postLevel3(status: Int) {
        val body = KycLevel3Body()
        body.authId = authId
        body.status = status

        RequestManager.createService(KycApiService::class.java)
                .sendThirdCallBack(body)
                .subscribe(object : BaseHttpCallback<BaseResp<KycLevel3Bean>>(this) {
                    override fun onResponse(resp: BaseResp<KycLevel3Bean>?): Boolean {
                        if (resp?.code == 0) {
                            deleteVideoFile()
                            mView?.let {
                                if (resp.msg.isNullOrBlank())
                                    toastResource(R.string.kyc_video_upload_status_success)
                                else
                                    resp.msg?.let {
                                        toast(it)
                                    }
                                // Refreshes the row at the view's own uploadingIndex, a value this
                                // presenter never sets.
                                it.notifyItemChanged(it.uploadingIndex)
                            }
                        } else {
                            if (resp?.msg.isNullOrBlank())
                                toastResource(R.string.kyc_video_upload_fail)
                            else
                                resp?.msg?.let {
                                    toast(it)
                                }

                            updateUploadRangeStatus(0, KycVideoUploadUiBean.NO_UPLOAD)
                            mView?.setSubmitEnabled(true)
                        }
                        return true
                    }

                    override fun onException(throwable: Throwable?): Boolean {
                        if (throwable?.message.isNullOrBlank())
                            toastResource(R.string.kyc_video_upload_fail)
                        else
                            throwable?.message?.let {
                                toast(it)
                            }

                        updateUploadRangeStatus(0, KycVideoUploadUiBean.NO_UPLOAD)
                        mView?.setSubmitEnabled(true)
                        return false
                    }

                })
    }

    /**
     * Removes each clip's cached file and skips paths that no longer exist; the list itself is
     * kept.
     */
    private fun deleteVideoFile() {
        for (bean in uploadBeanList) {
            val file = File(bean.filePath)
            if (file.exists())
                file.delete()
        }
    }

    override fun release() {

    }

    /**
     * Unsubscribes work registered under this presenter, the same object passed to each
     * BaseHttpCallback, then drops the view, the list and the handler. Queued handler messages are
     * removed so none are handled after detach.
     */
    override fun detachView() {
        SubHelper.unsubscribe(this)
        mView = null
        uploadBeanList.clear()
        mProcessHandler?.removeCallbacksAndMessages(null)
        mProcessHandler = null
    }

    /**
     * Nested rather than inner, and it holds the presenter only weakly, so queued messages do not
     * keep the presenter alive; messages that arrive after it is collected are ignored.
     */
    private class UpdateProcessHandler(private val outClassWeakRef: WeakReference<KycVideoUploadPresenter>) : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            outClassWeakRef.get()?.let {
                val what = msg?.what
                when (what) {
                    // Progress only sets the status to uploading and refreshes the row, since the
                    // percentage was already written to the bean.
                    it.WHAT_PROCESS -> {
                        it.updateUploadStatus(msg!!.arg1, KycVideoUploadUiBean.UPLOADING)
                    }

                    it.WHAT_UPLOAD_FAIL -> {
                        it.updateUploadStatus(msg!!.arg1, KycVideoUploadUiBean.UPLOAD_FAILED)
                        it.updateUploadRangeStatus(msg.arg2, KycVideoUploadUiBean.NO_UPLOAD)
                        it.mView?.setSubmitEnabled(true)
                    }

                    else -> {

                    }
                }
            }
        }

    }
}
