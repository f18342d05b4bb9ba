package com.caltezo.biz.bean.common

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * A currency an asset screen offers: id, symbol (currency) and full name. legalCurrency marks fiat
 * deposit support; withDrawalStarus tells which withdrawals are open (1 fiat, 2 crypto, -1 both).
 */
@Keep
class SupportCurrency() : Parcelable {
    var currencyId: Int = -1
    var currency: String = ""
    var fullName: String = ""
    var legalCurrency: Boolean = false
    var isFavorite: Boolean? = null
    var withDrawalStarus: Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(currencyId)
        parcel.writeString(currency)
        parcel.writeString(fullName)
        parcel.writeInt(if (legalCurrency) 1 else 0)
        parcel.writeValue(isFavorite)
        parcel.writeInt(withDrawalStarus)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SupportCurrency> {
        // Reads fields in the order writeToParcel writes them. The class keeps a single
        // constructor, the one fastjson builds it with.
        override fun createFromParcel(parcel: Parcel): SupportCurrency = SupportCurrency().apply {
            currencyId = parcel.readInt()
            currency = parcel.readString() ?: ""
            fullName = parcel.readString() ?: ""
            legalCurrency = parcel.readInt() == 1
            isFavorite = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
            withDrawalStarus = parcel.readInt()
        }

        override fun newArray(size: Int): Array<SupportCurrency?> = arrayOfNulls(size)
    }
}
