/*
 * Feeds a RecyclerView that shows a contract's risk-limit tiers: row 0 summarizes the user's
 * current tier as either crossed or fixed margin, row 1 is a header, and each later row is one
 * tier from the config list. setRiskLevelConfigList stores the user tier, the contract settings
 * and a copy of the tier list, then triggers a full rebind. getItemViewType picks the row kind
 * from the position and marginMode, and onCreateViewHolder and onBindViewHolder both dispatch on
 * it. The fragment is held weakly, so view creation returns null and the summary holders skip
 * binding once it is gone.
 */
package com.caltezo.okex.ui.swap.menu.positionsLevel

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.SwapContractSettings
import com.caltezo.biz.bean.SwapRiskLevelBean
import com.caltezo.biz.bean.SwapUserRiskLevelBean
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.okex.R
import java.lang.ref.WeakReference

/**
 * 合约风险限额内容列表适配器
 */
class SwapRiskLevelListAdapter(private val fragmentWeakRef: WeakReference<SwapRiskLevelFragment>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row kinds returned by getItemViewType; the two margin-mode kinds are used only at position
     * 0.
     */
    companion object {

        //全仓
        const val TYPE_CROSSED = 1

        //逐仓
        const val TYPE_FIXED = 2

        //表头
        const val TYPE_HEADER = 3

        //列表项
        const val TYPE_ITEM = 4
    }

    private var userRiskLevelBean : SwapUserRiskLevelBean? = null //用户当前风险档位对象

    /**
     * The adapter's own copy; it stays null until the first non-empty list arrives.
     */
    private var riskLevelConfigList: ArrayList<SwapRiskLevelBean>? = null  //合约的风险档位配置列表

    /**
     * Only marginMode is read, and only to choose the kind of row 0.
     */
    private var swapSetting: SwapContractSettings? = null  //合约配置

    //设置风险档位配置列表
    fun setRiskLevelConfigList(riskLevelConfigList:List<SwapRiskLevelBean>?, userRiskLevelBean: SwapUserRiskLevelBean?, swapSetting: SwapContractSettings?){
        // The user tier and settings are replaced even when the list is empty, though an empty
        // list makes getItemCount zero, so nothing is shown.
        this.userRiskLevelBean = userRiskLevelBean
        this.swapSetting = swapSetting
        if(riskLevelConfigList != null && riskLevelConfigList.isNotEmpty()){
            // Elements are copied into the adapter's own list, so later changes to the caller's
            // list are not seen until the next call.
            if(this.riskLevelConfigList == null) this.riskLevelConfigList = arrayListOf()
            this.riskLevelConfigList?.clear()
            this.riskLevelConfigList?.addAll(riskLevelConfigList)
        }else{
            // Null or empty input clears the list; if the list was never created, the safe call
            // leaves it null, which also gives a count of zero.
            this.riskLevelConfigList?.clear()
        }
        // A full refresh is used because row 0 can change kind when marginMode changes.
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        // The return statements inside let are non-local returns from onCreateViewHolder; if the
        // fragment has been collected, let is skipped and null is returned.
        return fragmentWeakRef.get()?.let { fragment->
            when(viewType){
                TYPE_CROSSED ->{//全仓
                    // The fragment's activity serves as the inflation context.
                    val itemView = LayoutInflater.from(fragment.activity)
                            .inflate(R.layout.list_item_position_level_crossed, parent, false)
                    return CrossedHolder(itemView, fragmentWeakRef)
                }
                TYPE_FIXED ->{//逐仓
                    val itemView = LayoutInflater.from(fragment.activity)
                            .inflate(R.layout.list_item_position_level_swap_fixed, parent, false)
                    return FixedHolder(itemView, fragmentWeakRef)
                }
                TYPE_HEADER ->{//表头
                    val itemView = LayoutInflater.from(fragment.activity)
                            .inflate(R.layout.list_item_position_level_header, parent, false)
                    return HeaderHolder(itemView, fragmentWeakRef)
                }
                else ->{//默认TYPE_ITEM 列表项
                    val itemView = LayoutInflater.from(fragment.activity)
                            .inflate(R.layout.list_item_position_level, parent, false)
                    return PositionLevelHolder(itemView)
                }
            }
        }
    }


    /**
     * 根据合约配置的marginMode来确定当前是全仓还是逐仓模式
     */
    override fun getItemViewType(position: Int): Int {
        // Positions are fixed: 0 is the summary, 1 the header, and 2 onward the tier rows.
        when(position){
            0 ->{
                // Row 0 requires marginMode 1 or 2; a null swapSetting or any other value throws,
                // so settings with a valid mode must come with any non-empty list.
                return when(swapSetting?.marginMode){
                    1 ->{//1:全仓
                        TYPE_CROSSED
                    }
                    2 ->{//2:逐仓
                        TYPE_FIXED
                    }
                    else -> throw Exception("marginMode must be cross or fixed")
                }
            }
            1 ->{//表头
                return TYPE_HEADER
            }
            else->{
                return TYPE_ITEM
            }
        }
    }

    /**
     * The two fixed rows are added only when there is at least one tier, e.g. 5 tiers give 7 rows;
     * with no tiers the count is 0, which hides the summary and header as well.
     */
    override fun getItemCount(): Int {
        var count = 0
        riskLevelConfigList?.apply {
            if(size > 0){
                count = this.size + 2
            }
        }
        return count
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        holder?.let {
            // The kind is recomputed so that the cast matches the holder created in
            // onCreateViewHolder for the same position.
            when(getItemViewType(position)){
                TYPE_CROSSED ->{
                    (it as CrossedHolder).onBind(userRiskLevelBean)
                }
                TYPE_FIXED ->{
                    (it as FixedHolder).onBind(userRiskLevelBean)
                }
                TYPE_HEADER ->{
                    (it as HeaderHolder).onBind()
                }
                else ->{
                    // Row 2 maps to list index 0; the !! holds because a non-zero count implies a
                    // non-null list.
                    if(position > 1){
                        (it as PositionLevelHolder).onBind(riskLevelConfigList!![position-2])
                    }
                }
            }
        }
    }

    //全仓
    class CrossedHolder(itemView: View, private val fragmentWeakRef: WeakReference<SwapRiskLevelFragment>) : RecyclerView.ViewHolder(itemView){

        /**
         * Records which layout variant was found, so that onBind writes only the views that were
         * looked up.
         */
        private var tag = ""

        /**
         * Each set of views is non-null only for its own variant.
         */
        private var marginRateView: TextView? = null
        private var leverageView: TextView? = null
        private var marginRateValueView: TextView? = null
        private var leverageValueView: TextView? = null


        init {
            // The inflated layout's root tag selects the variant: "zh" has views that take a whole
            // formatted label string, and any other tag has bare value views.
            when(itemView.tag){
                "zh" -> {
                    tag = "zh"
                    marginRateView = itemView.findViewById(R.id.marginRate)
                    leverageView = itemView.findViewById(R.id.leverage)
                }
                else ->{
                    tag = "default"
                    marginRateValueView = itemView.findViewById(R.id.marginRateValue)
                    leverageValueView = itemView.findViewById(R.id.leverageValue)
                }
            }
        }

        /**
         * A null bean or a collected fragment leaves the views unchanged, so a recycled row keeps
         * whatever text it showed before.
         */
        fun onBind(bean: SwapUserRiskLevelBean?){
            bean?.apply {
                fragmentWeakRef.get()?.let { fragment->
                    val marginRateStr = DecimalFormats.formatFixedDigits(longMarginRate * 100, 2) + "%"
                    // The max leverage goes through toSafeDouble before plain-number formatting.
                    val leverStr = DecimalFormats.formatPlainNumber(toSafeDouble(longMaxLevelRate))
                    when(tag){
                        "zh" -> {
                            marginRateView?.text = fragment.getString(R.string.swap_risk_level_marginRate_value_format, marginRateStr)
                            leverageView?.text = fragment.getString(R.string.swap_risk_level_leverage_value_format, leverStr)
                        }
                        "default" ->{
                            marginRateValueView?.text = marginRateStr
                            leverageValueView?.text = leverStr
                        }
                    }
                }
            }
        }

    }

    //逐仓
    class FixedHolder(itemView: View, private val fragmentWeakRef: WeakReference<SwapRiskLevelFragment>) : RecyclerView.ViewHolder(itemView){

        /**
         * The same variant marker as in CrossedHolder.
         */
        private var tag = ""

        private var marginRateLongView: TextView? = null
        private var leverageLongView: TextView? = null
        private var marginRateShortView: TextView? = null
        private var leverageShortView: TextView? = null

        /**
         * Bare value views, looked up only for the non-"zh" variant.
         */
        private var marginRateLongValueView: TextView? = null
        private var leverageLongValueView: TextView? = null
        private var marginRateShortValueView: TextView? = null
        private var leverageShortValueView: TextView? = null


        init {
            // Fixed mode has separate long and short views in both variants.
            when(itemView.tag){
                "zh" -> {
                    tag = "zh"
                    marginRateLongView = itemView.findViewById(R.id.marginRateLong)
                    leverageLongView = itemView.findViewById(R.id.leverageLong)
                    marginRateShortView = itemView.findViewById(R.id.marginRateShort)
                    leverageShortView = itemView.findViewById(R.id.leverageShort)
                }
                else ->{
                    tag = "default"
                    marginRateLongValueView = itemView.findViewById(R.id.marginRateLongValue)
                    leverageLongValueView = itemView.findViewById(R.id.leverageLongValue)
                    marginRateShortValueView = itemView.findViewById(R.id.marginRateShortValue)
                    leverageShortValueView = itemView.findViewById(R.id.leverageShortValue)
                }
            }
        }

        /**
         * The same formatting as in CrossedHolder.onBind, applied to the long and short sides
         * independently.
         */
        fun onBind(bean: SwapUserRiskLevelBean?){
            bean?.apply {
                fragmentWeakRef.get()?.let { fragment->
                    val marginRateLongStr = DecimalFormats.formatFixedDigits(longMarginRate * 100, 2) + "%"
                    val leverLongStr = DecimalFormats.formatPlainNumber(toSafeDouble(longMaxLevelRate))
                    val marginRateShortStr = DecimalFormats.formatFixedDigits(shortMarginRate * 100, 2) + "%"
                    val leverShortStr = DecimalFormats.formatPlainNumber(toSafeDouble(shortMaxLevelRate))
                    // An unmatched tag would write nothing, but init only ever sets "zh" or
                    // "default".
                    when(tag){
                        "zh" -> {
                            marginRateLongView?.text = fragment.getString(R.string.swap_risk_level_marginRate_value_format, marginRateLongStr)
                            leverageLongView?.text = fragment.getString(R.string.swap_risk_level_leverage_value_format, leverLongStr)
                            marginRateShortView?.text = fragment.getString(R.string.swap_risk_level_marginRate_value_format, marginRateShortStr)
                            leverageShortView?.text = fragment.getString(R.string.swap_risk_level_leverage_value_format, leverShortStr)
                        }
                        "default" ->{
                            marginRateLongValueView?.text = marginRateLongStr
                            leverageLongValueView?.text = leverLongStr
                            marginRateShortValueView?.text = marginRateShortStr
                            leverageShortValueView?.text = leverShortStr
                        }
                    }
                }
            }
        }

    }

}
