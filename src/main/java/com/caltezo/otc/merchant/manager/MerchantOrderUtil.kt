package com.caltezo.otc.merchant.manager

import android.app.Activity
import android.content.Context
import android.text.SpannableString
import android.content.DialogInterface
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.utils.drawable.DrawableUtils
import com.caltezo.core.widget.dialog.common.CommonDialog
import com.caltezo.otc.R
import com.caltezo.otc.app.OtcAppHolder
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.otc.merchant.bean.CancelBlackResp
import com.caltezo.otc.merchant.bean.FollowReq
import com.caltezo.otc.merchant.bean.FollowResp
import com.caltezo.otc.merchant.bean.MerchantPageBaseInfoResp
import com.caltezo.otc.merchant.bean.UnFinishOrderBean
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * Following and blocking merchants, and the texts of the merchant page. The callbacks run only when
 * the server accepts; otherwise its message is shown.
 */
object MerchantOrderUtil {

    /** Follows (true) or unfollows (false) a user; the callback gets the new follow state. */
    fun follow(publicUserId: String, follow: Boolean, callback: (Boolean) -> Unit) {
        RequestManager.createService(C2CApiService::class.java).followOperation(FollowReq(publicUserId, follow))
                .subscribe(object : BaseHttpCallback<BaseResp<FollowResp>>(this) {
                    override fun onResponse(resp: BaseResp<FollowResp>): Boolean {
                        if (resp.isSucceed()) callback(follow) else toast(resp.msg)
                        return true
                    }

                    override fun onException(throwable: Throwable): Boolean = false
                })
    }

    /** Takes a user off one's block list. */
    fun cancelBlack(publicUserId: String, callback: () -> Unit) {
        RequestManager.createService(C2CApiService::class.java).cancelBlackOperation(publicUserId)
                .subscribe(object : BaseHttpCallback<BaseResp<CancelBlackResp>>(this) {
                    override fun onResponse(resp: BaseResp<CancelBlackResp>): Boolean {
                        if (resp.isSucceed()) callback() else toast(resp.msg)
                        return true
                    }

                    override fun onException(throwable: Throwable): Boolean = false
                })
    }

    /** Blocking a followed user ends the following: the user confirms that first. */
    fun showUnFollowDialog(activity: Activity, callback: () -> Unit) {
        CommonDialog.CommonDialogBuilder(activity)
                .setCloseIcon(DrawableUtils.getTintedDrawable(R.drawable.ic_close_black_24dp, R.color.text_color))
                .setCancelable(true)
                .setMessage(activity.getString(R.string.c2c_merchant_black_unfollow_warning))
                .setNegativeButton(activity.getString(R.string.c2c_dialog_cancel_order_negative), null)
                .setPositiveButton(activity.getString(R.string.c2c_confirm)) { _: DialogInterface, which: Int ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        callback()
                    }
                }.show()
    }

    /** An average time in seconds as minutes and seconds, e.g. 75 gives "1 min 15 s". */
    fun formatTime(seconds: Int): String {
        val context = OtcAppHolder.getAppContext()
        return if (seconds < 60) {
            context.getString(R.string.c2c_merchant_time_seconds, seconds)
        } else {
            context.getString(R.string.c2c_merchant_time_minutes, seconds / 60, seconds % 60)
        }
    }

    fun clear() {
        SubHelper.unsubscribe(this)
    }

    /**
     * Texts of the merchant page's bindings: the head of the page and the rows of the merchant's
     * open ads.
     */
    object OrderTextUtil {

        @JvmStatic
        fun isSell(order: UnFinishOrderBean?): Boolean = order?.side == "sell"

        /** "Buy BTC" or "Sell BTC", from the taker's side of the ad. */
        @JvmStatic
        fun getSideText(order: UnFinishOrderBean?): String {
            order ?: return ""
            val context = OtcAppHolder.getAppContext()
            return context.getString(if (isSell(order)) R.string.c2c_trade_buy else R.string.c2c_trade_sell) + " " + order.baseCurrency.toUpperCase()
        }

        /** The ad's price with its fiat. */
        @JvmStatic
        fun getAmountText(order: UnFinishOrderBean?): String {
            order ?: return ""
            return OtcAppHolder.getAppContext().getString(R.string.c2c_merchant_order_price, order.price, order.quoteCurrency.toUpperCase())
        }

        /** The ad's limits per order. */
        @JvmStatic
        fun getTotalText(order: UnFinishOrderBean?): String {
            order ?: return ""
            return OtcAppHolder.getAppContext().getString(R.string.c2c_ad_limit,
                    order.quoteMinAmountPerOrder, order.quoteMaxAmountPerOrder, order.quoteCurrency.toUpperCase())
        }

        /** The label of the amount left in the ad. */
        @JvmStatic
        fun getRemainingText(order: UnFinishOrderBean?): String {
            order ?: return ""
            return OtcAppHolder.getAppContext().getString(R.string.c2c_merchant_order_available, order.baseCurrency.toUpperCase())
        }

        @JvmStatic
        fun formatValue(value: String?, decimalPlaces: Int): String = formatDecimal(value ?: "0", decimalPlaces)

        /** The merchant's orders and completion rate in one line. */
        @JvmStatic
        fun buildSummary(context: Context, info: MerchantPageBaseInfoResp?): SpannableString {
            info ?: return SpannableString("")
            return SpannableString(context.getString(R.string.c2c_merchant_summary, info.orderTotalCount, info.finishRate))
        }

        @JvmStatic
        fun isLevelVerified(level: Int, info: MerchantPageBaseInfoResp?): Boolean = info != null && info.kycLevel >= level

        @JvmStatic
        fun getDisplayName(info: MerchantPageBaseInfoResp?): String = info?.nickName ?: ""
    }
}
