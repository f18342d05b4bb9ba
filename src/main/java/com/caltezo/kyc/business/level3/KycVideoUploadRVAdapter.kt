/*
 * Shows one row per KycVideoUploadUiBean in a RecyclerView, drawing each row's title, duration,
 * progress and upload status. The adapter and every holder reach the activity only through the
 * shared WeakReference: once it is cleared, onCreateViewHolder returns null and onBind leaves the
 * row untouched. Assigning uploadBeanList copies the new items into the existing list and redraws
 * every row. A row click calls the activity's retryUpload only when that row's bean is in the
 * failed state.
 */
package com.caltezo.kyc.business.level3

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.KycVideoUploadUiBean
import java.lang.ref.WeakReference

/**
 * 视频文档上传RVAdapter
 */
class KycVideoUploadRVAdapter(weakRefActivity: WeakReference<KycVideoUploadActivity>) : RecyclerView.Adapter<KycVideoUploadRVAdapter.KycVideoUploadRVHolder>() {

    private val activityRef = weakRefActivity
    /**
     * The setter copies value before clearing, so assigning this same list back to itself keeps
     * its items instead of emptying them; the backing list object is never replaced.
     */
    var uploadBeanList: ArrayList<KycVideoUploadUiBean> = ArrayList(3)
        set(value) {
            val items = ArrayList(value)
            field.clear()
            field.addAll(items)
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: KycVideoUploadRVHolder?, position: Int) {
        if (holder == null) {
            return
        }
        // RecyclerView passes a position in 0 until getItemCount(), which is the list size, so the
        // index stays in range while the list matches the last notify.
        val bean = uploadBeanList[position]
        holder.onBind(bean)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): KycVideoUploadRVHolder? {
        // Inflation needs the activity as context; once the reference is cleared, no holder is
        // created and null goes back to RecyclerView.
        return activityRef.get()?.let {
            val view = LayoutInflater.from(it).inflate(R.layout.item_video_upload_rv_kyc, parent, false)
            KycVideoUploadRVHolder(view, activityRef)
        }
    }

    override fun getItemCount(): Int {
        return uploadBeanList.size
    }

    class KycVideoUploadRVHolder(itemView: View, weakRefActivity: WeakReference<KycVideoUploadActivity>) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val activityRef = weakRefActivity
        private val titleView: TextView = itemView.findViewById(R.id.kyc_video_upload_item_title)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.kyc_video_upload_item_progress)
        private val statusText: TextView = itemView.findViewById(R.id.kyc_video_upload_item_status_tx)
        private val statusImage: ImageView = itemView.findViewById(R.id.kyc_video_upload_item_status_img)

        /**
         * Holds the bean from the latest onBind; onClick reads its status to decide on a retry.
         */
        private var uploadBean: KycVideoUploadUiBean? = null

        fun onBind(kycVideoUploadUiBean: KycVideoUploadUiBean) {
            // Nothing is bound once the activity is gone, because its context is needed to resolve
            // the status colours.
            activityRef.get()?.let {
                uploadBean = kycVideoUploadUiBean
                // The holder listens on its whole row; onClick acts only when the clicked view has
                // the id kyc_video_upload_item.
                itemView.setOnClickListener(this)

                /*更新title*/
                titleView.text = kycVideoUploadUiBean.title + " " + kycVideoUploadUiBean.showDuration
                /*更新上传进度*/
                progressBar.progress = kycVideoUploadUiBean.progress

                // Other status values change neither the text nor the icon, so they keep whatever
                // an earlier binding of this holder set.
                when (kycVideoUploadUiBean.status) {
                    KycVideoUploadUiBean.NO_UPLOAD -> {
                        statusText.text = ""
                        statusImage.visibility = View.GONE
                    }
                    KycVideoUploadUiBean.UPLOAD_WAIT -> {
                        statusText.setTextColor(ContextCompat.getColor(it, R.color.text_color))
                        statusText.setText(R.string.kyc_video_upload_status_wait)
                        statusImage.visibility = View.GONE
                    }
                    KycVideoUploadUiBean.UPLOAD_FAILED -> {
                        statusText.setText(R.string.kyc_video_upload_status_failed)
                        statusText.setTextColor(ContextCompat.getColor(it, R.color.primary_blue_color))
                        statusImage.visibility = View.VISIBLE
                        statusImage.setImageResource(R.drawable.icon_renovate_kyc)
                    }
                    KycVideoUploadUiBean.UPLOAD_SUCCESS -> {
                        statusText.setText(R.string.kyc_video_upload_status_success)
                        statusText.setTextColor(ContextCompat.getColor(it, R.color.primary_green_color))
                        statusImage.visibility = View.VISIBLE
                        statusImage.setImageResource(R.drawable.icon_right_kyc)
                    }
                    KycVideoUploadUiBean.UPLOADING -> {
                        statusText.setTextColor(ContextCompat.getColor(it, R.color.primary_blue_color))
                        statusText.setText(R.string.kyc_video_uploading)
                        statusImage.visibility = View.GONE
                    }
                    else -> {
                    }
                }
            }
        }

        override fun onClick(v: View) {
            if (v.id == R.id.kyc_video_upload_item) {
                // NO_POSITION is returned while the holder is detached or waiting for layout.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return
                }
                // A click that arrives after the activity is gone is dropped.
                val activity = activityRef.get()
                if (activity != null) {
                    //上传失败项才可点击，重新上传
                    if (uploadBean?.status == KycVideoUploadUiBean.UPLOAD_FAILED) {
                        // retryUpload receives neither the row position nor the bean.
                        activity.retryUpload()
                    }
                }
            }
        }
    }
}
