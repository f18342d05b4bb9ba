/*
 * Shows a dialog that fetches a privacy phone number for one order, displays it with the user's
 * own formatted number, and counts down until it expires. onViewCreated binds the views and
 * listeners, then calls initData, which resets the text and calls loadData to request the number.
 * A successful response goes to setData, which stores the number and expiry and starts
 * mTimingRunnable on the shared mHandler. A "refresh_private_number" RxBus event repeats this
 * reset-and-fetch cycle. An error response or a non-zero code closes the dialog.
 */
package com.caltezo.otc.c2c.ui.order.contact

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.PrivateNumberResp
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.otc.common.extension.PhoneUtil
import com.caltezo.otc.common.extension.TextUtils
import com.caltezo.otc.common.extension.TimeUtil
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

/**
 * 与对家联系
 */
class OtcContactOthersFragment : BaseDialogFragment() {

    var tv_my_phone: TextView? = null
    var tv_other_phone: TextView? = null
    var tv_time: TextView? = null
    var ll_change_phone: LinearLayout? = null
    var btn_contact_cancel: Button? = null
    var btn_contact_ok: Button? = null
    var orderId = ""
    /**
     * Remaining seconds for the countdown; setData replaces this default with the server's expiry.
     */
    var totalTime = 120
    /**
     * Empty until setData fills it with the privacy number, which the OK button dials.
     */
    var phone = ""

    /**
     * Shared by the countdown and the reset in initData, and cleared in onDestroy.
     */
    internal var mHandler: Handler? = Handler()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater?.inflate(R.layout.dialog_otc_contact_others, container) as View
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        tv_my_phone = view?.find(R.id.tv_my_phone)
        tv_other_phone = view?.find(R.id.tv_other_phone)
        tv_time = view?.find(R.id.tv_time)
        btn_contact_cancel = view?.find(R.id.btn_contact_cancel)
        btn_contact_ok = view?.find(R.id.btn_contact_ok)
        ll_change_phone = view?.find(R.id.ll_change_phone)
        // Reads the key that newInstance writes.
        orderId = arguments.getString("orderId")
        btn_contact_cancel?.setOnClickListener {
            dismiss()
        }
        btn_contact_ok?.setOnClickListener {
            makeCall(phone)
        }
        ll_change_phone?.setOnClickListener {
            // Uses the child fragment manager, so the edit dialog is nested inside this one.
            OtcEditPhoneFragment.newInstance(orderId)
                    .apply { show(this@OtcContactOthersFragment.childFragmentManager, javaClass.name) }
        }
        initData()
        // Registered under this fragment with SubHelper; each event clears the screen and fetches
        // again.
        SubHelper.add(this, RxBus.observe("refresh_private_number").subscribe {
            initData()
        })
    }

    // Counts down the remaining time once per second and closes the dialog when it runs out
    internal var mTimingRunnable: Runnable? = object : Runnable {
        override fun run() {
            if (totalTime > 0) {
                // Post-decrement shows the current value, then lowers it: starting at 3, the
                // dialog shows 3, 2 and 1, and the run after that times out.
                val time = TimeUtil.formatSeconds(totalTime--)
                tv_time?.text = getString(R.string.order_time_left, time)
                // Reposts itself so it ticks once per second until the time reaches zero.
                mHandler?.postDelayed(this, 1000)
            } else {
                toastResource(R.string.order_time_out)
                dismissAllowingStateLoss()
            }
        }
    }

    fun loadData() {
        loadC2CData()
    }

    private fun loadC2CData() {
        RequestManager.createService(C2CApiService::class.java).getPrivateNumber(orderId)
                .subscribe(object : BaseHttpCallback<BaseResp<PrivateNumberResp>>(this) {
                    override fun onException(e: Throwable): Boolean {
                        // Any request error closes the dialog without a message.
                        dismissAllowingStateLoss()
                        return true
                    }

                    override fun onResponse(resp: BaseResp<PrivateNumberResp>?): Boolean {
                        // Only code 0 counts as success; a null response or any other code closes
                        // the dialog and shows the server message if there is one.
                        if (resp?.code == 0) {
                            if (resp.data != null) {
                                setData(resp.data)
                            } else {
                                dismissAllowingStateLoss()
                            }
                        } else {
                            dismissAllowingStateLoss()
                            resp?.msg?.let { toast(it) }
                        }
                        return true
                    }
                })
    }

    private fun setData(data: PrivateNumberResp) {
        // Converts milliseconds to seconds with integer division, so 119500 becomes 119.
        totalTime = data.expiryTime / 1000
        phone = data.privacyPhone
        val ownPhone = TextUtils.formatPhoneNo(data.ownPhone)
        tv_my_phone?.text = getString(R.string.order_my_phone, ownPhone)
        tv_other_phone?.text = data.privacyPhone
        // Uses post rather than postDelayed, so the first tick draws the time at once.
        mHandler?.post(mTimingRunnable)
    }

    private fun makeCall(tel: String?) {
        PhoneUtil.dialPhone(activity, tel!!)
    }

    private fun initData() {
        tv_my_phone?.text = getString(R.string.order_my_phone_default)
        tv_other_phone?.text = "-----------"
        tv_time?.text = getString(R.string.order_time_left_default)
        phone = ""
        // Drops any pending tick before refetching, so a later setData never runs two countdown
        // chains at once.
        mHandler?.removeCallbacks(mTimingRunnable)
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback, so the countdown cannot touch views after
        // the fragment is destroyed.
        mHandler?.removeCallbacksAndMessages(null)
    }

    companion object {
        fun newInstance(orderId: String): OtcContactOthersFragment {
            val bundle = Bundle()
            bundle.putString("orderId", orderId)
            return OtcContactOthersFragment().apply {
                arguments = bundle
            }
        }
    }
}
