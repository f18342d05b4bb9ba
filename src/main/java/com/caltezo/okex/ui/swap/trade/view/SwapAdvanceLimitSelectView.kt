/*
 * Shows a label that opens a popup menu for choosing one of three strategy types: fill-or-kill,
 * post-only and immediate-or-cancel. Clicking the view hides the soft keyboard, builds a new
 * adapter with the three items and shows an OPopupMenu anchored on the label. The adapter hands
 * two lambdas to every row: one reports a picked type back, and the other lets the row check
 * whether its type is current so it can draw a check mark. currentStatus is the shared state: rows
 * read it, and setCurrentStatusWithOperate writes it and updates the label.
 */
package com.caltezo.okex.ui.swap.trade.view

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
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.find

/**
 * 需求说明：
 * 永续策略委托下拉框
 */
class SwapAdvanceLimitSelectView : FrameLayout {
    /**
     * Holds the most recently shown popup; each click on the view replaces it with a new instance.
     */
    private var mMenu: OPopupMenu<MenuItem>? = null
    private val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    private val mStrPostOnly = context.getString(com.caltezo.okex.R.string.futures_trade_fok_post_only)
    private val mStrFillOrKill =
            context.getString(com.caltezo.okex.R.string.futures_trade_fok_fill_or_kill)
    private val mStrImmediateOrCancel =
            context.getString(com.caltezo.okex.R.string.futures_trade_immediate_or_cancel)
    private val mSelectText: TextView by bindView(com.caltezo.okex.R.id.select_text)
    /**
     * Called only after a pick in the popup, not when setCurrentStatusWithOperate is called
     * directly by outside code.
     */
    var onChangeStrategyTypeListener: (type: Int) -> Unit = {}
    /**
     * 当前策略类型：2.FOK；3.Post only；4.IOC
     */
    var currentStatus = POST_ONLY
        private set

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }


    private fun init() {
        LayoutInflater.from(context).inflate(
                com.caltezo.okex.R.layout.view_futures_trade_fok_select, this
        )
        // Matches the default currentStatus of POST_ONLY.
        mSelectText.text = mStrPostOnly
        setOnClickListener {
            imm.hideSoftInputFromWindow(windowToken, 0)
            // The list order fixes the row order in the popup: Post only, then FOK, then IOC.
            val list = listOf(MenuItem(POST_ONLY), MenuItem(FILL_OR_KILL), MenuItem(IMMEDIATE_OR_CANCEL))
            // A pick logs the chosen code, updates the state and label, and only then notifies the
            // listener, so the listener already sees the new currentStatus.
            val adapter = MenuAdapter(onChangeCurrentStatus = {
                onEvent("futures_trade_click_LPSub_type", "code" to "$it")
                setCurrentStatusWithOperate(it)
                onChangeStrategyTypeListener(it)
            }, judgmentCurrentStatus = {
                currentStatus == it
            })
            adapter.setData(list)
            mMenu = OPopupMenu<MenuItem>(mSelectText).apply {
                yOffset -= 30
                setXOffset(0)
                setAdapter(adapter)
                setBackgroundResource(com.caltezo.okex.R.drawable.popup_margin_shade)
                show()
            }
        }
    }

    /**
     * An unknown value such as 7 is still stored in currentStatus, but the label falls back to
     * Post only, and no popup row gets a check mark because none matches 7.
     */
    fun setCurrentStatusWithOperate(status: Int) {
        currentStatus = status
        when (currentStatus) {
            FILL_OR_KILL -> {
                mSelectText.text = mStrFillOrKill
            }
            POST_ONLY -> {
                mSelectText.text =
                        mStrPostOnly
            }
            IMMEDIATE_OR_CANCEL -> {
                mSelectText.text = mStrImmediateOrCancel
            }
            else -> {
                mSelectText.text =
                        mStrPostOnly
            }
        }
    }

    companion object {
        /**
         * These values are what the listener and the tracked "code" receive; for example, choosing
         * IOC sends 4.
         */
        const val FILL_OR_KILL = 2
        const val POST_ONLY = 3
        const val IMMEDIATE_OR_CANCEL = 4
    }


    data class MenuItem(val type: Int)

    /**
     * An itemMinWidth of 0 leaves rows at their layout width; a positive value becomes each row's
     * minimumWidth in onCreate.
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

    class MenuItemView(
        context: Context,
        private val onChangeCurrentStatus: (Int) -> Unit,
        private val judgmentCurrentStatus: (Int) -> Boolean
    ) : OItemView<MenuItem>(context) {

        private lateinit var mTextView: TextView

        override fun onCreate() {
            setContentView(com.caltezo.okex.R.layout.menu_item_trade_strategy_type)
            val minWidth = (adapter as MenuAdapter).itemMinWidth
            if (minWidth > 0) {
                minimumWidth = minWidth
            }
            mTextView = find(com.caltezo.okex.R.id.txt_title)
            // The menu closes first, and a type is reported only if this row is not already
            // selected, so tapping the checked row just closes the menu.
            setOnClickListener {
                (adapter as OPopupMenuAdapter<MenuItem>).popupMenu.dismiss()
                //当前选择与之前选择相同，不处理
                if (!it.isSelected) {
                    onChangeCurrentStatus(data.type)
                }
            }
        }

        /**
         * Runs when the row is bound, so the selected flag the click handler reads reflects
         * currentStatus at that time.
         */
        override fun onResume() {
            mTextView.text = when (data.type) {
                FILL_OR_KILL -> context.getString(com.caltezo.okex.R.string.futures_trade_fok_fill_or_kill)
                POST_ONLY -> context.getString(com.caltezo.okex.R.string.futures_trade_fok_post_only)
                IMMEDIATE_OR_CANCEL -> context.getString(com.caltezo.okex.R.string.futures_trade_immediate_or_cancel)
                else -> context.getString(com.caltezo.okex.R.string.futures_trade_fok_post_only)
            }
            val isSelected = judgmentCurrentStatus(data.type)
            if (isSelected) {
                mTextView.setCompoundDrawablesWithIntrinsicBounds(
                        com.caltezo.okex.R.drawable.check_blue, 0, 0, 0
                )
            } else {
                mTextView.setCompoundDrawablesWithIntrinsicBounds(
                        com.caltezo.okex.R.drawable.check_transparent, 0, 0, 0
                )
            }
            // The view's selected state mirrors the check mark and is the flag the click handler
            // tests.
            this.isSelected = isSelected
        }
    }
}
