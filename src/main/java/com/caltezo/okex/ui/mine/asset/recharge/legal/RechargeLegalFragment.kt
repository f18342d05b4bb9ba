/*
 * Shows the fiat deposit form and hands each user action to RechargeLegalPresenter, which answers
 * through the View methods. initView makes the presenter and loads the channels and bank cards;
 * the presenter then shows the form or a message, the chosen card or the add-card row, and the
 * pick lists. A pick in a list goes back to the presenter and starts a reload of channels or
 * limits. A valid amount on Next goes to legalRecharge, whose result opens the confirmation page
 * through showConfirmOrder.
 */
package com.caltezo.okex.ui.mine.asset.recharge.legal

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.common.BankCardInfo
import com.caltezo.biz.bean.common.LegalType
import com.caltezo.biz.bean.common.LegalTypeInfo
import com.caltezo.biz.bean.common.OrderConfirmParam
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toastResource
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.view.AssetSelectPopWindow2
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus

/**
 * 充值 - 法币: the fiat deposit page of the deposit screen (kept off in this build by the
 * deposit pager's switch).
 */
class RechargeLegalFragment : BaseFragment(), RechargeLegalContract.View {

    /**
     * These type codes pick the list the presenter hands to showDialog: bank cards or fiat
     * currencies.
     */
    companion object {
        private const val DIALOG_BANK_CARD = 11
        private const val DIALOG_LEGAL_TYPE = 13
    }

    override val layoutId: Int = R.layout.fg_recharge_legal

    private val llForm: LinearLayout by bindView(R.id.ll_recharge_legal_form)
    private val tvMessage: TextView by bindView(R.id.tv_recharge_legal_message)
    private val tvLegalType: TextView by bindView(R.id.tv_legal_type)
    private val tvLimit: TextView by bindView(R.id.tv_legal_limit)
    private val tvBankCard: TextView by bindView(R.id.tv_bank_card)
    private val llAddBank: LinearLayout by bindView(R.id.ll_add_bank)
    private val etAmount: EditText by bindView(R.id.et_recharge_amount)
    private val btnNext: Button by bindView(R.id.btn_recharge_next)

    private var mPresenter: RechargeLegalContract.Presenter? = null
    /**
     * A unique object that tags this fragment's RxBus subscription, so that onDestroy can
     * unsubscribe it.
     */
    private val rxBusTag = Any()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mPresenter = RechargeLegalPresenter()
        mPresenter?.init(this)
        // true marks the page's first load.
        mPresenter?.loadBankList(true)
        // A card added or changed elsewhere shows up here.
        RxBus.observe("event_reload_bank_card_list").subscribe(object : RxBus.EventCallback<String>(rxBusTag) {
            override fun onEvent(content: String?) {
                // Every later reload passes false.
                mPresenter?.loadBankList(false)
            }
        })
    }

    override fun setListener() {
        tvLegalType.setOnClickListener { mPresenter?.showRechargeLegalTypeDialog() }
        tvBankCard.setOnClickListener { mPresenter?.showSelectBankDialog() }
        llAddBank.setOnClickListener { ORouter.create(activity).nav("fiat_asset_bind_bank") }
        btnNext.setOnClickListener {
            // Empty or non-numeric text counts as 0.0: "abc" or "-5" shows the toast, while "12.5"
            // goes on as 12.5; the limits are not checked here.
            val amount = etAmount.text.toString().toDoubleOrNull() ?: 0.0
            if (amount <= 0) {
                toastResource(R.string.recharge_legal_amount_empty)
            } else {
                mPresenter?.legalRecharge(amount)
            }
        }
    }

    override fun onLoadError() {
        // A failed load shows the common error text in place of the form.
        showMessage(getString(R.string.err_common))
    }

    override fun onLoadSuccess() {
        llForm.visibility = View.VISIBLE
        tvMessage.visibility = View.GONE
        val channel = mPresenter?.getResponse()?.channelList?.firstOrNull()
        // The hint carries the unit of the first channel, or nothing when there is no channel.
        etAmount.hint = getString(R.string.recharge_legal_amount_hint, channel?.channelUnit ?: "")
    }

    override fun showMessage(message: String) {
        llForm.visibility = View.GONE
        tvMessage.visibility = View.VISIBLE
        tvMessage.text = message
    }

    override fun showLegalTypeInfo(info: LegalTypeInfo) {
        // A missing limit shows as "--".
        tvLimit.text = getString(R.string.recharge_legal_limit, info.minAmount ?: "--", info.maxAmount ?: "--")
    }

    override fun showSelectedBankCard(bankCardInfo: BankCardInfo?) {
        llAddBank.visibility = View.GONE
        tvBankCard.visibility = View.VISIBLE
        // A null card leaves the card row shown but empty, with the add row hidden.
        tvBankCard.text = if (bankCardInfo == null) "" else getString(R.string.user_bank_info, bankCardInfo.cardName, bankCardInfo.cardNumber)
    }

    override fun showEmptyBankCard() {
        llAddBank.visibility = View.VISIBLE
        tvBankCard.visibility = View.GONE
    }

    override fun showDialog(type: Int, list: List<Any>?) {
        // An empty or missing list opens no popup.
        if (list == null || list.isEmpty()) {
            return
        }
        val pop = AssetSelectPopWindow2(activity)
        // The labels keep the list's order, so the popup's position also indexes the list.
        pop.setData(list.map {
            when (it) {
                is BankCardInfo -> getString(R.string.user_bank_info, it.cardName, it.cardNumber)
                is LegalType -> it.currency ?: ""
                else -> it.toString()
            }
        })
        pop.setmOnItemClickListener(object : AssetSelectPopWindow2.OnItemClickListener {
            override fun onItemClick(pos: Int) {
                val picked = list[pos]
                // Both the list's type and the item's class must match before anything is applied.
                if (type == DIALOG_BANK_CARD && picked is BankCardInfo) {
                    // Another card may come with other channels: they are read again.
                    mPresenter?.setSelectBankInfo(picked)
                    showSelectedBankCard(picked)
                    mPresenter?.loadBankList(false)
                } else if (type == DIALOG_LEGAL_TYPE && picked is LegalType) {
                    mPresenter?.setLegalTypeBean(picked)
                    tvLegalType.text = picked.currency
                    // Loads the chosen currency's limits, which come back through
                    // showLegalTypeInfo.
                    mPresenter?.loadLegalTypeInfo(picked.id.toString())
                }
            }
        })
        // The popup opens under the row that asked for it.
        pop.showAsDropDown(if (type == DIALOG_BANK_CARD) tvBankCard else tvLegalType)
    }

    override fun showConfirmOrder(param: OrderConfirmParam) {
        // confirm_type 0: the deposit side of the confirmation page
        ORouter.create(activity)
                .put("confirm_type", 0)
                .put("confirm_param", param)
                .nav("order_first_confirm")
    }

    override fun onDestroy() {
        mPresenter?.release()
        // Ends the RxBus subscription made in initView, so no reload reaches a destroyed fragment.
        com.caltezo.rxutils.SubHelper.unsubscribe(rxBusTag)
        super.onDestroy()
    }
}
