/*
 * Opens a popup under the anchor whose items are the indices of names. Each item view looks up its
 * own name and checks the index equal to current. A tap closes the popup and passes that index to
 * onPicked.
 */
package com.caltezo.okex.ui.futures.menu.bills

import android.content.Context
import android.view.View
import android.widget.TextView
import com.caltezo.core.common.odapter.OItemView
import com.caltezo.core.common.odapter.OPopupMenu
import com.caltezo.core.common.odapter.OPopupMenuAdapter
import com.caltezo.okex.R

/**
 * A drop-down of names under a filter header of the bills; the picked position goes to onPicked,
 * the current one is checked.
 */
class FilterMenu(private val anchor: View, private val names: List<String>, private val current: Int,
                 private val onPicked: (Int) -> Unit) {

    private val mMenu = OPopupMenu<Int>(anchor)

    fun show() {
        val adapter = MenuAdapter(this)
        // The items are positions rather than names, so onPicked gets an index; e.g. three names
        // give 0, 1 and 2.
        adapter.setData(names.indices.toList())
        mMenu.setAdapter(adapter)
        mMenu.setBackgroundResource(R.drawable.popup_margin_shade)
        mMenu.show()
    }

    private fun pick(position: Int) {
        // The popup is closed before onPicked runs.
        mMenu.dismiss()
        onPicked(position)
    }

    class MenuAdapter(val menu: FilterMenu) : OPopupMenuAdapter<Int>() {
        override fun getItemView(): OItemView<Int> = MenuItemView(context, menu)
    }

    class MenuItemView(context: Context, private val menu: FilterMenu) : OItemView<Int>(context) {

        private lateinit var mTextView: TextView

        override fun onCreate() {
            setContentView(R.layout.menu_item_trade_strategy_type)
            mTextView = findViewById(R.id.txt_title)
            // data is read when the click happens, so it is the index bound to this view at that
            // time.
            setOnClickListener { menu.pick(data) }
        }

        override fun onResume() {
            mTextView.text = menu.names[data]
            mTextView.setCompoundDrawablesWithIntrinsicBounds(
                    if (data == menu.current) R.drawable.check_blue else R.drawable.check_transparent, 0, 0, 0)
        }
    }
}
