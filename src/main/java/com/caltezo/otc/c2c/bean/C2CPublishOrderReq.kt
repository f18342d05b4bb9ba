/*
 * Holds the settings for publishing a C2C buy or sell order. It can be filled in three ways: by
 * the no-argument constructor with its defaults, by the convenience constructor from order-form
 * style inputs, or by reading a Parcel. writeToParcel and the Parcel constructor must handle the
 * fields in the same order so that an instance survives being passed between Android components.
 * Fields start as zero or empty strings, except unpaidOrderTimeoutMinutes, which starts at 15.
 */
package com.caltezo.otc.c2c.bean

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
class C2CPublishOrderReq() : Parcelable {
    @JvmField
    var baseAmount = 0.0
    @JvmField
    var baseCurrency = ""
    @JvmField
    var floatRate = 0.0
    /**
     * maxAvgCompleteTime and maxAvgPaymentTime are not set by the convenience constructor. They
     * stay 0 unless read from a Parcel or assigned directly.
     */
    @JvmField
    var maxAvgCompleteTime = 0L
    @JvmField
    var maxAvgPaymentTime = 0L
    @JvmField
    var maxUserCreatedDate = 0L
    @JvmField
    var minCompletedOrderQuantity = 0
    @JvmField
    var maxCompletedOrderQuantity = 0
    @JvmField
    var minCompletionRate = 0.0
    @JvmField
    var minKycLevel = 0
    @JvmField
    var price = 0.0
    @JvmField
    var quoteCurrency = ""
    @JvmField
    var quoteMaxAmountPerOrder = 0.0
    @JvmField
    var quoteMinAmountPerOrder = 0.0
    @JvmField
    var remark = ""
    @JvmField
    var side = ""
    /**
     * No constructor argument fills tradePassword. It stays empty until the caller assigns it or
     * it is read from a Parcel.
     */
    @JvmField
    var tradePassword = ""
    @JvmField
    var type = ""
    /**
     * The value 15 applies only to the no-argument constructor, since the convenience constructor
     * overwrites it with its argument.
     */
    @JvmField
    var unpaidOrderTimeoutMinutes = 15
    @JvmField
    var userType = ""

    companion object {
        /**
         * side holds TYPE_BUY or TYPE_SELL, and type holds TYPE_FIEXED_PRICE or
         * TYPE_FLOATING_PRICE.
         */
        const val TYPE_BUY = "buy"
        const val TYPE_SELL = "sell"
        const val TYPE_FIEXED_PRICE = "limit"
        const val TYPE_FLOATING_PRICE = "floating_market"
        @JvmField
        val CREATOR = object : Parcelable.Creator<C2CPublishOrderReq> {
            override fun createFromParcel(parcel: Parcel): C2CPublishOrderReq {
                return C2CPublishOrderReq(parcel)
            }

            override fun newArray(size: Int): Array<C2CPublishOrderReq?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Maps form inputs onto the request fields. For example, isBuy=false and tradingOrderType=2
     * give side "sell" and type "floating_market", and the floatRate argument is kept as given.
     */
    constructor(isBuy: Boolean,
                tradingOrderType: Int,
                floatRate: Double,
                exchangeRate: Double,
                amount: Double,
                legalCurrencySymbol: String,
                digitalCurrencySymbol: String,
                minPlacePrice: Double,
                maxPlacePrice: Double,
                minKycLevel: Int,
                remark: String,
                unpaidOrderTimeoutMinutes: Int,
                userType: String,
                minCompletedOrderQuantity: Int,
                maxCompletedOrderQuantity: Int,
                minCompletionRate: Double,
                maxUserCreatedDate: Long
    ) : this() {
        side = if (isBuy) TYPE_BUY else TYPE_SELL
        // order type 1 is a fixed price order, anything else floats with the market
        type = if (tradingOrderType == 1) TYPE_FIEXED_PRICE else TYPE_FLOATING_PRICE
        // This line reads type, so it must run after type is assigned. A fixed-price order always
        // stores floatRate 1.0, whatever argument was passed.
        this.floatRate = if (type == TYPE_FIEXED_PRICE) 1.0 else floatRate
        this.price = exchangeRate
        this.baseAmount = amount
        this.quoteCurrency = legalCurrencySymbol
        this.baseCurrency = digitalCurrencySymbol
        // The minPlacePrice and maxPlacePrice arguments become the per-order lower and upper
        // limits in the quote currency.
        this.quoteMinAmountPerOrder = minPlacePrice
        this.quoteMaxAmountPerOrder = maxPlacePrice
        this.minKycLevel = minKycLevel
        this.remark = remark
        this.unpaidOrderTimeoutMinutes = unpaidOrderTimeoutMinutes
        this.userType = userType
        this.minCompletedOrderQuantity = minCompletedOrderQuantity
        this.maxCompletedOrderQuantity = maxCompletedOrderQuantity
        this.minCompletionRate = minCompletionRate
        this.maxUserCreatedDate = maxUserCreatedDate
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one of the two methods without the other shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        baseAmount = parcel.readDouble()
        baseCurrency = parcel.readString()
        floatRate = parcel.readDouble()
        maxAvgCompleteTime = parcel.readLong()
        maxAvgPaymentTime = parcel.readLong()
        maxUserCreatedDate = parcel.readLong()
        minCompletedOrderQuantity = parcel.readInt()
        maxCompletedOrderQuantity = parcel.readInt()
        minCompletionRate = parcel.readDouble()
        minKycLevel = parcel.readInt()
        price = parcel.readDouble()
        quoteCurrency = parcel.readString()
        quoteMaxAmountPerOrder = parcel.readDouble()
        quoteMinAmountPerOrder = parcel.readDouble()
        remark = parcel.readString()
        side = parcel.readString()
        tradePassword = parcel.readString()
        type = parcel.readString()
        unpaidOrderTimeoutMinutes = parcel.readInt()
        userType = parcel.readString()
    }

    /**
     * The write order here defines the Parcel layout that the Parcel constructor depends on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(baseAmount)
        parcel.writeString(baseCurrency)
        parcel.writeDouble(floatRate)
        parcel.writeLong(maxAvgCompleteTime)
        parcel.writeLong(maxAvgPaymentTime)
        parcel.writeLong(maxUserCreatedDate)
        parcel.writeInt(minCompletedOrderQuantity)
        parcel.writeInt(maxCompletedOrderQuantity)
        parcel.writeDouble(minCompletionRate)
        parcel.writeInt(minKycLevel)
        parcel.writeDouble(price)
        parcel.writeString(quoteCurrency)
        parcel.writeDouble(quoteMaxAmountPerOrder)
        parcel.writeDouble(quoteMinAmountPerOrder)
        parcel.writeString(remark)
        parcel.writeString(side)
        parcel.writeString(tradePassword)
        parcel.writeString(type)
        parcel.writeInt(unpaidOrderTimeoutMinutes)
        parcel.writeString(userType)
    }

    /**
     * Returning 0 declares that the Parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        // String values are wrapped in single quotes, while numbers are interpolated without them.
        return "C2CPublishOrderReq(baseAmount=$baseAmount, baseCurrency='$baseCurrency', floatRate=$floatRate, maxAvgCompleteTime=$maxAvgCompleteTime, maxAvgPaymentTime=$maxAvgPaymentTime, maxUserCreatedDate=$maxUserCreatedDate, minCompletedOrderQuantity=$minCompletedOrderQuantity, minCompletionRate=$minCompletionRate, minKycLevel=$minKycLevel, price=$price, quoteCurrency='$quoteCurrency', quoteMaxAmountPerOrder=$quoteMaxAmountPerOrder, quoteMinAmountPerOrder=$quoteMinAmountPerOrder, remark='$remark', side='$side', tradePassword='$tradePassword', type='$type', unpaidOrderTimeoutMinutes=$unpaidOrderTimeoutMinutes, userType='$userType')"
    }
}
