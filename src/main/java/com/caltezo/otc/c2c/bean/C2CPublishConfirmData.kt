package com.caltezo.otc.c2c.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Display settings handed from the publish page to its confirmation: the decimals of price, amount
 * and total, and the book's best price on the ad's side (null when unknown).
 */
class C2CPublishConfirmData() : Parcelable {
    var priceDigit = 2
    var amountDigit = 0
    var totalMoneyDigit = 2
    var headPrice: Double? = null

    constructor(parcel: Parcel) : this() {
        priceDigit = parcel.readInt()
        amountDigit = parcel.readInt()
        totalMoneyDigit = parcel.readInt()
        headPrice = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(priceDigit)
        parcel.writeInt(amountDigit)
        parcel.writeInt(totalMoneyDigit)
        parcel.writeValue(headPrice)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<C2CPublishConfirmData> {
            override fun createFromParcel(parcel: Parcel): C2CPublishConfirmData = C2CPublishConfirmData(parcel)

            override fun newArray(size: Int): Array<C2CPublishConfirmData?> = arrayOfNulls(size)
        }
    }
}
