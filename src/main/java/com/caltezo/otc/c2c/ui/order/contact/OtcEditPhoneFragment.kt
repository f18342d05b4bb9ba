package com.caltezo.otc.c2c.ui.order.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.core.ktx.find
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus
import com.caltezo.otc.R

/**
 * "Change my phone" of the order contact dialog: the phone the privacy number rings is the bound
 * phone, so this opens the security settings to change it; back from there the contact dialog
 * fetches a new privacy number ("refresh_private_number").
 */
class OtcEditPhoneFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(orderId: String): OtcEditPhoneFragment {
            return OtcEditPhoneFragment().apply {
                arguments = Bundle().apply { putString("orderId", orderId) }
            }
        }
    }

    private var openedSecurity = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_otc_edit_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.find<Button>(R.id.btn_cancel).setOnClickListener { dismiss() }
        view.find<Button>(R.id.btn_confirm).setOnClickListener {
            openedSecurity = true
            ORouter.create(activity).nav("security")
        }
    }

    override fun onResume() {
        super.onResume()
        if (openedSecurity) {
            RxBus.post("refresh_private_number")
            dismissAllowingStateLoss()
        }
    }
}
