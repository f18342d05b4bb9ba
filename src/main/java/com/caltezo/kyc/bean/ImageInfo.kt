/*
 * Maps numeric document types to string resources and upload image types, and defines ImageInfo,
 * an observable data-binding model for one uploaded image. The convert functions fall back to the
 * empty-text string or ADDRESS_PIC_TYPE when nothing matches. ImageInfo's bindable setters notify
 * only when a value really changes, while copy and clear move or reset part of its state.
 */
package com.caltezo.kyc.bean

import android.databinding.BaseObservable
import android.databinding.Bindable
import android.support.annotation.Keep
import com.caltezo.kyc.DataBindingIds
import com.caltezo.kyc.R

/**
 * Values skip 3.
 */
const val C_TYPE_PASSPORT = 0

const val C_TYPE_DRIVER = 1

const val C_TYPE_ID_CARD = 2

const val C_TYPE_HOUSE = 4

const val C_TYPE_GOVERNMENT = 5

const val C_TYPE_BILL = 6

const val C_TYPE_CONTRACT = 7

const val C_TYPE_OTHER = 8


const val ADDRESS_TYPE_PERMANENT = 1
const val ADDRESS_TYPE_CURRENT = 2
const val ADDRESS_PIC_TYPE = 5

/**
 * A null countryId, the default, takes the non-Russian branch; for "RU" the passport label becomes
 * the foreign passport and the ID card becomes the inland passport. Unknown types, such as 3, give
 * the empty-text string.
 */
fun convertCTypeToText(countryId: String? = null, cType: Int): Int {
    return when (cType) {
        C_TYPE_PASSPORT -> if (countryId == "RU") R.string.kyc_passport_foreign else R.string.kyc_passport
        C_TYPE_ID_CARD -> if (countryId == "RU") R.string.kyc_passport_inland else R.string.kyc_national_id
        C_TYPE_DRIVER -> R.string.kyc_driver_license
        C_TYPE_HOUSE -> R.string.kyc_house_document
        C_TYPE_GOVERNMENT -> R.string.kyc_government_document
        C_TYPE_BILL -> R.string.kyc_bill_document
        C_TYPE_CONTRACT -> R.string.kyc_contract_document
        C_TYPE_OTHER -> R.string.kyc_other
        else -> R.string.kyc_emopty_text
    }
}

/**
 * Only the two address types have labels; any other value gives the empty-text string.
 */
fun convertAddressTypeToText(type: Int) = when (type) {
    ADDRESS_TYPE_PERMANENT -> R.string.kyc_permanent_address
    ADDRESS_TYPE_CURRENT -> R.string.kyc_current_address
    else -> R.string.kyc_emopty_text
}

/**
 * The argument is matched against the C_TYPE values, not the address types. Only government, bill
 * and contract documents get their own description; every other value, passport included, gets the
 * generic address-document one.
 */
fun convertAddressTypeToDesc(type: Int) = when (type) {
    C_TYPE_DRIVER -> R.string.kyc_address_document_desc
    C_TYPE_ID_CARD -> R.string.kyc_address_document_desc
    C_TYPE_HOUSE -> R.string.kyc_address_document_desc
    C_TYPE_GOVERNMENT -> R.string.kyc_government_document_desc
    C_TYPE_BILL -> R.string.kyc_bill_document_desc
    C_TYPE_CONTRACT -> R.string.kyc_contract_document_desc
    C_TYPE_OTHER -> R.string.kyc_address_document_desc
    else -> R.string.kyc_address_document_desc
}

/**
 * Turns a document type into the image type used for address proof, e.g. C_TYPE_BILL (6) becomes
 * 11. C_TYPE_OTHER, passport and unknown values fall back to ADDRESS_PIC_TYPE, whose value 5
 * equals IMAGE_TYPE_OTHER_ADDRESS.
 */
fun convertCTypeToImageType(cType: Int) = when (cType) {
    C_TYPE_DRIVER -> IMAGE_TYPE_DRIVER_ADDRESS
    C_TYPE_ID_CARD -> IMAGE_TYPE_IDCARD_FRONT_ADDRESS
    C_TYPE_HOUSE -> IMAGE_TYPE_HOUSE_ADDRESS
    C_TYPE_GOVERNMENT -> IMAGE_TYPE_GOVERNMENT_ADDRESS
    C_TYPE_BILL -> IMAGE_TYPE_BILL_ADDRESS
    C_TYPE_CONTRACT -> IMAGE_TYPE_CONTRACT_ADDRESS
    else -> ADDRESS_PIC_TYPE
}

// 身份证 护照
const val IMAGE_TYPE_PASSPORT_IDENTITY = 1
const val IMAGE_TYPE_IDCARD_FRONT_IDENTITY = 2
const val IMAGE_TYPE_IDCARD_BACK_IDENTITY = 3

// 护照和身份证照片类型
const val PASSPORT = 1
const val IDCARD_FRONT = 1
const val IDCARD_REVERSE = 2
const val IDCARD_HADN = 3


// 驾驶证
const val IMAGE_TYPE_DRIVER_IDENTITY = 4
// 驾驶证照片类型
const val DRIVER_FRONT = 31
const val DRIVER_BACK = 32


// 居住证明文件
const val IMAGE_TYPE_IDCARD_FRONT_ADDRESS = 6   // 单一文件，身份证正面照片
const val IMAGE_TYPE_IDCARD_BACK_ADDRESS = 7   // 单一文件，身份证反面照片
const val IMAGE_TYPE_DRIVER_ADDRESS = 8   // 单一文件，驾驶证照片
const val IMAGE_TYPE_HOUSE_ADDRESS = 9 // 上传房屋证明
const val IMAGE_TYPE_GOVERNMENT_ADDRESS = 10 // 政府地址证明
const val IMAGE_TYPE_BILL_ADDRESS = 11 // 账单地址证明
const val IMAGE_TYPE_CONTRACT_ADDRESS = 12 // 租房合同地址证明
const val IMAGE_TYPE_OTHER_ADDRESS = 5 // 其他文件，地址证明文件

@Keep
class ImageInfo() : BaseObservable() {

    constructor(imageType: Int) : this() {
        this.imageType = imageType
    }

    /**
     * Unlike imageType, imagePath and localImagePath, this field is not bindable, so changing it
     * sends no property-change notice.
     */
    var imageId = 0L

    // 图片类型
    @get:Bindable
    var imageType: Int = 0
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(DataBindingIds.imageType)
            }
        }

    // 图片 url
    @get:Bindable
    var imagePath: String = ""
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(DataBindingIds.imagePath)
            }
        }

    // 图片 姓名
    var name: String = ""

    // 图片姓名相关
    var idcardName: String? = ""
    var idcardNumber: String? = ""
    var idcardIssue: String? = ""
    var idcardExpireDate: String? = ""

    // 本地缓存 path
    @get:Bindable
    var localImagePath: String? = null
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(DataBindingIds.localImagePath)
            }
        }

    /**
     * Copies only type, path and id. Name, the ID card fields and localImagePath keep their
     * current values. Type and path go through their setters, so bound views are notified when the
     * values differ.
     */
    fun copy(source: ImageInfo) {
        imageType = source.imageType
        imagePath = source.imagePath
        imageId = source.imageId
    }

    /**
     * imageType is left unchanged, so a cleared slot keeps its document type. localImagePath
     * becomes an empty string, not its initial null.
     */
    fun clear() {
        imageId = 0
        imagePath = ""
        name = ""
        idcardName = ""
        idcardNumber = ""
        idcardIssue = ""
        idcardExpireDate = ""
        localImagePath = ""
    }
}
