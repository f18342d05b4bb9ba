/*
 * Shows the desc of each bill type in a popup list and hands the whole chosen TypeGroupBean to the
 * listener. setData fills two lists in step, so a row's position finds both its label and its
 * bean. A tap leaves the window open unless the listener dismisses it.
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
import com.caltezo.biz.bean.FutureBillTypeBean
import com.caltezo.okex.R

/**
 * The drop-down list of bill kinds (by their name) under a filter row; a tap reports the chosen
 * kind.
 */
class TypeSelectPopupWindow(val context: Context) : PopupWindow(context) {

    /**
     * Kept index for index with names; the click handler reads types[position], so both lists must
     * change together.
     */
    private val types = ArrayList<FutureBillTypeBean.TypeGroupBean>()
    private val names = ArrayList<String>()
    private val adapter = ArrayAdapter(context, R.layout.item_drop_down_text, R.id.tv_drop_down_text, names)
    private var listener: ((FutureBillTypeBean.TypeGroupBean) -> Unit)? = null

    init {
        val listView = LayoutInflater.from(context).inflate(R.layout.popup_drop_down_list, null) as ListView
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ -> listener?.invoke(types[position]) }
        contentView = listView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.white)))
    }

    fun setOnTypeSelectedListener(listener: (FutureBillTypeBean.TypeGroupBean) -> Unit) {
        this.listener = listener
    }

    fun setData(typeList: List<FutureBillTypeBean.TypeGroupBean>?) {
        types.clear()
        names.clear()
        typeList?.forEach {
            types.add(it)
            // A type with no desc still gets a blank row, which keeps the two lists the same
            // length.
            names.add(it.desc ?: "")
        }
        adapter.notifyDataSetChanged()
    }
}
