/*
 * Inflates a layout with one label. A tap anywhere on the view hides the soft keyboard and opens a
 * new popup listing every Strategy value. Rows hold no reference to the view: MenuAdapter hands
 * them two lambdas, one that reports a pick and one that tells whether a strategy is current, and
 * both read currentStrategy. Because the setter of currentStrategy is private, setStrategy is the
 * only way to change it from outside.
 */
package com.caltezo.okex.ui.futures.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.core.common.odapter.OItemView
import com.caltezo.core.common.odapter.OPopupMenu
import com.caltezo.core.common.odapter.OPopupMenuAdapter
import com.caltezo.okex.R

/**
 * The order type picker of the trade form: shows the current strategy and, on a tap, a drop-down
 * with every strategy. Picking another one calls onStrategySelectedListener; the label follows
 * only setStrategy, so the form can first ask for the strategy agreement.
 */
class StrategyMenu : FrameLayout {

    /** The order types, in menu order, with their labels. */
    enum class Strategy(val titleRes: Int) {
        LIMIT(R.string.futures_strategy_limit),
        ADVANCE(R.string.futures_strategy_advance),
        TRIGGER(R.string.futures_strategy_trigger),
        TRAIL(R.string.futures_strategy_trail),
        ICEBERG(R.string.futures_strategy_iceberg),
        TWAP(R.string.futures_strategy_twap)
    }

    private val mSelectText: TextView by lazy { findViewById<TextView>(R.id.select_text) }

    private var popupMenu: OPopupMenu<Strategy>? = null

    /**
     * Defaults to a no-op, so picks made before a listener is assigned are dropped.
     */
    var onStrategySelectedListener: (Strategy) -> Unit = {}

    /**
     * The menu lambdas read this when rows render and when a row is clicked. A setStrategy call is
     * therefore reflected the next time the menu opens.
     */
    var currentStrategy = Strategy.LIMIT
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
        mSelectText.setText(currentStrategy.titleRes)
        setOnClickListener {
            // Hides any open soft keyboard of this view's window before the popup is shown.
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0)
            val adapter = MenuAdapter({ strategy ->
                if (strategy != currentStrategy) {
                    onStrategySelectedListener(strategy)
                }
            }, { strategy -> strategy == currentStrategy })
            adapter.setData(Strategy.values().toList())
            popupMenu = OPopupMenu<Strategy>(mSelectText).apply {
                setAdapter(adapter)
                setBackgroundResource(R.drawable.popup_margin_shade)
                show()
            }
        }
    }

    /** Shows strategy as the current one, without calling the listener. */
    fun setStrategy(strategy: Strategy) {
        currentStrategy = strategy
        mSelectText.setText(strategy.titleRes)
    }

    fun dismiss() {
        popupMenu?.dismiss()
    }

    class MenuAdapter(private val onSelected: (Strategy) -> Unit,
                      private val isCurrent: (Strategy) -> Boolean) : OPopupMenuAdapter<Strategy>() {
        override fun getItemView(): OItemView<Strategy> = MenuItemView(context, onSelected, isCurrent)
    }

    class MenuItemView(context: Context,
                       private val onSelected: (Strategy) -> Unit,
                       private val isCurrent: (Strategy) -> Boolean) : OItemView<Strategy>(context) {

        private lateinit var mTextView: TextView

        override fun onCreate() {
            setContentView(R.layout.menu_item_trade_strategy_type)
            mTextView = findViewById(R.id.txt_title)
            setOnClickListener {
                // The row closes the popup through its adapter before reporting, so the listener
                // runs with the menu already dismissed.
                adapter.popupMenu.dismiss()
                onSelected(data)
            }
        }

        override fun onResume() {
            mTextView.setText(data.titleRes)
            // isCurrent is evaluated when the row renders, so the blue check marks whichever
            // strategy is current at that moment.
            mTextView.setCompoundDrawablesWithIntrinsicBounds(
                    if (isCurrent(data)) R.drawable.check_blue else R.drawable.check_transparent, 0, 0, 0)
        }
    }
}
