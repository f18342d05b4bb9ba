/*
 * Shows a borrow-confirmation dialog with the amount, currency mark and daily rate that
 * newInstance packs into the arguments. It lets the user pick a coupon in MarginDiscountActivity
 * and keeps the choice in selectCoupon. The confirm button reports that coupon and the checkbox
 * state through callback. The coupon text is refreshed when the view is created, on every start
 * and after a coupon result; a coupon that fails MarginDiscountManager.checkDiscountCanUse is
 * cleared.
 */
package com.caltezo.okex.ui.spot.buysell.view

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.biz.bean.spot.MarginDiscountData
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.util.formatDiscountWithOff
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.core.ktx.formatPercent
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.okex.databinding.LoanDialogBinding
import com.caltezo.okex.ui.spot.margin.discount.MarginDiscountActivity
import com.caltezo.okex.ui.spot.margin.discount.MarginDiscountManager

class AutoLoanDialog : BaseDialogFragment() {
    /**
     * Only the confirm button calls this, after the dialog is dismissed; if it is null, confirming
     * just dismisses and saves the preference.
     */
    var callback: AutoLoanCallback? = null
    lateinit var borrow: String

    lateinit var mark: String

    var coinId: Int = 0

    var marginInterestRate: Double = 0.toDouble()

    var selectCoupon: MarginDiscountData? = null

    var binding: LoanDialogBinding? = null

    interface AutoLoanCallback {
        fun confirm(coupon: MarginDiscountData?, isSelect: Boolean)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without a parent and then bound, so binding stays null if binding
        // fails; every later access goes through safe calls.
        val view = activity!!.layoutInflater.inflate(R.layout.loan_dialog, null)
        binding = DataBindingUtil.bind<LoanDialogBinding>(view!!)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The arguments must come from newInstance; a missing bundle or missing string makes these
        // non-null assertions throw.
        borrow = arguments!!.getString(BORROW)
        mark = arguments!!.getString(MARK)
        coinId = arguments!!.getInt(COIN_ID)
        marginInterestRate = arguments!!.getDouble(MARGIN_INTEREST_RATE)
        binding?.loanValueLabel?.text = "$borrow ${mark.toUpperCase()}"
        binding?.rateDayValue?.text = marginInterestRate.formatPercent()

        // On first show this runs here and again in onStart, so the count lookup can happen twice.
        resetDiscountStatus()

        binding?.discountText?.setOnClickListener {
            val intent = Intent(activity, MarginDiscountActivity::class.java)
            intent.putExtra("type", 1)
            intent.putExtra("currencyId", coinId)
            intent.putExtra("amount", borrow.toSafeDouble())
            // The request code 789 must match the check in onActivityResult, or the chosen coupon
            // is ignored.
            startActivityForResult(intent, 789)
        }

        binding?.checkBoxLabel?.setOnClickListener {
            // The checkbox state lives only in the label's selected flag; nothing else stores it.
            binding?.checkBoxLabel?.isSelected = !(binding?.checkBoxLabel?.isSelected ?: false)
        }
        binding?.cancelButton?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding?.confirmButton?.setOnClickListener {

            dismissAllowingStateLoss()
            // The key is the login name plus "loan_prompt", and the stored value is the inverse of
            // the box: a ticked box saves false while the callback receives true.
            SPUtils.put(AccountManager.getInstance().getCurrentAccount().loginName + "loan_prompt", !(binding?.checkBoxLabel?.isSelected ?: false))
            callback?.confirm(selectCoupon,binding?.checkBoxLabel?.isSelected ?: false)
        }
    }

    override fun onStart() {
        super.onStart()
        resetDiscountStatus()
    }

    override fun isTranslucent() = true

    companion object {

        val BORROW = "borrow"
        val MARK = "mark"
        val COIN_ID = "coin_id"
        val MARGIN_INTEREST_RATE = "marginInterestRate"

        fun newInstance(borrow: String, mark: String, coinId: Int, marginInterestRate: Double): AutoLoanDialog {
            val dialogFragment = AutoLoanDialog()
            val bundle = Bundle()
            bundle.putString(BORROW, borrow)
            bundle.putString(MARK, mark)
            bundle.putInt(COIN_ID, coinId)
            bundle.putDouble(MARGIN_INTEREST_RATE, marginInterestRate)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, other request codes and results without data leave selectCoupon
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 789 && data != null) {
            // If the result carries no couponId extra, 0 is passed to the lookup.
            setCoupon(data.getLongExtra("couponId", 0))
        }
    }

    private fun setCoupon(couponId: Long) {
        selectCoupon = MarginDiscountManager.getCouponWithId(couponId)
        resetDiscountStatus()
    }

    // Shows the chosen coupon, or the number of usable coupons when none is chosen or the chosen one no longer applies.
    private fun resetDiscountStatus() {
        // The amount stays -1.0 only if toSafeDouble throws; that value is then passed to both
        // manager checks.
        var borrowAmount: Double = -1.0
        try {
            borrowAmount = borrow.toSafeDouble()
        } catch (e: Exception) {
        }
        if (selectCoupon == null) {
            // The lambda receives the count and sets the text: 0 or fewer shows the no-discount
            // string, more shows the count in the primary colour.
            MarginDiscountManager.getCanUseCountWithRefresh(coinId, borrowAmount) { canUseCount ->
                if (canUseCount <= 0) {
                    binding?.discountText?.setText(getString(R.string.no_discount))
                    binding?.discountText?.setTextColor(resources.getColor(R.color.text_color))
                } else if (canUseCount > 0) {
                    binding?.discountText?.setText(getString(R.string.can_use_discount_count, canUseCount))
                    binding?.discountText?.setTextColor(resources.getColor(R.color.primary_blue_color))
                }
            }
        } else {
            if (MarginDiscountManager.checkDiscountCanUse(selectCoupon!!, coinId, borrowAmount)) {
                binding?.discountText?.setText(getString(R.string.margin_discount_current_coupon, selectCoupon!!.discount.formatDiscountWithOff()))
                binding?.discountText?.setTextColor(resources.getColor(R.color.title_color))
            } else {
                // Clearing the coupon before recursing sends the second call down the null branch,
                // so the recursion stops after one level.
                selectCoupon = null
                resetDiscountStatus()
            }
        }
    }
}
