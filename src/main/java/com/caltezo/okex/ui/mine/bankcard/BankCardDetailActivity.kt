/*
 * Shows one bank card handed over in the starting intent, hiding each detail row whose value is
 * blank, and lets the user delete or edit that card. start() stores the bean under "data"; init()
 * binds the views, reads the bean back, fills the screen with setData() and only then creates the
 * presenter and gives it the card id. The presenter can later call setData() or setResult(), and
 * the activity drives deletion through mPresenter. Click listeners live only between onResume()
 * and onPause(), and the presenter is released and dropped in onDestroy().
 */
package com.caltezo.okex.ui.mine.bankcard

import android.content.Context
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.biz.bean.AssetAddBankReq
import com.caltezo.biz.bean.IntlBankCardBean
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus

class BankCardDetailActivity : BaseActivity(), View.OnClickListener, BankCardDetailContract.View {

    companion object {
        /**
         * The bean may be null; the screen then opens with no card data filled in and a card id of
         * 0. The extra key "data" must match the key read in init().
         */
        fun start(context: Context, bankCardBean: IntlBankCardBean?) {
            val intent = Intent(context, BankCardDetailActivity::class.java)
            intent.putExtra("data", bankCardBean);
            context.startActivity(intent)
        }
    }

    override val contentView: Int = R.layout.activity_bank_card_detail
    /**
     * The presenter is null after onDestroy(), so any later call through ?. does nothing.
     */
    private var mPresenter: BankCardDetailContract.Presenter? = null
    /**
     * This is set once in init() and is 0 when there is no bean or no id. It is the id given to
     * the presenter and used for deletion.
     */
    private var bankCardId: Long = 0
    /**
     * This holds the last bean shown. setData() replaces it, and the edit click copies from it.
     */
    var bankCardBean: IntlBankCardBean? = null

    private lateinit var appBar: AppBarView
    private lateinit var deleteBankCard: ImageView
    private lateinit var rechargeType: TextView
    private lateinit var bankAccount: TextView
    private lateinit var swiftCode: TextView
    private lateinit var aba: TextView
    private lateinit var iban: TextView
    private lateinit var bankName: TextView
    private lateinit var countryOrArea: TextView
    private lateinit var bankAddress: TextView
    private lateinit var swiftCodeProxy: TextView
    private lateinit var abaProxy: TextView
    private lateinit var ibanProxy: TextView
    private lateinit var countryOrAreaProxy: TextView
    private lateinit var bankNameProxy: TextView
    private lateinit var bankAddressProxy: TextView

    private lateinit var swiftCodeLayout: LinearLayout
    private lateinit var abaLayout: LinearLayout
    private lateinit var ibanLayout: LinearLayout
    private lateinit var bankNameLayout: LinearLayout
    private lateinit var countryOrAreaLayout: LinearLayout
    private lateinit var bankAddressLayout: LinearLayout
    /**
     * The six proxy rows also sit under proxyBankTitle and proxyBankLayout, which setData() shows
     * or hides as one group.
     */
    private lateinit var swiftCodeProxyLayout: LinearLayout
    private lateinit var abaProxyLayout: LinearLayout
    private lateinit var ibanProxyLayout: LinearLayout
    private lateinit var countryOrAreaProxyLayout: LinearLayout
    private lateinit var bankNameProxyLayout: LinearLayout
    private lateinit var bankAddressProxyLayout: LinearLayout
    private lateinit var proxyBankTitle: TextView
    private lateinit var proxyBankLayout: LinearLayout

    private lateinit var modify: Button

    override fun init() {
        appBar = findViewById(R.id.appBar_bank_card_detail)
        deleteBankCard = findViewById(R.id.delete_bank_card)
        rechargeType = findViewById(R.id.recharge_type)
        bankAccount = findViewById(R.id.bank_account)
        swiftCode = findViewById(R.id.swift_code)
        aba = findViewById(R.id.adb_code)
        iban = findViewById(R.id.iban_code)
        bankName = findViewById(R.id.bank_name)
        countryOrArea = findViewById(R.id.country_or_area)
        bankAddress = findViewById(R.id.bank_address)
        swiftCodeProxy = findViewById(R.id.swift_code_proxy)
        abaProxy = findViewById(R.id.adb_code_proxy)
        ibanProxy = findViewById(R.id.iban_code_proxy)
        countryOrAreaProxy = findViewById(R.id.country_or_area_proxy)
        bankNameProxy = findViewById(R.id.bank_name_proxy)
        bankAddressProxy = findViewById(R.id.bank_address_proxy)

        swiftCodeLayout = findViewById(R.id.swift_code_layout)
        abaLayout = findViewById(R.id.adb_code_layout)
        ibanLayout = findViewById(R.id.iban_code_layout)
        bankNameLayout = findViewById(R.id.bank_name_layout)
        countryOrAreaLayout = findViewById(R.id.country_or_area_layout)
        bankAddressLayout = findViewById(R.id.bank_address_layout)

        swiftCodeProxyLayout = findViewById(R.id.swift_code_proxy_layout)
        abaProxyLayout = findViewById(R.id.adb_code_proxy_layout)
        ibanProxyLayout = findViewById(R.id.iban_code_proxy_layout)
        countryOrAreaProxyLayout = findViewById(R.id.country_or_area_proxy_layout)
        bankNameProxyLayout = findViewById(R.id.bank_name_proxy_layout)
        bankAddressProxyLayout = findViewById(R.id.bank_address_proxy_layout)

        proxyBankTitle = findViewById(R.id.proxy_bank_title)
        proxyBankLayout = findViewById(R.id.proxy_bank_layout)

        modify = findViewById(R.id.modify_bank_card)

        // as? gives null instead of throwing when the extra is missing or of another type.
        bankCardBean = intent.getSerializableExtra("data") as? IntlBankCardBean
        bankCardId = bankCardBean?.id ?: 0
        // The screen is filled from the intent right away, before the presenter exists.
        setData(bankCardBean)

        // init(this) comes before setBankCardId so the presenter is bound to this view before it
        // gets the id.
        mPresenter = BankCardDetailPresenter()
        mPresenter?.init(this)
        mPresenter?.setBankCardId(bankCardId)
    }

    /**
     * A null bean changes nothing on screen, but it still clears bankCardBean. Each optional row
     * follows one rule: a null, empty or whitespace-only value hides the row, and anything else
     * sets the text and shows the row. For example, a swiftCode of "  " hides swiftCodeLayout.
     */
    override fun setData(bean: IntlBankCardBean?) {
        bankCardBean = bean
        if (bean != null) {
            // Account type and card number are always written, even when null, because these rows
            // have no hide logic.
            rechargeType.text = bean.accountTypeStr
            bankAccount.text = bean.cardNumber

            if (bean.swiftCode.isNullOrBlank()) {
                swiftCodeLayout.visibility = View.GONE
            } else {
                swiftCode.text = bean.swiftCode
                swiftCodeLayout.visibility = View.VISIBLE
            }

            if (bean.abaCode.isNullOrBlank()) {
                abaLayout.visibility = View.GONE
            } else {
                aba.text = bean.abaCode
                abaLayout.visibility = View.VISIBLE
            }

            if (bean.ibanCode.isNullOrBlank()) {
                ibanLayout.visibility = View.GONE
            } else {
                iban.text = bean.ibanCode
                ibanLayout.visibility = View.VISIBLE
            }

            if (bean.cardName.isNullOrBlank()) {
                bankNameLayout.visibility = View.GONE
            } else {
                bankName.text = bean.cardName
                bankNameLayout.visibility = View.VISIBLE
            }

            if (bean.country.isNullOrBlank()) {
                countryOrAreaLayout.visibility = View.GONE
            } else {
                countryOrArea.text = bean.country
                countryOrAreaLayout.visibility = View.VISIBLE
            }

            if (bean.address.isNullOrBlank()) {
                bankAddressLayout.visibility = View.GONE
            } else {
                bankAddress.text = bean.address
                bankAddressLayout.visibility = View.VISIBLE
            }


            // The flag is decided first by proxySwiftCode alone, since both branches below
            // overwrite the initial false. It becomes true when that code is blank, and any later
            // non-blank proxy field sets it back to false. If only proxyName is "X", the flag goes
            // true and then false, so the section stays visible. If all six fields are blank, the
            // flag stays true and the section is hidden.
            var proxyBankHideLayout = false
            if (bean.proxySwiftCode.isNullOrBlank()) {
                swiftCodeProxyLayout.visibility = View.GONE
                proxyBankHideLayout = true
            } else {
                swiftCodeProxy.text = bean.proxySwiftCode
                swiftCodeProxyLayout.visibility = View.VISIBLE
                proxyBankHideLayout = false
            }

            if (bean.proxyAbaCode.isNullOrBlank()) {
                abaProxyLayout.visibility = View.GONE
            } else {
                abaProxy.text = bean.proxyAbaCode
                abaProxyLayout.visibility = View.VISIBLE
                proxyBankHideLayout = false
            }

            if (bean.proxyIbanCode.isNullOrBlank()) {
                ibanProxyLayout.visibility = View.GONE
            } else {
                ibanProxy.text = bean.proxyIbanCode
                ibanProxyLayout.visibility = View.VISIBLE
                proxyBankHideLayout = false
            }

            if (bean.proxyCountry.isNullOrBlank()) {
                countryOrAreaProxyLayout.visibility = View.GONE
            } else {
                countryOrAreaProxy.text = bean.proxyCountry
                countryOrAreaProxyLayout.visibility = View.VISIBLE
                proxyBankHideLayout = false
            }

            if (bean.proxyName.isNullOrBlank()) {
                bankNameProxyLayout.visibility = View.GONE
            } else {
                bankNameProxy.text = bean.proxyName
                bankNameProxyLayout.visibility = View.VISIBLE
                proxyBankHideLayout = false
            }

            if (bean.proxyAddress.isNullOrBlank()) {
                bankAddressProxyLayout.visibility = View.GONE
            } else {
                bankAddressProxy.text = bean.proxyAddress
                bankAddressProxyLayout.visibility = View.VISIBLE
                proxyBankHideLayout = false
            }

            // Both branches set visibility explicitly, so a section hidden for an earlier bean
            // appears again when a new bean has proxy data.
            if (proxyBankHideLayout) {
                proxyBankTitle.visibility = View.GONE
                proxyBankLayout.visibility = View.GONE
            } else {
                proxyBankTitle.visibility = View.VISIBLE
                proxyBankLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The delete icon is placed below the status bar and given the app bar's height. This is
        // skipped when its parent is not a RelativeLayout.
        val params = deleteBankCard.layoutParams as? RelativeLayout.LayoutParams
        if (params != null) {
            params.topMargin = AppBarView.getStatusBarHeight()
            params.height = appBar.appBarHeight.toInt()
        }

        // Listeners are attached on every resume because onPause() removes them.
        deleteBankCard.setOnClickListener(this)
        modify.setOnClickListener(this)
    }

    override fun onPause() {
        super.onPause()
        // Clearing the listeners keeps clicks from acting while the screen is not in the
        // foreground.
        deleteBankCard.setOnClickListener(null)
        modify.setOnClickListener(null)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.delete_bank_card -> {
                showConfirmDialog()
            }

            R.id.modify_bank_card -> {
                // The request is filled from the shown card to pre-fill the edit screen. When
                // bankCardBean is null, every field without a default ends up null.
                val req = AssetAddBankReq();
                req.userCountry = bankCardBean?.userCountry;
                req.userAddress = bankCardBean?.userAddress;
                req.userName = bankCardBean?.userName;
                req.accountType = bankCardBean?.accountType?.toInt()
                req.cardNumber = bankCardBean?.cardNumber
                // The card number also fills the confirmation field, so the pre-filled pair
                // already matches.
                req.confirmCardNumber = bankCardBean?.cardNumber

                req.swiftCode = bankCardBean?.swiftCode
                req.cardName = bankCardBean?.cardName
                req.country = bankCardBean?.country
                req.address = bankCardBean?.address
                req.proxySwiftCode = bankCardBean?.proxySwiftCode
                req.proxyCountry = bankCardBean?.proxyCountry

                req.abaCode = bankCardBean?.abaCode
                req.proxyAbaCode = bankCardBean?.proxyAbaCode
                req.proxyName = bankCardBean?.proxyName
                req.proxyAddress = bankCardBean?.proxyAddress

                // Unlike the other fields, the IBAN codes and type name default to "" rather than
                // null.
                req.ibanCode = bankCardBean?.ibanCode ?: ""
                req.proxyIbanCode = bankCardBean?.proxyIbanCode ?: ""
                // A missing id becomes -1 here, while bankCardId falls back to 0.
                req.bankCardId = bankCardBean?.id ?: -1
                req.rechargeTypeName = bankCardBean?.accountTypeStr ?: ""

                // The edit screen must read the request under the same "AssetAddBankReq" key.
                ORouter.create(this).put("AssetAddBankReq", req)
                        .nav("route_fiat_asset_edit_bank")
            }
        }
    }

    /**
     * Only the positive button acts, and it only asks the presenter to delete bankCardId. A null
     * negative listener just lets the dialog close. The page itself closes only through
     * setResult().
     */
    private fun showConfirmDialog() {
        AlertDialog.Builder(this).setMessage(R.string.intl_asset_sure_delete)
                .setPositiveButton(R.string.ok, { dialog, which ->
                    mPresenter?.deleteBankCard(bankCardId)
                })
                .setNegativeButton(R.string.cancel, null).show()

    }

    /**
     * 关闭页面并通知刷新银行卡列表
     */
    override fun setResult() {
        // finish() does not destroy the activity at once, so the post below still runs.
        // Subscribers must listen for this exact event string.
        finish()
        RxBus.post("event_reload_bank_card_list")
    }

    /**
     * The presenter is released before the reference is dropped and before super, while the view
     * is still intact.
     */
    override fun onDestroy() {
        mPresenter?.release()
        mPresenter = null
        super.onDestroy()
    }

}
