/*
 * Builds the rows of the open positions list. onCreateViewHolder inflates one row layout, and the
 * holder looks up all of its views once. onBindViewHolder sets the last price itself and leaves
 * the rest of the row to one PositionsListShowLogicNewModel, which is shared by all rows and built
 * from the activity and the page. isOutOfView tells whether a row index is fully visible, for
 * callers holding a layout manager.
 */
package com.caltezo.okex.ui.futures.position.v2

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.okex.R

/**
 * The rows of the open positions page; PositionsListShowLogicNewModel fills each row and wires its
 * actions (close, leverage, margin, share, account login).
 */
class PositionsAdapter(private val activity: Activity,
                       private val data: List<OpenPositionsItem>,
                       fragment: IPositionFragment) : RecyclerView.Adapter<PositionsAdapter.PositionsNewModelViewHolder>() {

    /**
     * One instance serves every row, so any state it keeps is shared across rows.
     */
    private val mShowLogic = PositionsListShowLogicNewModel(activity, fragment)

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PositionsNewModelViewHolder =
            PositionsNewModelViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_futures_position, parent, false))

    override fun onBindViewHolder(holder: PositionsNewModelViewHolder, position: Int) {
        val item = data[position]
        // The last price the add-margin dialog starts from.
        holder.priceText.text = item.holding?.last ?: ""
        // position is the adapter index of the row.
        mShowLogic.show(holder, item, position)
    }

    /**
     * Each view is found once per holder, so rebinding a recycled row does no further lookups.
     */
    class PositionsNewModelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contractNameView: TextView = itemView.findViewById(R.id.tv_position_contract)
        val sideView: TextView = itemView.findViewById(R.id.tv_position_side)
        val shareView: View = itemView.findViewById(R.id.iv_position_share)
        val accountView: TextView = itemView.findViewById(R.id.tv_position_account)
        val holdAmountView: TextView = itemView.findViewById(R.id.tv_position_hold)
        val availAmountView: TextView = itemView.findViewById(R.id.tv_position_avail)
        val avgPriceView: TextView = itemView.findViewById(R.id.tv_position_avg_price)
        val liquidationPriceView: TextView = itemView.findViewById(R.id.tv_position_liquidation_price)
        val marginView: TextView = itemView.findViewById(R.id.tv_position_margin)
        val priceText: TextView = itemView.findViewById(R.id.tv_position_last_price)
        val pnlView: TextView = itemView.findViewById(R.id.tv_position_pnl)
        val pnlRatioView: TextView = itemView.findViewById(R.id.tv_position_pnl_ratio)
        val unrealizedPnlTitle: TextView = itemView.findViewById(R.id.tv_position_unrealized_pnl_title)
        val unrealizedPnlView: TextView = itemView.findViewById(R.id.tv_position_unrealized_pnl)
        val marginRatioTitle: TextView = itemView.findViewById(R.id.tv_position_margin_ratio_title)
        val marginRatioView: TextView = itemView.findViewById(R.id.tv_position_margin_ratio)
        val maintenanceRatioTitle: TextView = itemView.findViewById(R.id.tv_position_maintenance_ratio_title)
        val maintenanceRatioView: TextView = itemView.findViewById(R.id.tv_position_maintenance_ratio)
        val emptyView: View = itemView.findViewById(R.id.tv_position_empty)
        val operateLine: View = itemView.findViewById(R.id.v_position_operate_line)
        val operateLayout: View = itemView.findViewById(R.id.ll_position_operate)
        val fixedGroup: View = itemView.findViewById(R.id.ll_position_fixed)
        val fixedLeverageView: View = itemView.findViewById(R.id.tv_position_fixed_leverage)
        val fixedAddMarginView: View = itemView.findViewById(R.id.tv_position_fixed_margin)
        val fixedCloseButton: View = itemView.findViewById(R.id.tv_position_fixed_close)
        val crossGroup: View = itemView.findViewById(R.id.ll_position_cross)
        val crossLeverageButton: View = itemView.findViewById(R.id.tv_position_cross_leverage)
        val addMarginView: View = itemView.findViewById(R.id.ll_position_cross_margin)
        val addMarginButton: View = itemView.findViewById(R.id.tv_position_cross_margin)
        val crossCloseButton: View = itemView.findViewById(R.id.tv_position_cross_close)
        val loginLayout: View = itemView.findViewById(R.id.ll_position_login)
        val loginButton: View = itemView.findViewById(R.id.tv_position_login)
    }
}

/**
 * Whether the row at position is not completely on screen; a LinearLayoutManager knows, any
 * other manager counts every row as on screen.
 */
fun RecyclerView.LayoutManager?.isOutOfView(position: Int): Boolean {
    val manager = this as? LinearLayoutManager ?: return false
    // With rows 3 to 7 fully visible, positions 2 and 8 are out of view and 5 is not. A partly
    // visible row counts as out. When no row is fully visible, the first index is −1 and every
    // position counts as out.
    return position < manager.findFirstCompletelyVisibleItemPosition() ||
            position > manager.findLastCompletelyVisibleItemPosition()
}
