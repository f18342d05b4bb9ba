/*
 * Binds one forced-liquidation order to a list row: the symbol, the formatted timestamp, and the
 * borrowed amount, total interest and loss, each shown after its localized label.
 */
package com.caltezo.okex.ui.spot.liquidate

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.SpotLiquidateOrderResp.SpotLiquidateOrderBean
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.okex.R

/**
 * 现货-强平单显示界面 Holder
 */
class SpotLiauidateOrderHolder(itemView: View, private val context: Context) : RecyclerView.ViewHolder(itemView) {

    /**
     * Views are found once per holder, so onBind only sets text.
     */
    private val coinNameView: TextView = itemView.findViewById(R.id.liquidation_order_coin_name) //币种
    private val timeView: TextView = itemView.findViewById(R.id.liquidation_order_time)//强平时间
    private val amountView: TextView = itemView.findViewById(R.id.amount)//杠杆额度
    private val interestView: TextView = itemView.findViewById(R.id.interest)//总利息
    private val lossView: TextView = itemView.findViewById(R.id.loss)//强平亏损

    @SuppressLint("SetTextI18n")
    fun onBind(bean: SpotLiquidateOrderBean) {
        coinNameView.text = bean.symbol
        timeView.text = DecimalFormats.formatDateTimeMillis(bean.timestamp)
        // Amounts use 8 decimal places, joined to the label with a space.
        amountView.text = "${context.getString(R.string.margin_amount)} ${DecimalFormatter.format(bean.borrowSize, 8)}"
        interestView.text = "${context.getString(R.string.margin_loan_interest)} ${DecimalFormatter.format(bean.totalInterest, 8)}"
        // A loss of exactly 0.0 shows a dash after the label instead of a formatted zero.
        lossView.text = if (bean.assetLoss == 0.0){
            "${context.getString(R.string.liquidation_margin_call_loss)} -"
        }else{
            "${context.getString(R.string.liquidation_margin_call_loss)} ${DecimalFormatter.format(bean.assetLoss, 8)}"
        }
    }

}
