/*
 * Shows futures position-level (ladder) information as a RecyclerView list: an optional
 * margin-mode row, a header row, then one row per configured level. setPositionLevelConfigList
 * stores the user's position-level bean and a private copy of the config list, then refreshes the
 * whole list. getItemCount and getItemViewType decide the row layout from whether the bean is
 * present, and onBindViewHolder maps each adapter position back to a config-list index. Holders
 * reach the fragment through a shared weak reference for inflation and string formatting.
 */
package com.caltezo.okex.ui.futures.menu.positionsLevel

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.futures.FuturesPositionLevel
import com.caltezo.biz.bean.futures.FuturesPositionLevelBean
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.okex.R
import java.lang.ref.WeakReference

class FuturesPositionLevelListAdapter(private val fragmentWeakRef: WeakReference<FuturesPositionLevelFragment>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        // view types
        private const val CROSSED_ITEM_TYPE: Int = 1
        private const val FIXED_ITEM_TYPE: Int = 2
        private const val HEADER_ITEM_TYPE: Int = 3
        private const val POSITION_LEVEL_INFO_ITEM_TYPE: Int = 4
    }

    // position level config list data
    private var positionLevelConfigList: ArrayList<FuturesPositionLevel>? = null
    // user position level data
    private var userPositionLevelBean: FuturesPositionLevelBean? = null

    // combined header view data with adapter data
    fun setPositionLevelConfigList(list: List<FuturesPositionLevel>?, bean: FuturesPositionLevelBean?) {
        // The bean is replaced even when the list is empty, but getItemCount returns 0 without
        // config entries, so the bean alone shows nothing.
        userPositionLevelBean = bean

        // A null or empty list clears any earlier entries; the backing list is only created once
        // there are real entries to hold.
        if (!list.isNullOrEmpty()) {
            if (positionLevelConfigList == null) {
                positionLevelConfigList = arrayListOf()
            }
            positionLevelConfigList?.clear()
            // Entries are copied into this adapter's own ArrayList, so later changes to the
            // caller's list do not alter the rows until the next call.
            positionLevelConfigList?.addAll(list)
        } else {
            positionLevelConfigList?.clear()
        }

        // view update
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val fragment = fragmentWeakRef.get()
        var holder: RecyclerView.ViewHolder? = null
        if (fragment != null) {
            // The type comes from getItemViewType; every type other than crossed, fixed or header
            // falls through to the plain level-row holder.
            holder = when (viewType) {
                CROSSED_ITEM_TYPE -> CrossedHolder(LayoutInflater.from(fragment.activity).inflate(R.layout.list_item_position_level_crossed, parent, false), fragmentWeakRef)
                FIXED_ITEM_TYPE -> FixedHolder(LayoutInflater.from(fragment.activity).inflate(R.layout.list_item_position_level_futures_fixed, parent, false), fragmentWeakRef)
                HEADER_ITEM_TYPE -> HeaderHolder(LayoutInflater.from(fragment.activity).inflate(R.layout.list_item_position_level_header, parent, false), fragmentWeakRef)
                else -> PositionLevelHolder(LayoutInflater.from(fragment.activity).inflate(R.layout.list_item_position_level, parent, false))
            }
        }
        return holder!!
    }

    /**
     * With a bean, row 0 is the margin-mode row, row 1 stays the header and later rows are levels;
     * without a bean, row 0 becomes the header and rows from 1 on are levels. An unrecognised
     * marginMode turns row 0 into a header as well, so two header rows appear.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = HEADER_ITEM_TYPE
        when (position) {
            0 -> viewType = when (userPositionLevelBean?.marginMode) {
                "crossed" -> CROSSED_ITEM_TYPE
                "fixed" -> FIXED_ITEM_TYPE
                else -> HEADER_ITEM_TYPE
            }
            1 -> {
                if (userPositionLevelBean == null) {
                    viewType = POSITION_LEVEL_INFO_ITEM_TYPE
                }
            }
            else -> viewType = POSITION_LEVEL_INFO_ITEM_TYPE
        }
        return viewType
    }

    /**
     * One extra row for the header, and a second extra row for the margin-mode row when the bean
     * is present; for example, 3 levels with a bean give 5 rows, and 3 without give 4.
     */
    override fun getItemCount(): Int {
        val size = positionLevelConfigList?.size ?: 0
        return when {
            size > 0 && userPositionLevelBean != null -> size + 2
            size > 0 && userPositionLevelBean == null -> size + 1
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder != null) {
            when (getItemViewType(position)) {
                CROSSED_ITEM_TYPE -> {
                    (holder as CrossedHolder).onBind(userPositionLevelBean)
                }
                FIXED_ITEM_TYPE -> {
                    (holder as FixedHolder).onBind(userPositionLevelBean)
                }
                HEADER_ITEM_TYPE -> {
                    (holder as HeaderHolder).onBind()
                }
                else -> {
                    // true index
                    val positionLevelIndex = if (userPositionLevelBean == null) {
                        // Without a bean only the header precedes the levels, so position 1 maps
                        // to index 0.
                        position - 1
                    } else {
                        // With a bean the margin-mode row and the header precede the levels; with
                        // 3 levels, positions 2 to 4 map to indices 0 to 2.
                        position - 2
                    }
                    // Rows before the first level give a negative index and are skipped.
                    if (positionLevelIndex >= 0 && positionLevelConfigList != null) {
                        (holder as PositionLevelHolder).onBind(positionLevelConfigList!![positionLevelIndex])
                    }
                }
            }
        }
    }

    class CrossedHolder constructor(itemView: View, private val fragmentWeakRef: WeakReference<FuturesPositionLevelFragment>) : RecyclerView.ViewHolder(itemView) {
        /**
         * Remembers which pair of views was looked up, so onBind writes to that pair; the other
         * pair stays null and its ?. assignments do nothing.
         */
        private var tag = ""

        private var marginRateView: TextView? = null
        private var leverageView: TextView? = null

        private var marginRateValueView: TextView? = null
        private var leverageValueView: TextView? = null

        init {
            // The inflated layout's root tag picks the form: "zh" uses combined label-and-value
            // text views, any other tag uses separate value views.
            if (itemView.tag == "zh") {
                tag = "zh"
                marginRateView = itemView.findViewById(R.id.marginRate)
                leverageView = itemView.findViewById(R.id.leverage)
            } else {
                tag = "default"
                marginRateValueView = itemView.findViewById(R.id.marginRateValue)
                leverageValueView = itemView.findViewById(R.id.leverageValue)
            }
        }

        fun onBind(bean: FuturesPositionLevelBean?) {
            if (bean != null) {
                val fragment = fragmentWeakRef.get()
                if (fragment != null) {
                    // Only the first ladder entry (index 0) is shown; all later entries are
                    // ignored by this holder.
                    bean.ladderDetail?.forEachIndexed { index, futuresPositionLevel ->
                        // level1 data info
                        when (index) {
                            0 -> {
                                // The maintenance ratio is scaled to a percentage before
                                // formatting to two digits, so a ratio of 0.005 is formatted from
                                // 0.5 and gets a trailing "%".
                                val marginRateStr = DecimalFormats.formatFixedDigits(futuresPositionLevel.maintenanceRatio.toSafeDouble() * 100, 2) + "%"
                                val maxLeverStr = futuresPositionLevel.maxLeverage

                                when (tag) {
                                    "zh" -> {
                                        // In the "zh" form the values are placed into format
                                        // strings; in the default form the raw strings are set
                                        // directly.
                                        marginRateView?.text = fragment.getString(R.string.swap_risk_level_marginRate_value_format, marginRateStr)
                                        leverageView?.text = fragment.getString(R.string.swap_risk_level_leverage_value_format, maxLeverStr)
                                    }
                                    "default" -> {
                                        marginRateValueView?.text = marginRateStr
                                        leverageValueView?.text = maxLeverStr
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
