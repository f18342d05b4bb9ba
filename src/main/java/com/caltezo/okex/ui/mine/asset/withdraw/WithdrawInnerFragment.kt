/*
 * Runs the internal transfer form, where the receiver is named by an account rather than an
 * on-chain address. Choosing a coin clears the target and the amount. loadTargets then fetches the
 * ways a receiver can be named, and loadInfo fetches the balance and minimum. If no target is set
 * yet, the first target is applied and info is loaded again with its type. confirm checks the form
 * against info and sends the typed account, with the default fee, to WithDrawConfirmDialog; on
 * success the dialog clears the amount and reloads info.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.bean.common.SupportCurrencyNew
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.select.CoinSelectActivity
import com.caltezo.okex.ui.mine.asset.view.AssetSelectPopWindow2
import com.caltezo.okex.ui.mine.asset.view.CoinSelectView
import com.caltezo.requests.RequestManager

/**
 * 提币 - 内部转账: sends a coin to another user of the platform. The user picks the coin, how the
 * receiver is named (the server's target types, such as e-mail or phone), types the receiver's
 * account and the amount; the confirmation dialog asks for the fund password and codes.
 */
class WithdrawInnerFragment : BaseFragment() {

    companion object {
        /**
         * Request code of the coin picker. onActivityResult passes every result to coinSelectView.
         */
        private const val COIN_SELECT_CODE = 123
        /** CoinSelectActivity lists every wallet coin that can be withdrawn. */
        private const val COIN_SELECT_TYPE = 3

        fun newInstance(currency: SupportCurrency?) = WithdrawInnerFragment().apply {
            arguments = Bundle().apply { putParcelable("currency_bean", currency) }
        }
    }

    override val layoutId: Int = R.layout.fg_withdraw_inner

    private val coinSelectView: CoinSelectView by bindView(R.id.coin_select_view)
    private val tvTarget: TextView by bindView(R.id.tv_withdraw_target)
    private val etAccount: EditText by bindView(R.id.et_withdraw_account)
    private val etAmount: EditText by bindView(R.id.et_withdraw_amount)
    private val tvAll: TextView by bindView(R.id.tv_withdraw_all)
    private val tvBalance: TextView by bindView(R.id.tv_withdraw_balance)
    private val btnWithdraw: Button by bindView(R.id.btn_withdraw_next)

    /**
     * The target types the server gives for the current coin. showTargets maps tapped positions
     * into this list.
     */
    private val targets = ArrayList<AssetBean.WithdrawTarget>()
    /**
     * The chosen target. It is null until loadTargets or the user applies one, and each coin
     * change clears it.
     */
    private var target: AssetBean.WithdrawTarget? = null
    private var info: AssetBean.WithdrawInfoResp? = null
    /**
     * The flag from the target response. confirm combines it with the info's own flag.
     */
    private var googleVerification = false

    fun isCurrencySelected(): Boolean = coinSelectView.currencyId != -1

    fun getCurrencyId(): Int = coinSelectView.currencyId

    fun getCurrencyName(): String = coinSelectView.currencyName

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val currencyBean: SupportCurrency? = arguments?.getParcelable("currency_bean")
        // coinSelectView receives onCurrencyChosen and loadCurrencies to call; later picks also
        // arrive through the two listeners below.
        coinSelectView.initFragment(this, currencyBean, { onCurrencyChosen() }, { loadCurrencies() })
        coinSelectView.setOnCoinSelectClickListener { id ->
            val intent = Intent(activity, CoinSelectActivity::class.java)
            intent.putExtra("type", COIN_SELECT_TYPE)
            intent.putExtra("symbol_id", id)
            startActivityForResult(intent, COIN_SELECT_CODE)
        }
        coinSelectView.setOnItemClickListener { onCurrencyChosen() }
        coinSelectView.setOnActivityResultListener { onCurrencyChosen() }
    }

    override fun setListener() {
        tvTarget.setOnClickListener { showTargets() }
        tvAll.setOnClickListener {
            // Fills in the whole balance at 8 decimals. If no info has loaded, the field is
            // cleared.
            etAmount.setText(info?.balance?.formatDecimal(8) ?: "")
            etAmount.setSelection(etAmount.text.length)
        }
        btnWithdraw.setOnClickListener { confirm() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        coinSelectView.onActivityResult(requestCode, resultCode, data)
    }

    private fun onCurrencyChosen() {
        // target is cleared before loadTargets, so its answer applies the first target again for
        // the new coin.
        target = null
        tvTarget.text = ""
        etAmount.setText("")
        loadTargets()
        // This first call sends target type -1. loadTargets makes a second call once it applies a
        // target.
        loadInfo()
    }

    /** The coins the wallet can withdraw, for the favourites row of the coin picker. */
    private fun loadCurrencies() {
        RequestManager.createService(ApiService::class.java).loadAssetWalletCurrency(true, false)
                .subscribe(object : HttpCallback<BaseResp<SupportCurrencyNew>>(this) {
                    override fun onResponse(resp: BaseResp<SupportCurrencyNew>): Boolean {
                        // Coins from every group of the currencies map go into one list, wrapped
                        // again with the response code for the coin view.
                        val coins = ArrayList<SupportCurrency>()
                        resp.data?.currencies?.values?.forEach { coins.addAll(it) }
                        coinSelectView.updateDatas(BaseResp<ArrayList<SupportCurrency>>().apply {
                            code = resp.code
                            data = coins
                        })
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean = false
                })
    }

    /** How the receiver may be named for this coin. */
    private fun loadTargets() {
        RequestManager.createService(ApiService::class.java).getWithdrawTarget(getCurrencyId(), true)
                .subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawTargetResp>>(this) {
                    override fun onResponse(resp: BaseResp<AssetBean.WithdrawTargetResp>): Boolean {
                        targets.clear()
                        resp.data?.withdrawTarget?.let { targets.addAll(it) }
                        googleVerification = resp.data?.googleVerification ?: false
                        // A target is applied only while none is set, so a target the user picked
                        // survives later reloads.
                        if (target == null && targets.isNotEmpty()) {
                            applyTarget(targets[0])
                            // Reloads info so the request now carries the applied target's type.
                            loadInfo()
                        }
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean = false
                })
    }

    private fun loadInfo() {
        RequestManager.createService(ApiService::class.java)
                .getWithdrawInfo(getCurrencyId(), 0L, false, target?.targetType ?: -1, Int.MIN_VALUE)
                .subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawInfoResp>>(this, true) {
                    override fun onResponse(resp: BaseResp<AssetBean.WithdrawInfoResp>): Boolean {
                        // On failure only the message shows, and info keeps its old value.
                        if (resp.isSucceedAndDataValid()) {
                            info = resp.data
                            tvBalance.text = getString(R.string.withdraw_available, (resp.data.balance ?: "0").formatDecimal(8), getCurrencyName())
                            etAmount.hint = getString(R.string.withdraw_min_amount, resp.data.singleMin ?: "0", getCurrencyName())
                        } else {
                            toast(resp.msg)
                        }
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean = false
                })
    }

    private fun showTargets() {
        // With no targets loaded yet, a tap only starts loading them, and the list shows on a
        // later tap.
        if (targets.isEmpty()) {
            loadTargets()
            return
        }
        val pop = AssetSelectPopWindow2(activity)
        pop.setData(targets.map { it.name ?: "" })
        pop.setmOnItemClickListener(object : AssetSelectPopWindow2.OnItemClickListener {
            override fun onItemClick(pos: Int) {
                // A newly chosen target reloads info with its type.
                applyTarget(targets[pos])
                loadInfo()
            }
        })
        pop.showAsDropDown(tvTarget)
    }

    private fun applyTarget(picked: AssetBean.WithdrawTarget) {
        target = picked
        tvTarget.text = picked.name
        // The account hint includes the chosen target's name.
        etAccount.hint = getString(R.string.withdraw_inner_account_hint, picked.name ?: "")
    }

    private fun confirm() {
        val data = info
        val picked = target
        val amount = etAmount.text.toString().toDoubleOrNull() ?: 0.0
        when {
            // The checks run in order, and only the first one that fails is shown.
            data == null || !isCurrencySelected() -> toastResource(R.string.withdraw_choose_coin)
            // A missing target and an empty account share the same message.
            picked == null || etAccount.text.isEmpty() -> toastResource(R.string.withdraw_inner_account_empty)
            // Zero or unreadable amounts fail here. Example: singleMin 0.01 rejects 0.005.
            amount <= 0.0 || amount < (data.singleMin?.toDoubleOrNull() ?: 0.0) ->
                toast(getString(R.string.withdraw_min_amount, data.singleMin ?: "0", getCurrencyName()))
            // A missing balance counts as 0, so every amount fails this check.
            amount > (data.balance?.toDoubleOrNull() ?: 0.0) -> toastResource(R.string.withdraw_balance_short)
            else -> {
                val req = AssetBean.WithdrawAddressSubmitReq()
                // The trimmed account goes into the address field, together with the target type
                // that tells how to read it.
                req.address = etAccount.text.toString().trim()
                req.targetType = picked.targetType
                req.amount = etAmount.text.toString()
                // This page has no fee field, so the info's default fee is sent, or 0 when it is
                // missing.
                req.fee = data.feeDefault ?: "0"
                req.currencyId = getCurrencyId()
                // Google verification is asked when either the target response or the info calls
                // for it.
                val dialog = WithDrawConfirmDialog.newInstance(req, googleVerification || data.googleVerification, getCurrencyName())
                dialog.addSuccessCallBack(object : WithDrawConfirmDialog.subCallBack {
                    override fun callBack(res: AssetBean.WithdrawAddressSubmitReq) {
                        // After a successful submit the amount is cleared and info is reloaded, so
                        // the balance shown is current.
                        etAmount.setText("")
                        loadInfo()
                    }
                })
                dialog.show(fragmentManager, WithDrawConfirmDialog::class.java.simpleName)
            }
        }
    }
}
