/*
 * Shows a bottom sheet that lists payment method categories and, when one is tapped, opens the
 * matching setup screen through ORouter, then closes itself. The list is built once per fragment
 * instance from the app context. onViewCreated finds the RecyclerView, gives the adapter its
 * items, registers the binder and its click callback, and only then attaches the adapter.
 */
package com.caltezo.otc.b2c.customer.account.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.core.base.OKBottomSheetDialogFragment
import com.caltezo.core.recycler.decoration.DecorationFactory
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.app.OtcAppHolder
import com.caltezo.otc.b2c.bean.PaymentsCategoryBean
import com.caltezo.otc.b2c.bean.ReceiptAccountV2
import me.drakeet.multitype.MultiTypeAdapter

class AddPaymentsBottomFragment : OKBottomSheetDialogFragment() {

    companion object {
        fun newInstance(): AddPaymentsBottomFragment {
            return AddPaymentsBottomFragment()
        }
    }

    lateinit var rvPayments: RecyclerView
    val adapter = MultiTypeAdapter()


    /**
     * The third argument of each entry is the code passed to the click callback, and list order is
     * display order; labels are resolved when the fragment is constructed, so they keep the
     * language in effect at that moment.
     */
    val items = arrayListOf(
        PaymentsCategoryBean(
            OtcAppHolder.getAppContext().getString(R.string.otc_account_bank),
            R.drawable.icon_bank,
            "BANK"
        ),
        PaymentsCategoryBean(
            OtcAppHolder.getAppContext().getString(R.string.otc_wxpay),
            R.drawable.c2c_icon_wechat,
            "WXPAY"

        ),
        PaymentsCategoryBean(
            OtcAppHolder.getAppContext().getString(R.string.otc_alipay),
            R.drawable.icon_alipayblue,
            "ALIPAY"
        ),
        PaymentsCategoryBean(
            OtcAppHolder.getAppContext().getString(R.string.c2c_paypal),
            R.drawable.icon_paypal,
            "PAY_PAL"
        ),
        PaymentsCategoryBean(
            OtcAppHolder.getAppContext().getString(R.string.c2c_xilian),
            R.drawable.icon_xilian,
            "WESTERN_UNION"
        ),
        PaymentsCategoryBean(
            OtcAppHolder.getAppContext().getString(R.string.c2c_swift),
            R.drawable.icon_swift,
            "SWIFT"
        ),
        PaymentsCategoryBean(
            OtcAppHolder.getAppContext().getString(R.string.c2c_paynow),
            R.drawable.icon_paynow,
            "PAY_NOW"
        ),
        PaymentsCategoryBean(
            OtcAppHolder.getAppContext().getString(R.string.c2c_paytm),
            R.drawable.icon_paytm,
            "PAYTM"
        ),
        PaymentsCategoryBean(
            OtcAppHolder.getAppContext().getString(R.string.c2c_qiwi),
            R.drawable.icon_qiwi,
            "QIWI"
        ))


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the layout root's layout params are not resolved against
        // the container.
        return inflater.inflate(R.layout.fg_add_payments_bottom_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvPayments = view.findViewById(R.id.rv_payments)
        rvPayments.layoutManager = LinearLayoutManager(activity)
        rvPayments.addItemDecoration(DecorationFactory.getColorLineDecoration(activity, true, false))

        adapter.setItems(items)
        // The category code is matched in order: "BANK" first, then membership in the
        // ReceiptAccountV2 lists; only the list branches pass the code on under "account_TYPE",
        // and a code in none of them opens nothing.
        adapter.register(PaymentsCategoryBean::class.java, PaymentsCategoryBinder {
            when (it) {
                "BANK" -> {
                    //如果点击的是银行
                    ORouter.create(activity).nav("otc_bind_bank_card")
                }
                in ReceiptAccountV2.WX_ALI_LIST -> {
                    //如果点击的是支付宝微信
                    ORouter.create(activity).put("account_TYPE", it).nav("otc_alipay_wechat_set")
                }
                in ReceiptAccountV2.WEST_UNION_LIST -> {
                    //如果点击的是西联
                    ORouter.create(activity).put("account_TYPE", it).nav("c2c_payment_add_xilian")
                }
                in ReceiptAccountV2.PAYPAL_LIST -> {
                    //如果点击的是paypal
                    ORouter.create(activity).put("account_TYPE", it).nav("c2c_payment_add_paypal")
                }
                else -> {
                }
            }
            // Runs after every tap, matched or not, so the sheet always closes.
            dismiss()
        })
        // Set after register so the binder for PaymentsCategoryBean exists before the RecyclerView
        // asks for view holders.
        rvPayments.adapter = adapter
    }


}
