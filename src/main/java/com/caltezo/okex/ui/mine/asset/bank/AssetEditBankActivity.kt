/*
 * Edits an existing bank card: rows of BankItemView are prefilled from mBankInfo, which must be
 * assigned before init, and the edited values are sent back through updateBankCard. accountType (0
 * to 3) picks the layout. refreshForm shows the rows and relabels the two shared rows,
 * refreshButton enables saving, and the save click copies that type's rows into a new request.
 * Bank types and countries load asynchronously into rechargeTypes and countries, whose order must
 * match the pick lists because click positions index them. A shared text watcher re-runs
 * refreshButton on every edit, and a successful save posts two RxBus events and finishes.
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
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.ktx.closeKeyBoard
import com.caltezo.core.widget.AppBarView
import com.caltezo.kyc.business.country.CountryManager
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.view.BankItemView
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus

/**
 * Keeps no copy of the form: every value is read back from the rows at click time. mBankInfo
 * supplies only the starting values and the bankCardId.
 */
class AssetEditBankActivity : BaseActivity() {

    override val contentView = R.layout.activity_asset_add_bank
    val mBiv_bank_account_info: BankItemView by bindView(R.id.biv_bank_account_info)
    val mBiv_bank_account_area: BankItemView by bindView(R.id.biv_bank_account_area)
    val mBiv_bank_account_address: BankItemView by bindView(R.id.biv_bank_account_address)
    val appBarView: AppBarView by bindView(R.id.appBarView)
    val mBiv_bank_type: BankItemView by bindView(R.id.biv_bank_type)
    val mBiv_bank_account: BankItemView by bindView(R.id.biv_bank_account)
    val mBiv_bank_account_confirm: BankItemView by bindView(R.id.biv_bank_account_confirm)
    val mBiv_swift_code: BankItemView by bindView(R.id.biv_swift_code)
    val mBiv_routing_number: BankItemView by bindView(R.id.biv_routing_number)
    val mBiv_bank_name: BankItemView by bindView(R.id.biv_bank_name)
    val mBiv_country_area: BankItemView by bindView(R.id.biv_country_area)
    val mBiv_address: BankItemView by bindView(R.id.biv_address)
    val mBiv_proxy_swift_code: BankItemView by bindView(R.id.biv_proxy_swift_code)
    val mBiv_aba_number: BankItemView by bindView(R.id.biv_aba_number)
    val mBiv_proxy_country_area: BankItemView by bindView(R.id.biv_proxy_country_area)
    val mBiv_proxy_name: BankItemView by bindView(R.id.biv_proxy_name)
    val mBiv_proxy_address: BankItemView by bindView(R.id.biv_proxy_address)
    val tv_confirm: TextView by bindView(R.id.tv_confirm)
    /**
     * Set from outside before init. init, setData and loadCountry read it, and the save click only
     * takes bankCardId from it. If it stays null, accountType stays -1, no when branch in
     * refreshForm or refreshButton matches, and a save sends accountType -1 with bankCardId -1.
     */
    @JvmField
    var mBankInfo: AssetAddBankReq? = null

    /**
     * -1 means no type, and 0 to 3 select the layouts handled below. It changes only in init and
     * when a bank type is picked.
     */
    private var accountType = -1
    /**
     * Filled by requestRechargeType. mBiv_bank_type's click position indexes this list, so it must
     * stay in the same order as the list handed to setItemList.
     */
    private val rechargeTypes = ArrayList<ITypeList>()
    /**
     * Country names wrapped as RechargeTypeBean with only the type name set. The list is rebuilt
     * from scratch on each country load and indexed by mBiv_bank_account_area's click position.
     */
    private val countries = ArrayList<ITypeList>()

    companion object {
        const val ASSETADDBANKREQ = "ASSETADDBANKREQ"
    }

    override fun init() {
        closeKeyBoard()
        // Copied before refreshForm and setData run, because both branch on it.
        accountType = mBankInfo?.accountType ?: -1

        // The holder name row is shown here but is never read back into the request.
        mBiv_bank_account_info.setItemClickable(false)

        // userCountry is shown raw at first; loadCountry later replaces it with the display name
        // of the country whose id matches.
        mBankInfo?.let {
            mBiv_bank_account_area.setContent(it.userCountry ?: "")
            mBiv_bank_account_info.setContent(it.userName ?: "")
            mBiv_bank_account_address.setContent(it.userAddress ?: "")
        }
        // Order matters: setData fills the rows before setWatcher attaches the watcher, so the
        // explicit refreshButton call below sets the button's first state. The two server requests
        // and loadCountry finish later and update rows on their own.
        refreshForm()
        setData()
        setListener()
        setWatcher()
        requestRechargeType()
        refreshButton()
        loadCountry()
    }

    private fun refreshButton() {
        // Checks only that rows are filled. The account number and its confirmation are not
        // compared here, and both are sent to the server. Any accountType other than 0 to 3, such
        // as -1, matches no branch and leaves the button as it was.
        when (accountType) {

            // Type 0 needs only the card rows and the holder rows; the bank and proxy rows are
            // hidden by refreshForm and ignored here.
            0 -> setConfirmEnable(
                    mBiv_bank_type.isFilled() && mBiv_bank_account.isFilled() && mBiv_bank_account_confirm.isFilled()
                            && mBiv_bank_account_info.isFilled() && mBiv_bank_account_area.isFilled() && mBiv_bank_account_address.isFilled())

            // Type 1 adds the SWIFT and bank rows. The proxy group is all-or-nothing: either all
            // four proxy rows are filled or none is. Example: proxy SWIFT and proxy name filled
            // but proxy country empty makes both alternatives false, so the button stays disabled.
            1 -> setConfirmEnable(
                    mBiv_bank_account_info.isFilled() && mBiv_bank_account_area.isFilled()
                            && mBiv_bank_account_address.isFilled() && mBiv_bank_type.isFilled() && mBiv_bank_account.isFilled()
                            && mBiv_bank_account_confirm.isFilled()
                            && mBiv_swift_code.isFilled()
                            && mBiv_bank_name.isFilled() && mBiv_country_area.isFilled() && mBiv_address.isFilled()
                            && ((mBiv_proxy_swift_code.isFilled() && mBiv_proxy_country_area.isFilled() && mBiv_proxy_name.isFilled() && mBiv_proxy_address.isFilled())
                            || (!mBiv_proxy_swift_code.isFilled() && !mBiv_proxy_country_area.isFilled() && !mBiv_proxy_name.isFilled() && !mBiv_proxy_address.isFilled())))

            // Type 2 swaps SWIFT for the routing row, and its proxy group uses mBiv_aba_number in
            // place of the proxy SWIFT row.
            2 -> setConfirmEnable(
                    mBiv_bank_account_info.isFilled() && mBiv_bank_account_area.isFilled()
                            && mBiv_bank_account_address.isFilled() && mBiv_bank_type.isFilled() && mBiv_bank_account.isFilled()
                            && mBiv_bank_account_confirm.isFilled()
                            && mBiv_bank_name.isFilled() && mBiv_country_area.isFilled()
                            && mBiv_routing_number.isFilled() && mBiv_address.isFilled()
                            && ((mBiv_aba_number.isFilled() && mBiv_proxy_country_area.isFilled() && mBiv_proxy_name.isFilled() && mBiv_proxy_address.isFilled())
                            || (!mBiv_aba_number.isFilled() && !mBiv_proxy_country_area.isFilled() && !mBiv_proxy_name.isFilled() && !mBiv_proxy_address.isFilled())))

            // Type 3 needs both SWIFT and the routing row, which holds an IBAN here. Its proxy
            // group has five rows, including proxy SWIFT and mBiv_aba_number.
            3 -> setConfirmEnable(
                    mBiv_bank_account_info.isFilled() && mBiv_bank_account_area.isFilled() && mBiv_bank_account_address.isFilled()
                            && mBiv_bank_type.isFilled() && mBiv_bank_account.isFilled() && mBiv_bank_account_confirm.isFilled()
                            && mBiv_swift_code.isFilled()
                            && mBiv_bank_name.isFilled() && mBiv_country_area.isFilled() && mBiv_address.isFilled()
                            && mBiv_routing_number.isFilled()
                            && ((mBiv_proxy_swift_code.isFilled() && mBiv_aba_number.isFilled() && mBiv_proxy_country_area.isFilled() && mBiv_proxy_name.isFilled() && mBiv_proxy_address.isFilled())
                            || (!mBiv_proxy_swift_code.isFilled() && !mBiv_aba_number.isFilled() && !mBiv_proxy_country_area.isFilled() && !mBiv_proxy_name.isFilled() && !mBiv_proxy_address.isFilled()))
            )
        }
    }

    /**
     * Prefills every row from mBankInfo whatever the type. Rows hidden for the current type still
     * carry their stored values and reappear filled if the user switches type.
     */
    private fun setData() {
        // The layout's title and button text are replaced with the update strings.
        appBarView.setTitle(getString(R.string.intl_asset_bank_card_update))
        tv_confirm.text = getString(R.string.init_asset_save)
        // The card number fills both the number row and the confirmation row, so an unchanged card
        // already passes the filled checks in refreshButton.
        mBiv_bank_type.setContent(mBankInfo?.rechargeTypeName)
        mBiv_bank_account.setContent(mBankInfo?.cardNumber)
        mBiv_bank_account_confirm.setContent(mBankInfo?.cardNumber)
        mBiv_swift_code.setContent(mBankInfo?.swiftCode)
        mBiv_bank_name.setContent(mBankInfo?.cardName)
        mBiv_country_area.setContent(
            mBankInfo?.country)
        mBiv_address.setContent(mBankInfo?.address)
        mBiv_proxy_swift_code.setContent(mBankInfo?.proxySwiftCode)
        mBiv_proxy_country_area.setContent(mBankInfo?.proxyCountry)
        mBiv_aba_number.setContent(mBankInfo?.proxyAbaCode)
        mBiv_proxy_name.setContent(mBankInfo?.proxyName)
        mBiv_proxy_address.setContent(mBankInfo?.proxyAddress)
        // For type 3 the two reused fields hold IBAN values. The branch below overrides the
        // proxyAbaCode set above.
        if (accountType == 3) {
            mBiv_routing_number.setContent(mBankInfo?.ibanCode)
            mBiv_aba_number.setContent(mBankInfo?.proxyIbanCode)
        } else {
            mBiv_routing_number.setContent(mBankInfo?.abaCode)
            mBiv_aba_number.setContent(mBankInfo?.proxyAbaCode)
        }
    }

    /**
     * Runs only when userCountry is non-null. The callback can arrive after the user has started
     * editing.
     */
    private fun loadCountry() {
        mBankInfo?.userCountry?.apply {
            CountryManager.loadCountryList {
                // Cleared first so a repeated load does not duplicate entries. A null list leaves
                // countries empty and skips setItemList.
                countries.clear()
                it?.run {
                    for (i in indices) {
                        val country = RechargeTypeBean()
                        country.setTypeName(this[i].displayName)
                        countries.add(country)
                        // userCountry is compared with the country id, not its name. On a match
                        // the row shows the display name in place of the raw id.
                        if (mBankInfo?.userCountry == this[i].id) {
                            mBiv_bank_account_area.setContent(this[i].displayName)
                        }
                    }
                    mBiv_bank_account_area.setItemList(countries)
                    refreshForm()
                }
            }
        }
    }

    /**
     * Fills the holder rows from an AccountBankInfo response. It holds the activity directly so it
     * can reach the activity's rows and countries list.
     */
    internal class RequestKycInfoCallback(private val activity: AssetEditBankActivity, context: Any) :
            HttpCallback<BaseResp<AccountBankInfo>>(context) {

        override fun onResponse(resp: BaseResp<AccountBankInfo>): Boolean {
            // Only a successful response with valid data changes the form; onResponse returns true
            // in every case.
            if (resp.isSucceedAndDataValid) {
                activity.mBiv_bank_account_info.setContent(resp.data.userInfo?.userName)
                activity.mBiv_bank_account_info.setItemClickable(false)
                activity.mBiv_bank_account_address.setContent(resp.data.userInfo?.address)
                val country = resp.data.userInfo?.country!!
                // A non-empty country starts the same country load as loadCountry, matching by id.
                // An empty country only shows the response message.
                if(country.isNotEmpty()){
                    CountryManager.loadCountryList {
                        activity.countries.clear()
                        it?.run {
                            for (i in indices) {
                                val country = RechargeTypeBean()
                                country.setTypeName(this[i].displayName)
                                activity.countries.add(country)
                                if (resp.data.userInfo?.country == this[i].id) {
                                    activity.mBiv_bank_account_area.setContent(this[i].displayName)
                                }
                            }
                            activity.mBiv_bank_account_area.setItemList(activity.countries)
                            activity.refreshForm()
                        }
                    }
                }else{
                    resp.msg.toast()
                }

            }
            return true
        }

        override fun onFail(e: HttpException): Boolean {
            return false
        }
    }

    /**
     * Asks the server for the bank types. Until it answers, rechargeTypes is empty; a failure
     * leaves the previous list in place, and onFail returns false.
     */
    private fun requestRechargeType() {
        RequestManager.createService(ApiService::class.java).rechargeType
                .subscribe(object : HttpCallback<BaseResp<ArrayList<RechargeTypeBean>>>(this) {
                    override fun onResponse(resp: BaseResp<ArrayList<RechargeTypeBean>>): Boolean {
                        if (resp.isSucceedAndDataValid) {
                            // The list is replaced, not appended, so a second response keeps list
                            // positions aligned with the picker.
                            rechargeTypes.clear()
                            rechargeTypes.addAll(resp.data)
                            mBiv_bank_type.setItemList(rechargeTypes)
                        }
                        return true
                    }

                    override fun onFail(e: HttpException): Boolean {
                        return false
                    }
                })
    }

    /**
     * Sends the edited card. Only code 0 counts as success: it posts both reload event names to
     * RxBus subscribers and then closes the activity. Any other code shows the server message and
     * keeps the form open so the user can try again.
     */
    private fun updateBankCardInfo(currentBankCardInfo: AssetAddBankReq) {
        RequestManager.createService(ApiService::class.java).updateBankCard(currentBankCardInfo)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        if (resp.code == 0) {
                            RxBus.post("event_reload_bank_card_list")
                            RxBus.post("event_reload_bank_card_detail")
                            finish()
                        } else {
                            resp.msg.toast()
                        }
                        return true
                    }

                    override fun onFail(e: HttpException): Boolean {
                        return false
                    }
                })
    }

    /**
     * One watcher goes on every editable row. mBiv_bank_type and mBiv_bank_account_info get none;
     * bank type changes re-run refreshButton from the item click listener instead.
     */
    private fun setWatcher() {
        mBiv_bank_account_area.setTextWatcher(textWatcher)
        mBiv_bank_account_address.setTextWatcher(textWatcher)
        mBiv_bank_account.setTextWatcher(textWatcher)
        mBiv_bank_account_confirm.setTextWatcher(textWatcher)
        mBiv_swift_code.setTextWatcher(textWatcher)
        mBiv_routing_number.setTextWatcher(textWatcher)
        mBiv_aba_number.setTextWatcher(textWatcher)
        mBiv_bank_name.setTextWatcher(textWatcher)
        mBiv_country_area.setTextWatcher(textWatcher)
        mBiv_address.setTextWatcher(textWatcher)
        mBiv_proxy_swift_code.setTextWatcher(textWatcher)
        mBiv_proxy_country_area.setTextWatcher(textWatcher)
        mBiv_proxy_name.setTextWatcher(textWatcher)
        mBiv_proxy_address.setTextWatcher(textWatcher)
    }

    /**
     * Only afterTextChanged acts, so each edit in any watched row recomputes the button state for
     * the current accountType.
     */
    var textWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            refreshButton()
        }
    }

    /**
     * Wires the save button and the two pick lists; it is called once from init.
     */
    fun setListener() {

        tv_confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A fresh request is built from the rows rather than edited in mBankInfo. Fields
                // the chosen type does not send are left as a new AssetAddBankReq has them, even
                // if hidden rows still hold text.
                val addBankCard = AssetAddBankReq()
                when (accountType) {
                    // Type 0 sends only the holder country, the holder address and the two card
                    // numbers. The holder name is not sent in any branch.
                    0 -> {
                        addBankCard.userCountry = mBiv_bank_account_area.getContent()
                        addBankCard.userAddress = mBiv_bank_account_address.getContent()
                        addBankCard.cardNumber = mBiv_bank_account.getContent()
                        addBankCard.confirmCardNumber = mBiv_bank_account_confirm.getContent()
                        addBankCard.accountType = accountType
                    }
                    // Type 1 adds the bank and proxy rows with SWIFT codes; the routing and ABA
                    // rows are skipped.
                    1 -> {
                        addBankCard.userCountry = mBiv_bank_account_area.getContent()
                        addBankCard.userAddress = mBiv_bank_account_address.getContent()
                        addBankCard.cardNumber = mBiv_bank_account.getContent()
                        addBankCard.confirmCardNumber = mBiv_bank_account_confirm.getContent()
                        addBankCard.swiftCode = mBiv_swift_code.getContent()
                        addBankCard.cardName = mBiv_bank_name.getContent()
                        addBankCard.country = mBiv_country_area.getContent()
                        addBankCard.address = mBiv_address.getContent()
                        addBankCard.proxySwiftCode = mBiv_proxy_swift_code.getContent()
                        addBankCard.proxyCountry = mBiv_proxy_country_area.getContent()
                        addBankCard.proxyName = mBiv_proxy_name.getContent()
                        addBankCard.proxyAddress = mBiv_proxy_address.getContent()
                        addBankCard.accountType = accountType
                    }
                    // Type 2 has no SWIFT: the routing row goes to abaCode and the reused
                    // mBiv_aba_number row goes to proxyAbaCode.
                    2 -> {
                        addBankCard.userCountry = mBiv_bank_account_area.getContent()
                        addBankCard.userAddress = mBiv_bank_account_address.getContent()
                        addBankCard.cardNumber = mBiv_bank_account.getContent()
                        addBankCard.confirmCardNumber = mBiv_bank_account_confirm.getContent()
                        addBankCard.cardName = mBiv_bank_name.getContent()
                        addBankCard.country = mBiv_country_area.getContent()
                        addBankCard.address = mBiv_address.getContent()
                        addBankCard.proxyCountry = mBiv_proxy_country_area.getContent()
                        addBankCard.abaCode = mBiv_routing_number.getContent()
                        addBankCard.proxyAbaCode = mBiv_aba_number.getContent()
                        addBankCard.proxyName = mBiv_proxy_name.getContent()
                        addBankCard.proxyAddress = mBiv_proxy_address.getContent()
                        addBankCard.accountType = accountType
                    }
                    // Type 3 sends the SWIFT codes plus the two reused rows as IBANs:
                    // mBiv_routing_number goes to ibanCode and mBiv_aba_number goes to
                    // proxyIbanCode.
                    3 -> {
                        addBankCard.userCountry = mBiv_bank_account_area.getContent()
                        addBankCard.userAddress = mBiv_bank_account_address.getContent()
                        addBankCard.cardNumber = mBiv_bank_account.getContent()
                        addBankCard.confirmCardNumber = mBiv_bank_account_confirm.getContent()
                        addBankCard.swiftCode = mBiv_swift_code.getContent()
                        addBankCard.cardName = mBiv_bank_name.getContent()
                        addBankCard.country = mBiv_country_area.getContent()
                        addBankCard.address = mBiv_address.getContent()
                        addBankCard.proxySwiftCode = mBiv_proxy_swift_code.getContent()
                        addBankCard.proxyCountry = mBiv_proxy_country_area.getContent()
                        addBankCard.proxyName = mBiv_proxy_name.getContent()
                        addBankCard.proxyAddress = mBiv_proxy_address.getContent()
                        addBankCard.ibanCode = if (accountType == 3)
                            mBiv_routing_number.getContent()
                        else
                            ""
                        addBankCard.proxyIbanCode = if (accountType == 3)
                            mBiv_aba_number.getContent()
                        else
                            ""
                        addBankCard.accountType = accountType
                    }

                }
                // Set after the when, so the type is sent even when accountType matches no branch.
                addBankCard.accountType = accountType
                // bankCardId identifies the card being edited; -1 is sent when mBankInfo is null.
                addBankCard.bankCardId = mBankInfo?.bankCardId ?: -1L
                updateBankCardInfo(addBankCard)
            }

        })

        mBiv_bank_type.setOnItemClickListener(object : BankItemView.OnItemClickListener {
            // accountType comes from the server's typeId, not from the position. The form is
            // reshaped before the button is re-checked under the new type's rules. Example:
            // picking the entry whose typeId is 2 hides both SWIFT rows and relabels the routing
            // rows as ABA numbers.
            override fun onItemClick(position: Int) {
                accountType = rechargeTypes[position].typeId
                mBiv_bank_type.setContent(rechargeTypes[position].typeName)
                refreshForm()
                refreshButton()
            }
        })
        mBiv_bank_account_area.setOnItemClickListener(object : BankItemView.OnItemClickListener {
            // The area row is submitted as displayed text, so after a pick userCountry carries the
            // country name from countries, not an id.
            override fun onItemClick(position: Int) {
                mBiv_bank_account_area.setContent(countries[position].typeName)
                refreshForm()
                refreshButton()
            }
        })
    }

    // Shows the fields needed by the selected account type
    private fun refreshForm() {
        // Types 2 and 3 reuse mBiv_routing_number and mBiv_aba_number: type 2 labels them as ABA
        // numbers (max 20 characters), type 3 as IBANs (max 34, the IBAN length limit).
        // setBankFieldsVisibility must run before the per-type hiding, or it would show those
        // fields again.
        when (accountType) {
            // Type 0 hides every bank and proxy row, leaving only the holder and card rows.
            0 -> setBankFieldsVisibility(View.GONE)
            // Type 1 shows the SWIFT rows but hides both reused rows. It does not reset their
            // labels, so the last type 2 or type 3 labels remain while the rows are hidden.
            1 -> {
                setBankFieldsVisibility(View.VISIBLE)
                mBiv_routing_number.setVisibility(View.GONE)
                mBiv_aba_number.setVisibility(View.GONE)
            }
            2 -> {
                setBankFieldsVisibility(View.VISIBLE)
                mBiv_swift_code.setVisibility(View.GONE)
                mBiv_proxy_swift_code.setVisibility(View.GONE)
                // setBankFieldsVisibility has just cleared this top title, so type 2 sets it back;
                // type 3 leaves it empty.
                mBiv_aba_number.setTopTitle(getString(R.string.middle_bank_info))
                mBiv_routing_number.setEditTextHint(getString(R.string.routing_number_hint))
                mBiv_routing_number.setLeftTitle("ABA Number")
                mBiv_routing_number.maxLength = 20
                mBiv_routing_number.setMaxLengthLimit()

                mBiv_aba_number.setEditTextHint(getString(R.string.middle_aba_number_hint))
                mBiv_aba_number.setLeftTitle("ABA Number")
                mBiv_aba_number.maxLength = 20
                mBiv_aba_number.setMaxLengthLimit()
            }
            // Type 3 shows every row, including both SWIFT rows and both reused rows as IBAN
            // inputs.
            3 -> {
                setBankFieldsVisibility(View.VISIBLE)
                mBiv_routing_number.setEditTextHint(getString(R.string.init_asset_iban_hint))
                mBiv_routing_number.setLeftTitle("IBAN")
                mBiv_routing_number.maxLength = 34
                mBiv_routing_number.setMaxLengthLimit()

                mBiv_aba_number.setEditTextHint(getString(R.string.init_asset_iban_hint))
                mBiv_aba_number.setLeftTitle("IBAN")
                mBiv_aba_number.maxLength = 34
                mBiv_aba_number.setMaxLengthLimit()
            }
        }
    }

    /**
     * Switches all ten bank and proxy rows together; the holder rows and card rows are never
     * touched here.
     */
    private fun setBankFieldsVisibility(visibility: Int) {
        mBiv_swift_code.setVisibility(visibility)
        mBiv_routing_number.setVisibility(visibility)
        mBiv_bank_name.setVisibility(visibility)
        mBiv_country_area.setVisibility(visibility)
        mBiv_address.setVisibility(visibility)
        mBiv_proxy_swift_code.setVisibility(visibility)
        mBiv_aba_number.setVisibility(visibility)
        mBiv_proxy_country_area.setVisibility(visibility)
        mBiv_proxy_name.setVisibility(visibility)
        mBiv_proxy_address.setVisibility(visibility)
        // Clears the top title on every call, whatever the visibility.
        mBiv_aba_number.setTopTitle("")
    }

    /**
     * The only place in this class that changes whether the save button is enabled.
     */
    fun setConfirmEnable(enable: Boolean) {
        tv_confirm.setEnabled(enable)
    }
}
