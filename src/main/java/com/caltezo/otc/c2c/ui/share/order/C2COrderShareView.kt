package com.caltezo.otc.c2c.ui.share.order

import android.content.Context
import android.databinding.DataBindingUtil
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.caltezo.core.ktx.formatDate
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.C2COrderShareBean
import com.caltezo.otc.binding.OrderShareBinding

/**
 * The card of a shared ad: side and coin, price, amount, limits per order, the opponent limits
 * and the remark.
 */
class C2COrderShareView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** The texts of the card that are worked out from the ad. */
    class ShareInfo(val amount: String, val limit: String, val limitText: String, val valueText: String)

    private val binding: OrderShareBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.order_share, this, true)

    fun bindData(resp: C2COrderShareBean.Resp) {
        val side = context.getString(if (resp.side == "buy") R.string.c2c_trade_order_detail_type_buy else R.string.c2c_trade_order_detail_type_sell)
        binding.setResp(resp)
        binding.setShareInfo(ShareInfo(
                resp.availableAmount,
                "${resp.quoteMinAmountPerOrder}-${resp.quoteMaxAmountPerOrder}",
                context.getString(R.string.c2c_publish_regist_time_hint, resp.maxUserCreatedDate.formatDate("yyyy-MM-dd")),
                "$side ${resp.baseCurrency.toUpperCase()}"))
        binding.executePendingBindings()
    }
}
