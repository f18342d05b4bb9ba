/*
 * Shows one side of the C2C order book, buy or sell, fixed from the fragment arguments, in a list
 * fed by a presenter that runs only while the fragment is visible. When orders arrive, the buy tab
 * lists the response's sell orders and the sell tab its buy orders. Under the ALLOWED filter, a
 * logged-in user sees only the orders they qualify for, and the buy tab reports a hint and the top
 * price to the parent trade fragment. Adapter callbacks send item taps to the place-order page, or
 * open dialogs asking the user to pass KYC, bind a phone or bind a payment method. The fragment
 * listens to filter changes only between onVisible and onInvisible.
 */
package com.caltezo.otc.c2c.ui.trade.buysell

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail
import com.caltezo.otc.c2c.bean.C2CTradingOrderResp
import com.caltezo.otc.c2c.bean.UserVo
import com.caltezo.otc.c2c.common.C2CCoinsManager
import com.caltezo.otc.c2c.common.C2CConfig
import com.caltezo.otc.c2c.trade.C2CTradeBuySellAdapter
import com.caltezo.otc.c2c.trade.C2CTradeFragment
import com.caltezo.otc.c2c.ui.trade.C2CBuySellContract
import com.caltezo.otc.c2c.ui.trade.C2CBuySellPresenter
import com.caltezo.otc.c2c.ui.trade.view.C2CTradeFilterManager
import com.caltezo.otc.user.OtcUserManager
import java.math.RoundingMode
import java.util.ArrayList

class C2CBuySellFragment : LazyFragment(),
        C2CBuySellContract.View,
        C2CTradeFilterManager.OnFilterChangeListener {

    companion object {
        /**
         * Argument key read in initView; newInstance writes TYPE_BUY or TYPE_SELL under it.
         */
        val TYPE = "type"
        val TYPE_BUY = 0
        val TYPE_SELL = 1

        fun newInstance(type: Int) = C2CBuySellFragment().apply {
            arguments = Bundle().apply { putInt(TYPE, type) }
        }
    }

    /**
     * Set once in initView from the arguments, before the presenter and adapter are built, because
     * both take it.
     */
    var type = TYPE_BUY
        private set

    private var mPresenter: C2CBuySellPresenter? = null

    val rv_buy_sell by bindView<RecyclerView>(R.id.rv_buy_sell)
    val tvEmpty by bindView<TextView>(R.id.tv_empty)
    override val layoutId = R.layout.fg_c2c_buy_sell

    override fun initView(view: View, savedInstanceState: Bundle?) {
        type = arguments.getInt(C2CBuySellFragment.TYPE, C2CBuySellFragment.TYPE_BUY)
        initRecycle()
    }

    override fun setListener() {
    }

    private lateinit var adapter: C2CTradeBuySellAdapter
    private fun initRecycle() {
        // The presenter is created and attached to this view here; it only starts fetching in
        // onVisible.
        mPresenter = C2CBuySellPresenter(type)
        mPresenter?.init(this)
        // The callbacks, in order: watch-all, item tap, KYC level too low, phone not bound, bank
        // not bound.
        adapter = C2CTradeBuySellAdapter(
                activity, type, 0, false, OtcUserManager.getUserVo(), arrayListOf(), C2CTradeBuySellAdapter.NontradeableData(),
                { onWatchAllClick() },
                {
                    // Both branches open the same place-order page with the same order id and
                    // quote currency.
                    when (type) {
                        C2CBuySellFragment.TYPE_BUY -> {
                            clickBuy(it)
                        }
                        C2CBuySellFragment.TYPE_SELL -> {
                            clickSell(it)
                        }
                    }
                },
                { kycLevel -> showToKYC3Dialog(kycLevel) },
                { showToBindPhoneDialog() },
                { showToBindBankDialog() })
        rv_buy_sell.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rv_buy_sell.adapter = adapter
        rv_buy_sell.addItemDecoration(C2CBuySellFragment.BuySellItemDecoration())
    }

    private fun onWatchAllClick() {
        // Switching the shared filter to ALL notifies listeners, including this fragment, which
        // then hides the hint.
        C2CTradeFilterManager.applyFilter(C2CTradeFilterManager.TradableType.ALL, true)
    }

    private fun showToKYC3Dialog(minKycLevel: Int) {
        val dialog = OKexDialog(activity)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // The dialog has an empty title; cancel only dismisses, while confirm opens the KYC route
        // and then dismisses.
        dialog.showConfirmDialog("",
                getString(R.string.kyc_auth_dialog, minKycLevel),
                getString(R.string.cancel), View.OnClickListener {
            dialog.dismiss()
        }, getString(R.string.to_auth), View.OnClickListener {
            toKycAuth()
            dialog.dismiss()
        })
    }

    private fun showToBindPhoneDialog() {
        val dialog = OKexDialog(activity)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.showConfirmDialog("",
                getString(R.string.bind_phone_auth_dialog),
                getString(R.string.cancel), View.OnClickListener {
            dialog.dismiss()
        }, getString(R.string.to_bind), View.OnClickListener {
            // Route to the phone-binding screen.
            ORouter.create(activity).nav("security_bind_phone")
            dialog.dismiss()
        })

    }

    private fun showToBindBankDialog() {
        val dialog = OKexDialog(activity)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.showConfirmDialog("",
                getString(R.string.bind_bank_auth_dialog),
                getString(R.string.cancel), View.OnClickListener {
            dialog.dismiss()
        }, getString(R.string.to_bind), View.OnClickListener {
            // Route to the payment settings screen.
            ORouter.create(activity).nav("otc_payment_set")
            dialog.dismiss()
        })
    }

    private fun toKycAuth() {
        ORouter.create(activity).nav("kyc")
    }

    private fun clickSell(data: C2CTradeOrderDetail) {
        ORouter.create(activity)
                .put("order_id", data.publicId)
                .put("quote_currency", data.quoteCurrency)
                .nav("c2c_place_order_page")
    }

    private fun clickBuy(data: C2CTradeOrderDetail) {
        ORouter.create(activity)
                .put("order_id", data.publicId)
                .put("quote_currency", data.quoteCurrency)
                .nav("c2c_place_order_page")
    }

    override fun showTradingOrder(data: C2CTradingOrderResp?) {
        // Both lists are cleared before refilling, so a null response leaves the list empty and
        // the empty text shown.
        adapter.nontradeableData.clear()
        adapter.datas.clear()
        data?.let {
            when (type) {
                C2CBuySellFragment.TYPE_BUY -> {
                    filtrateData(it.sell)
                }
                C2CBuySellFragment.TYPE_SELL -> {
                    filtrateData(it.buy)
                }
            }
        }
        adapter.notifyDataSetChanged()
        updateVisibleStatus()
    }

    //防止数据为空
    private fun setFilterHint(datas: ArrayList<C2CTradeOrderDetail>, textId: Int, containUnTradalbe: Boolean) {
        // The hint shows only when orders exist, the filter is ALLOWED, at least one order was
        // filtered out, and the user is tradeable.
        val showFilter = datas.isNotEmpty() && C2CTradeFilterManager?.getTradableType() == C2CTradeFilterManager.TradableType.ALLOWED &&
                containUnTradalbe && OtcUserManager.isTradeable()
        // The price comes from the first order of the unfiltered list, using its base currency's
        // price scale with HALF_UP; for example, 6.4567 at scale 2 becomes 6.46, prefixed by the
        // quote symbol or nothing.
        val priceHint: String = if (datas.isNotEmpty()) {
            val digitalPremium = C2CCoinsManager.queryDigitalPremium(datas[0].quoteCurrency)
            getString(R.string.c2c_home_order_price, digitalPremium?.quoteSymbol ?: "", DecimalFormatter.format(datas[0].price, C2CConfig.getPriceScale(datas[0].baseCurrency), RoundingMode.HALF_UP))
        } else ""
        (parentFragment as? C2CTradeFragment)?.setFilterHint(showFilter, getString(textId), priceHint)
    }

    private fun hideFilterHint() {
        (parentFragment as? C2CTradeFragment)?.hideFilterHint()
    }

    override fun onFilterChanged(tradableType: C2CTradeFilterManager.TradableType, paymentType: C2CTradeFilterManager.PaymentType, userType: C2CTradeFilterManager.UserType, amountLimit: Long) {
        // ALL hides the hint; ALLOWED leaves the current list and hint untouched here.
        when (tradableType) {
            C2CTradeFilterManager.TradableType.ALL -> {
                hideFilterHint()
            }
            C2CTradeFilterManager.TradableType.ALLOWED -> {
            }
        }
    }

    private fun updateVisibleStatus() {
        // Swaps the list for the empty text whenever the adapter reports no items.
        if (adapter.itemCount == 0) {
            rv_buy_sell.visibility = View.GONE
            tvEmpty.visibility = View.VISIBLE
        } else {
            rv_buy_sell.visibility = View.VISIBLE
            tvEmpty.visibility = View.GONE
        }
    }

    private fun filtrateData(list: ArrayList<C2CTradeOrderDetail>) {
        // Filtering applies only to a logged-in user when the filter is not ALL. The flag is true
        // when at least one order was dropped; for example, with 5 orders of which 2 fail, 3 are
        // added and the flag is true.
        val isNeedFiltered = if (AccountManager.getInstance().isLoggedIn && C2CTradeFilterManager.getTradableType() != C2CTradeFilterManager.TradableType.ALL) {
            val filteredList = list.filter { t ->
                checkCanPlaceOrder(t)
            }
            adapter.datas.addAll(filteredList)
            filteredList.size < list.size
        } else {
            adapter.datas.addAll(list)
            false
        }

        //只有买单在不可交易情况下显示提示
        if (type == TYPE_BUY)
            // The unfiltered list is passed, so the price hint can come from an order that was
            // hidden.
            setFilterHint(list, R.string.c2c_buy_hide_unable_trade_hint, isNeedFiltered)
        else
            hideFilterHint()
    }

    override fun onVisible() {
        // Presenter start and listener registration are paired with stop and removal in
        // onInvisible.
        mPresenter?.start()
        C2CTradeFilterManager.addOnFilterChangeListener(this)
    }

    override fun onInvisible() {
        mPresenter?.stop()
        C2CTradeFilterManager.removeOnFilterChangeListener(this)
    }

    override fun setUserInfo(data: UserVo?) {
        // Replaces the user info the adapter renders and redraws every row.
        adapter.userInfo = data!!
        adapter.notifyDataSetChanged()
    }

    /**
     * An order qualifies when: it is not the user's own; the KYC level is at least the minimum; a
     * phone is bound; a bank card is bound (sell tab only); the completed-order count is within
     * range; the completion rate is not below the minimum; the user type matches; and the account
     * age fits. isSimpleFiltrate skips the KYC, phone and bank checks. A max completed count of 0
     * means no upper bound: with min 10 and max 0, a user with 50 passes, but with min 10 and max
     * 30 that user fails.
     */
    private fun checkCanPlaceOrder(data: C2CTradeOrderDetail, isSimpleFiltrate: Boolean = false): Boolean {
        val userVo = OtcUserManager.getUserVo()
        // Certified orders need a certified or diamond user; common orders exclude those users. A
        // maxUserCreatedDate of 0 means no limit; otherwise the account must be created no later
        // than it.
        return !data.mine && (isSimpleFiltrate || userVo.kycLevel >= data.minKycLevel) &&
                (isSimpleFiltrate || userVo.boundPhoneNumber) &&
                (isSimpleFiltrate || type != TYPE_SELL || userVo.boundBankCard) &&
                (if (data.maxCompletedOrderQuantity == 0) userVo.completedOrderQuantity >= data.minCompletedOrderQuantity else
                    (userVo.completedOrderQuantity >= data.minCompletedOrderQuantity && userVo.completedOrderQuantity <= data.maxCompletedOrderQuantity)) &&
                !(OtcUserManager.getCompletionRate() < data.minCompletionRate) &&
                !(data.userType == "certified" && !isCertifiedUser(userVo.type)) && !(data.userType == "common" &&
                isCertifiedUser(userVo.type)) &&
                (data.maxUserCreatedDate == 0L || (userVo.createdDate <= data.maxUserCreatedDate))
    }

    /**
     * Both "certified" and "diamond" count as certified.
     */
    private fun isCertifiedUser(type: String) = type == "certified" || type == "diamond"

    class BuySellItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Adds bottom spacing under every item and leaves the other sides at zero.
            outRect.bottom = view.resources.getDimensionPixelSize(R.dimen.base_dp_margin)
        }
    }
}
