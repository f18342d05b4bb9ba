/*
 * Shows four fraction choices, highlights the tapped one and passes its fraction (0.25, 0.5, 0.75
 * or 1.0) to one registered callback while logging a "bb_change_percent" event. Selection lives
 * only in each view's isSelected flag, so selectIndex and reset change the highlight without
 * firing the callback.
 */
package com.caltezo.okex.ui.spot.buysell.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.components.track.onEvent
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R

class PriceSelectView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    val tv_one: TextView by bindView(R.id.tv_one)
    val tv_two: TextView by bindView(R.id.tv_two)
    val tv_three: TextView by bindView(R.id.tv_three)
    val tv_four: TextView by bindView(R.id.tv_four)
    val list by lazy {
        arrayOf(tv_one, tv_two, tv_three, tv_four)
    }
    /**
     * Holds one listener; addOnSelectCallBack replaces any earlier one, and taps before
     * registration only update the highlight and log.
     */
    private var callback: ((amount: Double) -> Unit)? = null

    init {
        // Inflation comes first, since the four bound views live in this layout.
        LayoutInflater.from(context).inflate(R.layout.view_price_select, this)
        tv_one.setOnClickListener { selectIndex(0).also { callback?.invoke(0.25) }
        onEvent("bb_change_percent", "percent" to "0.25") }
        tv_two.setOnClickListener { selectIndex(1).also { callback?.invoke(0.5) }
        onEvent("bb_change_percent", "percent" to "0.5") }
        tv_three.setOnClickListener { selectIndex(2).also { callback?.invoke(0.75) }
        onEvent("bb_change_percent", "percent" to "0.75") }
        tv_four.setOnClickListener { selectIndex(3).also { callback?.invoke(1.0) }
        onEvent("bb_change_percent", "percent" to "1.0") }
    }

    fun addOnSelectCallBack(callBack: (amount: Double) -> Unit) {
        callback = callBack
    }

    /**
     * An index outside 0 to 3 clears all four views, as reset does.
     */
    fun selectIndex(index: Int) {
        list.forEachIndexed { i, tv ->
            tv.isSelected = i == index
        }
    }

    fun reset() = list.forEach { it.isSelected = false }
}
