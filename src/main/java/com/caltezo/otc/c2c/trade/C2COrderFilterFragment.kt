/*
 * Runs a side-drawer filter for C2C trade listings, where the user picks a payment type from a
 * list and types a minimum amount. initView binds the views and wraps the MultiTypeAdapter in a
 * SelectableAdapter. It also subscribes to manager filter changes, drawer events and an RxBus
 * coin-change event, and onDestroy undoes those registrations. Taps and the clear button only
 * change local state; C2CTradeFilterManager.applyFilter runs when the drawer closes. After each
 * apply, selectedPayment is reset to null, so the next session falls back to the manager's default
 * payment type.
 */
package com.caltezo.otc.c2c.trade

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.caltezo.core.base.DrawerFragment
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.util.ViewUtils
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.DataBindingItemViewBinder
import com.caltezo.multitype.selection.Selectable
import com.caltezo.multitype.selection.SelectableAdapter
import com.caltezo.otc.BR
import com.caltezo.otc.R
import com.caltezo.otc.binding.KeywordSearchBinding
import com.caltezo.otc.binding.PaymentTypeBinding
import com.caltezo.otc.c2c.ui.trade.view.C2CTradeFilterManager
import com.caltezo.otc.c2c.ui.trade.view.C2CTradeFilterManager.PaymentType
import com.caltezo.rxutils.RxBus
import io.reactivex.disposables.Disposable
import me.drakeet.multitype.MultiTypeAdapter

class C2COrderFilterFragment : DrawerFragment(), View.OnClickListener {

    companion object {

        /**
         * The bundle, which may be null, is attached as the fragment's arguments.
         */
        fun newInstance(bundle: Bundle?): C2COrderFilterFragment {
            val fragment = C2COrderFilterFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var binding: KeywordSearchBinding

    override val layoutId: Int = R.layout.fg_c2c_order_filter

    /**
     * Holds the payment tapped but not yet applied. Null means nothing was tapped since the last
     * close, so onDrawerClosed uses defaultPaymentType() instead.
     */
    private var selectedPayment: C2CTradeFilterManager.PaymentType? = null

    private var coinChangeDisposable: Disposable? = null

    /**
     * The list order fixes the adapter positions: ALL is 0, BANK is 1, ALIPAY is 2, and so on up
     * to QIWI at 9.
     */
    private val paymentAdapter = MultiTypeAdapter(listOf(
            PaymentType.ALL,
            PaymentType.BANK,
            PaymentType.ALIPAY,
            PaymentType.WXPAY,
            PaymentType.PAY_PAL,
            PaymentType.WEST_UNION,
            PaymentType.SWIFT,
            PaymentType.PAY_NOW,
            PaymentType.PAYTM,
            PaymentType.QIWI))
    /**
     * Wraps paymentAdapter in Single selection mode, and canSelect lets every row be selected.
     */
    private val selectablePaymentTypeAdapter =
        object : SelectableAdapter<RecyclerView.ViewHolder>(paymentAdapter, Selectable.Mode.Single) {
            override fun canSelect(position: Int): Boolean = true
        }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // binding must be assigned first because updateAmountLimit and the click listeners read
        // it; the !! throws if the view has no data binding.
        binding = DataBindingUtil.bind<KeywordSearchBinding>(view)!!

        updateAmountLimit()
        // The PaymentType binder is registered before the adapter is attached below, so rows can
        // be inflated once the RecyclerView asks for them.
        paymentAdapter.register(PaymentType::class.java, PaymentItemTemplate())
        clearSelectedStatus()
        updateTradeTypeList()
        binding.recyclerView.adapter = selectablePaymentTypeAdapter
        updatePaymentSelectionStatus()
        binding.clearButton.setOnClickListener(this)
        binding.confirmButton.setOnClickListener(this)
        drawerController?.addDrawerListener(drawerListener)
        C2CTradeFilterManager.addOnFilterChangeListener(onFilterChangeListener)
        // 监听币种变化事件
        coinChangeDisposable?.dispose()
        coinChangeDisposable = RxBus.observe("event_coin_change")
                .subscribe {
                    clearSelectedStatus()
                    updateTradeTypeList()
                }

    }

    private fun clearSelectedStatus() {
    }

    /**
     * Clears all highlights, then selects the manager's default payment; if that value is not in
     * the list, the lookup returns -1 and no row is selected.
     */
    private fun updatePaymentSelectionStatus() {
        selectablePaymentTypeAdapter.clearSelections()
        val position = getAdapterPositionBySelectedValue(paymentAdapter, C2CTradeFilterManager.defaultPaymentType())
        if (position >= 0) {
            selectablePaymentTypeAdapter.setSelected(position, true)
        }
    }


    /**
     * Re-syncs the drawer UI from the manager's current state; the callback's arguments are only
     * logged.
     */
    private val onFilterChangeListener = object : C2CTradeFilterManager.OnFilterChangeListener {
        override fun onFilterChanged(tradableType: C2CTradeFilterManager.TradableType, paymentType: C2CTradeFilterManager.PaymentType, userType: C2CTradeFilterManager.UserType, amountLimit: Long) {
            Log.i("C2C", "onFilterChanged()->tradableType:$tradableType  paymentType:$paymentType  userType:$userType  amountLimit:$amountLimit")
            clearSelectedStatus()
            updateTradeTypeList()
            updatePaymentSelectionStatus()
            updateAmountLimit()
        }
    }

    private fun updateTradeTypeList() {
    }

    /**
     * The clear button resets local state only, and the confirm button just closes the drawer; the
     * filter itself is applied by drawerListener on close.
     */
    override fun onClick(v: View) {
        if (v == binding.clearButton) {
            updateTradeTypeSelectionStatus()
        } else if (v == binding.confirmButton) {
            drawerController?.closeDrawer(Gravity.END, true)
        }
    }


    /**
     * Emptying the keyword makes getInputMinAmount return null, which onDrawerClosed turns into
     * 0L.
     */
    private fun updateTradeTypeSelectionStatus() {
        selectedPayment = C2CTradeFilterManager.PaymentType.ALL
        val position = getAdapterPositionBySelectedValue(paymentAdapter, PaymentType.ALL)
        if (position >= 0) {
            selectablePaymentTypeAdapter.setSelected(position, true)
        }
        binding.keyword = ""
        binding.executePendingBindings()
        isPendingClear = true
    }

    /**
     * Linear search by equality that returns the first matching index or -1; for example, ALIPAY
     * gives 2.
     */
    private fun <E : Enum<E>> getAdapterPositionBySelectedValue(adapter: MultiTypeAdapter, e: Enum<E>): Int {
        adapter.items.forEachIndexed { index, any ->
            if (e == any) return index
        }
        return -1
    }

    private var isPendingClear = false

    /**
     * Applies the filter on every close, whether or not confirm was pressed, after hiding the
     * keyboard.
     */
    private val drawerListener = object : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerClosed(drawerView: View) {
            super.onDrawerClosed(drawerView)
            ViewUtils.hideSoftInput(activity, binding.searchInput)
            C2CTradeFilterManager.applyFilter(
                    selectedPayment ?: C2CTradeFilterManager.defaultPaymentType(),
                    C2CTradeFilterManager.getTradableType(),
                    getInputMinAmount() ?: 0L
            )
            // Resetting here makes the next drawer session start from the manager's default rather
            // than the previous tap.
            selectedPayment = null
        }
    }

    /**
     * A blank keyword gives null, and any exception from BigSafeDecimal.toSafeLong also gives
     * null, so text like "abc" ends up applied as 0L.
     */
    fun getInputMinAmount(): Long? {
        val amountInput = binding.keyword
        return if (TextUtils.isEmpty(amountInput)) null else try {
            BigSafeDecimal.toSafeLong(amountInput!!)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Only a positive limit is shown, so a limit of 0 leaves the field blank;
     * executePendingBindings pushes the new keyword to the views immediately.
     */
    private fun updateAmountLimit() {
        var amountLimit = C2CTradeFilterManager.amountLimit()
        if (amountLimit > 0) {
            binding.keyword = amountLimit.toString()
        } else {
            binding.keyword = ""
        }
        binding.executePendingBindings()
    }

    /**
     * Unregistering here keeps the drawer, the manager and RxBus from holding references to this
     * destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        drawerController?.removeDrawerListener(drawerListener)
        C2CTradeFilterManager.removeOnFilterChangeListener(onFilterChangeListener)
        coinChangeDisposable?.dispose()
        coinChangeDisposable = null
    }

    /**
     * Binds each PaymentType row and marks its text view as selected from the adapter's selection
     * state.
     */
    private inner class PaymentItemTemplate : DataBindingItemViewBinder<PaymentType, PaymentTypeBinding>() {

        override fun getLayoutId(): Int = R.layout.item_c2c_filter_payment

        override fun getVariableId() = BR.item

        override fun bindItem(holder: BindingViewHolder<PaymentTypeBinding>, item: PaymentType) {
            super.bindItem(holder, item)
            val tvPaymentType: TextView = holder.viewDataBinding.tvPaymentType
            tvPaymentType.isSelected = selectablePaymentTypeAdapter.isSelected(holder.adapterPosition)
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // holder.adapterPosition is read at click time, not captured at bind time, so
                    // the current row position is selected. The tapped item is stored for the next
                    // drawer close.
                    selectablePaymentTypeAdapter.setSelected(holder.adapterPosition, true)
                    selectedPayment = item
                }

            })
        }
    }
}
