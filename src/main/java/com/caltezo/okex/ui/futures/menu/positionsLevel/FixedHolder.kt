/*
 * Shows the maintenance margin rate and maximum leverage, for both long and short, in one list row
 * that holds three groups of views. The constructor reads the item view's tag once and looks up
 * one of two sets of twelve TextViews: formatted-label views for a "zh" layout, or plain value
 * views for any other tag. onBind walks the bean's ladderDetail entries and uses each entry's type
 * to choose a group of four views. A local lambda then writes the long or the short pair according
 * to the entry's direction. The fragment is held weakly and supplies string resources, and binding
 * stops entirely when it is gone.
 */
package com.caltezo.okex.ui.futures.menu.positionsLevel

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.futures.FuturesPositionLevel
import com.caltezo.biz.bean.futures.FuturesPositionLevelBean
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.okex.R
import java.lang.ref.WeakReference

/**
 * Because the fragment is reached only through a WeakReference, this holder does not keep it
 * reachable, and onBind must allow get() to return null.
 */
class FixedHolder(itemView: View,private val fragmentWeakRef: WeakReference<FuturesPositionLevelFragment>) :
        RecyclerView.ViewHolder(itemView) {
    // "zh" when the item layout is tagged "zh" (formatted labels), otherwise "default" (raw values)
    private var tag: String = ""

    /**
     * These are the "zh" layout views for entries of type "1". They and the NextWeek and Quarter
     * fields below are filled only when the tag is "zh" and otherwise stay null.
     */
    private var marginRateLongView: TextView? = null
    private var leverageLongView: TextView? = null
    private var marginRateShortView: TextView? = null
    private var leverageShortView: TextView? = null

    private var marginRateLongNextWeekView: TextView? = null
    private var leverageLongNextWeekView: TextView? = null
    private var marginRateShortNextWeekView: TextView? = null
    private var leverageShortNextWeekView: TextView? = null

    private var marginRateLongQuarterView: TextView? = null
    private var leverageLongQuarterView: TextView? = null
    private var marginRateShortQuarterView: TextView? = null
    private var leverageShortQuarterView: TextView? = null

    /**
     * These are the plain value views for type "1", filled only in the non-"zh" branch. In that
     * case the twelve label fields above stay null.
     */
    private var marginRateLongValueView: TextView? = null
    private var leverageLongValueView: TextView? = null
    private var marginRateShortValueView: TextView? = null
    private var leverageShortValueView: TextView? = null

    private var marginRateLongValueNextWeekView: TextView? = null
    private var leverageLongValueNextWeekView: TextView? = null
    private var marginRateShortValueNextWeekView: TextView? = null
    private var leverageShortValueNextWeekView: TextView? = null

    private var marginRateLongValueQuarterView: TextView? = null
    private var leverageLongValueQuarterView: TextView? = null
    private var marginRateShortValueQuarterView: TextView? = null
    private var leverageShortValueQuarterView: TextView? = null

    init {
        // The tag says which id set the inflated layout contains. Only the matching set is looked
        // up, and the tag field records the choice so that onBind can pick the same fields and the
        // same text style.
        if (itemView.tag.equals("zh")) {
            tag = "zh"

            // findViewById returns null when an id is absent from the layout, which is why every
            // view field is nullable and written through ?.
            marginRateLongView = itemView.findViewById(R.id.marginRateLong)
            leverageLongView = itemView.findViewById(R.id.leverageLong)
            marginRateShortView = itemView.findViewById(R.id.marginRateShort)
            leverageShortView = itemView.findViewById(R.id.leverageShort)

            marginRateLongNextWeekView = itemView.findViewById(R.id.marginRateLongNextWeek)
            leverageLongNextWeekView = itemView.findViewById(R.id.leverageLongNextWeek)
            marginRateShortNextWeekView = itemView.findViewById(R.id.marginRateShortNextWeek)
            leverageShortNextWeekView = itemView.findViewById(R.id.leverageShortNextWeek)

            marginRateLongQuarterView = itemView.findViewById(R.id.marginRateLongQuarter)
            leverageLongQuarterView = itemView.findViewById(R.id.leverageLongQuarter)
            marginRateShortQuarterView = itemView.findViewById(R.id.marginRateShortQuarter)
            leverageShortQuarterView = itemView.findViewById(R.id.leverageShortQuarter)
        } else {
            tag = "default"

            marginRateLongValueView = itemView.findViewById(R.id.marginRateLongValue)
            leverageLongValueView = itemView.findViewById(R.id.leverageLongValue)
            marginRateShortValueView = itemView.findViewById(R.id.marginRateShortValue)
            leverageShortValueView = itemView.findViewById(R.id.leverageShortValue)

            marginRateLongValueNextWeekView = itemView.findViewById(R.id.marginRateLongValueNextWeek)
            leverageLongValueNextWeekView = itemView.findViewById(R.id.leverageLongValueNextWeek)
            marginRateShortValueNextWeekView = itemView.findViewById(R.id.marginRateShortValueNextWeek)
            leverageShortValueNextWeekView = itemView.findViewById(R.id.leverageShortValueNextWeek)

            marginRateLongValueQuarterView = itemView.findViewById(R.id.marginRateLongValueQuarter)
            leverageLongValueQuarterView = itemView.findViewById(R.id.leverageLongValueQuarter)
            marginRateShortValueQuarterView = itemView.findViewById(R.id.marginRateShortValueQuarter)
            leverageShortValueQuarterView = itemView.findViewById(R.id.leverageShortValueQuarter)
        }
    }

    /**
     * Nothing is written if the bean, its ladderDetail or the fragment is null. Views with no
     * matching entry keep the text they had before, so a reused holder shows earlier values for
     * any group that the new bean lacks.
     */
    fun onBind(userPositionLevelBean: FuturesPositionLevelBean?) {
        // Writes one ladder entry into one group of four views. The direction picks the long pair
        // or the short pair, and tag picks a formatted string resource or the raw value. An entry
        // whose direction is neither "long" nor "short" writes nothing. The lambda's parameters
        // shadow the same-named fields, so the views passed in by the caller are the ones updated.
        val setValue: (TextView?, TextView?, TextView?, TextView?, FuturesPositionLevelFragment, FuturesPositionLevel) -> Unit =
                { marginRateLongView: TextView?, leverageLongView: TextView?, marginRateShortView: TextView?,
                  leverageShortView: TextView?, fragment: FuturesPositionLevelFragment, userPositionLevel: FuturesPositionLevel ->
                    when (userPositionLevel.direction) {
                        "long" -> {
                            // The ratio is multiplied by 100 and then formatted to 2 digits before
                            // "%" is appended. For example, 0.005 becomes 0.5 before formatting.
                            val marginRate = DecimalFormats.formatFixedDigits(userPositionLevel.maintenanceRatio.toSafeDouble() * 100, 2) + "%"
                            // maxLeverage is shown as it stands, with no scaling or formatting.
                            val maxLeverage = userPositionLevel.maxLeverage
                            when (tag) {
                                "zh" -> {
                                    // The "zh" layout wraps each value in a format string
                                    // resource, which is why the fragment is needed here.
                                    marginRateLongView?.text = fragment.getString(R.string.swap_risk_level_marginRate_value_format, marginRate)
                                    leverageLongView?.text = fragment.getString(R.string.swap_risk_level_leverage_value_format, maxLeverage)
                                }
                                "default" -> {
                                    // The default layout shows the bare percentage and the bare
                                    // leverage.
                                    marginRateLongView?.text = marginRate
                                    leverageLongView?.text = maxLeverage
                                }
                            }
                        }
                        "short" -> {
                            // This is the same percentage computation as the long branch, but it
                            // fills the short pair.
                            val marginRate = DecimalFormats.formatFixedDigits(userPositionLevel.maintenanceRatio.toSafeDouble() * 100, 2) + "%"
                            val maxLeverage = userPositionLevel.maxLeverage
                            when (tag) {
                                "zh" -> {
                                    marginRateShortView?.text = fragment.getString(R.string.swap_risk_level_marginRate_value_format, marginRate)
                                    leverageShortView?.text = fragment.getString(R.string.swap_risk_level_leverage_value_format, maxLeverage)
                                }
                                "default" -> {
                                    marginRateShortView?.text = marginRate
                                    leverageShortView?.text = maxLeverage
                                }
                            }
                        }
                    }
                }

        // The bean and the fragment are both checked before any entry is processed, even though
        // only the "zh" path reads strings from the fragment.
        userPositionLevelBean?.also { positionLevelBean ->
            fragmentWeakRef.get()?.also { fragment ->
                positionLevelBean.ladderDetail?.forEach { userPositionLevel ->
                    when (userPositionLevel.type) {
                        "1" -> {
                            // Type "1" uses the views without a suffix. The tag must choose the
                            // field set, because the set that was not looked up is entirely null
                            // and writing to it would show nothing.
                            when (tag) {
                                "zh" -> {
                                    setValue(marginRateLongView, leverageLongView, marginRateShortView, leverageShortView, fragment, userPositionLevel)
                                }
                                "default" -> {
                                    setValue(marginRateLongValueView, leverageLongValueView, marginRateShortValueView, leverageShortValueView, fragment, userPositionLevel)
                                }
                            }
                        }
                        "2" -> {
                            // Type "2" uses the NextWeek group of views in whichever field set the
                            // tag selected.
                            when (tag) {
                                "zh" -> {
                                    setValue(marginRateLongNextWeekView, leverageLongNextWeekView, marginRateShortNextWeekView, leverageShortNextWeekView, fragment, userPositionLevel)
                                }
                                "default" -> {
                                    setValue(marginRateLongValueNextWeekView, leverageLongValueNextWeekView, marginRateShortValueNextWeekView, leverageShortValueNextWeekView, fragment, userPositionLevel)
                                }
                            }
                        }
                        "4" -> {
                            // Type "4" uses the Quarter group. Any other type, for example "3",
                            // falls to the empty else branch and is skipped.
                            when (tag) {
                                "zh" -> {
                                    setValue(marginRateLongQuarterView, leverageLongQuarterView, marginRateShortQuarterView, leverageShortQuarterView, fragment, userPositionLevel)
                                }
                                "default" -> {
                                    setValue(marginRateLongValueQuarterView, leverageLongValueQuarterView, marginRateShortValueQuarterView, leverageShortValueQuarterView, fragment, userPositionLevel)
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }
}
