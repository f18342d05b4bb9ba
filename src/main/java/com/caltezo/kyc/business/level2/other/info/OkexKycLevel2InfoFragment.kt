/*
 * Collects the level-2 KYC personal details: first and last name, a read-only nationality, a
 * birthday chosen in a date picker, a consent checkbox and either a passport or an ID-card number,
 * chosen by the certificate type in the parent presenter's form. initView binds the views, sets up
 * the document field, then creates its own presenter and hands it that form. showExistingView
 * fills the fields and locks non-blank ones. Document-number edits, date picks and checkbox
 * changes write to the presenter's cache and recompute whether Next is enabled. Next hands the
 * values to the parent presenter and moves on.
 */
package com.caltezo.kyc.business.level2.other.info

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.TextView
import com.caltezo.core.ktx.formatDate
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.C_TYPE_DRIVER
import com.caltezo.kyc.bean.C_TYPE_ID_CARD
import com.caltezo.kyc.bean.C_TYPE_PASSPORT
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherActivity
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherBaseFragment
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherPresenter
import com.caltezo.kyc.customView.KycInputView
import com.caltezo.core.util.ViewUtils
import java.util.Calendar

/**
 *KYC 2 + 1 资料
 *
 */
class OkexKycLevel2InfoFragment : OkexKycLevel2OtherBaseFragment(), TextWatcher,
    View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    OkexKycLevel2InfoContract.View {

    companion object {
        fun newInstance(): OkexKycLevel2InfoFragment {
            return OkexKycLevel2InfoFragment()
        }
    }

    /**
     * Created in initView and cleared in onDestroyView; every call goes through ?. so calls after
     * teardown do nothing.
     */
    private var mPresenter: OkexKycLevel2InfoContract.Presenter? = null

    private lateinit var firstName: KycInputView
    private lateinit var lastName: KycInputView
    private lateinit var nationality: KycInputView
    private lateinit var birthday: KycInputView //出生日期
    private lateinit var passport: KycInputView //护照
    private lateinit var idCard: KycInputView //身份证
    private lateinit var check: CheckBox
    private lateinit var nextStep: TextView

    /**
     * Set only by showExistingView. updateNextStatus keeps Next disabled while it is null, and
     * that is what makes the !! in onClick hold.
     */
    private var choiceNationality: CountryBean? = null
    /**
     * Created lazily by showCalendar and kept, so reopening the picker starts at the last chosen
     * date.
     */
    private var choiceBirthday: Calendar? = null

    private var mDatePicker: DatePickerDialog? = null

    override val layoutId: Int = R.layout.fragment_okexkyc_level2_info

    override fun initView(view: View, savedInstanceState: Bundle?) {
        Log.i(TAG, "initView")

        firstName = view.findViewById(R.id.okexkyc_info_first_name)
        lastName = view.findViewById(R.id.okexkyc_info_last_name)
        nationality = view.findViewById(R.id.okexkyc_info_nationality)
        birthday = view.findViewById(R.id.okexkyc_info_birthday)
        passport = view.findViewById(R.id.okexkyc_info_passport)
        idCard = view.findViewById(R.id.okexkyc_info_idcard)
        check = view.findViewById(R.id.okexkyc_info_check)
        nextStep = view.findViewById(R.id.okexkyc_info_next)
        //国籍不可直接编辑
        nationality.setContentEditEnable(false)
        // Runs before the presenter is set up, so the document field's visibility, title and hint
        // are in place before any existing data is filled in.
        showView()
        mPresenter = OkexKycLevel2InfoPresenter()
        mPresenter?.init(this)
        // The child presenter works on the parent presenter's form, so both presenters see the
        // same certificate type and data.
        mPresenter?.initData(parentPresenter().postBodyOkex.form)
    }

    /**
     * 根据证件类型和国家类型显示UI布局
     */
    private fun showView() {
        // Passport type shows only the passport field, with a special title and hint for "RU".
        // ID-card type shows only the idCard field: "RU" gets its own title and hint, and every
        // other country gets the national-ID hint. Any other type, such as driver, changes neither
        // view.
        when (parentPresenter().postBodyOkex.form.certificateType) {
            //护照
            C_TYPE_PASSPORT -> {
                passport.visibility = TextView.VISIBLE
                idCard.visibility = TextView.GONE
                when (parentPresenter().postBodyOkex.countryId) {
                    //俄罗斯
                    "RU" -> {
                        passport.setTitle(getString(R.string.kyc_passport_foreign_number))
                        passport.setContentHint(getString(R.string.kyc_please_input_passport_foreign_number))
                    }
                    else -> {
                    }
                }
            }
            //身份证
            C_TYPE_ID_CARD -> {
                when (parentPresenter().postBodyOkex.countryId) {
                    //俄国
                    "RU" -> {
                        passport.visibility = TextView.GONE
                        idCard.visibility = TextView.VISIBLE
                        idCard.setTitle(getString(R.string.kyc_passport_inland_number))
                        idCard.setContentHint(getString(R.string.kyc_please_input_passport_inland_number))
                    }
                    //越南
                    "VN" -> {
                        passport.visibility = TextView.GONE
                        idCard.visibility = TextView.VISIBLE
                        idCard.setContentHint(getString(R.string.kyc_national_id_number))
                    }
                    else -> {
                        //都不满足条件
                        passport.visibility = TextView.GONE
                        idCard.visibility = TextView.VISIBLE
                        idCard.setContentHint(getString(R.string.kyc_national_id_number))
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * 获取父Presenter
     */
    override fun parentPresenter(): OkexKycLevel2OtherPresenter {
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // OkexKycLevel2OtherActivity.
        return (activity as OkexKycLevel2OtherActivity).mPresenter as OkexKycLevel2OtherPresenter
    }

    /**
     * passportNo fills whichever field matches idDocumentType. A non-blank number, first name or
     * last name is locked against editing. The closing save and status update bring the cache and
     * the Next button in line with the filled values.
     */
    override fun showExistingView(
        nationality: CountryBean,
        firstName: String,
        lastName: String,
        fullName: String?,
        passName: String?,
        birthDay: String?,
        idDocumentType: Int,
        passportNo: String?,
        driverLisence: String?,
        checked: Boolean
    ) {
        Log.i(TAG, "showExistingView")
        this.firstName.setContentText(firstName)
        this.lastName.setContentText(lastName)
        choiceNationality = nationality
        this.nationality.setContentText(nationality.displayName)
        birthday.setContentText(birthDay)
        when (idDocumentType) {
            C_TYPE_PASSPORT -> {
                //展示护照信息
                passport.removeTextChangedListener(this)
                passport.setContentText(passportNo)
                if (!passportNo.isNullOrBlank()) {
                    passport.setContentEditEnable(false)
                }
                passport.addTextChangedListener(this)
            }
            C_TYPE_ID_CARD -> {
                //展示身份证信息
                idCard.removeTextChangedListener(this)
                idCard.setContentText(passportNo)
                if (passportNo.isNullOrBlank()) {
                    idCard.addTextChangedListener(this)
                } else {
                    idCard.setContentEditEnable(false)
                }
            }
            else -> {
            }
        }
        // If onResume has already attached the check listener, this also fires onCheckedChanged
        // and saves the check state.
        this.check.setChecked(checked)
        if (!firstName.isBlank()) {
            this.firstName.setContentEditEnable(false)
        }
        if (!lastName.isBlank()) {
            this.lastName.setContentEditEnable(false)
        }
        saveDataToCache(false)
        updateNextStatus()
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume")
        // Click and check listeners are live only between onResume and onPause, so changes while
        // paused are neither saved nor re-validated.
        birthday.setOnClickListener(this)
        nextStep.setOnClickListener(this)
        check?.setOnCheckedChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        Log.i(TAG, "onPause")
        birthday.setOnClickListener(null)
        nextStep.setOnClickListener(null)
        check?.setOnCheckedChangeListener(null)
    }

    override fun onStop() {
        super.onStop()
        Log.i(TAG, "onStop")
        // The draft is saved to cache on every stop unless the level-2 submission has already
        // succeeded.
        if (!parentPresenter().isSubmitLevel2Success) {
            mPresenter?.saveCache()
        }
    }

    /**
     * This fragment registers itself as a text watcher only on passport and idCard, so only
     * document-number edits arrive here.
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
        // A checkbox change saves just the check state, not the whole form.
        saveDataToCache(true)
        updateNextStatus()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.okexkyc_info_birthday) {
            ViewUtils.hideSoftInput(v.context, v)
            showCalendar()
        } else if (v.id == R.id.okexkyc_info_next) {
            // choiceNationality!! is safe only because Next stays disabled until a nationality is
            // set. The document number comes from the field that matches the certificate type.
            parentPresenter().saveInfoData(
                firstName.getContentText(),
                lastName.getContentText(),
                choiceNationality!!.id,
                birthday.getContentText(),
                getRealPassportNo()
            )
            nextPage()
        }
    }

    /**
     * 将数据临时保存到本地
     */
    private fun saveDataToCache(justCheckChange: Boolean) {
        // true saves only the checkbox. false saves the checkbox, the birthday text and the
        // document number.
        if (justCheckChange) {
            mPresenter?.saveCheckState(check.isChecked)
        } else {
            mPresenter?.saveData(
                check.isChecked,
                birthday.getContentText(),
                getRealPassportNo()
            )
        }
    }


    /**
     * Driver and unknown certificate types have no number field here, so they yield an empty
     * string.
     */
    private fun getRealPassportNo(): String {
        return when (parentPresenter().postBodyOkex.form.certificateType) {
            C_TYPE_PASSPORT -> {
                passport.getContentText()
            }
            C_TYPE_ID_CARD -> {
                idCard.getContentText()
            }
            C_TYPE_DRIVER -> {
                ""
            }
            else -> {
                ""
            }
        }
    }

    /**
     *更新Next按钮的显示状态
     */
    private fun updateNextStatus() {
        // Driver or unknown types give false, so Next can never be enabled for them. For example,
        // with a passport type and every field filled but the box unchecked, passFlag is false.
        val passportNumberCheck = when (parentPresenter().postBodyOkex.form.certificateType) {
            C_TYPE_PASSPORT -> {
                !passport.getContentText().isNullOrBlank()
            }
            C_TYPE_DRIVER -> {
                false
            }
            C_TYPE_ID_CARD -> {
                !idCard.getContentText().isNullOrBlank()
            }
            else -> {
                false
            }
        }
        val passFlag = !firstName.getContentText().isNullOrBlank()
                && !lastName.getContentText().isNullOrBlank()
                && choiceNationality != null
                && !nationality.getContentText().isNullOrBlank()
                && !birthday.getContentText().isNullOrBlank()
                && passportNumberCheck
                && check.isChecked
        nextStep.isEnabled = passFlag
    }

    private fun showCalendar() {
        // With no earlier pick, the picker opens on today's date.
        if (choiceBirthday == null) {
            choiceBirthday = Calendar.getInstance()
        }
        val listener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                mDatePicker?.dismiss()
                Log.i(TAG, "dismiss")
                // DatePicker months are 0-based like Calendar's, so they pass straight through.
                // Picking 5 March 1990 gives month 2 and the text "1990-03-05".
                choiceBirthday!!.set(year, month, dayOfMonth)
                val date = choiceBirthday!!.getTimeInMillis().formatDate("yyyy-MM-dd")
                birthday.setContentText(date)
                saveDataToCache(false)
                updateNextStatus()
            }
        }
        // Calendar.DATE is the day of the month, so the dialog opens on the stored year, month and
        // day.
        val curYear = choiceBirthday!!.get(Calendar.YEAR)
        val curMonth = choiceBirthday!!.get(Calendar.MONTH)
        val curDay = choiceBirthday!!.get(Calendar.DATE)
        // A new dialog is built on each click. The reference lets the listener dismiss it and lets
        // onDestroyView drop it.
        mDatePicker =
            DatePickerDialog(activity, listener, curYear, curMonth, curDay)
        mDatePicker?.show()
    }

    /**
     *退出
     */
    override fun exit() {
        // Closes the whole host activity, not just this fragment.
        activity?.finish()
    }

    override fun onDestroyView() {
        // Watchers are removed because this fragment is the listener on both views. Clearing the
        // fields and detaching the presenter stops late callbacks from touching a destroyed view.
        passport.removeTextChangedListener(this)
        idCard.removeTextChangedListener(this)
        choiceNationality = null
        choiceBirthday = null
        mDatePicker = null
        mPresenter?.detachView()
        mPresenter = null
        super.onDestroyView()
    }
}
