/*
 * Shows a spot order list on its own screen: start puts the list type, system type and
 * show-all-coin-pair flag into the Intent, and init reads them back under the same keys, titles
 * the app bar from the type and fills the container with an OrderHistoryFragment built from those
 * three values.
 */
package com.caltezo.okex.ui.spot.orderhistory

import android.content.Context
import android.content.Intent
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R

class OrderHistoryActivity : BaseActivity(), SecurityScreen {
    companion object {
        const val ORDER_HISTORY_TYPE = "order_historyType"
        const val IS_SHOW_ALL_COIN_PAIR = "is_show_all_coin_pair"

        /**
         * The extra keys written here must match the ones init reads; two of them have the same
         * values as ORDER_HISTORY_TYPE and IS_SHOW_ALL_COIN_PAIR.
         */
        fun start(context: Context, type: Int, systemType: String, isShowAllCoinPair: Boolean = false) {
            val intent = Intent(context, OrderHistoryActivity::class.java)
            intent.putExtra("order_historyType", type)
            intent.putExtra("systemType", systemType)
            intent.putExtra("is_show_all_coin_pair", isShowAllCoinPair)
            context.startActivity(intent)
        }
    }

    override val contentView: Int = R.layout.activity_spot_history

    val v_app_bar: AppBarView by bindView(R.id.v_app_bar)

    var type: Int = 0
    lateinit var fg: LazyFragment
    var isShowAllCoinPair: Boolean = false
    var systemType: String = ""

    override fun init() {
        type = intent.getIntExtra("order_historyType", 0)
        systemType = intent.getStringExtra("systemType")
        isShowAllCoinPair = intent.getBooleanExtra("is_show_all_coin_pair", false)
        // Only the open-order and history-order types set a title here; any other type value sets
        // none.
        when (type) {
            OrderHistoryFragment.openOrderType -> v_app_bar.setTitle(getString(R.string.spot_open_orders))
            OrderHistoryFragment.historyOrderType -> v_app_bar.setTitle(getString(R.string.futures_order_history))
        }
        fg = OrderHistoryFragment.newInstance(type, systemType, isShowAllCoinPair)
        // replace removes any fragment already in fl_container.
        fragmentManager.beginTransaction().replace(R.id.fl_container, fg).commit()
    }
}
