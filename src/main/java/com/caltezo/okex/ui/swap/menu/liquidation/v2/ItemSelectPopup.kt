/*
 * Shows a list of OrderHistoryComponentBean entries in an OPopupMenu under an anchor view. Each
 * call to show builds a new menu and a new ItemAdapter, and keeps the menu so that dismiss can
 * close it. The adapter carries the anchor's width and the selection callback. Each ItemView
 * reaches them through the adapter: it sizes its row from the width, and when the row is clicked
 * it closes the adapter's popupMenu and reports the row position. An entry's isSelected decides
 * whether its row shows the check mark.
 */
package com.caltezo.okex.ui.swap.menu.liquidation.v2

import android.content.Context
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.core.common.odapter.OItemView
import com.caltezo.core.common.odapter.OPopupMenu
import com.caltezo.core.common.odapter.OPopupMenuAdapter
import com.caltezo.core.ktx.find
import com.caltezo.okex.R

/**
 * A drop-down list of choices under an anchor view: each row shows an entry's text, the chosen
 * one checked. Picking a row closes the list and reports the row's index.
 */
class ItemSelectPopup(private val context: Context) {

    /**
     * The menu from the last show; dismiss sets it back to null, so calling dismiss again does
     * nothing.
     */
    private var menu: OPopupMenu<OrderHistoryComponentBean>? = null

    fun show(anchor: View, items: ArrayList<out OrderHistoryComponentBean>, onSelected: (Int) -> Unit) {
        val menu = OPopupMenu<OrderHistoryComponentBean>(anchor)
        this.menu = menu
        // The anchor's width becomes each row's minimum width, so the list is at least as wide as
        // the view it drops from.
        val adapter = ItemAdapter(anchor.width, onSelected)
        adapter.setData(items)
        menu.setAdapter(adapter)
        menu.setBackgroundResource(R.drawable.popup_margin_shade)
        menu.show()
    }

    fun dismiss() {
        menu?.dismiss()
        menu = null
    }

    private class ItemAdapter(val minWidth: Int, val onSelected: (Int) -> Unit) : OPopupMenuAdapter<OrderHistoryComponentBean>() {
        override fun getItemView(): OItemView<OrderHistoryComponentBean> = ItemView(context, this)
    }

    private class ItemView(context: Context, private val itemAdapter: ItemAdapter) : OItemView<OrderHistoryComponentBean>(context) {
        private lateinit var mTextView: TextView

        override fun onCreate() {
            setContentView(R.layout.menu_item_trade_strategy_type)
            // A width of 0, as on an anchor not yet laid out, leaves the rows at their own width.
            if (itemAdapter.minWidth > 0) {
                minimumWidth = itemAdapter.minWidth
            }
            mTextView = find(R.id.txt_title)
            // The list closes first; then the row's position, an index into the items given to
            // show, goes to the callback.
            setOnClickListener {
                itemAdapter.popupMenu.dismiss()
                itemAdapter.onSelected(position)
            }
        }

        override fun onResume() {
            // Set again each time the row is resumed, so a reused row shows its current entry's
            // text and mark.
            mTextView.text = data.str
            mTextView.setCompoundDrawablesWithIntrinsicBounds(
                    if (data.isSelected) R.drawable.check_blue else R.drawable.check_transparent, 0, 0, 0)
        }
    }
}
