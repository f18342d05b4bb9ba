/*
 * Shows a cycle type as a text label and keeps it in currentType. setCurrentType refreshes the
 * label through initCycleType and then calls onChangeStrategyTypeListener, while initCycleType
 * alone changes state without notifying. The nested MenuAdapter creates MenuItemView rows. Each
 * row asks judgmentCurrentStatus whether its type is current, to draw a check mark and set its
 * selected state, and calls onChangeCurrentStatus when an unselected row is clicked.
 */
package com.caltezo.okex.ui.swap.view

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

class SelectedCycleArea @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    /**
     * Set once in init; CycleMenuClickListener anchors the popup to it.
     */
    internal lateinit var mTextView: TextView
        private set
    /**
     * Null until the first click of CycleMenuClickListener, which replaces it on every click.
     */
    internal var mMenu: OPopupMenu<MenuItem>? = null
    internal var currentType: Int = 0
    var onChangeStrategyTypeListener: (Int) -> Unit = NoOpTypeListener

    init {
        View.inflate(context, R.layout.layout_futures_trade_select_area, this)
        mTextView = find(R.id.txt_select)
    }

    companion object

    data class MenuItem(
            val type: Int
    )


    /**
     * An itemMinWidth of 0 or less leaves each row at its natural width.
     */
    class MenuAdapter(
            var itemMinWidth: Int = 0,
            private val onChangeCurrentStatus: (Int) -> Unit,
            private val judgmentCurrentStatus: (Int) -> Boolean

    ) : OPopupMenuAdapter<MenuItem>() {

        override fun getItemView(): OItemView<MenuItem> {
            return MenuItemView(context, onChangeCurrentStatus, judgmentCurrentStatus)
        }
    }

    class MenuItemView(context: Context, private val onChangeCurrentStatus: (Int) -> Unit, private val judgmentCurrentStatus: (Int) -> Boolean) : OItemView<MenuItem>(context) {

        private lateinit var mTextView: TextView

        override fun onCreate() {
            setContentView(R.layout.menu_item_trade_strategy_type)

            adapter.let {
                val minW = (it as MenuAdapter).itemMinWidth
                if (minW > 0)
                    minimumWidth = minW
            }

            mTextView = find(R.id.txt_title)

            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    (adapter as OPopupMenuAdapter<MenuItem>).popupMenu.dismiss()
                    // The menu is dismissed first in both cases; a selected row is the current
                    // type, so clicking it only closes the menu.
                    if (!v.isSelected) {
                        onChangeCurrentStatus(data.type)
                    }
                }
            })

        }

        /**
         * Runs each time the row is shown, so the check mark follows the type that is current at
         * render time; a type outside the three constants gets the this_week text.
         */
        override fun onResume() {
            // 1 = this week, 2 = next week, 4 = quarterly
            val text: CharSequence = when (data.type) {
                TYPE_THIS_WEEK -> context.getString(R.string.this_week)
                TYPE_NEXT_WEEK -> context.getString(R.string.next_week)
                TYPE_QUARTER -> context.getString(R.string.quarterly)
                else -> context.getString(R.string.this_week)
            }
            mTextView.text = text
            if (judgmentCurrentStatus(data.type)) {
                mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_blue, 0, 0, 0)
                // The click handler reads this flag to skip re-selecting the current type.
                isSelected = true
            } else {
                mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_transparent, 0, 0, 0)
                isSelected = false
            }
        }
    }

    /**
     * The listener runs after the label is updated, and it receives the new type.
     */
    fun setCurrentType(value: Int) {
        currentType = value
        initCycleType(currentType)
        onChangeStrategyTypeListener(currentType)
    }

    // Updates the type and its label without notifying the listener.
    fun initCycleType(type: Int) {
        this.currentType = type
        // Uses the same mapping as MenuItemView.onResume, so an unknown type, including the
        // initial 0, shows this_week.
        val text: CharSequence = when (type) {
            TYPE_THIS_WEEK -> context.getString(R.string.this_week)
            TYPE_NEXT_WEEK -> context.getString(R.string.next_week)
            TYPE_QUARTER -> context.getString(R.string.quarterly)
            else -> context.getString(R.string.this_week)
        }
        mTextView.text = text
    }


}
