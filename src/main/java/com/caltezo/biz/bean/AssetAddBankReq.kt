/*
 * Carries the bank card form between screens. The no-argument constructor gives an empty form, the
 * Parcel constructor rebuilds one written by writeToParcel, and CREATOR lets Android create
 * instances from a Parcel. A Parcel holds values without names, so both methods must keep the same
 * field order and the same read/write kind for each field. A field added to one and not the other
 * shifts every later value.
 */
package com.caltezo.biz.bean

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * Adds or updates (bankCardId set) a bank card for fiat deposits and withdrawals. accountType
 * picks which bank details apply (SWIFT, ABA or IBAN); the proxy* fields describe an intermediary
 * bank. It is handed to the edit screen as a Parcelable.
 */
@Keep
class AssetAddBankReq() : Parcelable {
    var accountType: Int? = null
    /**
     * Starts at -1 until a card id is assigned; it travels as a plain long, so it is never null.
     */
    var bankCardId: Long = -1
    var userName: String? = null
    var userCountry: String? = null
    var userAddress: String? = null
    var cardNumber: String? = null
    var confirmCardNumber: String? = null
    var cardName: String? = null
    var country: String? = null
    var address: String? = null
    var swiftCode: String? = null
    var abaCode: String? = null
    var ibanCode: String? = null
    var proxySwiftCode: String? = null
    var proxyCountry: String? = null
    var proxyAbaCode: String? = null
    var proxyIbanCode: String? = null
    var proxyName: String? = null
    var proxyAddress: String? = null
    var rechargeTypeName: String? = null

    // Reads the fields in the order writeToParcel writes them.
    constructor(parcel: Parcel) : this() {
        // accountType is nullable, so it goes through readValue/writeValue, which store a type tag
        // and can carry null where readInt could not. The as? cast turns an unexpected value into
        // null instead of throwing.
        accountType = parcel.readValue(Int::class.java.classLoader) as? Int
        bankCardId = parcel.readLong()
        userName = parcel.readString()
        userCountry = parcel.readString()
        userAddress = parcel.readString()
        cardNumber = parcel.readString()
        confirmCardNumber = parcel.readString()
        cardName = parcel.readString()
        country = parcel.readString()
        address = parcel.readString()
        swiftCode = parcel.readString()
        abaCode = parcel.readString()
        ibanCode = parcel.readString()
        proxySwiftCode = parcel.readString()
        proxyCountry = parcel.readString()
        proxyAbaCode = parcel.readString()
        proxyIbanCode = parcel.readString()
        proxyName = parcel.readString()
        proxyAddress = parcel.readString()
        rechargeTypeName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Must stay writeValue to match the readValue above; a writeInt here would misalign every
        // later field.
        parcel.writeValue(accountType)
        parcel.writeLong(bankCardId)
        parcel.writeString(userName)
        parcel.writeString(userCountry)
        parcel.writeString(userAddress)
        parcel.writeString(cardNumber)
        parcel.writeString(confirmCardNumber)
        parcel.writeString(cardName)
        parcel.writeString(country)
        parcel.writeString(address)
        parcel.writeString(swiftCode)
        parcel.writeString(abaCode)
        parcel.writeString(ibanCode)
        parcel.writeString(proxySwiftCode)
        parcel.writeString(proxyCountry)
        parcel.writeString(proxyAbaCode)
        parcel.writeString(proxyIbanCode)
        parcel.writeString(proxyName)
        parcel.writeString(proxyAddress)
        parcel.writeString(rechargeTypeName)
    }

    /**
     * 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AssetAddBankReq> {
        override fun createFromParcel(parcel: Parcel): AssetAddBankReq = AssetAddBankReq(parcel)

        /**
         * Each slot starts as null, as Parcelable.Creator allows; the caller fills them.
         */
        override fun newArray(size: Int): Array<AssetAddBankReq?> = arrayOfNulls(size)
    }
}
