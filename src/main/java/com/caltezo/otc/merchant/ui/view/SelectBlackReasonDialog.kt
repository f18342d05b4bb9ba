/*
 * Shows a bottom-sheet dialog where the user picks reasons for blacklisting another user,
 * optionally adds free text, and sends them to the C2C API. newInstance stores the user id, order
 * id and channel in the fragment arguments, and onViewCreated reads them back before wiring the
 * views. The reason list, the free-text box and the confirm button share state: the binder's
 * callback and checkByte enable or disable the button. addBlacks reads each item's isChecked flag
 * and the text to build a BlackReq. On a successful response it logs a tracking event, dismisses
 * the dialog, then runs the callback registered with setSuccessCallback.
 */
package com.caltezo.otc.merchant.ui.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.components.track.onEvent
import com.caltezo.core.appdelegate.OKCtx
import com.caltezo.core.base.OKBottomSheetDialogFragment
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.widget.SimpleTextWatcher
import com.caltezo.otc.R
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.otc.merchant.bean.BlackReason
import com.caltezo.otc.merchant.bean.BlackReasonType
import com.caltezo.otc.merchant.bean.BlackReq
import com.caltezo.otc.merchant.bean.BlackResp
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import me.drakeet.multitype.MultiTypeAdapter

class SelectBlackReasonDialog : OKBottomSheetDialogFragment() {
    private lateinit var rvReasons: RecyclerView
    private lateinit var ivClose: ImageView
    private lateinit var btnCancel: Button
    private lateinit var btnConfirm: Button
    private lateinit var etReason: EditText
    private lateinit var tvOverLength: TextView

    /**
     * Filled from the fragment arguments in onViewCreated; empty or zero until then.
     */
    private var publicUserId = ""
    private var publicOrderId = 0L
    private var channel = ""

    private val adapter = MultiTypeAdapter()

    /**
     * Each entry pairs a localized label with the fixed text sent in the request as reasonReq. The
     * last entry is the free-text option, which addBlacks detects by index rather than by type, so
     * it must stay last.
     */
    private val items = arrayListOf(
            BlackReason(BlackReasonType.SPECIFIC, OKCtx.get().getString(R.string.c2c_black_reason1), "对方存在虚假付款的欺诈行为"),
            BlackReason(BlackReasonType.SPECIFIC, OKCtx.get().getString(R.string.c2c_black_reason2), "对方在交易过程中有用小号恶意拍单但不付款的行为"),
            BlackReason(BlackReasonType.SPECIFIC, OKCtx.get().getString(R.string.c2c_black_reason3), "对方在交易过程中有恶意辱骂等行为"),
            BlackReason(BlackReasonType.SPECIFIC, OKCtx.get().getString(R.string.c2c_black_reason4), "对方恶意不放币"),
            BlackReason(BlackReasonType.SPECIFIC, OKCtx.get().getString(R.string.c2c_black_reason5), "对方导致我的收款账户被冻结"),
            BlackReason(BlackReasonType.OTHERS, OKCtx.get().getString(R.string.c2c_black_reason_other), "")
    )

    /**
     * Runs once after a successful submit, after dismiss; set it before the dialog is shown.
     */
    private var callback: (() -> Unit)? = null

    fun setSuccessCallback(callback: () -> Unit) {
        this.callback = callback
    }

    companion object {
        /**
         * Only channel has no default; a publicOrderId of 0 is later sent as an empty order id.
         */
        fun newInstance(publicUserId: String = "", publicOrderId: Long = 0, channel: String): SelectBlackReasonDialog {
            val args = Bundle()
            args.putString("public_user_id", publicUserId)
            args.putLong("public_order_id", publicOrderId)
            args.putString("channel_type", channel)

            val fragment = SelectBlackReasonDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the layout root's own layout params are not applied
        // against a container.
        return inflater.inflate(R.layout.fg_select_black_reason, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        publicUserId = arguments.getString("public_user_id")
        publicOrderId = arguments.getLong("public_order_id")
        channel = arguments.getString("channel_type")

        rvReasons = view.findViewById(R.id.rv_reason)
        ivClose = view.findViewById(R.id.iv_close)
        btnCancel = view.findViewById(R.id.btn_cancel)
        btnConfirm = view.findViewById(R.id.btn_confirm)
        etReason = view.findViewById(R.id.et_reason)
        tvOverLength = view.findViewById(R.id.tv_over_length)

        ivClose.setOnClickListener {
            dismiss()
        }

        btnCancel.setOnClickListener {
            dismiss()
        }

        btnConfirm.setOnClickListener {
            addBlacks()
        }

        rvReasons.layoutManager = LinearLayoutManager(activity)

        // The lambda receives a flag from the binder. When it is true, the free-text box is
        // enabled and re-checked against the length limit. When it is false, the box is disabled,
        // its hint is cleared and confirm is re-enabled whatever the text holds.
        adapter.setItems(items)
        adapter.register(BlackReason::class.java, BlackReasonViewBinder(maxSelected = 3) {
            etReason.isEnabled = it
            etReason.hint = if (it) OKCtx.get().getString(R.string.c2c_black_other_reason_hint) else ""
            if (!it) {
                btnConfirm.isEnabled = true
            } else {
                checkByte(etReason.text.toString())
            }
        })
        rvReasons.adapter = adapter

        etReason.setOnTouchListener { v, _ ->
            // let the input scroll its own text inside the bottom sheet
            v.parent.requestDisallowInterceptTouchEvent(true)
            // Returning false leaves the touch unconsumed, so the EditText still handles it
            // itself.
            false
        }
        etReason.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)

                s?.toString()?.let {
                    checkByte(it)
                }
            }
        })
    }

    /**
     * Measures length as (UTF-8 bytes + chars) / 2, so an ASCII char weighs 1 and a three-byte
     * char such as most CJK weighs 2. 160 ASCII chars pass, but 161 give (161+161)/2 = 161 and
     * block confirm, while 80 CJK chars give (240+80)/2 = 160 and pass.
     */
    private fun checkByte(s: String) {
        if ((s.toByteArray().size + s.length) / 2 > 160) {
            etReason.background = resources.getDrawable(R.drawable.red_et_border_1dp)
            tvOverLength.visibility = View.VISIBLE
            btnConfirm.isEnabled = false
        } else {
            etReason.background = resources.getDrawable(R.drawable.gray_et_border_1dp)
            tvOverLength.visibility = View.INVISIBLE
            btnConfirm.isEnabled = true
        }
    }

    /**
     * Builds the request from the checked items and validates the selection before any network
     * call.
     */
    private fun addBlacks() {
        var numOfSelected = 0

        val blackReq = BlackReq()
        blackReq.publicOrderId = if (publicOrderId == 0L) "" else publicOrderId.toString()
        blackReq.publicUserId = publicUserId

        val reasons = ArrayList<String>()
        items.forEachIndexed { index, it ->
            if (index == items.lastIndex) {
                if (it.isChecked) {
                    blackReq.otherReason = etReason.text.toString()
                    numOfSelected++
                    if (blackReq.otherReason.isBlank()) {
                        toast(OKCtx.get().getString(R.string.c2c_black_other_reason_not_blank))
                        return
                    }
                } else {
                    blackReq.otherReason = ""
                }
            } else if (it.isChecked) {
                reasons.add(it.reasonReq)
                numOfSelected++
            }
        }

        // numOfSelected counts the free-text option too, so checking only that option, with text,
        // is enough to submit.
        if (numOfSelected == 0) {
            toast(OKCtx.get().getString(R.string.c2c_black_select_reason_least))
            return
        }

        // Appends each reason followed by a comma except the last, so reasons [a, b] add "a,b" to
        // blackReq.reason.
        reasons.forEachIndexed { index, s ->
            blackReq.reason = blackReq.reason + s + if (index != reasons.lastIndex) "," else ""
        }

        RequestManager.createService(C2CApiService::class.java).blackOperation(blackReq)
                .subscribe(object : BaseHttpCallback<BaseResp<BlackResp>>(this) {
                    override fun onResponse(resp: BaseResp<BlackResp>?): Boolean {
                        resp.let {
                            // On failure, a toast shows only when the server sent a message;
                            // onResponse returns true in both branches.
                            if (it != null && it.isSucceedAndDataValid()) {
                                onEvent("fiat_blackreason", mapOf(
                                        "blacked_id" to blackReq.publicUserId,
                                        "reason" to blackReq.reason,
                                        "otherReason" to blackReq.otherReason,
                                        "channel" to channel
                                ))

                                toast(OKCtx.get().getString(R.string.c2c_black_success))
                                dismiss()
                                callback?.invoke()
                            } else {
                                resp?.msg?.let {
                                    toast(it)
                                }
                            }
                        }
                        return true
                    }

                    override fun onException(throwable: Throwable?): Boolean {
                        return false
                    }
                })
    }
}
