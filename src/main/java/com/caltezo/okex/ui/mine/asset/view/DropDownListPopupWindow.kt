/*
 * Shows a list of strings in a popup under an anchor view and reports the index the user taps.
 * initView inflates the list, binds an ArrayAdapter to the items list and sets the popup's size,
 * focus and background. setData refills that same list in place and notifies the adapter.
 * showAsDropDown builds the view first when no content view is set yet. A tap calls the listener
 * and then dismisses the popup.
 */
package com.caltezo.okex.ui.mine.asset.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import com.caltezo.okex.R

/**
 * A drop-down list of texts shown under a form row: tapping an entry reports its index to the
 * listener set with setOnItemSelectedListener and closes the list.
 */
open class DropDownListPopupWindow(val context: Context) : PopupWindow(context) {

    /**
     * The adapter is built over this very list, so setData has to change it in place and never
     * swap in a new list.
     */
    private val items = ArrayList<String>()
    private var listView: ListView? = null
    private var adapter: ArrayAdapter<String>? = null
    private var listener: OnItemSelectedListener? = null

    /**
     * Builds the list; setData and showAsDropDown work once this has run.
     */
    fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.popup_drop_down_list, null)
        listView = view.findViewById(R.id.lv_drop_down)
        // Entries set through setData before initView still appear, because the adapter reads this
        // same items list.
        adapter = ArrayAdapter(context, R.layout.item_drop_down_text, R.id.tv_drop_down_text, items)
        listView?.adapter = adapter
        listView?.setOnItemClickListener { _, _, position, _ ->
            listener?.getSelected(position)
            // The listener runs before dismiss. With no listener set, a tap only closes the list.
            dismiss()
        }
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        // Being focusable and touchable outside, with a background drawable set, lets back or a
        // tap outside close the popup.
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.white)))
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    fun setData(list: List<String>) {
        items.clear()
        items.addAll(list)
        // Before initView the adapter is null, so only the list changes; the adapter reads that
        // list once it is built.
        adapter?.notifyDataSetChanged()
    }

    override fun showAsDropDown(anchor: View) {
        // This covers a popup shown without initView. AssetSelectPopWindow2 calls initView in its
        // constructor, so for it this branch is skipped.
        if (contentView == null) {
            initView()
        }
        super.showAsDropDown(anchor)
    }

    interface OnItemSelectedListener {
        fun getSelected(index: Int)
    }
}
