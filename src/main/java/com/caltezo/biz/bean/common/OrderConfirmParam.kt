/*
 * A mutable holder of a cash order's confirmation values that implements Parcelable, so a whole
 * instance can be passed between Android components through a Parcel. Its values are strings, ints
 * and longs, plus one nested BankCardInfo. The Parcel constructor rebuilds an instance by reading
 * back each field in the order writeToParcel wrote them. CREATOR hands each incoming Parcel to
 * that constructor, so the two field sequences must stay identical.
 */
package com.caltezo.biz.bean.common

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * 出入金二次确认参数
 */
@Keep
class OrderConfirmParam() : Parcelable {

    var cashAmount: String = ""
    var okFee: String = ""
    var channelFee: String = ""
    var bankCardInfo: BankCardInfo? = null
    /**
     * A fresh instance holds -1 here, in type and in bankCardId, and empty strings in the text
     * fields, until a caller assigns values.
     */
    var channelId: Int = -1
    var channelName: String = ""
    var legalTypeId: Long = 0L
    var type: Int = -1
    var channelUnit: String = ""
    var telegramFee: String = ""
    var withdrawRealRecieve: String = ""
    var withdrawType: String = ""
    var channelWithdrawRemark: String = ""
    var withdrawRemark: String = ""
    var googleCode: String = ""
    var smsCode: String = ""
    var tradePassword: String = ""
    var account: String = ""
    var channelDepositRemark: String = ""
    var depositRemark: String = ""
    var rechargeType: String = ""
    var rechargeNeedPay: String = ""
    var transferMemo: String = ""
    var cardNumber: String = ""
    var bankCardId: Long = -1

    /**
     * Parcel data is positional with no field names, so adding, removing or reordering a field on
     * only one side shifts every later read onto the wrong value.
     */
    constructor(parcel: Parcel) : this() {
        cashAmount = parcel.readString()
        okFee = parcel.readString()
        channelFee = parcel.readString()
        // The BankCardInfo class loader lets the nested Parcelable be instantiated, and a null
        // written by writeParcelable reads back as null.
        bankCardInfo = parcel.readParcelable(BankCardInfo::class.java.classLoader)
        channelId = parcel.readInt()
        channelName = parcel.readString()
        legalTypeId = parcel.readLong()
        type = parcel.readInt()
        channelUnit = parcel.readString()
        telegramFee = parcel.readString()
        withdrawRealRecieve = parcel.readString()
        withdrawType = parcel.readString()
        channelWithdrawRemark = parcel.readString()
        withdrawRemark = parcel.readString()
        googleCode = parcel.readString()
        smsCode = parcel.readString()
        tradePassword = parcel.readString()
        account = parcel.readString()
        channelDepositRemark = parcel.readString()
        depositRemark = parcel.readString()
        rechargeType = parcel.readString()
        rechargeNeedPay = parcel.readString()
        transferMemo = parcel.readString()
        cardNumber = parcel.readString()
        bankCardId = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cashAmount)
        parcel.writeString(okFee)
        parcel.writeString(channelFee)
        // The flags are passed through so the nested BankCardInfo is written under the same
        // conditions as its parent.
        parcel.writeParcelable(bankCardInfo, flags)
        parcel.writeInt(channelId)
        parcel.writeString(channelName)
        parcel.writeLong(legalTypeId)
        parcel.writeInt(type)
        parcel.writeString(channelUnit)
        parcel.writeString(telegramFee)
        parcel.writeString(withdrawRealRecieve)
        parcel.writeString(withdrawType)
        parcel.writeString(channelWithdrawRemark)
        parcel.writeString(withdrawRemark)
        parcel.writeString(googleCode)
        parcel.writeString(smsCode)
        parcel.writeString(tradePassword)
        parcel.writeString(account)
        parcel.writeString(channelDepositRemark)
        parcel.writeString(depositRemark)
        parcel.writeString(rechargeType)
        parcel.writeString(rechargeNeedPay)
        parcel.writeString(transferMemo)
        parcel.writeString(cardNumber)
        parcel.writeLong(bankCardId)
    }

    /**
     * Returns 0 because no field holds a special object such as a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that the Parcelable mechanism
     * looks up to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<OrderConfirmParam> {
        override fun createFromParcel(parcel: Parcel): OrderConfirmParam {
            return OrderConfirmParam(parcel)
        }

        /**
         * Returns an empty array of the requested size, which the Parcel fills when it unmarshals
         * arrays of this type.
         */
        override fun newArray(size: Int): Array<OrderConfirmParam?> {
            return arrayOfNulls(size)
        }
    }


}
