/*
 * Holds the full detail of one C2C trade offer as a plain mutable bean. Every property has a
 * non-null default: zeros, empty strings, an empty list and a fresh UserVo. A newly constructed
 * instance therefore never yields null, even if some fields are never filled. The @Keep annotation
 * tells Android shrinking tools such as R8 or ProGuard to keep the class and its members. Amounts,
 * prices and rates are stored as Double, while platformCommissionRate is a String that defaults to
 * "0". The companion object supplies the fixed string codes that the text fields are compared
 * against.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

/**
 * ------------------------------------
 * 功能：法币交易方单详情
 * ------------------------------------
 */
@Keep
class C2CTradeOrderDetail {
    /**
     * 用户ID
     */
    var creatorId: Long = 0
    /**
     * 用户等级
     */
    var minKycLevel: Int = 0
    /**
     * 用户创建时间
     */
    var maxUserCreatedDate: Long = 0L
    /**
     * 用户最小完成率
     */
    var minCompletionRate: Double = 0.0
    /**
     * 最小完成订单量
     */
    var minCompletedOrderQuantity: Int = 0
    /**
     * 平均放币时长
     */
    var maxAvgCompleteTime: Int = 0
    /**
     * 平均付款时长
     */
    var maxAvgPaymentTime: Int = 0
    /**
     * 浮动汇率
     */
    var floatRate: Double = 0.0
    /**
     * 最大完成订单数量
     */
    var maxCompletedOrderQuantity: Int = 0
    /**
     * 屏蔽
     */
    var blocked: Boolean = false
    /**
     * 可用数量
     */
    var availableAmount: Double = 0.0
    /**
     * 方单类型
     */
    var type: String = ""
    /**
     * 基币币种
     */
    var baseCurrency: String = ""

    /**
     * 是否这是我的方单
     */
    var mine: Boolean = false
    /**
     * 创建者
     */
    var creator: UserVo = UserVo()
    /**
     * 锁定数量
     */
    var holdAmount: Double = 0.0
    /**
     * 基币类型的精度
     */
    var baseScale: Int = 0
    /**
     * 单价
     */
    var price: Double = 0.0
    /**
     * 计价币种的精度
     */
    var quoteScale: Int = 0
    /**
     * 方单备注
     */
    var remark: String = ""
    /**
     * 方单编号
     */
    var index: Int = 0
    /**
     * 报价精度
     */
    var quotePriceScale: Int = 0
    /**
     * 创建时间
     */
    var createdDate: Long = 0L
    /**
     * 每笔交易最大金额
     */
    var quoteMaxAmountPerOrder: Double = 0.0
    /**
     * 方单方向
     */
    var side: String = ""
    /**
     * 隐藏
     */
    var hidden: Boolean = false
    /**
     * 支付方式列表
     */
    var paymentMethods: ArrayList<String> = arrayListOf()
    /**
     * 每笔交易最小金额
     */
    var quoteMinAmountPerOrder: Double = 0.0
    /**
     * 已完成数量
     */
    var completedAmount:Double = 0.0
    /**
     * 计价币种
     */
    var quoteCurrency: String = ""
    /**
     * 方单公共Id
     */
    var publicId: Long = 0
    /**
     * 创建者类型
     */
    var userType: String = ""
    /**
     * c2c商户ID 对私传订单号
     */
    var publicMerchantId: String = ""
    /**
     * blackState 是否拉黑
     */
    var blackState: String = ""

    /**
     * 订单状态
     * new 新订单
     * completed 已完成
     * cancelled 已取消
     */
    var status: String = ""

    /**
     * 平台手续费
     */
    var platformCommissionRate: String = "0"

    /**
     * TYPE_SELL and TYPE_BUY carry "TYPE" in their names, but the bean has both a type and a side
     * String field, and nothing here ties these constants to either one. The STATUS_ constants are
     * the codes that status is documented to hold. Because status defaults to an empty string, an
     * instance whose status was never set matches none of the three.
     */
    companion object {
        /**
         * 卖出
         */
        const val TYPE_SELL = "sell"

        /**
         * 买入
         */
        const val TYPE_BUY = "buy"

        /**
         * 新订单
         */
        const val STATUS_NEW = "new"
        /**
         * 完成
         */
        const val STATUS_COMPLETED = "completed"
        /**
         * 取消
         */
        const val STATUS_CANCELLED = "cancelled"
    }
}
