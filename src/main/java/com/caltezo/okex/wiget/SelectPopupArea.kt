package com.caltezo.okex.wiget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.core.common.odapter.OItemView
import com.caltezo.core.common.odapter.OPopupMenu
import com.caltezo.core.common.odapter.OPopupMenuAdapter
import com.caltezo.core.ktx.find
import com.caltezo.okex.R

/**
 * A filter of a list screen: the current choice with a down arrow; tapping it opens a drop-down of
 * the listener's items (asked for on every opening, so lists loaded later show up), and picking
 * another item shows its name and reports its value to the listener.
 */
class SelectPopupArea : RelativeLayout {

    /** One choice: the value reported to the listener and the name shown. */
    class Item(val value: Int, val name: String?)

    interface OnChangeTypeListener {
        /** The value of the item picked. */
        fun onChange(position: Int)

        fun getItems(): List<Item>
    }

    private lateinit var textView: TextView
    private var menu: OPopupMenu<Item>? = null
    private var currentValue = 0
    private var mListener: OnChangeTypeListener? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.layout_futures_trade_select_area, this)
        gravity = Gravity.CENTER_VERTICAL
        textView = find(R.id.txt_select)
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0)
        setOnClickListener { showMenu() }
        textView.setOnClickListener { showMenu() }
    }

    private fun showMenu() {
        val items = mListener?.getItems() ?: return
        if (items.isEmpty()) {
            return
        }
        val adapter = MenuAdapter(this)
        adapter.setData(items)
        menu = OPopupMenu<Item>(textView).apply {
            setAdapter(adapter)
            setBackgroundResource(R.drawable.popup_margin_shade)
            show()
        }
    }

    fun setOnChangeTypeListener(listener: OnChangeTypeListener) {
        mListener = listener
    }

    /** Shows name as the choice of the given value without calling the listener. */
    fun setSelectedItem(value: Int, name: String?) {
        currentValue = value
        textView.text = name ?: ""
    }

    fun dismiss() {
        menu?.dismiss()
    }

    private fun onPicked(item: Item) {
        menu?.dismiss()
        if (item.value != currentValue) {
            setSelectedItem(item.value, item.name)
            mListener?.onChange(item.value)
        }
    }

    class MenuAdapter(val area: SelectPopupArea) : OPopupMenuAdapter<Item>() {
        override fun getItemView(): OItemView<Item> = MenuItemView(context, area)
    }

    class MenuItemView(context: Context, private val area: SelectPopupArea) : OItemView<Item>(context) {

        private lateinit var mTextView: TextView

        override fun onCreate() {
            setContentView(R.layout.menu_item_trade_strategy_type)
            mTextView = findViewById(R.id.txt_title)
            setOnClickListener { area.onPicked(data) }
        }

        override fun onResume() {
            mTextView.text = data.name ?: ""
            mTextView.setCompoundDrawablesWithIntrinsicBounds(
                    if (data.value == area.currentValue) R.drawable.check_blue else R.drawable.check_transparent, 0, 0, 0)
        }
    }
}
