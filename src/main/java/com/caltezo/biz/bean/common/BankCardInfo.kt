/*
 * Models a bank account for transfers, with the account, its holder and an intermediary bank, and
 * passes it between Android components as a Parcelable. writeToParcel writes every field in one
 * fixed sequence. The CREATOR companion builds a default instance and readFrom reads that same
 * sequence back, so both lists must change together.
 */
package com.caltezo.biz.bean.common

import android.os.Parcel
import android.os.Parcelable

/**
 * 银行信息
 */
class BankCardInfo() : Parcelable, IDropDownable {
    var cardName: String = ""      //户名/账户名称/开户名
    var cardNumber: String = ""    //账号
    var swiftCode: String = ""     //国际汇款编码
    var country: String = ""       //银行国家地区
    var address: String = ""       //银行地址
    var userName: String = ""      //持卡人姓名
    var userCountry: String = ""   //持卡人国家地区
    var userAddress: String = ""   //持卡人地址
    var abaCode: String = ""       //美国国内汇款通道
    var ibanCode: String = ""       //Iban编码
    /**
     * Nullable, so it is written with writeValue, which also records null and lets it come back as
     * null.
     */
    var accountType: Int? = null       //账户类型
    var id: Long? = null
    var proxySwiftCode: String = ""     //中间行国际汇款编码
    var proxyCountry: String = ""       //中间行银行国家地区
    var proxyAbaCode: String = ""       //中间行美国国内汇款通道
    var proxyName: String = ""       //中间行名称
    var proxyAddress: String = ""       //中间行地址
    var proxyIbanCode: String = "" //中间行Iban编码

    // Reads fields in the same order as writeToParcel writes them. Not a second constructor:
    // fastjson builds a Kotlin class by its only constructor.
    private fun readFrom(parcel: Parcel) = apply {
        // Parcel reads are positional, so each read must sit at the same place as its write; a
        // shifted line puts values into the wrong fields.
        proxySwiftCode = parcel.readString()
        proxyCountry = parcel.readString()
        proxyAbaCode = parcel.readString()
        proxyName = parcel.readString()
        proxyAddress = parcel.readString()
        proxyIbanCode = parcel.readString()
        // If the stored value is null or not an Int, as? leaves the field null instead of
        // throwing.
        accountType = parcel.readValue(Int::class.java.classLoader) as? Int
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        cardName = parcel.readString()
        cardNumber = parcel.readString()
        swiftCode = parcel.readString()
        country = parcel.readString()
        address = parcel.readString()
        userName = parcel.readString()
        userCountry = parcel.readString()
        userAddress = parcel.readString()
        abaCode = parcel.readString()
        ibanCode = parcel.readString()
    }

    /**
     * Any new field must be added here and in readFrom at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(proxySwiftCode)
        parcel.writeString(proxyCountry)
        parcel.writeString(proxyAbaCode)
        parcel.writeString(proxyName)
        parcel.writeString(proxyAddress)
        parcel.writeString(proxyIbanCode)
        parcel.writeValue(accountType)
        parcel.writeValue(id)
        parcel.writeString(cardName)
        parcel.writeString(cardNumber)
        parcel.writeString(swiftCode)
        parcel.writeString(country)
        parcel.writeString(address)
        parcel.writeString(userName)
        parcel.writeString(userCountry)
        parcel.writeString(userAddress)
        parcel.writeString(abaCode)
        parcel.writeString(ibanCode)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR, and a Kotlin companion object with that name
     * is exposed as one.
     */
    companion object CREATOR : Parcelable.Creator<BankCardInfo> {
        override fun createFromParcel(parcel: Parcel): BankCardInfo {
            // Starts from the defaults set by the no-argument constructor, then readFrom
            // overwrites every field.
            return BankCardInfo().readFrom(parcel)
        }

        override fun newArray(size: Int): Array<BankCardInfo?> {
            return arrayOfNulls(size)
        }
    }

}
