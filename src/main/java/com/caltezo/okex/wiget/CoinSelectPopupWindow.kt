/*
 * A popup list whose rows are the symbolDesc of each coin passed to setData, in the same order, so
 * the position given to the listener indexes straight back into the caller's list. A tap does not
 * close the window; it stays open unless the listener dismisses it or the user touches outside.
 */
package com.caltezo.okex.wiget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import com.caltezo.biz.bean.AllFutureSymbolBean
import com.caltezo.okex.R

/**
 * The drop-down list of futures coins (by their display name) under a filter row; a tap reports
 * the position of the chosen coin in the list given to setData.
 */
class CoinSelectPopupWindow(val context: Context) : PopupWindow(context) {

    /**
     * Backs the adapter directly, so notifyDataSetChanged must run after each change for the list
     * to redraw.
     */
    private val names = ArrayList<String>()
    private val adapter = ArrayAdapter(context, R.layout.item_drop_down_text, R.id.tv_drop_down_text, names)
    private var listener: ((Int) -> Unit)? = null

    init {
        val listView = LayoutInflater.from(context).inflate(R.layout.popup_drop_down_list, null) as ListView
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ -> listener?.invoke(position) }
        contentView = listView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.white)))
    }

    fun setOnCoinSelectedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun setData(coins: List<AllFutureSymbolBean>?) {
        names.clear()
        // A null list leaves the popup empty.
        coins?.forEach { names.add(it.symbolDesc) }
        adapter.notifyDataSetChanged()
    }
}
