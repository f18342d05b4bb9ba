/*
 * Binds AssetsItem rows into a RecyclerView, choosing a layout and holder from each item's
 * itemType and filling the holder's text views from the item's preformatted strings. The adapter
 * holds two lists: the full one and the one passed as noZeroList. The flag mIsSpot decides which
 * list getItemCount, getItemViewType and onBindViewHolder all read. setDataList refills both lists
 * and updateSelect changes the flag, and each then calls notifyDataSetChanged so RecyclerView asks
 * again for counts, types and bindings. Each non-title row gets its item as the view tag and the
 * one shared click listener, which is held only through a weak reference.
 */
package com.caltezo.okex.ui.mine.asset.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.find
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.entry.AssetsItem
import java.lang.ref.WeakReference

/**
 * Shows one flat list whose rows are picked by AssetsItem.itemType. The constructor lists are kept
 * by reference, not copied, so later changes here also change the caller's lists.
 */
class AssetsAdapter(
    context: Context,
    list: ArrayList<AssetsItem>,
    noZeroList: ArrayList<AssetsItem>,
    noZeroSelect: Boolean,
    onClickListener: View.OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These values are compared with AssetsItem.itemType. Value 6 is TYPE_PIGGY_BANK in the
     * companion object, so the type values run from 0 to 8 without a gap.
     */
    private val TYPE_TITLE = 0
    private val TYPE_SPOT = 1
    private val TYPE_FUTURE = 2
    private val TYPE_FUTURE_2 = 3
    private val TYPE_SPOT_GRAY = 4
    private val TYPE_C2C = 5
    private val TYPE_FUTURES_NEW_CROSS = 7
    private val TYPE_FUTURES_NEW_FIXED = 8
    /**
     * mDatas is the full row list. mNoZeroDatas replaces it whenever both mIsSpot and
     * mNoZeroSelect are true.
     */
    private var mDatas = list
    private var mNoZeroDatas = noZeroList
    private var mContext = context
    /**
     * Starts from the constructor's noZeroSelect and is later set only by updateSelect.
     */
    private var mIsSpot = noZeroSelect
    /**
     * Starts true and is not reassigned in this class, so in practice mIsSpot alone picks the
     * list.
     */
    private var mNoZeroSelect = true
    /**
     * Held weakly so the adapter does not keep the listener reachable. Once the listener is
     * collected, get() returns null and rows are bound with a null listener.
     */
    private val onClickListenerWeakReference = WeakReference(onClickListener)

    /**
     * Both lists are cleared before refilling, so a null argument leaves that list empty rather
     * than keeping the old rows. notifyDataSetChanged then rebinds every visible row from
     * whichever list is active.
     */
    fun setDataList(list: List<AssetsItem>?, noZeroList: List<AssetsItem>?) {
        mDatas.clear()
        if (list != null) {
            mDatas.addAll(list)
        }
        mNoZeroDatas.clear()
        if (noZeroList != null) {
            mNoZeroDatas.addAll(noZeroList)
        }
        notifyDataSetChanged()
    }

    /**
     * A null argument throws at the !! before the flag changes. A changed flag can switch the
     * active list, so the whole data set is reported as changed.
     */
    fun updateSelect(isSelect: Boolean?) {
        mIsSpot = isSelect!!
        notifyDataSetChanged()
    }

    /**
     * Each row is inflated with attachToRoot false, so it gets the RecyclerView's layout params
     * but is not added to the parent; RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        val inflate = LayoutInflater.from(mContext)
        if (viewType == TYPE_TITLE) {
            val view = inflate.inflate(R.layout.item_assets_type_title, parent, false)
            holder = TitleHolder(view)
        } else if (viewType == TYPE_SPOT) {
            val view = inflate.inflate(R.layout.item_assets_type_spot, parent, false)
            holder = SpotHolder(view)
        } else if (viewType == TYPE_SPOT_GRAY) {
            val view = inflate.inflate(R.layout.item_assets_type_spot, parent, false)
            holder = SpotHolder(view)
        } else if (viewType == TYPE_FUTURE) {
            val view = inflate.inflate(R.layout.item_assets_type_future, parent, false)
            holder = FutureHolder(view)
        } else if (viewType == TYPE_FUTURE_2) {
            val view = inflate.inflate(R.layout.item_assets_type_future_2, parent, false)
            holder = Future2Holder(view)
        } else if (viewType == TYPE_C2C) {
            val view = inflate.inflate(R.layout.item_assets_type_otc, parent, false)
            holder = OtcHolder(view)
        } else if (viewType == TYPE_PIGGY_BANK) {
            val view = inflate.inflate(R.layout.item_piggy_bank, parent, false)
            holder = PiggyBankHolder(view)
        } else if (viewType == TYPE_FUTURES_NEW_CROSS) {
            val view = inflate.inflate(R.layout.item_assets_type_future_cross, parent, false)
            holder = FuturesNewCrossHolder(view)
        } else if (viewType == TYPE_FUTURES_NEW_FIXED) {
            val view = inflate.inflate(R.layout.item_assets_type_future_fixed, parent, false)
            holder = FuturesNewFixedHolder(view)
        }
        // A view type with no branch above returns null. Every AssetsItem.itemType must be one of
        // the TYPE_ values, and those values must stay distinct.
        return holder!!
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This must use the same list condition as getItemCount and getItemViewType. Otherwise
        // position could index past the end of the other list, or bind an item to a holder made
        // for a different type.
        val item = if (mIsSpot && mNoZeroSelect) {
            mNoZeroDatas[position]
        } else {
            mDatas[position]
        }

        // Nothing from the item is bound to title rows.
        if (holder is TitleHolder) {
        } else if (holder is SpotHolder) {
            if (onClickListenerWeakReference != null) {
                // The item is stored as the view tag so a click handler can read the bound item
                // back from the clicked view.
                holder.itemView.tag = item
                holder.itemView.setOnClickListener(onClickListenerWeakReference?.get())
            }
            holder.tv_spot_available.text = item.balanceText
            holder.tv_spot_freeze.text = mContext.getString(R.string.can_freeze) + " " + item.holdText
            // online 1: the coin is listed; anything else is shown as offline
            if (item.online == 1){
                holder.tv_spot_title.text = item.title
                holder.tv_spot_title.setTextColor(mContext.resources.getColor(R.color.title_color))
                // Example: for an online row with itemType 4, the available balance uses
                // text_color; with itemType 1 it uses title_color.
                if (item.itemType == TYPE_SPOT_GRAY){
                    holder.tv_spot_available.setTextColor(mContext.resources.getColor(R.color.text_color))
                }else{
                    holder.tv_spot_available.setTextColor(mContext.resources.getColor(R.color.title_color))
                }
            }else{
                // For an offline coin, the coin_offline string is appended straight after the
                // title, and both the title and the balance use text_color.
                holder.tv_spot_title.text = item.title + mContext.resources.getString(R.string.coin_offline)
                holder.tv_spot_title.setTextColor(mContext.resources.getColor(R.color.text_color))
                holder.tv_spot_available.setTextColor(mContext.resources.getColor(R.color.text_color))
            }
        } else if (holder is FutureHolder) {
            holder.itemView.tag = item
            holder.itemView.setOnClickListener(onClickListenerWeakReference?.get())
            holder.tv_future_title.text = item.title
            holder.tv_future_title_money.text = item.accountRights
            holder.tv_future_profit.text = item.profitReal
            holder.tv_future_unprofit.text = item.profitUnreal
            holder.tv_future_available.text = item.availableMargin
            holder.tv_future_frozen.text = item.marginForUnfilled
            holder.tv_future_used.text = item.keepDeposit
        } else if (holder is Future2Holder) {
            holder.itemView.tag = item
            holder.itemView.setOnClickListener(onClickListenerWeakReference?.get())
            holder.tv_future_title.text = item.title
            holder.tv_future_title_money.text = item.accountRights
            holder.tv_future_profit.text = item.profitReal
            holder.tv_future_unprofit.text = item.profitUnreal
            holder.tv_future_used.text = item.keepDeposit
            holder.tv_future_margin_rate.text = item.riskRateText
        } else if (holder is OtcHolder) {
            holder.itemView.tag = item
            holder.itemView.setOnClickListener(onClickListenerWeakReference?.get())
            holder.tv_otc_title.text = item.title
            holder.tv_otc_available.text = item.balanceText
            // The withdraw line comes from a format string, with availableTransferOut filling its
            // placeholder.
            holder.tv_otc_freeze.text = mContext.getString(R.string.can_freeze) + "  " + item.holdText
            holder.tv_otc_withdraw.text =
                mContext.getString(R.string.otc_available_transfer_out, item.availableTransferOut)
        } else if (holder is PiggyBankHolder) {
            holder.itemView.tag = item
            holder.itemView.setOnClickListener(onClickListenerWeakReference!!.get())
            holder.totalValue.text = item.amountText
            holder.ytdIncome.text = item.ytdIncome
            holder.accIncome.text = item.totalBenefit
            holder.sevenDayYield.text = item.sevenDayYield
        } else if (holder is FuturesNewCrossHolder) {
            holder.itemView.tag = item
            holder.itemView.setOnClickListener(onClickListenerWeakReference?.get())
            holder.tv_futures_title.text = item.title
            holder.tv_futures_title_money.text = item.accountRights
            holder.tv_futures_profit.text = item.profitReal
            holder.tv_futures_unprofit.text = item.profitUnreal
            holder.tv_futures_available.text = item.availableMargin
            holder.tv_futures_frozen.text = item.marginForUnfilled
            holder.tv_futures_used.text = item.keepDeposit
            holder.tv_futures_margin_ratio.text = item.riskRateText
            // marginMaintenance is a ratio turned into a percentage: it is multiplied by 100
            // before formatting, and a percent sign is appended. For example, 0.005 becomes 0.5
            // before DecimalFormatter.format is called with 2.
            holder.tv_futures_margin_maintenance.text = DecimalFormatter.format(2, BigSafeDecimal.toSafeDouble(item.marginMaintenance) * 100.0) + "%"
        } else if (holder is FuturesNewFixedHolder) {
            holder.itemView.tag = item
            holder.itemView.setOnClickListener(onClickListenerWeakReference?.get())
            holder.tv_futures_title.text = item.title
            holder.tv_futures_title_money.text = item.accountRights
            holder.tv_futures_profit.text = item.profitReal
            holder.tv_futures_unprofit.text = item.profitUnreal
            holder.tv_futures_frozen.text = item.marginForUnfilled
            holder.tv_futures_used.text = item.keepDeposit
        }
    }

    /**
     * Uses the same condition as onBindViewHolder, so the count matches the list that positions
     * index into.
     */
    override fun getItemCount(): Int {
        return if (mIsSpot && mNoZeroSelect) mNoZeroDatas.size else mDatas.size
    }

    /**
     * Reads the type from the same list as onBindViewHolder. onCreateViewHolder then maps this
     * value to a holder class, and the bind branches test for that class.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mIsSpot && mNoZeroSelect) mNoZeroDatas[position].itemType else mDatas[position].itemType
    }

    class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    /**
     * Serves both TYPE_SPOT and TYPE_SPOT_GRAY rows.
     */
    class SpotHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_spot_title: TextView = itemView.findViewById(R.id.tv_spot_title)
        var tv_spot_available: TextView = itemView.findViewById(R.id.tv_spot_available)
        var tv_spot_freeze: TextView = itemView.findViewById(R.id.tv_spot_freeze)
    }

    /**
     * Its views are looked up once when the holder is built and reused on every bind.
     */
    class OtcHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_otc_title: TextView = itemView.find(R.id.tv_otc_title)
        var tv_otc_available: TextView = itemView.find(R.id.tv_otc_available)
        var tv_otc_freeze: TextView = itemView.find(R.id.tv_otc_freeze)
        var tv_otc_withdraw: TextView = itemView.find(R.id.tv_otc_withdraw)
    }

    /**
     * Compared with Future2Holder, this holder has available and frozen fields but no margin-rate
     * field.
     */
    class FutureHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_future_title: TextView = itemView.find(R.id.tv_future_title)
        var tv_future_title_money: TextView = itemView.find(R.id.tv_future_title_money)
        var tv_future_profit: TextView = itemView.find(R.id.tv_future_profit)
        var tv_future_unprofit: TextView = itemView.find(R.id.tv_future_unprofit)
        var tv_future_available: TextView = itemView.find(R.id.tv_future_available)
        var tv_future_frozen: TextView = itemView.find(R.id.tv_future_frozen)
        var tv_future_used: TextView = itemView.find(R.id.tv_future_used)
    }

    /**
     * This holder covers the most fields: the FutureHolder set plus margin ratio and margin
     * maintenance.
     */
    class FuturesNewCrossHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_futures_title: TextView = itemView.find(R.id.tv_futures_title)
        var tv_futures_title_money: TextView = itemView.find(R.id.tv_futures_title_money)
        var tv_futures_profit: TextView = itemView.find(R.id.tv_futures_profit)
        var tv_futures_unprofit: TextView = itemView.find(R.id.tv_futures_unprofit)
        var tv_futures_available: TextView = itemView.find(R.id.tv_futures_available)
        var tv_futures_frozen: TextView = itemView.find(R.id.tv_futures_frozen)
        var tv_futures_used: TextView = itemView.find(R.id.tv_futures_used)
        var tv_futures_margin_ratio: TextView = itemView.find(R.id.tv_futures_margin_ratio)
        var tv_futures_margin_maintenance: TextView = itemView.find(R.id.tv_futures_margin_maintenance)
    }

    /**
     * Like the cross holder but without the available, margin-ratio and maintenance fields.
     */
    class FuturesNewFixedHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_futures_title: TextView = itemView.find(R.id.tv_futures_title)
        var tv_futures_title_money: TextView = itemView.find(R.id.tv_futures_title_money)
        var tv_futures_profit: TextView = itemView.find(R.id.tv_futures_profit)
        var tv_futures_unprofit: TextView = itemView.find(R.id.tv_futures_unprofit)
        var tv_futures_frozen: TextView = itemView.find(R.id.tv_futures_frozen)
        var tv_futures_used: TextView = itemView.find(R.id.tv_futures_used)
    }

    /**
     * Bound with riskRateText in place of the available and frozen margins.
     */
    class Future2Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_future_title: TextView = itemView.find(R.id.tv_future_title)
        var tv_future_title_money: TextView = itemView.find(R.id.tv_future_title_money)
        var tv_future_profit: TextView = itemView.find(R.id.tv_future_profit)
        var tv_future_unprofit: TextView = itemView.find(R.id.tv_future_unprofit)
        var tv_future_used: TextView = itemView.find(R.id.tv_future_used)
        var tv_future_margin_rate: TextView = itemView.find(R.id.tv_future_margin_rate)
    }

    /**
     * Bound from amountText, ytdIncome, totalBenefit and sevenDayYield rather than from the title
     * and balance fields the other rows use.
     */
    class PiggyBankHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var totalValue: TextView = itemView.findViewById(R.id.total_value_piggybank)
        var ytdIncome: TextView = itemView.findViewById(R.id.ytd_income)
        var accIncome: TextView = itemView.findViewById(R.id.acc_income)
        var sevenDayYield: TextView = itemView.findViewById(R.id.seven_day_yield)
    }

    companion object {
        val TYPE_PIGGY_BANK = 6
    }
}
