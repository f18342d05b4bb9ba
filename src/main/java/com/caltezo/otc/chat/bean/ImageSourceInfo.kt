package com.caltezo.otc.chat.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * An image to show full screen: path is the local file (may be empty), url its uploaded copy.
 */
class ImageSourceInfo(localUrl: String?, remoteUrl: String?) : Parcelable {
    val path: String = localUrl ?: ""
    val url: String = remoteUrl ?: ""

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageSourceInfo> {
            override fun createFromParcel(parcel: Parcel): ImageSourceInfo = ImageSourceInfo(parcel)

            override fun newArray(size: Int): Array<ImageSourceInfo?> = arrayOfNulls(size)
        }
    }
}
