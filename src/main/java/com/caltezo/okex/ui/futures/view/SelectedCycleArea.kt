/*
 * Shows the selected futures contract cycle (this week, next week or quarterly) as a label, and
 * opens a popup menu of the three cycles when the label is tapped. Each menu row asks the layout
 * whether its type is the current one to decide on a check mark. Tapping a row closes the popup
 * and, if the row was not already checked, sends its type to setCurrentType, which relabels and
 * notifies onChangeStrategyTypeListener. Outside code can call updateLabel to set the type without
 * firing the listener. The popup is rebuilt on every tap and kept in menu so that dismiss can
 * close it.
 */
package com.caltezo.okex.ui.futures.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.biz.futures.manager.TYPE_NEXT_WEEK
import com.caltezo.biz.futures.manager.TYPE_QUARTER
import com.caltezo.biz.futures.manager.TYPE_THIS_WEEK
import com.caltezo.core.common.odapter.OItemView
import com.caltezo.core.common.odapter.OPopupMenu
import com.caltezo.core.common.odapter.OPopupMenuAdapter
import com.caltezo.core.ktx.find
import com.caltezo.okex.R

class SelectedCycleArea : RelativeLayout {
    private lateinit var textView: TextView
    private var menu: OPopupMenu<MenuItem>? = null
    /**
     * Starts as this week to match the label text that initView sets, and is read by the rows'
     * judgment callback when they draw their check marks.
     */
    private var currentType = TYPE_THIS_WEEK

    private val context: Context
    private val thisWeekText: String
    private val nextWeekText: String
    private val quarterlyText: String
    /**
     * Fires only after a menu selection through setCurrentType, never from updateLabel; the
     * default does nothing.
     */
    var onChangeStrategyTypeListener: (Int) -> Unit = { }

    /**
     * Each constructor assigns context before calling initView, because initView inflates the
     * layout with it.
     */
    constructor(context: Context) : super(context) {
        this.context = context
        thisWeekText = context.getString(R.string.this_week)
        nextWeekText = context.getString(R.string.next_week)
        quarterlyText = context.getString(R.string.quarterly)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
        thisWeekText = context.getString(R.string.this_week)
        nextWeekText = context.getString(R.string.next_week)
        quarterlyText = context.getString(R.string.quarterly)
        initView()
    }


    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.context = context
        thisWeekText = context.getString(R.string.this_week)
        nextWeekText = context.getString(R.string.next_week)
        quarterlyText = context.getString(R.string.quarterly)

        initView()
    }

    /**
     * Stores the type, refreshes the label, then passes the new type to the listener.
     */
    private fun setCurrentType(type: Int) {
        currentType = type
        updateLabel(currentType)
        onChangeStrategyTypeListener.invoke(currentType)
    }

    /**
     * Also stores the type, so the next popup checks the matching row. An unknown value such as 7
     * shows the this-week text but leaves currentType at 7, so no row gets a check.
     */
    fun updateLabel(type: Int) {
        currentType = type
        textView.text = when (type) {
            TYPE_THIS_WEEK -> context.getString(R.string.this_week)
            TYPE_NEXT_WEEK -> context.getString(R.string.next_week)
            TYPE_QUARTER -> context.getString(R.string.quarterly)
            else -> context.getString(R.string.this_week)
        }
    }

    private fun initView() {
        View.inflate(context, R.layout.layout_futures_trade_select_area, this)
        textView = find(R.id.txt_select)
        textView.text = context.getString(R.string.this_week)
        // A fresh item list, adapter and popup are built on each tap, so the check marks reflect
        // currentType at that moment; the earlier menu reference is replaced.
        textView.setOnClickListener {
            run {
                val menuList = listOf(
                    MenuItem(TYPE_THIS_WEEK),
                    MenuItem(TYPE_NEXT_WEEK),
                    MenuItem(TYPE_QUARTER))

                val menuAdapter = MenuAdapter(onChangeCurrentStatus = { type: Int ->
                    setCurrentType(type)
                }, judgmentCurrentStatus = { type: Int ->
                    currentType == type
                })

                menuAdapter.setData(menuList)

                menu = OPopupMenu(textView)
                menu?.apply {
                    // pull the popup 30 up from its anchor
                    yOffset -= 30
                    setXOffset(0)
                    setAdapter(menuAdapter)
                    setBackgroundResource(R.drawable.popup_margin_shade)

                    show()
                }
            }
        }

    }

    data class MenuItem(
            val type: Int
    )

    /**
     * With the default itemMinWidth of 0, rows keep their layout width; only a positive value sets
     * a minimum in MenuItemView.onCreate.
     */
    class MenuAdapter(
            var itemMinWidth: Int = 0,
            private val onChangeCurrentStatus: (type: Int) -> Unit,
            private val judgmentCurrentStatus: (type: Int) -> Boolean

    ) : OPopupMenuAdapter<MenuItem>() {
        override fun getItemView(): OItemView<MenuItem> = MenuItemView(getContext(), onChangeCurrentStatus, judgmentCurrentStatus)
    }


    class MenuItemView(
            context: Context,
            private val onChangeCurrentStatus: (type: Int) -> Unit,
            private val judgmentCurrentStatus: (type: Int) -> Boolean) : OItemView<MenuItem>(context) {

        private lateinit var textView: TextView

        override fun onCreate() {
            setContentView(R.layout.menu_item_trade_strategy_type)
            val width = (adapter as MenuAdapter).itemMinWidth
            if (width > 0) {
                minimumWidth = width
            }
            textView = find(R.id.txt_title)

            // The popup is closed on every tap, but a type is reported only when the row is not
            // selected, so tapping the checked row just closes the menu.
            setOnClickListener {
                (adapter as OPopupMenuAdapter<MenuItem>).popupMenu.dismiss()
                if (!it.isSelected) {
                    onChangeCurrentStatus(data.type)
                }
            }
        }

        /**
         * Sets the cycle text and check icon, and mirrors the judgment result in isSelected, which
         * the click handler reads.
         */
        override fun onResume() {
            textView.text = when (data.type) {
                TYPE_THIS_WEEK -> context.getString(R.string.this_week)
                TYPE_NEXT_WEEK -> context.getString(R.string.next_week)
                TYPE_QUARTER -> context.getString(R.string.quarterly)
                else -> {
                    context.getString(R.string.this_week)
                }
            }
            if (judgmentCurrentStatus(data.type)) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_blue, 0, 0, 0)
                isSelected = true
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_transparent, 0, 0, 0)
                isSelected = false
            }
        }

    }

    /**
     * Does nothing if the label was never tapped, since menu is still null then.
     */
    fun dismiss() {
        menu?.dismiss()
    }

    companion object

}
