/*
 * A bank's name and image address, written to and read from a Parcel so that lists of banks can
 * travel in Bundles.
 */
package com.caltezo.otc.b2c.bean

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * A supported bank; BankSelectDialog receives the list as a Parcelable array.
 */
@Keep
class Bank() : Parcelable {
    var bankImgAddress: String = ""
    var bankName: String = ""

    /**
     * Reads the fields in the same order writeToParcel writes them; a null string becomes empty.
     */
    constructor(parcel: Parcel) : this() {
        bankImgAddress = parcel.readString() ?: ""
        bankName = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bankImgAddress)
        parcel.writeString(bankName)
    }

    /**
     * Nothing special, such as a file descriptor, is in the contents, so 0.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Bank> {
            override fun createFromParcel(parcel: Parcel): Bank = Bank(parcel)

            override fun newArray(size: Int): Array<Bank?> = arrayOfNulls(size)
        }
    }
}
