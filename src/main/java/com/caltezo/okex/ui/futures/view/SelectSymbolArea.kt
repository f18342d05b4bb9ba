/*
 * Inflates the shared select layout. Each tap on the label loads the futures coins through
 * FuturesCoinsManager and shows them in a new popup. A second load at construction calls the
 * coin-list listener and then re-renders the label, because the label text depends on the loaded
 * coin data. currentSymbol is shared by the label, the row checks and the pick handler.
 * updateLabel sets it silently, while a row click sets it and notifies the change listener.
 */
package com.caltezo.okex.ui.futures.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.biz.bean.futures.FuturesCoinItem
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.core.common.odapter.OItemView
import com.caltezo.core.common.odapter.OPopupMenu
import com.caltezo.core.common.odapter.OPopupMenuAdapter
import com.caltezo.core.ktx.find
import com.caltezo.okex.R

/**
 * The coin filter of the futures lists (orders, positions, position tiers): a drop-down of the
 * futures coins. A pick of another coin is reported with its symbol (e.g. "btc_usd"); once the
 * coin list has loaded, OnCoinListSelectedListener lets the host show its symbol again.
 */
class SelectSymbolArea : RelativeLayout {

    fun interface OnChangeSymbolTypeListener {
        fun onChange(symbol: String)
    }

    interface OnCoinListSelectedListener {
        fun onCoinListSelected()
    }

    private lateinit var textView: TextView
    private var menu: OPopupMenu<FuturesCoinItem>? = null
    /**
     * Null until updateLabel or a pick sets it. While it is null or empty, the label is empty.
     */
    private var currentSymbol: String? = null
    private var mListener: OnChangeSymbolTypeListener? = null
    private var mCoinListListener: OnCoinListSelectedListener? = null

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
        textView.setOnClickListener {
            // The menu is built only inside the load callback, so the popup appears once the coins
            // are available and lists exactly the coins that callback returns.
            FuturesCoinsManager.loadFuturesCoins { coins ->
                val adapter = MenuAdapter(this)
                adapter.setData(coins)
                menu = OPopupMenu<FuturesCoinItem>(textView).apply {
                    setAdapter(adapter)
                    setBackgroundResource(R.drawable.popup_margin_shade)
                    show()
                }
            }
        }
        FuturesCoinsManager.loadFuturesCoins {
            mCoinListListener?.onCoinListSelected()
            // Relabels with the stored symbol so that a title which fell back to the symbol prefix
            // gets the coin's symbolDesc once the coins are known.
            updateLabel(currentSymbol)
        }
    }

    fun setOnChangeSymbolTypeListener(listener: OnChangeSymbolTypeListener) {
        mListener = listener
    }

    fun setmOnCoinListSelected(listener: OnCoinListSelectedListener) {
        mCoinListListener = listener
    }

    /** Shows symbol's coin as the current one without calling the listener. */
    fun updateLabel(symbol: String?) {
        currentSymbol = symbol
        textView.text = getTitle(symbol)
    }

    fun dismiss() {
        menu?.dismiss()
    }

    private fun getTitle(symbol: String?): String {
        // A null or empty symbol yields an empty title without any lookup.
        if (symbol.isNullOrEmpty()) return ""
        val coin = FuturesCoinsManager.queryFuturesCoinItem(symbol)
        // For example, for "btc_usd" with no matching coin, the title is the text before the first
        // '_', upper-cased to "BTC". With a matching coin, its symbolDesc is upper-cased instead.
        // A symbol without '_' is used whole.
        return (coin?.symbolDesc ?: symbol.substringBefore('_')).toUpperCase()
    }

    private fun onPicked(coin: FuturesCoinItem) {
        menu?.dismiss()
        // Compares symbols, so picking the current coin only closes the menu and calls no
        // listener.
        if (coin.symbol != currentSymbol) {
            updateLabel(coin.symbol)
            mListener?.onChange(coin.symbol)
        }
    }

    class MenuAdapter(val area: SelectSymbolArea) : OPopupMenuAdapter<FuturesCoinItem>() {
        override fun getItemView(): OItemView<FuturesCoinItem> = MenuItemView(context, area)
    }

    class MenuItemView(context: Context, private val area: SelectSymbolArea) : OItemView<FuturesCoinItem>(context) {

        private lateinit var mTextView: TextView

        override fun onCreate() {
            setContentView(R.layout.menu_item_trade_strategy_type)
            mTextView = findViewById(R.id.txt_title)
            setOnClickListener { area.onPicked(data) }
        }

        override fun onResume() {
            // The row shows symbolDesc, while the check below compares symbol against
            // currentSymbol.
            mTextView.text = data.symbolDesc.toUpperCase()
            mTextView.setCompoundDrawablesWithIntrinsicBounds(
                    if (data.symbol == area.currentSymbol) R.drawable.check_blue else R.drawable.check_transparent, 0, 0, 0)
        }
    }
}
