/*
 * Binds a list of futures orders into RecyclerView rows that all use one item layout. The holder
 * finds every row view once, and onBindViewHolder then fills the fields common to all orders:
 * creation time, and contract name with leverage. Binding then reads the static
 * FuturesOrdersFragment.mStrategyType to choose the amount labels, the type text and colour, and
 * whether the deal-volume row shows. It also picks which OrderAdapterHelper init method fills the
 * type-specific rows. The strategy type is read only at bind time, so a change to it appears only
 * after the rows are rebound.
 */
package com.caltezo.okex.ui.futures.order

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.futures.FutureGetOrderRequest
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.view.SelectArea

/**
 * mFragment is not kept as a field; it is only handed to the OrderAdapterHelper built in init.
 * mData is indexed directly by adapter position, so any change to the list needs a matching notify
 * call.
 */
class OrderListAdapter internal constructor(
        /**
         * 上下文
         */
        val mContext: Context,
        /**
         * 委托列表数据
         */
        val mData: List<FutureGetOrderRequest.Order>,
        /**
         * fragment实例
         */
        mFragment: OnOrderFragment) : RecyclerView.Adapter<OrderListAdapter.OrderListViewHolder>() {

    /**
     * 合约杠杆格式
     */
    private val leverageFormat: String

    /**
     * 数据填充helper
     */
    private val helper: OrderAdapterHelper

    /**
     * One OrderAdapterHelper is built per adapter. It fills the type-specific rows and supplies the
     * green and red colours.
     */
    init {
        helper = OrderAdapterHelper(mContext, mFragment)
        // The leverage format string is loaded once here and reused by String.format on every bind
        // rather than looked up per row.
        leverageFormat = mContext.getString(R.string.futures_leverage_value)
    }

    /**
     * Caches every row view when the holder is created so binding does no lookups. Each cast
     * throws at construction if an id is missing from the layout or names a view of another type.
     */
    class OrderListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal val button: TextView
        internal val status: TextView
        internal val createDateView: TextView
        internal val type: TextView
        internal val volumeLabel: TextView
        internal val volume: TextView
        internal val dealVolume: TextView
        internal val dealVolumeLabel: TextView
        internal val leverage: TextView
        internal val ivPrompt: View
        internal val mLLEffectiveMechanism: LinearLayout
        internal val tvEffectiveMechanism: TextView
        internal val oneLabel: TextView
        internal val oneValue: TextView
        internal val llOne: LinearLayout
        internal val twoLabel: TextView
        internal val twoValue: TextView
        internal val threeLabel: TextView
        internal val threeValue: TextView
        internal val fourLabel: TextView
        internal val fourValue: TextView
        internal val fiveLabel: TextView
        internal val fiveValue: TextView
        internal val llThree: LinearLayout
        internal val llFour: LinearLayout
        internal val llFive: LinearLayout
        internal val llDealVolume: LinearLayout

        init {
            button = itemView.findViewById<View>(R.id.button) as TextView
            status = itemView.findViewById<View>(R.id.status) as TextView
            createDateView = itemView.findViewById<View>(R.id.create_date) as TextView
            type = itemView.findViewById<View>(R.id.type) as TextView
            volumeLabel = itemView.findViewById<View>(R.id.volume_label) as TextView
            volume = itemView.findViewById<View>(R.id.volume) as TextView
            dealVolume = itemView.findViewById<View>(R.id.deal_volume) as TextView
            dealVolumeLabel = itemView.findViewById<View>(R.id.deal_volume_label) as TextView
            ivPrompt = itemView.findViewById(R.id.iv_prompt)
            mLLEffectiveMechanism = itemView.findViewById<View>(R.id.ll_effective_mechanism) as LinearLayout
            tvEffectiveMechanism = itemView.findViewById<View>(R.id.tv_effective_mechanism) as TextView
            oneLabel = itemView.findViewById<View>(R.id.one_label) as TextView
            oneValue = itemView.findViewById<View>(R.id.one_value) as TextView
            twoLabel = itemView.findViewById<View>(R.id.two_label) as TextView
            twoValue = itemView.findViewById<View>(R.id.two_value) as TextView
            threeLabel = itemView.findViewById<View>(R.id.three_label) as TextView
            threeValue = itemView.findViewById<View>(R.id.three_value) as TextView
            fourLabel = itemView.findViewById<View>(R.id.four_label) as TextView
            fourValue = itemView.findViewById<View>(R.id.four_value) as TextView
            fiveLabel = itemView.findViewById<View>(R.id.five_label) as TextView
            fiveValue = itemView.findViewById<View>(R.id.five_value) as TextView
            llThree = itemView.findViewById<View>(R.id.ll_three) as LinearLayout
            llFour = itemView.findViewById<View>(R.id.ll_four) as LinearLayout
            llFive = itemView.findViewById<View>(R.id.ll_five) as LinearLayout
            llOne = itemView.findViewById<View>(R.id.ll_one) as LinearLayout
            llDealVolume = itemView.findViewById<View>(R.id.ll_deal_volume) as LinearLayout
            leverage = itemView.findViewById<View>(R.id.leverage) as TextView
            // Leverage is made visible once per holder; binding never hides it, though an unknown
            // order type clears its text.
            leverage.setVisibility(View.VISIBLE)
        }
    }

    /**
     * 视图生成
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderListViewHolder {
        // Passing parent with attachToRoot false gives the view the parent's layout params while
        // leaving attachment to RecyclerView.
        val view = LayoutInflater.from(mContext).inflate(R.layout.future_list_item_order, parent, false)
        return OrderListViewHolder(view)
    }

    /**
     * 数据填充
     */
    override fun onBindViewHolder(holder: OrderListViewHolder, position: Int) {
        val order = mData[position]
        // createdDate is treated as epoch milliseconds.
        holder.createDateView.text = DecimalFormats.formatDateTimeMillis(order.createdDate)
        // 根据委托类型切换委托量、成交量的文字
        if (FuturesOrdersFragment.mStrategyType != SelectArea.OrderType.COMMON) {
            // In COMMON mode these amount fields and labels are not set here; that mode hands the
            // row to helper.initCommonView further down.
            holder.volume.text = DecimalFormats.formatPlainNumber(order.amount)
            holder.dealVolume.text = DecimalFormats.formatPlainNumber(order.dealAmount)
            holder.volumeLabel.setText(R.string.order_volume_cont)
            holder.dealVolumeLabel.setText(R.string.order_filled_cont)
        }
        val contractName =
                FuturesContractHelper.getInstance().makeContractName(order.symbol, order.contractId)
        // The formatted lever rate fills the leverage format, and the result is combined with the
        // contract name into one parenthesised string, such as "(name leverage)".
        val leverageValue = String.format(leverageFormat, DecimalFormats.formatPlainNumber(order.leverRate))
        holder.leverage.text = "($contractName $leverageValue)"

        // The type text and the leverage text share one colour: open long and close short are
        // green, while open short and close long are red.
        if (FuturesOrdersFragment.mStrategyType != SelectArea.OrderType.COMMON) {
            when (order.type) {
                FutureGetOrderRequest.Order.TYPE_OPEN_LONG -> {
                    holder.type.setText(R.string.futures_orders_trade_type_1)
                    holder.type.setTextColor(helper.getGreen())
                    holder.leverage.setTextColor(helper.getGreen())
                }
                FutureGetOrderRequest.Order.TYPE_OPEN_SHORT -> {
                    holder.type.setText(R.string.futures_orders_trade_type_2)
                    holder.type.setTextColor(helper.getRed())
                    holder.leverage.setTextColor(helper.getRed())
                }
                FutureGetOrderRequest.Order.TYPE_CLOSE_LONG -> {
                    holder.type.setText(R.string.futures_orders_trade_type_3)
                    holder.type.setTextColor(helper.getRed())
                    holder.leverage.setTextColor(helper.getRed())
                }
                FutureGetOrderRequest.Order.TYPE_CLOSE_SHORT -> {
                    holder.type.setText(R.string.futures_orders_trade_type_4)
                    holder.type.setTextColor(helper.getGreen())
                    holder.leverage.setTextColor(helper.getGreen())
                }
                else -> {
                    // Clearing both texts here also wipes the contract and leverage text written
                    // above. A recycled row therefore shows nothing rather than the previous
                    // order's values.
                    holder.type.text = ""
                    holder.leverage.text = ""
                }
            }
        }
        // Trailing and trigger orders hide the deal-volume row with INVISIBLE, so it keeps its
        // space. Every other mode shows it.
        if (FuturesOrdersFragment.mStrategyType != SelectArea.OrderType.TRAIL
                && FuturesOrdersFragment.mStrategyType != SelectArea.OrderType.TRIGGER) {
            holder.llDealVolume.setVisibility(View.VISIBLE)
        } else {
            holder.llDealVolume.setVisibility(View.INVISIBLE)
        }
        // This when does two jobs: it calls the helper that fills the type-specific rows, and it
        // returns the visibility of the effective-mechanism row. Only COMMON shows that row.
        holder.mLLEffectiveMechanism.setVisibility(
                when (FuturesOrdersFragment.mStrategyType) {
                    // For COMMON orders, helper.initCommonView fills the row, and the
                    // effective-mechanism row stays visible.
                    SelectArea.OrderType.COMMON -> {
                        helper.initCommonView(holder, order)
                        View.VISIBLE
                    }
                    // Trigger orders are filled by initPlanView, and the effective-mechanism row
                    // is removed from layout with GONE.
                    SelectArea.OrderType.TRIGGER -> {
                        helper.initPlanView(holder, order)
                        View.GONE
                    }
                    // Trailing orders are filled by initTraceView, and the effective-mechanism row
                    // is removed with GONE.
                    SelectArea.OrderType.TRAIL -> {
                        helper.initTraceView(holder, order)
                        View.GONE
                    }
                    // Iceberg orders are filled by initIcebergView, with the effective-mechanism
                    // row removed.
                    SelectArea.OrderType.BERG -> {
                        helper.initIcebergView(holder, order)
                        View.GONE
                    }
                    // TWAP orders are filled by initTWAPView, with the effective-mechanism row
                    // removed.
                    SelectArea.OrderType.TWAP -> {
                        helper.initTWAPView(holder, order)
                        View.GONE
                    }
                    else ->
                        throw IllegalArgumentException("委托类型传入参数错误")
                }
        )
    }

    /**
     * The count comes straight from mData, so it matches whatever list instance the adapter was
     * given.
     */
    override fun getItemCount(): Int {
        return mData.size
    }
}
