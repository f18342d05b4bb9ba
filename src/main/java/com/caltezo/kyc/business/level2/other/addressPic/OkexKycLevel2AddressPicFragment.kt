/*
 * dataList backs the adapter. It holds the picture rows followed by at most one add row. Picking a
 * file appends a row holding only tmbFile and uploads the file with that row's index. The upload
 * answer fills the row's imageInfo and caches it through this page's presenter, or removes the row
 * again if it never uploaded. Deleting a picture removes its row and clears its cache entry.
 * Submit collects the rows that have imageInfo into the shared parent presenter and then calls
 * submitLevel2 there. Whenever the list changes, updateList rebuilds the add row and the submit
 * state.
 */
package com.caltezo.kyc.business.level2.other.addressPic

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.kyc.R
import com.caltezo.kyc.base.KycChoiceAndUploadPicBase
import com.caltezo.kyc.bean.ADDRESS_PIC_TYPE
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherActivity
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherBaseFragment
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherPresenter
import java.io.File
import java.lang.ref.WeakReference

/**
 * The last page of the full level 2 process: one or more pictures that prove the address, then
 * the submit of the whole form.
 */
class OkexKycLevel2AddressPicFragment : OkexKycLevel2OtherBaseFragment(), KycChoiceAndUploadPicBase,
        OkexKycLevel2AddressPicContract.View {

    companion object {
        /**
         * The largest number of picture rows; once there are 5, no add row is shown.
         */
        private const val MAX_PIC_COUNT = 5

        fun newInstance(nationalityId: String) = OkexKycLevel2AddressPicFragment().apply {
            arguments = Bundle().apply { putString("nationalityId", nationalityId) }
        }
    }

    override val layoutId: Int = R.layout.fragment_okexkyc_level2_address_pic

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: OkexKycLevel2AddressPicRVAdapter
    private val dataList = ArrayList<OkexKycLevel2AddressPicRVAdapter.ItemBean>()
    private var presenter: OkexKycLevel2AddressPicContract.Presenter? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.okexkyc_address_pic_rv)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The nationalityId argument is required; arguments!! throws if the fragment was not built
        // through newInstance.
        adapter = OkexKycLevel2AddressPicRVAdapter(WeakReference(this), dataList, arguments!!.getString("nationalityId") ?: "")
        recyclerView.adapter = adapter
        presenter = OkexKycLevel2AddressPicPresenter()
        presenter?.init(this)
        // Rows already in the shared level 2 form are loaded, and the result comes back through
        // showExistingData.
        presenter?.loadExistingData(parentPresenter().postBodyOkex.form)
    }

    override fun parentPresenter(): OkexKycLevel2OtherPresenter =
            (activity as OkexKycLevel2OtherActivity).mPresenter as OkexKycLevel2OtherPresenter

    override fun showExistingData(picList: ArrayList<OkexKycLevel2AddressPicRVAdapter.ItemBean>) {
        dataList.clear()
        dataList.addAll(picList)
        updateList()
    }

    /**
     * The add row follows the pictures until the most pictures allowed are there; submit needs
     * one uploaded picture at least.
     */
    private fun updateList() {
        // For example, 3 pictures give 4 rows, the add row last; 5 pictures give 5 rows and no add
        // row.
        dataList.removeAll { it.isAdd }
        if (dataList.size < MAX_PIC_COUNT) {
            dataList.add(OkexKycLevel2AddressPicRVAdapter.ItemBean(isAdd = true))
        }
        adapter.notifyDataSetChanged()
        // Only rows with imageInfo count, so a row whose upload is still running does not enable
        // submit.
        adapter.submitEnable = uploadedImages().isNotEmpty()
    }

    private fun uploadedImages(): ArrayList<ImageInfo> {
        val images = ArrayList<ImageInfo>()
        dataList.forEach { item -> item.imageInfo?.let { images.add(it) } }
        return images
    }

    fun deletePic(imageId: Long) {
        dataList.removeAll { !it.isAdd && (it.imageInfo?.imageId ?: -1L) == imageId }
        // Passing null for the id clears that picture from the presenter's cache.
        presenter?.saveDataToCache(imageId, null)
        updateList()
    }

    fun lastStep() {
        lastPage()
    }

    fun submit() {
        // The uploaded images are stored in the parent's form before the whole form is sent.
        parentPresenter().saveAddressPicInfo(uploadedImages())
        parentPresenter().submitLevel2()
    }

    override fun onChoicePicSuccess(file: File) {
        // The add row is removed first so the new row is last. With 2 pictures, the new row gets
        // index 2, and updateList then appends the add row at 3.
        dataList.removeAll { it.isAdd }
        dataList.add(OkexKycLevel2AddressPicRVAdapter.ItemBean(tmbFile = file))
        val index = dataList.size - 1
        updateList()
        showLoading()
        // The row index goes along with the upload so its answer lands on the same row.
        uploadOSS(file, ADDRESS_PIC_TYPE, index, activity!!)
    }

    override fun onChoicePicFail() {
        updateList()
    }

    override fun onUploadErr(imageType: Int, index: Int, msg: String) {
        dismissLoading()
        if (msg.isBlank()) toastResource(R.string.kyc_level2_pic_upload_fail) else toast(msg)
        // A failed row is removed only if its index still exists and it has no imageInfo, so an
        // already-uploaded picture is never dropped.
        if (index in dataList.indices && dataList[index].imageInfo == null) {
            dataList.removeAt(index)
        }
        updateList()
    }

    override fun onUploadSuccess(imageInfo: ImageInfo, index: Int) {
        dismissLoading()
        if (index in dataList.indices) {
            dataList[index].imageInfo = imageInfo
            // The local file is kept as the one that uploaded successfully for this row.
            dataList[index].uploadSuccessFile = dataList[index].tmbFile
        }
        // The uploaded image is cached under its imageId, the same key deletePic clears.
        presenter?.saveDataToCache(imageInfo.imageId, imageInfo)
        updateList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleOnPicResult(requestCode, resultCode, data, activity!!.cacheDir)
    }

    override fun onDestroyView() {
        // The presenter is created in initView on each new view, so it is released with the view,
        // not with the fragment.
        presenter?.release()
        presenter = null
        super.onDestroyView()
    }
}
