/*
 * Collects a residence address for a level-2 identity step. initView binds the fields, relabels
 * them for the ID-card document type, and asks this screen's presenter to load the form held by
 * the parent activity's presenter; the presenter answers through showExistingData. After that,
 * every text edit, checkbox change or country pick writes to the presenter's cache and rechecks
 * whether the next button may be enabled. Click and check listeners exist only between onResume
 * and onPause, while text watchers are attached in showExistingData and removed in onDestroyView.
 * The next button hands the address to the parent presenter and moves on, and onStop commits the
 * cache unless level 2 was already submitted successfully.
 */
package com.caltezo.kyc.business.level2.other.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.C_TYPE_ID_CARD
import com.caltezo.kyc.bean.C_TYPE_PASSPORT
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.business.country.KycChoiceCountryActivity
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherActivity
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherBaseFragment
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherPresenter
import com.caltezo.kyc.customView.KycInputView
import com.caltezo.core.util.ViewUtils

class OkexKycLevel2AddressFragment : OkexKycLevel2OtherBaseFragment(), OkexKycLevel2AddressContract.View,
        View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

    override val layoutId: Int = R.layout.fragment_okexkyc_level2_address
    private lateinit var curLiveCountry: KycInputView
    private lateinit var postCode: KycInputView
    private lateinit var unitNumber: KycInputView
    private lateinit var buildingNumber: KycInputView
    private lateinit var street: KycInputView
    private lateinit var city: KycInputView
    private lateinit var province: KycInputView
    private lateinit var check: CheckBox
    private lateinit var lastStep: TextView
    private lateinit var nextStep: TextView

    /**
     * Holds the picked or loaded country and stays null until one exists; its id is the value that
     * gets cached and submitted.
     */
    private var choiceCountry: CountryBean? = null

    private var mPresenter: OkexKycLevel2AddressContract.Presenter? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        curLiveCountry = view.findViewById(R.id.okexkyc_address_curlive_country)
        postCode = view.findViewById(R.id.okexkyc_address_postcode)
        unitNumber = view.findViewById(R.id.okexkyc_address_unit_number)
        buildingNumber = view.findViewById(R.id.okexkyc_address_building_number)
        street = view.findViewById(R.id.okexkyc_address_street)
        city = view.findViewById(R.id.okexkyc_address_city)
        province = view.findViewById(R.id.okexkyc_address_province)
        check = view.findViewById(R.id.okexkyc_address_check)
        lastStep = view.findViewById(R.id.okexkyc_address_last)
        nextStep = view.findViewById(R.id.okexkyc_address_next)
        // Relabelling runs before existing data loads, so showExistingData and updateNextStatus
        // already see the final visibility of the building number field.
        showView(parentPresenter().postBodyOkex.form.certificateType)
        mPresenter = OkexKycLevel2AddressPresenter()
        mPresenter?.init(this)
        // A new presenter is created and attached for every new view, and it is expected to reply
        // through showExistingData.
        mPresenter?.loadExistingData(parentPresenter().postBodyOkex.form)
    }

    /**
     * Only the ID-card type changes the layout; any other type keeps the layout's own titles and a
     * visible building number.
     */
    private fun showView(idDocumentType: Int) {
        when (idDocumentType) {
            // Type 2 uses one detail address line and no building number
            C_TYPE_ID_CARD -> {
                unitNumber.title = getString(R.string.kyc_detail_address)
                unitNumber.contentHint = getString(R.string.kyc_detail_address)
                buildingNumber.visibility = View.GONE
                street.title = getString(R.string.kyc_street)
                street.contentHint = getString(R.string.kyc_street)
                city.title = getString(R.string.kyc_district)
                city.contentHint = getString(R.string.kyc_district)
                province.title = getString(R.string.kyc_province_vn)
                province.contentHint = getString(R.string.kyc_province_vn)
            }
        }
    }

    override fun showExistingData(currentCountry: CountryBean?, postCode: String, detailAddress: String, unitNo: String, storeyNo: String,
                                  roadAddress: String, city: String, province: String, checked: Boolean) {
        choiceCountry = currentCountry
        curLiveCountry.contentText = currentCountry?.displayName
        // Detach the watchers so filling in the fields does not trigger saving
        this.postCode.removeTextChangedListener(this)
        unitNumber.removeTextChangedListener(this)
        buildingNumber.removeTextChangedListener(this)
        street.removeTextChangedListener(this)
        this.city.removeTextChangedListener(this)
        this.province.removeTextChangedListener(this)
        this.postCode.contentText = postCode
        // For a passport, unitNo and storeyNo fill the unit and building fields, and for an ID
        // card, detailAddress fills the unit field; any other type leaves both fields untouched.
        when (parentPresenter().postBodyOkex.form.certificateType) {
            C_TYPE_PASSPORT -> {
                unitNumber.contentText = unitNo
                buildingNumber.contentText = storeyNo
            }
            C_TYPE_ID_CARD -> {
                unitNumber.contentText = detailAddress
            }
        }
        this.street.contentText = roadAddress
        this.city.contentText = city
        this.province.contentText = province
        check.isChecked = checked
        // The watchers are attached again only after every value is set, so loading produces the
        // single save below rather than one save per field.
        this.postCode.addTextChangedListener(this)
        unitNumber.addTextChangedListener(this)
        buildingNumber.addTextChangedListener(this)
        street.addTextChangedListener(this)
        this.city.addTextChangedListener(this)
        this.province.addTextChangedListener(this)

        // This save stands in for the watcher calls that were suppressed while the loaded values
        // were set.
        saveDataToCache(false)
        updateNextStatus()
    }

    /**
     * Casts the host activity, so this fragment works only inside that activity with that
     * presenter type.
     */
    override fun parentPresenter(): OkexKycLevel2OtherPresenter =
            (activity as OkexKycLevel2OtherActivity).mPresenter as OkexKycLevel2OtherPresenter

    override fun onResume() {
        super.onResume()

        // These listeners are cleared again in onPause, so clicks and checkbox changes reach this
        // fragment only while it is resumed.
        curLiveCountry.setOnClickListener(this@OkexKycLevel2AddressFragment)
        lastStep.setOnClickListener(this@OkexKycLevel2AddressFragment)
        nextStep.setOnClickListener(this@OkexKycLevel2AddressFragment)
        check.setOnCheckedChangeListener(this@OkexKycLevel2AddressFragment)
    }

    override fun onPause() {
        super.onPause()

        curLiveCountry.setOnClickListener(null)
        lastStep.setOnClickListener(null)
        nextStep.setOnClickListener(null)
        check.setOnCheckedChangeListener(null)
    }

    override fun onStop() {
        super.onStop()
        // Once level 2 has been submitted successfully, the cached draft is not committed.
        if (!parentPresenter().isSubmitLevel2Success) {
            mPresenter?.commitCacheData()
        }
    }

    /**
     * Only this callback acts. Each edit in any of the six watched fields saves the whole address
     * and re-evaluates the next button.
     */
    override fun afterTextChanged(s: Editable?) {
        saveDataToCache(false)
        updateNextStatus()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // A checkbox change saves only the check status, not the address fields.
        saveDataToCache(true)
        updateNextStatus()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.okexkyc_address_curlive_country -> {
                // Request code 100 must match the value tested in onActivityResult.
                KycChoiceCountryActivity.startForResult(this, 100)
            }

            R.id.okexkyc_address_last -> {
                exit()
            }

            R.id.okexkyc_address_next -> {
                ViewUtils.hideSoftInput(v.context, v)
                // For an ID card the unit field fills the detail-address slot and the unit and
                // storey slots are empty, and for a passport it is the reverse. For example, a
                // passport with unit "12" and building "3" gives ("", "12", "3"); any other type
                // gives three empty strings.
                parentPresenter().saveAddressData(choiceCountry!!.id, postCode.contentText, if (parentPresenter().postBodyOkex.form.certificateType == C_TYPE_ID_CARD) unitNumber.contentText else "",
                        if (parentPresenter().postBodyOkex.form.certificateType == C_TYPE_PASSPORT) unitNumber.contentText else "",
                        if (parentPresenter().postBodyOkex.form.certificateType == C_TYPE_PASSPORT) buildingNumber.contentText else "",
                        street.contentText, city.contentText, province.contentText)
                // Moves on only after the parent presenter holds the address.
                nextPage()
            }
        }
    }

    private fun saveDataToCache(justCheckChange: Boolean) {
        if (justCheckChange) {
            mPresenter?.saveCheckStatus(check.isChecked)
        } else {
            // Without a country, an empty string is sent as the id. The building number is passed
            // for every document type.
            mPresenter?.saveDataToCache(choiceCountry?.id ?: "", postCode.contentText,
                    if (parentPresenter().postBodyOkex.form.certificateType == C_TYPE_ID_CARD) unitNumber.contentText else "",
                    if (parentPresenter().postBodyOkex.form.certificateType == C_TYPE_PASSPORT) unitNumber.contentText else "",
                    buildingNumber.contentText,
                    street.contentText, city.contentText, province.contentText, check.isChecked)
        }
    }

    /**
     * Next is enabled only when the country, postcode, unit, street, city and province are all
     * non-blank and the check is on; the building number counts only while it is visible. For
     * example, an ID card with every field filled but the check off gives false.
     */
    private fun updateNextStatus() {
        val canNext =
                if (choiceCountry == null || curLiveCountry.contentText.isBlank() ||
                        postCode.contentText.isBlank() || unitNumber.contentText.isBlank()) {
                    false
                } else if (buildingNumber.visibility == View.GONE) {
                    // A hidden building number needs no input
                    street.contentText.isNotBlank() && city.contentText.isNotBlank() &&
                            province.contentText.isNotBlank() && check.isChecked
                } else if (buildingNumber.visibility == View.VISIBLE) {
                    if (buildingNumber.contentText.isBlank()) {
                        false
                    } else
                        street.contentText.isNotBlank() && city.contentText.isNotBlank() &&
                                province.contentText.isNotBlank() && check.isChecked
                } else {
                    // INVISIBLE ends up here, so next stays disabled.
                    false
                }
        nextStep.isEnabled = canNext
    }

    override fun onDestroyView() {
        // Removes the watchers attached in showExistingData before the views go away.
        postCode.removeTextChangedListener(this)
        unitNumber.removeTextChangedListener(this)
        buildingNumber.removeTextChangedListener(this)
        street.removeTextChangedListener(this)
        city.removeTextChangedListener(this)
        province.removeTextChangedListener(this)
        choiceCountry = null
        mPresenter?.detachView()
        mPresenter = null
        super.onDestroyView()
    }

    /**
     * The country lookup the presenter started may still show its loading.
     */
    override fun clearView() {
        // Dropping the country keeps the next button disabled until the user picks a country
        // again.
        choiceCountry = null
        dismissLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Reads the chooser's result from "key_result". If the extra is missing, choiceCountry
            // becomes null, the shown name is cleared and next stays disabled.
            choiceCountry = data?.getSerializableExtra("key_result") as CountryBean?
            curLiveCountry.contentText = choiceCountry?.displayName
            saveDataToCache(false)
            updateNextStatus()
        }
    }

    companion object {
        /**
         * Takes no arguments, because the screen reads its state from the parent presenter.
         */
        fun newInstance(): OkexKycLevel2AddressFragment {
            return OkexKycLevel2AddressFragment()
        }
    }

}
