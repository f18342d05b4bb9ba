/*
 * Collects a new bank card and sends it through AssetAddBankPresenter. init wires every field,
 * then asks the presenter for the account types and the holder's details, which come back through
 * refreshRechargeType and showAccountBankInfo. Each edit or pick runs refreshButton, which enables
 * the confirm button only for a complete form; picking a type first runs refreshForm, which
 * decides which bank fields are shown. On confirm, buildRequest copies the fields that belong to
 * the chosen type into an AssetAddBankReq, and the presenter is released when the page is
 * destroyed.
 */
package com.caltezo.okex.ui.mine.asset.bank

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.AccountBankInfo
import com.caltezo.biz.bean.AssetAddBankReq
import com.caltezo.biz.bean.ITypeList
import com.caltezo.biz.bean.RechargeTypeBean
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.closeKeyBoard
import com.caltezo.core.widget.AppBarView
import com.caltezo.kyc.business.country.CountryManager
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.view.BankItemView

/**
 * Adds a bank card for fiat deposits and withdrawals. The holder's name, country and address come
 * from the identity check; the user picks the account type (0 plain, 1 SWIFT, 2 US ABA, 3 IBAN),
 * and fills the fields that type asks for. The intermediary bank fields are optional, but go all
 * together.
 */
class AssetAddBankActivity : BaseActivity(), AssetAddBankContract.View {

    override val contentView = R.layout.activity_asset_add_bank

    private val appBarView: AppBarView by bindView(R.id.appBarView)
    private val bivAccountInfo: BankItemView by bindView(R.id.biv_bank_account_info)
    private val bivAccountArea: BankItemView by bindView(R.id.biv_bank_account_area)
    private val bivAccountAddress: BankItemView by bindView(R.id.biv_bank_account_address)
    private val bivBankType: BankItemView by bindView(R.id.biv_bank_type)
    private val bivAccount: BankItemView by bindView(R.id.biv_bank_account)
    private val bivAccountConfirm: BankItemView by bindView(R.id.biv_bank_account_confirm)
    private val bivSwiftCode: BankItemView by bindView(R.id.biv_swift_code)
    private val bivRoutingNumber: BankItemView by bindView(R.id.biv_routing_number)
    private val bivBankName: BankItemView by bindView(R.id.biv_bank_name)
    private val bivCountryArea: BankItemView by bindView(R.id.biv_country_area)
    private val bivAddress: BankItemView by bindView(R.id.biv_address)
    private val bivProxySwiftCode: BankItemView by bindView(R.id.biv_proxy_swift_code)
    private val bivAbaNumber: BankItemView by bindView(R.id.biv_aba_number)
    private val bivProxyCountryArea: BankItemView by bindView(R.id.biv_proxy_country_area)
    private val bivProxyName: BankItemView by bindView(R.id.biv_proxy_name)
    private val bivProxyAddress: BankItemView by bindView(R.id.biv_proxy_address)
    private val tvConfirm: TextView by bindView(R.id.tv_confirm)

    private var mPresenter: AssetAddBankContract.Presenter? = null
    /**
     * Stays -1 until a type is picked; refreshButton keeps the button disabled and refreshForm
     * hides every bank field while it is negative.
     */
    private var accountType = -1
    /**
     * Held in the order refreshRechargeType received them, so a picker position indexes straight
     * into this list.
     */
    private val rechargeTypes = ArrayList<ITypeList>()
    /**
     * Holds only display names, in the order of the country list, so a position from the area
     * picker indexes into it.
     */
    private val countries = ArrayList<ITypeList>()

    /** The bank fields every type but 0 asks for, and the optional intermediary group. */
    private val bankFields by lazy { listOf(bivSwiftCode, bivRoutingNumber, bivBankName, bivCountryArea, bivAddress) }
    /**
     * refreshForm and refreshButton treat each list as one group, so a new bank field must join
     * the right list to be shown, hidden and checked.
     */
    private val proxyFields by lazy { listOf(bivProxySwiftCode, bivAbaNumber, bivProxyCountryArea, bivProxyName, bivProxyAddress) }

    override fun init() {
        closeKeyBoard()
        appBarView.setTitle(getString(R.string.intl_asset_bank_card_add))
        tvConfirm.text = getString(R.string.init_asset_save)
        bivAccountInfo.setItemClickable(false)
        // With accountType still -1, this hides both bank groups, so only the holder and card rows
        // show at first.
        refreshForm()
        setConfirmEnable(false)

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                refreshButton()
            }
        }
        (listOf(bivAccountArea, bivAccountAddress, bivAccount, bivAccountConfirm) + bankFields + proxyFields).forEach {
            it.setTextWatcher(watcher)
        }
        bivBankType.setOnItemClickListener(object : BankItemView.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The position indexes rechargeTypes, and the type's typeId becomes the account
                // type that refreshForm, refreshButton and buildRequest read.
                accountType = rechargeTypes[position].typeId
                bivBankType.setContent(rechargeTypes[position].typeName)
                // refreshForm must run before refreshButton, because refreshButton counts only the
                // fields that are visible.
                refreshForm()
                refreshButton()
            }
        })
        bivAccountArea.setOnItemClickListener(object : BankItemView.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Only the name is kept, and buildRequest sends that shown text as the user's
                // country.
                bivAccountArea.setContent(countries[position].typeName)
                refreshButton()
            }
        })
        // Nothing is checked here; the button can only be pressed once refreshButton has enabled
        // it.
        tvConfirm.setOnClickListener { mPresenter?.addBank(buildRequest()) }

        // The presenter is made after every listener is set, and both loads are requested at once;
        // their answers may arrive in either order.
        mPresenter = AssetAddBankPresenter()
        mPresenter?.init(this)
        mPresenter?.getRechargeType()
        mPresenter?.getAccountBankInfo()
    }

    override fun showAccountBankInfo(content: AccountBankInfo) {
        // Without userInfo the holder row stays empty, and refreshButton then keeps the form from
        // being sent.
        val userInfo = content.userInfo ?: return
        bivAccountInfo.setContent(userInfo.userName)
        bivAccountAddress.setContent(userInfo.address)
        // Until the country list arrives, the raw country id is shown; the name replaces it only
        // if the list holds that id.
        bivAccountArea.setContent(userInfo.country)
        // The country comes as an id: the list gives its name, and the picker its entries.
        CountryManager.loadCountryList(this) { list ->
            countries.clear()
            // A null list leaves the picker empty and the raw id in place.
            list?.forEach {
                countries.add(RechargeTypeBean().apply { setTypeName(it.displayName) })
                if (it.id == userInfo.country) {
                    bivAccountArea.setContent(it.displayName)
                }
            }
            bivAccountArea.setItemList(countries)
            // The shown country may have changed, so the button state is checked again.
            refreshButton()
        }
    }

    /**
     * Copied rather than kept, so the picker and the position lookup share one list.
     */
    override fun <T : ITypeList> refreshRechargeType(types: ArrayList<T>) {
        rechargeTypes.clear()
        rechargeTypes.addAll(types)
        bivBankType.setItemList(rechargeTypes)
    }

    override fun finishPage() {
        finish()
    }

    override fun setConfirmEnable(enable: Boolean) {
        tvConfirm.isEnabled = enable
    }

    /**
     * Shows the fields of the chosen type: type 2 uses the two number fields for ABA numbers (20
     * characters at most), type 3 for IBANs (34).
     */
    private fun refreshForm() {
        // Types 1 to 3 first show every bank field and the branches below hide what the type
        // doesn't use: for example, type 1 keeps SWIFT, bank name, country and address plus the
        // intermediary SWIFT, country, name and address, while type 2 drops both SWIFT codes
        // instead.
        val bankVisibility = if (accountType > 0) View.VISIBLE else View.GONE
        (bankFields + proxyFields).forEach { it.visibility = bankVisibility }
        when (accountType) {
            1 -> {
                bivRoutingNumber.visibility = View.GONE
                bivAbaNumber.visibility = View.GONE
            }
            2 -> {
                bivSwiftCode.visibility = View.GONE
                bivProxySwiftCode.visibility = View.GONE
                // The routing and intermediary number rows are relabelled for the type; type 1
                // hides them, so labels left by an earlier pick never show.
                setNumberField(bivRoutingNumber, "ABA Number", getString(R.string.routing_number_hint), 20)
                setNumberField(bivAbaNumber, "ABA Number", getString(R.string.middle_aba_number_hint), 20)
            }
            3 -> {
                setNumberField(bivRoutingNumber, "IBAN", getString(R.string.init_asset_iban_hint), 34)
                setNumberField(bivAbaNumber, "IBAN", getString(R.string.init_asset_iban_hint), 34)
            }
        }
    }

    private fun setNumberField(field: BankItemView, title: String, hint: String, maxLength: Int) {
        field.setLeftTitle(title)
        field.setEditTextHint(hint)
        field.maxLength = maxLength
        field.setMaxLengthLimit()
    }

    /**
     * The form can be sent when the holder, type and account fields are filled, the bank fields of
     * the type are filled, and the shown intermediary fields are either all filled or all empty.
     */
    private fun refreshButton() {
        // No type picked yet: nothing else needs checking.
        if (accountType < 0) {
            setConfirmEnable(false)
            return
        }
        // Type 0 asks for no bank fields, so only the holder, type and card rows are required.
        val required = listOf(bivAccountInfo, bivAccountArea, bivAccountAddress, bivBankType, bivAccount, bivAccountConfirm) +
                (if (accountType == 0) emptyList() else bankFields.filter { it.visibility == View.VISIBLE })
        val proxy = if (accountType == 0) emptyList() else proxyFields.filter { it.visibility == View.VISIBLE }
        // For example, with type 1's four intermediary fields, filling two of them gives neither
        // all nor none filled, so the button stays disabled until the other two are filled or the
        // two are cleared.
        setConfirmEnable(required.all { it.isFilled() } && (proxy.all { it.isFilled() } || proxy.none { it.isFilled() }))
    }

    private fun buildRequest(): AssetAddBankReq {
        val req = AssetAddBankReq()
        req.accountType = accountType
        req.userName = bivAccountInfo.getContent()
        req.userCountry = bivAccountArea.getContent()
        req.userAddress = bivAccountAddress.getContent()
        req.cardNumber = bivAccount.getContent()
        req.confirmCardNumber = bivAccountConfirm.getContent()
        // Type 0 sends only the holder and card fields.
        if (accountType > 0) {
            req.cardName = bivBankName.getContent()
            req.country = bivCountryArea.getContent()
            req.address = bivAddress.getContent()
            req.proxyCountry = bivProxyCountryArea.getContent()
            req.proxyName = bivProxyName.getContent()
            req.proxyAddress = bivProxyAddress.getContent()
        }
        // Type 1 sends SWIFT codes, type 2 ABA codes from the number rows, and type 3 both SWIFT
        // codes and IBANs from the number rows.
        when (accountType) {
            1 -> {
                req.swiftCode = bivSwiftCode.getContent()
                req.proxySwiftCode = bivProxySwiftCode.getContent()
            }
            2 -> {
                req.abaCode = bivRoutingNumber.getContent()
                req.proxyAbaCode = bivAbaNumber.getContent()
            }
            3 -> {
                req.swiftCode = bivSwiftCode.getContent()
                req.proxySwiftCode = bivProxySwiftCode.getContent()
                req.ibanCode = bivRoutingNumber.getContent()
                req.proxyIbanCode = bivAbaNumber.getContent()
            }
        }
        return req
    }

    override fun onDestroy() {
        mPresenter?.release()
        super.onDestroy()
    }
}
