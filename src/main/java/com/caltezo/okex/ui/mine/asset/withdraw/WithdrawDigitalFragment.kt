/*
 * Runs the on-chain withdrawal form. Choosing a coin resets the chain, address, amount and fee.
 * loadInfo then fetches the coin's balance, limits and chains, and loadAddresses fetches its
 * address book. showInfo keeps the response in info, takes the first chain when none is set, fills
 * in the default fee and offers the last-used address; refreshReceive works out the net amount on
 * every amount or fee edit. Picking a chain or an address reloads info with that choice. confirm
 * checks the form against info and passes a WithdrawAddressSubmitReq to WithDrawConfirmDialog; on
 * success the dialog clears the amount and reloads info.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.bean.common.SupportCurrency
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
import com.caltezo.okex.ui.mine.asset.select.ChainSelectActivity
import com.caltezo.okex.ui.mine.asset.view.AssetSelectPopWindow2
import com.caltezo.okex.ui.mine.asset.view.CoinSelectView
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager

/**
 * 提币 - 数字货币: withdraws a coin to an address on its chain. The user picks the coin (and its
 * chain, for coins on several), an address of the address book, the amount and the network fee
 * within the coin's limits; the confirmation dialog then asks for the fund password and codes.
 */
class WithdrawDigitalFragment : BaseFragment() {

    companion object {
        /**
         * Request code of the coin picker opened from the coin row. onActivityResult passes every
         * result to coinSelectView.
         */
        private const val COIN_SELECT_CODE = 123
        /** CoinSelectActivity lists the wallet coins that can be withdrawn. */
        private const val COIN_SELECT_TYPE = 2

        /**
         * The starting coin, which may be null, goes into the arguments and is read back in
         * initView under the same currency_bean key.
         */
        fun newInstance(currency: SupportCurrency?) = WithdrawDigitalFragment().apply {
            arguments = Bundle().apply { putParcelable("currency_bean", currency) }
        }
    }

    override val layoutId: Int = R.layout.fg_withdraw_digital

    private val coinSelectView: CoinSelectView by bindView(R.id.coin_select_view)
    private val llChain: LinearLayout by bindView(R.id.ll_withdraw_chain)
    private val tvChain: TextView by bindView(R.id.tv_withdraw_chain)
    private val tvAddress: TextView by bindView(R.id.tv_withdraw_address)
    private val tvAddAddress: TextView by bindView(R.id.tv_withdraw_add_address)
    private val llTag: LinearLayout by bindView(R.id.ll_withdraw_tag)
    private val etTag: EditText by bindView(R.id.et_withdraw_tag)
    private val etAmount: EditText by bindView(R.id.et_withdraw_amount)
    private val tvAll: TextView by bindView(R.id.tv_withdraw_all)
    private val tvBalance: TextView by bindView(R.id.tv_withdraw_balance)
    private val etFee: EditText by bindView(R.id.et_withdraw_fee)
    private val tvFeeRange: TextView by bindView(R.id.tv_withdraw_fee_range)
    private val tvReceive: TextView by bindView(R.id.tv_withdraw_receive)
    private val btnWithdraw: Button by bindView(R.id.btn_withdraw_next)

    /**
     * The last withdraw info loaded for the current coin and chain. confirm refuses to go on while
     * it is null.
     */
    private var info: AssetBean.WithdrawInfoResp? = null
    /**
     * showInfo replaces this with the first chain only while its subCurrencyId is Int.MIN_VALUE.
     * onCurrencyChosen resets it to a fresh SubCurrency before loading.
     */
    private var subCurrency = AssetBean.SubCurrency()
    /**
     * The chosen address. It stays null until the user picks one or showInfo fills in the
     * last-used address.
     */
    private var address: AssetBean.WithdrawAddress? = null
    /**
     * The address book of the current coin. loadAddresses refills it and showAddresses reads it.
     */
    private val addresses = ArrayList<AssetBean.WithdrawAddress>()

    /**
     * A currencyId of -1 means no coin is chosen. loadInfo, onResume and confirm check this before
     * going on.
     */
    fun isCurrencySelected(): Boolean = coinSelectView.currencyId != -1

    fun getCurrencyId(): Int = coinSelectView.currencyId

    fun getCurrencyName(): String = coinSelectView.currencyName

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val currencyBean: SupportCurrency? = arguments?.getParcelable("currency_bean")
        // coinSelectView receives onCurrencyChosen and loadCurrencies to call; coin picks also
        // come back through the two listeners below.
        coinSelectView.initFragment(this, currencyBean, { onCurrencyChosen() }, { loadCurrencies() })
        coinSelectView.setOnCoinSelectClickListener { id ->
            val intent = Intent(activity, CoinSelectActivity::class.java)
            intent.putExtra("type", COIN_SELECT_TYPE)
            intent.putExtra("symbol_id", id)
            // The picker opens on the current coin id with type COIN_SELECT_TYPE, and its answer
            // comes back through onActivityResult.
            startActivityForResult(intent, COIN_SELECT_CODE)
        }
        coinSelectView.setOnItemClickListener { onCurrencyChosen() }
        coinSelectView.setOnActivityResultListener { onCurrencyChosen() }
    }

    override fun setListener() {
        llChain.setOnClickListener {
            // Nothing opens until info with its chain list has loaded. The picked chain returns
            // under ChainSelectActivity.CHAIN_SELECT_CODE.
            val chains = info?.subCurrencies ?: return@setOnClickListener
            ChainSelectActivity.start(this, chains, subCurrency.subCurrency)
        }
        tvAddress.setOnClickListener { showAddresses() }
        // Sends the coin, its full name and the current chain id to the address book, so the new
        // address is added for this chain. onResume reloads the list on return.
        tvAddAddress.setOnClickListener {
            // type 0: the on-chain address tab of the address book
            ORouter.create(activity)
                    .put("id", getCurrencyId())
                    .put("symbol", getCurrencyName())
                    .put("name", coinSelectView.fullName)
                    .put("type", 0)
                    .put("subCurrencyId", subCurrency.subCurrencyId)
                    .nav("address_add")
        }
        tvAll.setOnClickListener {
            // Fills in the whole balance at 8 decimals. If no info has loaded, the field is
            // cleared.
            etAmount.setText(info?.balance?.formatDecimal(8) ?: "")
            etAmount.setSelection(etAmount.text.length)
        }
        // One watcher serves both fields, because the received amount depends on both the amount
        // and the fee.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                refreshReceive()
            }
        }
        etAmount.addTextChangedListener(watcher)
        etFee.addTextChangedListener(watcher)
        btnWithdraw.setOnClickListener { confirm() }
    }

    override fun onResume() {
        super.onResume()
        // An address added in the address book shows up on return.
        if (isCurrencySelected()) {
            loadAddresses()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the coin view first. Only a chain pick is handled here.
        coinSelectView.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a result without data leaves the chain as it was.
        if (requestCode == ChainSelectActivity.CHAIN_SELECT_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val chain: AssetBean.SubCurrency? = data.getParcelableExtra(ChainSelectActivity.RESULT)
            if (chain != null) {
                subCurrency = chain
                tvChain.text = chain.subCurrency
                // The fee is cleared so showInfo writes the new chain's default. The address is
                // cleared so showInfo can offer the last-used one again.
                etFee.setText("")
                address = null
                // loadInfo reads address and subCurrency, so both must be reset before it runs.
                loadInfo()
                loadAddresses()
            }
        }
    }

    /** A new coin starts on its default chain, with no address picked. */
    private fun onCurrencyChosen() {
        subCurrency = AssetBean.SubCurrency()
        address = null
        // Clearing etFee lets showInfo write the new coin's default fee. Both setText calls also
        // fire refreshReceive.
        etAmount.setText("")
        etFee.setText("")
        loadInfo()
        loadAddresses()
    }

    /** The coins the wallet can withdraw, for the favourites row of the coin picker. */
    private fun loadCurrencies() {
        RequestManager.createService(ApiService::class.java).loadAssetWalletCurrency(true, true)
                .subscribe(object : HttpCallback<BaseResp<com.caltezo.biz.bean.common.SupportCurrencyNew>>(this) {
                    override fun onResponse(resp: BaseResp<com.caltezo.biz.bean.common.SupportCurrencyNew>): Boolean {
                        // Coins from every group of the response's currencies map go into one
                        // list. That list is wrapped again with the response code in the shape
                        // updateDatas takes.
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

    /** Balance, limits, fees and chains of the coin, for the picked address if there is one. */
    private fun loadInfo() {
        if (!isCurrencySelected()) {
            return
        }
        // With no address, id 0 and target type -1 are sent. The chain id is whatever subCurrency
        // holds, including the unset value before showInfo picks a chain.
        RequestManager.createService(ApiService::class.java)
                .getWithdrawInfo(getCurrencyId(), address?.id ?: 0L, true, address?.targetType ?: -1, subCurrency.subCurrencyId)
                .subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawInfoResp>>(this, true) {
                    override fun onResponse(resp: BaseResp<AssetBean.WithdrawInfoResp>): Boolean {
                        if (resp.isSucceedAndDataValid()) {
                            showInfo(resp.data)
                        } else {
                            // A failed answer only shows its message; info and the form keep their
                            // old values.
                            toast(resp.msg)
                        }
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean = false
                })
    }

    private fun showInfo(data: AssetBean.WithdrawInfoResp) {
        info = data
        val coin = getCurrencyName()
        val chains = data.subCurrencies
        // The chain row appears only for coins whose info lists sub-currencies.
        llChain.visibility = if (chains.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The first chain is taken only while none is set, so a chain picked in
        // ChainSelectActivity survives later reloads.
        if (!chains.isNullOrEmpty() && subCurrency.subCurrencyId == Int.MIN_VALUE) {
            subCurrency = chains[0]
            tvChain.text = subCurrency.subCurrency
        }
        llTag.visibility = if (data.needTag) View.VISIBLE else View.GONE
        // A missing balance reads as 0.
        tvBalance.text = getString(R.string.withdraw_available, (data.balance ?: "0").formatDecimal(8), coin)
        etAmount.hint = getString(R.string.withdraw_min_amount, data.singleMin ?: "0", coin)
        // The default fee is written only into an empty field, so a fee the user typed survives
        // reloads. A coin or chain change clears the field first so the new default goes in.
        if (etFee.text.isEmpty()) {
            etFee.setText(data.feeDefault ?: "")
        }
        tvFeeRange.text = getString(R.string.withdraw_fee_range, data.feeMin ?: "0", data.feeMax ?: "0", coin)
        // The last address used is offered until the user picks one.
        if (address == null && data.lastAddress != null) {
            address = data.lastAddress
        }
        // An address book title wins over the raw address.
        tvAddress.text = address?.let { it.title ?: it.address } ?: ""
        // Run again so the received line shows the current coin name even when neither field
        // changed.
        refreshReceive()
    }

    private fun loadAddresses() {
        // Nothing here checks isCurrencySelected. The list is replaced on each answer and left
        // alone on failure.
        RequestManager.createService(ApiService::class.java).getWithdrawAddress(getCurrencyId())
                .subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawAddressResp>>(this) {
                    override fun onResponse(resp: BaseResp<AssetBean.WithdrawAddressResp>): Boolean {
                        addresses.clear()
                        resp.data?.addressList?.let { addresses.addAll(it) }
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean = false
                })
    }

    private fun showAddresses() {
        // The list is empty when nothing has loaded yet or the coin has no saved addresses.
        if (addresses.isEmpty()) {
            toastResource(R.string.withdraw_address_empty)
            return
        }
        val pop = AssetSelectPopWindow2(activity)
        // Each entry shows the title and the address with two spaces between, or only the address
        // when there is no title. The tapped index points back into addresses.
        pop.setData(addresses.map { (it.title ?: "") + "  " + it.address })
        pop.setmOnItemClickListener(object : AssetSelectPopWindow2.OnItemClickListener {
            override fun onItemClick(pos: Int) {
                address = addresses[pos]
                tvAddress.text = address?.title ?: address?.address
                // Fees and limits may differ by address type.
                loadInfo()
            }
        })
        pop.showAsDropDown(tvAddress)
    }

    /** What arrives: the amount less the network fee. */
    private fun refreshReceive() {
        // Empty or unreadable text counts as 0. Example: amount 1.0 and fee 0.0005 give 0.9995,
        // while amount 0.0004 with fee 0.0005 gives 0 and never a negative number.
        val amount = etAmount.text.toString().toDoubleOrNull() ?: 0.0
        val fee = etFee.text.toString().toDoubleOrNull() ?: 0.0
        val receive = if (amount > fee) amount - fee else 0.0
        tvReceive.text = getString(R.string.withdraw_receive, receive.formatDecimal(8), getCurrencyName())
    }

    /**
     * Checks the form against the coin's limits, then opens the confirmation dialog, which submits
     * the withdrawal.
     */
    private fun confirm() {
        // The checks run in this order, and only the first one that fails is shown.
        val data = info
        val picked = address
        val amount = etAmount.text.toString().toDoubleOrNull() ?: 0.0
        val fee = etFee.text.toString().toDoubleOrNull() ?: 0.0
        when {
            data == null || !isCurrencySelected() -> toastResource(R.string.withdraw_choose_coin)
            picked == null -> toastResource(R.string.withdraw_address_empty)
            data.needTag && etTag.text.isEmpty() -> toastResource(R.string.withdraw_address_add_tag_empty)
            // Zero or unreadable amounts fail here. With no singleMin, any positive amount passes.
            // Example: singleMin 0.01 rejects 0.005.
            amount <= 0.0 || amount < (data.singleMin?.toDoubleOrNull() ?: 0.0) ->
                toast(getString(R.string.withdraw_min_amount, data.singleMin ?: "0", getCurrencyName()))
            // Example: a balance of 2 rejects 2.1. A missing balance counts as 0, so every amount
            // is rejected.
            amount > (data.balance?.toDoubleOrNull() ?: 0.0) -> toastResource(R.string.withdraw_balance_short)
            // The fee must fall within feeMin to feeMax. A missing feeMin counts as 0, and a
            // missing feeMax sets no upper limit. Example: a range of 0.0005 to 0.01 rejects 0.02.
            fee < (data.feeMin?.toDoubleOrNull() ?: 0.0) || (data.feeMax?.toDoubleOrNull()?.let { fee > it } ?: false) ->
                toast(getString(R.string.withdraw_fee_range, data.feeMin ?: "0", data.feeMax ?: "0", getCurrencyName()))
            else -> {
                val req = AssetBean.WithdrawAddressSubmitReq()
                req.address = picked.address
                req.addressId = picked.id
                req.title = picked.title
                req.targetType = picked.targetType
                // The tag is sent only for coins that need one.
                req.tag = if (data.needTag) etTag.text.toString() else null
                // The amount and fee are sent as typed, not as the parsed doubles.
                req.amount = etAmount.text.toString()
                req.fee = etFee.text.toString()
                req.currencyId = getCurrencyId()
                req.subCurrencyId = subCurrency.subCurrencyId
                // Whether Google verification is asked follows the info's flag. The chosen chain
                // goes to the dialog too.
                val dialog = WithDrawConfirmDialog.newInstance(req, data.googleVerification, getCurrencyName(), subCurrency)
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
