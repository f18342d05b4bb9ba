/*
 * Shows address-proof pictures in a RecyclerView framed by a title row at position 0 and a bottom
 * row at the last position, with each row in between mapped to dataList at position minus one. A
 * picture row is either an add tile or a loaded image with a trash icon, and tapping its icon asks
 * the fragment to pick a new picture or delete that one. The bottom row carries the back and
 * submit buttons plus an HTML requirements text chosen by nationalityId. The fragment is reached
 * only through a WeakReference, so view creation and every callback skip their work once it has
 * been cleared.
 */
package com.caltezo.kyc.business.level2.other.addressPic

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.ktx.loadFile
import com.caltezo.core.ktx.loadPic
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.ImageInfo
import java.io.File
import java.lang.ref.WeakReference

class OkexKycLevel2AddressPicRVAdapter(
    private val fragmentWeakRef: WeakReference<OkexKycLevel2AddressPicFragment>,
    private val dataList: ArrayList<ItemBean>,
    private val nationalityId: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {


        const val TYPE_TITLE = 0
        const val TYPE_PIC = 1
        const val TYPE_BOTTOM = 2

    }

    /**
     * Setting this rebinds only the last row, the bottom holder, because that is the only place
     * the flag is read; itemCount is at least 2, so the index is never negative.
     */
    var submitEnable = false
        set(value) {
            field = value
            notifyItemChanged(itemCount - 1)
        }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        // Stays null if the fragment is gone or viewType matches none of the three constants.
        var holder: RecyclerView.ViewHolder? = null
        fragmentWeakRef.get()?.let { f ->
            val inflater = LayoutInflater.from(f.activity)
            when (viewType) {
                TYPE_TITLE -> {
                    val view = inflater.inflate(
                        R.layout.item_okexkyc_address_pic_title, parent,
                        false
                    )
                    holder = TitleHolder(view)

                }
                TYPE_PIC -> {
                    val view = inflater.inflate(
                        R.layout.item_okexkyc_address_pic, parent,
                        false
                    )
                    holder = PicHolder(view, fragmentWeakRef)
                }
                TYPE_BOTTOM -> {
                    val view = inflater.inflate(
                        R.layout.item_okexkyc_address_pic_bottom, parent,
                        false
                    )
                    holder = BottomHolder(view, fragmentWeakRef)
                }
            }
        }
        return holder
    }

    // One title row before the pictures and one bottom row after them
    override fun getItemCount() = dataList.size + 2

    /**
     * Example: with three pictures itemCount is 5, so position 0 is the title, 4 is the bottom and
     * 1 to 3 are pictures; with an empty list, 0 is the title and 1 the bottom.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> TYPE_TITLE
            position == itemCount - 1 -> TYPE_BOTTOM
            else -> TYPE_PIC
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder != null) {
            when (getItemViewType(position)) {
                TYPE_TITLE -> {
                    val titleHolder = holder as TitleHolder
                    titleHolder.onBind()
                }
                TYPE_PIC -> {
                    val picHolder = holder as PicHolder
                    // Subtracting one skips the title row, so position 1 binds dataList[0].
                    val item = dataList[position - 1]
                    picHolder.onBind(item)
                }
                TYPE_BOTTOM -> {
                    val bottomHolder = holder as BottomHolder
                    // Both values are read at bind time, which is why the submitEnable setter must
                    // request a rebind.
                    bottomHolder.onBind(submitEnable, nationalityId)
                }
                else -> {

                }
            }
        }
    }

    class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun onBind() {

        }
    }

    /**
     * Holds one picture cell; the same icon view acts as the add button or the delete button
     * depending on the bound item.
     */
    class PicHolder(
        itemView: View,
        private val fragmentWeakRef: WeakReference<OkexKycLevel2AddressPicFragment>
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val pic: ImageView = itemView.findViewById(R.id.okexkyc_address_pic)
        private val picUp: ImageView = itemView.findViewById(R.id.okexkyc_address_pic_up)

        /**
         * Runs after pic and picUp are assigned, because Kotlin runs property initializers and
         * init blocks in declaration order.
         */
        init {
            picUp.setOnClickListener(this)
        }

        /**
         * ARGB hex strings for Color.parseColor, alpha first, used as the icon background.
         */
        private val deleteBgColor = "#4A000000"
        private val addBgColor = "#0D3075EF"

        /**
         * Kept so onClick acts on whichever item this reused holder was bound to last.
         */
        private var itemBean: ItemBean? = null

        fun onBind(itemBean: ItemBean) {
            this.itemBean = itemBean
            // An add tile hides the picture and clears its drawable so no earlier image shows
            // through.
            if (itemBean.isAdd) {
                pic.setImageDrawable(null)
                pic.visibility = View.GONE
                picUp.visibility = View.VISIBLE
                picUp.setImageResource(R.drawable.icon_add_kyc)
                picUp.setBackgroundColor(Color.parseColor(addBgColor))
            } else {
                pic.visibility = View.VISIBLE
                picUp.visibility = View.VISIBLE
                picUp.setImageResource(R.drawable.icon_trash_can_kyc)
                picUp.setBackgroundColor(Color.parseColor(deleteBgColor))
                val tmbFile = itemBean.tmbFile
                val upFile = itemBean.uploadSuccessFile
                // Source priority: local thumbnail first, then the uploaded file, then the remote
                // imagePath; when all three are null nothing new is loaded.
                when {
                    tmbFile != null -> {
                        pic.loadFile(tmbFile)
                    }
                    upFile != null -> {
                        pic.loadFile(upFile)
                    }
                    else -> {
                        val info = itemBean.imageInfo
                        info?.imagePath?.let {
                            pic.loadPic(it)
                        }
                    }
                }
            }
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.okexkyc_address_pic_up -> {
                    fragmentWeakRef.get()?.let { f ->
                        itemBean?.let {
                            // The add tile opens the picker; a real picture is deleted by its id.
                            if (it.isAdd) {
                                f.choicePicForResult(f)
                            } else {
                                // A missing imageInfo or null imageId sends -1 to deletePic.
                                f.deletePic(it.imageInfo?.imageId ?: -1)
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }

    }

    /**
     * Bottom row with back and submit actions and the upload requirements text.
     */
    class BottomHolder(itemView: View, private val fragmentWeakRef: WeakReference<OkexKycLevel2AddressPicFragment>) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val lastStep: TextView

        private val submitBtn: TextView

        private val uploadRequirements: TextView

        init {
            lastStep = itemView.findViewById(R.id.okexkyc_address_pic_last)
            submitBtn = itemView.findViewById(R.id.okexkyc_address_pic_submit)
            uploadRequirements = itemView.findViewById(R.id.okexkyc_address_pic_require)
            lastStep.setOnClickListener(this)
            submitBtn.setOnClickListener(this)
        }

        fun onBind(submitEnable: Boolean, nationalityId: String) {
            // A disabled submit button delivers no clicks, so submit() runs only while
            // submitEnable is true.
            submitBtn.isEnabled = submitEnable

            // The text is only set while both the fragment and its activity exist; nationalityId
            // equal to "VN" picks the _vn resource and any other value the default one, each
            // formatted with three color strings before HTML parsing.
            fragmentWeakRef.get()?.let { f ->
                f.activity?.let { ma ->

                    when (nationalityId) {
                        "VN" -> {
                            uploadRequirements.text = Html.fromHtml(
                                ma.getString(
                                    R.string.kyc_address_pic_upload_requirements_vn,
                                    ma.getString(R.string.title_color),
                                    ma.getString(R.string.text_color),
                                    ma.getString(R.string.primary_orange_color)
                                ) ?: ""
                            )
                        }
                        else -> {
                            uploadRequirements.text = Html.fromHtml(
                                ma.getString(
                                    R.string.kyc_address_pic_upload_requirements,
                                    ma.getString(R.string.title_color),
                                    ma.getString(R.string.text_color),
                                    ma.getString(R.string.primary_orange_color)
                                ) ?: ""
                            )
                        }
                    }
                }


            }
        }

        /**
         * Both buttons forward to the fragment and do nothing once it has been cleared.
         */
        override fun onClick(v: View) {
            when (v.id) {
                R.id.okexkyc_address_pic_last -> {
                    fragmentWeakRef.get()?.lastStep()
                }
                R.id.okexkyc_address_pic_submit -> {
                    fragmentWeakRef.get()?.submit()
                }
                else -> {

                }
            }
        }
    }

    /**
     * One picture entry: isAdd marks the add tile, and the two files and imageInfo are the image
     * sources tried in that order by PicHolder.
     */
    class ItemBean(
        var imageInfo: ImageInfo? = null,
        var tmbFile: File? = null,
        var uploadSuccessFile: File? = null,
        var isAdd: Boolean = false
    )
}
