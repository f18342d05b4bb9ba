/*
 * Shows where to send a coin for deposit, driven by the chosen coin and an optional chain. Each
 * coin pick, whether from the list, the picker screen's result or the coin view's own callback,
 * runs onCurrencyChosen, which clears the chain state, tells the host and calls loadAddress.
 * loadAddress asks the server for the address of currencyId on subCurrency's id; the answer either
 * fills the form through showAddress, swaps in the verification page, or is shown as a toast.
 * chains and subCurrency belong to the current coin: showAddress fills them, and a chain picked in
 * ChainSelectActivity replaces subCurrency and loads again.
 */
package com.caltezo.okex.ui.mine.login

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.bean.common.SupportCurrencyNew
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.widget.QRCodeView
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.select.CoinSelectActivity
import com.caltezo.okex.ui.mine.asset.select.ChainSelectActivity
import com.caltezo.okex.ui.mine.asset.verify.AssetVerifyFragment
import com.caltezo.okex.ui.mine.asset.view.CoinSelectView
import com.caltezo.requests.RequestManager

/**
 * 充币 - 数字货币: the deposit address of a coin. The user picks the coin (and its chain, for coins
 * on several), then copies the address, or scans its QR code, and the tag (memo) where the coin
 * needs one. A user who must pass identity verification first sees the steps still needed.
 */
class RechargeFragment : BaseFragment() {

    companion object {
        /**
         * Request code sent with the coin picker intent; its result reaches coinSelectView through
         * onActivityResult.
         */
        private const val COIN_SELECT_CODE = 123
        /** CoinSelectActivity lists the wallet coins that can be deposited. */
        private const val COIN_SELECT_TYPE = 1
        /** The identity level a deposit asks for once the server says verification is needed. */
        private const val KYC_LEVEL_DEPOSIT = 1
    }

    override val layoutId: Int = R.layout.fg_recharge

    private val coinSelectView: CoinSelectView by bindView(R.id.coin_select_view)
    private val llChain: LinearLayout by bindView(R.id.ll_recharge_chain)
    private val tvChain: TextView by bindView(R.id.tv_recharge_chain)
    private val llAddress: LinearLayout by bindView(R.id.ll_recharge_address)
    private val ivQrCode: QRCodeView by bindView(R.id.iv_recharge_qr)
    private val tvAddress: TextView by bindView(R.id.tv_recharge_address)
    private val tvCopyAddress: TextView by bindView(R.id.tv_recharge_copy_address)
    private val llTag: LinearLayout by bindView(R.id.ll_recharge_tag)
    private val tvTag: TextView by bindView(R.id.tv_recharge_tag)
    private val tvCopyTag: TextView by bindView(R.id.tv_recharge_copy_tag)
    private val tvMinDeposit: TextView by bindView(R.id.tv_recharge_min)
    private val tvConfirmNum: TextView by bindView(R.id.tv_recharge_confirm)
    private val tvAlert: TextView by bindView(R.id.tv_recharge_alert)
    private val tvTips: TextView by bindView(R.id.tv_recharge_tips)
    private val flVerify: FrameLayout by bindView(R.id.fl_recharge_verify)

    /**
     * Chains of the current coin as the last address answer listed them; empty before that answer
     * or when the coin has none, and the chain row opens the picker only when it is not empty.
     */
    private var chains = ArrayList<AssetBean.SubCurrency>()
    /**
     * Chosen chain, reset to a fresh SubCurrency for each new coin; its subCurrencyId goes out
     * with every address request.
     */
    private var subCurrency = AssetBean.SubCurrency()
    private var onCoinSelectListener: ((SupportCurrency) -> Unit)? = null

    /** Told of each coin the user picks here, so the host can follow it (title, history). */
    fun setOnCoinSelectListener(listener: (SupportCurrency) -> Unit) {
        onCoinSelectListener = listener
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val currencyBean: SupportCurrency? = arguments?.getParcelable("key_currency_bean")
        // The preset coin is null when the arguments carry none; the two callbacks let the view
        // report a chosen coin and ask for the coin list.
        coinSelectView.initFragment(this, currencyBean, { onCurrencyChosen() }, { loadCurrencies() })
        coinSelectView.setOnCoinSelectClickListener { id ->
            val intent = Intent(activity, CoinSelectActivity::class.java)
            // The picker is told which list to show and which coin id is current.
            intent.putExtra("type", COIN_SELECT_TYPE)
            intent.putExtra("symbol_id", id)
            startActivityForResult(intent, COIN_SELECT_CODE)
        }
        coinSelectView.setOnItemClickListener { onCurrencyChosen() }
        coinSelectView.setOnActivityResultListener { onCurrencyChosen() }
    }

    override fun setListener() {
        llChain.setOnClickListener {
            if (chains.isNotEmpty()) {
                // The current chain's name goes along; the pick comes back through
                // onActivityResult under CHAIN_SELECT_CODE.
                ChainSelectActivity.start(this, chains, subCurrency.subCurrency)
            }
        }
        tvCopyAddress.setOnClickListener { copy(tvAddress.text.toString()) }
        tvCopyTag.setOnClickListener { copy(tvTag.text.toString()) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to coinSelectView first, since coin picker results are its to
        // handle; only then is the chain result checked.
        coinSelectView.onActivityResult(requestCode, resultCode, data)
        // Only an OK result carrying data changes the chain; a cancelled pick keeps the address
        // already shown.
        if (requestCode == ChainSelectActivity.CHAIN_SELECT_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val chain: AssetBean.SubCurrency? = data.getParcelableExtra(ChainSelectActivity.RESULT)
            if (chain != null) {
                // Setting subCurrency before loadAddress makes the request ask for the newly
                // picked chain's id.
                subCurrency = chain
                tvChain.text = chain.subCurrency
                loadAddress()
            }
        }
    }

    /** A new coin starts on its default chain; the host hears of the pick. */
    private fun onCurrencyChosen() {
        // Clearing the chain before loadAddress makes the request go out without a chosen chain,
        // so showAddress can then settle on the first chain of the new coin.
        subCurrency = AssetBean.SubCurrency()
        chains = ArrayList()
        // The host gets a new SupportCurrency built from the view's id, name and full name.
        onCoinSelectListener?.invoke(SupportCurrency().apply {
            currencyId = coinSelectView.currencyId
            currency = coinSelectView.currencyName
            fullName = coinSelectView.fullName
        })
        loadAddress()
    }

    /** The coins the wallet can take deposits of, for the favourites row of the coin picker. */
    private fun loadCurrencies() {
        RequestManager.createService(ApiService::class.java).loadAssetWalletCurrency(false, false)
                .subscribe(object : HttpCallback<BaseResp<SupportCurrencyNew>>(this) {
                    override fun onResponse(resp: BaseResp<SupportCurrencyNew>): Boolean {
                        val coins = ArrayList<SupportCurrency>()
                        // The server groups coins in a map; all groups are flattened into one list
                        // in the map's value order, and missing data gives an empty list.
                        resp.data?.currencies?.values?.forEach { coins.addAll(it) }
                        // Re-wrapped with the server's own result code, so coinSelectView sees the
                        // original outcome alongside the flattened list.
                        coinSelectView.updateDatas(BaseResp<ArrayList<SupportCurrency>>().apply {
                            code = resp.code
                            data = coins
                        })
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean = false
                })
    }

    /** The address of the coin on the chosen chain (the coin's default chain until one is chosen). */
    private fun loadAddress() {
        // With a currencyId of -1 nothing is requested and the form keeps what it shows.
        if (coinSelectView.currencyId == -1) {
            return
        }
        RequestManager.createService(ApiService::class.java)
                .getRechargeAddress(coinSelectView.currencyId, subCurrency.subCurrencyId)
                .subscribe(object : HttpCallback<BaseResp<AssetBean.RechargeAddressResp>>(this, true) {
                    override fun onResponse(resp: BaseResp<AssetBean.RechargeAddressResp>): Boolean {
                        when {
                            resp.isSucceedAndDataValid() -> showAddress(resp.data)
                            // Code 4071 alone is not enough: the data must also be valid and
                            // flagged by isDigitalNeedToKyc before the verification page replaces
                            // the form; every other answer shows the server message.
                            resp.code == 4071 && resp.isDataValid() && resp.data.isDigitalNeedToKyc() -> showVerifyPage()
                            else -> toast(resp.msg)
                        }
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean = false
                })
    }

    private fun showAddress(data: AssetBean.RechargeAddressResp) {
        // A missing chain list counts as empty, which hides the chain row.
        chains = data.subCurrencies ?: ArrayList()
        llChain.visibility = if (chains.isEmpty()) View.GONE else View.VISIBLE
        // Worked case: chains [A id 7, B id 9] with no chain chosen: A is taken, its name shown,
        // and the address is asked again with id 7; that second answer has subCurrencyId 7, skips
        // this block and fills the form. A first chain whose own id is Int.MIN_VALUE is shown
        // straight from this answer instead of requesting again.
        if (chains.isNotEmpty() && subCurrency.subCurrencyId == Int.MIN_VALUE) {
            // The default chain is the first: its address is asked for by name, so the address
            // shown always belongs to the chain shown.
            subCurrency = chains[0]
            tvChain.text = subCurrency.subCurrency
            if (subCurrency.subCurrencyId != Int.MIN_VALUE) {
                loadAddress()
                return
            }
        }
        val coin = coinSelectView.currencyName
        llAddress.visibility = View.VISIBLE
        tvAddress.text = data.address ?: ""
        // The QR code gets the raw address, null included, while the text view shows an empty
        // string for null.
        ivQrCode.setContent(data.address)
        // The tag row shows only when needTag is set; its text is filled either way.
        llTag.visibility = if (data.needTag) View.VISIBLE else View.GONE
        tvTag.text = data.tag ?: ""
        // A missing minimum deposit reads as "0" in the coin's name.
        tvMinDeposit.text = getString(R.string.recharge_min_deposit, data.minDeposit ?: "0", coin)
        tvConfirmNum.text = getString(R.string.recharge_confirm_num, data.confirmNum)
        showNote(tvAlert, data.info?.alert)
        showNote(tvTips, data.info?.tips)
    }

    /**
     * Empty and null notes are both hidden, so no blank block shows.
     */
    private fun showNote(view: TextView, text: String?) {
        view.text = text ?: ""
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The server wants identity verification first: the steps still needed replace the form. Once
     * they are done, AssetVerifyFragment has the deposit screen reopen.
     */
    private fun showVerifyPage() {
        // A verification fragment already in the container is kept, so repeated answers do not
        // stack new ones.
        if (childFragmentManager.findFragmentById(R.id.fl_recharge_verify) != null) {
            return
        }
        flVerify.visibility = View.VISIBLE
        val verifyFragment = AssetVerifyFragment().apply {
            arguments = Bundle().apply {
                putString(AssetVerifyFragment.TYPE, AssetVerifyFragment.TYPE_RECHARGE_DIGITAL)
                putInt(AssetVerifyFragment.TARGET_KYC_LEVEL, KYC_LEVEL_DEPOSIT)
            }
            setUserVisibleHint(true)
        }
        childFragmentManager.beginTransaction()
                .replace(R.id.fl_recharge_verify, verifyFragment)
                .commitAllowingStateLoss()
    }

    private fun copy(text: String) {
        // No address or tag yet means nothing is copied and no toast appears.
        if (text.isEmpty()) {
            return
        }
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip = ClipData.newPlainText("address", text)
        toastResource(R.string.recharge_copied)
    }

    override fun onDestroyView() {
        // coinSelectView is released while the views still exist, before the base class tears them
        // down.
        coinSelectView.onDestroy()
        super.onDestroyView()
    }
}
