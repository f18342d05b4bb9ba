package com.caltezo.kyc

import android.app.Activity
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caltezo.kyc.binding.FragmentOkexKycLevel1ChinaBinding
import com.caltezo.kyc.base.KycBottomListBaseDFragment
import com.caltezo.kyc.binding.FragmentKycLevel1PassportBinding
import com.caltezo.kyc.binding.OkexKycLevel1OwnIdCardBinding
import com.caltezo.kyc.business.country.KycChoiceCountryActivity
import com.caltezo.kyc.business.home.OkexKycHomeActivity
import com.caltezo.kyc.business.level1.OkexKycLevel1Activity
import com.caltezo.kyc.customView.KycInputView
import com.caltezo.okex.StandInServer
import com.caltezo.okex.logIn
import com.caltezo.okex.runFor
import com.caltezo.okex.runUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The KYC jobs against the exchange stand-in: the home and its result pages, level 1's three forms, level 2, level 3 and large trading. */
@RunWith(RobolectricTestRunner::class)
class KycTest {

    @get:Rule
    val standIn = StandInServer()

    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    private fun home(): OkexKycHomeActivity {
        val home = Robolectric.buildActivity(OkexKycHomeActivity::class.java).setup().get()
        runUntil(5000) { home.findViewById<TextView>(R.id.leve1_status).text.isNotEmpty() }
        return home
    }

    /** Opens level 1 from the home's row. */
    private fun levelOne(home: OkexKycHomeActivity): OkexKycLevel1Activity {
        home.findViewById<View>(R.id.leve1_layout).performClick()
        val form = Robolectric.buildActivity(OkexKycLevel1Activity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        runFor(1500)
        return form
    }

    /** The binding of the form level 1 shows. */
    private fun <T : ViewDataBinding> binding(form: OkexKycLevel1Activity): T =
            DataBindingUtil.getBinding<T>(form.supportFragmentManager.findFragmentById(R.id.okex_level1_fragment_container)!!.view!!)!!

    private fun input(field: KycInputView, value: String) {
        field.findViewById<EditText>(R.id.kyc_input_content).setText(value)
        runFor(200)
    }

    /** Sends the form, then waits for the server's review to end and opens the home again. */
    private fun submitAndReview(form: Activity, submit: View, home: OkexKycHomeActivity): OkexKycHomeActivity {
        submit.performClick()
        runUntil(5000) { form.isFinishing }
        assertTrue("the form closes once sent", form.isFinishing)
        runUntil(3000) { home.findViewById<TextView>(R.id.leve1_status).text == text(R.string.kyc_status_verifying) }
        assertEquals(text(R.string.kyc_status_verifying), home.findViewById<TextView>(R.id.leve1_status).text.toString())
        runFor(2200)
        return home()
    }

    @Test
    fun chinaIdCardPicksTheCountryWaitsForItsFieldsAndPasses() {
        logIn()
        val home = home()
        assertEquals(text(R.string.kyc_status_to_verify), home.findViewById<TextView>(R.id.leve1_status).text.toString())
        val form = levelOne(home)
        // No nationality on record: the form opens the country picker first.
        val pick = shadowOf(form).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(KycChoiceCountryActivity::class.java, pick.intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.kyc_choice_country_rv)
        runUntil(5000) { list.childCount > 0 }
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.country_name_kyc) }
                .first { it.text == "China" }.performClick()
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        val china = binding<FragmentOkexKycLevel1ChinaBinding>(form)
        input(china.fullName, "Zhang San")
        assertFalse("submit waits for the ID number", china.submitButton.isEnabled)
        input(china.idCard, "11010519491231002X")
        val reviewed = submitAndReview(form, china.submitButton, home)
        runUntil(3000) { reviewed.findViewById<TextView>(R.id.kyc_result_title)?.text?.isNotEmpty() == true }
        assertEquals("Level 1 verification passed", reviewed.findViewById<TextView>(R.id.kyc_result_title).text.toString())
        assertEquals("Zhang San,110105XXXXXXXX002X", reviewed.findViewById<TextView>(R.id.leve1_status).text.toString())
    }

    @Test
    fun ownDocumentTakesItsTypeFromTheSheetAndAWrongNumberIsRefused() {
        logIn("kyc.ru@example.com")
        val home = home()
        val form = levelOne(home)
        // A Russian national on record: the own-document form, with Russia's two passports to choose from.
        val own = binding<OkexKycLevel1OwnIdCardBinding>(form)
        assertEquals("Russia", own.countryInput.contentText)
        own.certificateTypeInput.performClick()
        runFor(500)
        val sheet = form.supportFragmentManager.findFragmentById(R.id.okex_level1_fragment_container)!!
                .childFragmentManager.findFragmentByTag(KycBottomListBaseDFragment::class.java.simpleName)!!
        val rows = sheet.view!!.findViewById<RecyclerView>(R.id.bottom_list_rv)
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 1000)
        assertEquals(text(R.string.kyc_passport_inland), rows.getChildAt(1).findViewById<TextView>(R.id.bottom_list_item_text).text)
        rows.getChildAt(1).performClick()
        runFor(300)
        assertEquals(2, own.viewModel!!.body.form.certificateType)
        input(own.firstNameInput, "Ivan")
        input(own.lastNameInput, "Petrov")
        assertFalse("submit waits for the number", own.submitButton.isEnabled)
        input(own.passportNoInput, "45-0")
        val reviewed = submitAndReview(form, own.submitButton, home)
        // The stand-in refuses a number that is not 5 to 20 letters or digits.
        assertEquals(text(R.string.kyc_status_reject), reviewed.findViewById<TextView>(R.id.leve1_status).text.toString())
    }

    @Test
    fun passportOfAnotherCountryPassesWithTheMaskedNumber() {
        logIn("miner@example.com")
        val home = home()
        val form = levelOne(home)
        val passport = binding<FragmentKycLevel1PassportBinding>(form)
        assertEquals("United States", passport.country.contentText)
        input(passport.firstName, "John")
        input(passport.lastName, "Smith")
        input(passport.passportNo, "P12345678")
        val reviewed = submitAndReview(form, passport.submitButton, home)
        runUntil(3000) { reviewed.findViewById<TextView>(R.id.kyc_result_title)?.text?.isNotEmpty() == true }
        assertEquals("Level 1 verification passed", reviewed.findViewById<TextView>(R.id.kyc_result_title).text.toString())
        assertEquals("John,P12XXXX78", reviewed.findViewById<TextView>(R.id.leve1_status).text.toString())
    }
}
