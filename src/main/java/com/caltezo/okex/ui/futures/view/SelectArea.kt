/*
 * Inflates a shared select layout whose text view shows the current order type and opens a new
 * popup menu on each tap. currentType, isTrading and isShowTactics are read by the label, the menu
 * rows and the pick handler alike. updateLabel changes the shown type silently. onPicked, reached
 * from a row click, updates the label and then notifies the listener, but only when the type
 * actually changes. setTrading and setShowTactics may be called at any time and relabel at once.
 */
package com.caltezo.okex.ui.futures.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.core.common.odapter.OItemView
import com.caltezo.core.common.odapter.OPopupMenu
import com.caltezo.core.common.odapter.OPopupMenuAdapter
import com.caltezo.core.ktx.find
import com.caltezo.okex.R

/**
 * The order type filter of the futures order lists: common orders, or, when tactics are shown,
 * the strategy orders (trigger, trail, iceberg, TWAP). A pick from the drop-down is reported to
 * the listener.
 */
class SelectArea : RelativeLayout {

    enum class OrderType(val titleRes: Int) {
        COMMON(R.string.futures_order_type_common),
        TRIGGER(R.string.futures_strategy_trigger),
        TRAIL(R.string.futures_strategy_trail),
        BERG(R.string.futures_strategy_iceberg),
        TWAP(R.string.futures_strategy_twap)
    }

    interface OnChangeStrategyTypeListener {
        fun onChange(type: OrderType)
    }

    private lateinit var textView: TextView
    private var menu: OPopupMenu<OrderType>? = null
    /**
     * Starts as COMMON. It drives both the label text and which menu row carries the blue check.
     */
    private var currentType = OrderType.COMMON
    private var mListener: OnChangeStrategyTypeListener? = null
    /** Whether the strategy order types are offered besides common orders. */
    private var isShowTactics = true
    /** On the trade page common orders are named limit orders. */
    private var isTrading = false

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
        textView = find(R.id.txt_select)
        // Sets the label once so the view is never blank before a setter runs. isTrading is still
        // false here, so COMMON shows its own titleRes.
        updateLabel(currentType)
        textView.setOnClickListener {
            // The list is built at tap time, so setShowTactics takes effect on the next opening.
            // With tactics shown, all five types appear in enum order; without them, only COMMON
            // appears.
            val types = if (isShowTactics) OrderType.values().toList() else listOf(OrderType.COMMON)
            val adapter = MenuAdapter(this)
            adapter.setData(types)
            menu = OPopupMenu<OrderType>(textView).apply {
                setAdapter(adapter)
                setBackgroundResource(R.drawable.popup_margin_shade)
                show()
            }
        }
    }

    /**
     * Relabels right away because getTitle depends on isTrading. For example, with COMMON current,
     * passing true turns the label into the limit-order title.
     */
    fun setTrading(trading: Boolean) {
        isTrading = trading
        updateLabel(currentType)
    }

    fun setShowTactics(show: Boolean) {
        isShowTactics = show
        // Hiding tactics while a strategy type is current falls back to COMMON through
        // updateLabel, so the listener is not told of this switch.
        if (!show && currentType != OrderType.COMMON) {
            updateLabel(OrderType.COMMON)
        }
    }

    fun setOnChangeStrategyTypeListener(listener: OnChangeStrategyTypeListener) {
        mListener = listener
    }

    /** Shows type as the current one without calling the listener. */
    fun updateLabel(type: OrderType) {
        currentType = type
        textView.text = getTitle(type)
    }

    fun dismiss() {
        menu?.dismiss()
    }

    /**
     * Only COMMON depends on isTrading, and every other type uses its own titleRes. The menu rows
     * call this as well, so the label and the rows name each type the same way.
     */
    private fun getTitle(type: OrderType): String =
            if (type == OrderType.COMMON && isTrading) context.getString(R.string.futures_strategy_limit)
            else context.getString(type.titleRes)

    private fun onPicked(type: OrderType) {
        menu?.dismiss()
        // Picking the type that is already current only closes the menu; the listener hears only
        // real changes.
        if (type != currentType) {
            updateLabel(type)
            mListener?.onChange(type)
        }
    }

    class MenuAdapter(val area: SelectArea) : OPopupMenuAdapter<OrderType>() {
        override fun getItemView(): OItemView<OrderType> = MenuItemView(context, area)
    }

    class MenuItemView(context: Context, private val area: SelectArea) : OItemView<OrderType>(context) {

        private lateinit var mTextView: TextView

        override fun onCreate() {
            setContentView(R.layout.menu_item_trade_strategy_type)
            mTextView = findViewById(R.id.txt_title)
            setOnClickListener { area.onPicked(data) }
        }

        override fun onResume() {
            mTextView.text = area.getTitle(data)
            // Rows other than the current one get the transparent check, so every row has a start
            // drawable.
            mTextView.setCompoundDrawablesWithIntrinsicBounds(
                    if (data == area.currentType) R.drawable.check_blue else R.drawable.check_transparent, 0, 0, 0)
        }
    }
}
