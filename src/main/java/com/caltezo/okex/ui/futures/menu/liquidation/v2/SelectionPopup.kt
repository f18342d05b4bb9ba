/*
 * Shows a list of choices in a popup under an anchor view, one row per item, with a check beside
 * the selected item. Each call to show builds a fresh adapter and menu and keeps the menu in
 * mMenu. A row click dismisses that menu and then passes the row's position to onSelected.
 */
package com.caltezo.okex.ui.futures.menu.liquidation.v2

import android.content.Context
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.core.common.odapter.OItemView
import com.caltezo.core.common.odapter.OPopupMenu
import com.caltezo.core.common.odapter.OPopupMenuAdapter
import com.caltezo.okex.R

/**
 * A drop-down of choices under a filter of the liquidation records; the selected one is checked,
 * and the position of the one picked goes to the callback.
 */
class SelectionPopup(private val context: Context) {

    /**
     * This is the menu last shown, closed by both dismiss and the click handler; it stays null
     * until show runs, so dismiss does nothing before then.
     */
    private var mMenu: OPopupMenu<OrderHistoryComponentBean>? = null

    fun show(anchor: View, data: List<OrderHistoryComponentBean>, onSelected: (Int) -> Unit) {
        val adapter = MenuAdapter { position ->
            mMenu?.dismiss()
            onSelected(position)
        }
        adapter.setData(data)
        mMenu = OPopupMenu<OrderHistoryComponentBean>(anchor).apply {
            setAdapter(adapter)
            setBackgroundResource(R.drawable.popup_margin_shade)
            show()
        }
    }

    fun dismiss() {
        mMenu?.dismiss()
    }

    class MenuAdapter(private val onPicked: (Int) -> Unit) : OPopupMenuAdapter<OrderHistoryComponentBean>() {
        override fun getItemView(): OItemView<OrderHistoryComponentBean> = MenuItemView(context, onPicked)
    }

    class MenuItemView(context: Context, private val onPicked: (Int) -> Unit) : OItemView<OrderHistoryComponentBean>(context) {

        private lateinit var mTextView: TextView

        override fun onCreate() {
            setContentView(R.layout.menu_item_trade_strategy_type)
            mTextView = findViewById(R.id.txt_title)
            setOnClickListener { onPicked(position) }
        }

        override fun onResume() {
            // The check follows isSelected on the item, and picking a row here does not change it,
            // so the data passed to the next show decides which row is checked.
            mTextView.text = data.str
            mTextView.setCompoundDrawablesWithIntrinsicBounds(
                    if (data.isSelected) R.drawable.check_blue else R.drawable.check_transparent, 0, 0, 0)
        }
    }
}
