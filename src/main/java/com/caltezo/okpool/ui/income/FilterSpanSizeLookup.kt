package com.caltezo.okpool.ui.income

import android.support.v7.widget.GridLayoutManager

/**
 * The filter grid: the three section titles (before the algorithms, the profit kinds and the coins)
 * take the whole row, the options one cell each.
 */
class FilterSpanSizeLookup(private val algorithmNum: Int,
                           private val profitNum: Int,
                           private val spanCount: Int,
                           private val itemSpan: Int) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int =
            if (position == 0 || position == algorithmNum + 1 || position == algorithmNum + profitNum + 2) spanCount else itemSpan
}
