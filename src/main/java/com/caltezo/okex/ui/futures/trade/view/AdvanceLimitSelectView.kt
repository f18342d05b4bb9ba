/*
 * Shows the chosen limit-order strategy (post only, fill or kill, immediate or cancel) and lets
 * the user pick another from a popup menu. A click hides the soft keyboard, builds a three-item
 * list and a MenuAdapter, and shows an OPopupMenu anchored at the label. Each MenuItemView asks
 * judgmentCurrentStatus whether its type is selected to draw the check mark. Tapping an unselected
 * row dismisses the popup and calls back into the outer view, which logs an event, updates
 * currentStatus and the label, then notifies onChangeStrategyTypeListener.
 */
package com.caltezo.okex.ui.futures.trade.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.components.track.onEvent
import com.caltezo.core.common.odapter.OItemView
import com.caltezo.core.common.odapter.OPopupMenu
import com.caltezo.core.common.odapter.OPopupMenuAdapter
import com.caltezo.okex.R

class AdvanceLimitSelectView : FrameLayout {

    /**
     * Resolved on first access, which comes after initView inflates the layout into this view.
     */
    private val mSelectText: TextView by lazy { findViewById<TextView>(R.id.select_text) }

    private val postOnlyText = context.getString(R.string.futures_trade_fok_post_only)

    private val fillOrKillText = context.getString(R.string.futures_trade_fok_fill_or_kill)

    private val immediateOrCancelText = context.getString(R.string.futures_trade_immediate_or_cancel)

    private var popupMenu: OPopupMenu<MenuItem>? = null

    private val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /**
     * Receives the new type code after currentStatus and the label are updated; it is not called
     * when the checked row is tapped again or when setCurrentStatusWithOperate is called directly.
     */
    var onChangeStrategyTypeListener: (Int) -> Unit = {}

    /**
     * Starts at POST_ONLY to match the label set in initView; only setCurrentStatusWithOperate
     * changes it.
     */
    var currentStatus = POST_ONLY
        private set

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
        LayoutInflater.from(context).inflate(R.layout.view_futures_trade_fok_select, this)

        mSelectText.text = postOnlyText

        this.setOnClickListener {
            // Closes the soft keyboard for this window before the popup opens.
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
            // data
            val menuList = listOf(
                    MenuItem(POST_ONLY),
                    MenuItem(FILL_OR_KILL),
                    MenuItem(IMMEDIATE_OR_CANCEL)
            )

            // adapter
            val adapter = MenuAdapter(onChangeCurrentStatus = { type ->
                onEvent("futures_trade_click_LPSub_type", "code" to type.toString())
                setCurrentStatusWithOperate(type)
                onChangeStrategyTypeListener(type)
            }, judgmentCurrentStatus = { type ->
                currentStatus == type
            })
            adapter.setData(menuList)

            // A new popup is created on every click and replaces the stored reference.
            popupMenu = OPopupMenu(mSelectText)
            popupMenu?.let {
                // Lowers the popup's y offset by 30 from its default.
                it.yOffset -= 30
                it.setXOffset(0)
                it.setAdapter(adapter)
                it.setBackgroundResource(R.drawable.popup_margin_shade)
                it.show()
            }
        }
    }

    /**
     * Sets the selection without logging or calling the listener. An unknown code is still stored,
     * but the label shows post only; for example, 5 is kept in currentStatus while the text reads
     * post only.
     */
    fun setCurrentStatusWithOperate(status: Int) {
        this.currentStatus = status
        mSelectText.text = when (status) {
            FILL_OR_KILL -> {
                fillOrKillText
            }
            IMMEDIATE_OR_CANCEL -> {
                immediateOrCancelText
            }
            POST_ONLY -> {
                postOnlyText
            }
            else -> {
                postOnlyText
            }
        }
    }

    /**
     * These are the type codes passed to the listener and logged as the event's "code" value.
     */
    companion object {
        const val FILL_OR_KILL = 6
        const val IMMEDIATE_OR_CANCEL = 7
        const val POST_ONLY = 8
    }

    data class MenuItem(
            val type: Int
    )

    class MenuAdapter(
            var itemMinWidth: Int = 0,
            private val onChangeCurrentStatus: (Int) -> Unit,
            private val judgmentCurrentStatus: (Int) -> Boolean
    ) : OPopupMenuAdapter<MenuItem>() {

        /**
         * Every row gets the same two callbacks, so each one reads the live currentStatus of the
         * outer view.
         */
        override fun getItemView(): OItemView<MenuItem> {
            return MenuItemView(context, onChangeCurrentStatus, judgmentCurrentStatus)
        }
    }

    class MenuItemView(context: Context,
                       private val onChangeCurrentStatus: (Int) -> Unit,
                       private val judgmentCurrentStatus: (Int) -> Boolean
    ) : OItemView<MenuItem>(context) {

        private lateinit var mTextView: TextView

        override fun onCreate() {
            setContentView(R.layout.menu_item_trade_strategy_type)

            // Casts the adapter to MenuAdapter; the default itemMinWidth of 0 leaves the row's
            // minimum width unchanged.
            val minWidth = (adapter as MenuAdapter).itemMinWidth
            if (minWidth > 0) {
                minimumWidth = minWidth
            }

            mTextView = findViewById(R.id.txt_title)
            setOnClickListener {
                (adapter as OPopupMenuAdapter<MenuItem>).popupMenu.dismiss()

                // The selected flag comes from onResume, so tapping the checked row only dismisses
                // the popup.
                if (!it.isSelected) {
                    onChangeCurrentStatus(data.type)
                }
            }
        }

        override fun onResume() {
            // 设置 Text
            mTextView.text = when (data.type) {
                FILL_OR_KILL -> {
                    context.getString(R.string.futures_trade_fok_fill_or_kill)
                }
                IMMEDIATE_OR_CANCEL -> {
                    context.getString(R.string.futures_trade_immediate_or_cancel)
                }
                POST_ONLY -> {
                    context.getString(R.string.futures_trade_fok_post_only)
                }
                else -> {
                    context.getString(R.string.futures_trade_fok_post_only)
                }
            }

            // 设置是否显示选中对勾 是否是选中条目
            var isSelected = false
            // Every row gets a left drawable, either a blue check or a transparent one. The
            // selected state set below is what the click handler tests.
            if (judgmentCurrentStatus(data.type)) {
                mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_blue, 0, 0, 0)
                isSelected = true
            } else {
                mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_transparent, 0, 0, 0)
            }
            setSelected(isSelected)
        }
    }
}
