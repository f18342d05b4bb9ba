/*
 * Drives the KYC screens end to end under Robolectric with the StandInServer rule, each test
 * logging in as its own account before opening the home activity. Clicks only record the started
 * intent, so each next page is built by hand from shadowOf(...).nextStartedActivity, and gallery
 * and country-picker answers are fed back with receiveResult. The helpers must therefore run in
 * the order a page opens things. runFor and runUntil move time on between steps, and the 2200 ms
 * waits let a review end before a new home is built to read the outcome.
 */
package com.caltezo.kyc

import android.app.Activity
import android.Manifest
import android.app.DatePickerDialog
import android.hardware.Camera
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.widget.CheckBox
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
import com.caltezo.kyc.business.level2.cn.OkexKycLevel2HoldActivity
import com.caltezo.kyc.business.level2.cn.OkexKycLevel2IdCardActivity
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherActivity
import com.caltezo.kyc.business.level2.other.address.OkexKycLevel2AddressFragment
import com.caltezo.kyc.business.level2.other.addressPic.OkexKycLevel2AddressPicFragment
import com.caltezo.kyc.business.level2.other.credentials.OkexKycLevel2CredentialsFragment
import com.caltezo.kyc.business.level2.other.info.OkexKycLevel2InfoFragment
import com.caltezo.kyc.business.home.OkexKycResultActivity
import com.caltezo.kyc.business.level3.KycVideoActivity
import com.caltezo.kyc.business.level3.KycVideoGuideFragment
import com.caltezo.kyc.business.level3.KycVideoUiBaseFragment
import com.caltezo.kyc.business.level3.KycVideoUploadActivity
import com.caltezo.kyc.business.level3.video.CameraPreview
import com.caltezo.kyc.customView.KycInputView
import com.caltezo.orouter.ORouter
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.LocalDate

/** The KYC jobs against the exchange stand-in: the home and its result pages, level 1's three forms, level 2, level 3 and large trading. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KycTest {

    @get:Rule
    val standIn = StandInServer()

    /**
     * Reads a string resource from the application, so assertions compare against the same text
     * the screens set.
     */
    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    private fun home(): OkexKycHomeActivity {
        // A new home activity is built on each call, so the state it shows is whatever the server
        // reports at that moment.
        val home = Robolectric.buildActivity(OkexKycHomeActivity::class.java).setup().get()
        // A non-empty level 1 status is taken as the sign that the home has loaded the KYC state.
        runUntil(5000) { home.findViewById<TextView>(R.id.leve1_status).text.isNotEmpty() }
        return home
    }

    /** Opens level 1 from the home's row. */
    private fun levelOne(home: OkexKycHomeActivity): OkexKycLevel1Activity {
        home.findViewById<View>(R.id.leve1_layout).performClick()
        // Building the level 1 activity from the recorded intent gives it the same extras the home
        // put in.
        val form = Robolectric.buildActivity(OkexKycLevel1Activity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // 1500 ms lets the form choose the fragment it puts in its container before binding()
        // looks it up.
        runFor(1500)
        return form
    }

    /** The binding of the form level 1 shows. */
    private fun <T : ViewDataBinding> binding(form: OkexKycLevel1Activity): T =
            DataBindingUtil.getBinding<T>(form.supportFragmentManager.findFragmentById(R.id.okex_level1_fragment_container)!!.view!!)!!

    private fun input(field: KycInputView, value: String) {
        // The text goes into the EditText inside the KycInputView; 200 ms then lets watchers
        // update the submit button before the next assertion.
        field.findViewById<EditText>(R.id.kyc_input_content).setText(value)
        runFor(200)
    }

    /** Sends the form, then waits for the server's review to end and opens the home again. */
    private fun submitAndReview(form: Activity, submit: View, home: OkexKycHomeActivity): OkexKycHomeActivity {
        submit.performClick()
        // A form that was sent finishes itself; the assertion after the wait repeats the condition
        // so a failure names it.
        runUntil(5000) { form.isFinishing }
        assertTrue("the form closes once sent", form.isFinishing)
        // The home passed in is still alive behind the form, and its level 1 status turns to
        // verifying before the review ends.
        runUntil(3000) { home.findViewById<TextView>(R.id.leve1_status).text == text(R.string.kyc_status_verifying) }
        assertEquals(text(R.string.kyc_status_verifying), home.findViewById<TextView>(R.id.leve1_status).text.toString())
        // After the review time a new home is built, so the result is read from a freshly loaded
        // page.
        runFor(2200)
        return home()
    }

    @Test
    fun chinaIdCardPicksTheCountryWaitsForItsFieldsAndPasses() {
        // The default account has no nationality on record, which is why the country picker opens
        // first.
        logIn()
        val home = home()
        // A fresh account starts at to-verify for level 1.
        assertEquals(text(R.string.kyc_status_to_verify), home.findViewById<TextView>(R.id.leve1_status).text.toString())
        val form = levelOne(home)
        // No nationality on record: the form opens the country picker first.
        pickCountry(form, "China")
        // After China is picked, the container holds the China form, so the binding is read as
        // FragmentOkexKycLevel1ChinaBinding; another form would give another binding class and
        // fail when used.
        val china = binding<FragmentOkexKycLevel1ChinaBinding>(form)
        input(china.fullName, "Zhang San")
        assertFalse("submit waits for the ID number", china.submitButton.isEnabled)
        input(china.idCard, "11010519491231002X")
        val reviewed = submitAndReview(form, china.submitButton, home)
        // The safe calls let the wait keep polling while the title view or its text is missing.
        runUntil(3000) { reviewed.findViewById<TextView>(R.id.kyc_result_title)?.text?.isNotEmpty() == true }
        assertEquals("Level 1 verification passed", reviewed.findViewById<TextView>(R.id.kyc_result_title).text.toString())
        // The status joins the name to the masked ID, which keeps the first six and last four
        // characters: 11010519491231002X becomes 110105, eight X, then 002X.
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
        // The sheet is a child of the level 1 fragment and is found by the tag equal to its
        // class's simple name.
        val sheet = form.supportFragmentManager.findFragmentById(R.id.okex_level1_fragment_container)!!
                .childFragmentManager.findFragmentByTag(KycBottomListBaseDFragment::class.java.simpleName)!!
        val rows = sheet.view!!.findViewById<RecyclerView>(R.id.bottom_list_rv)
        // RecyclerView creates row views only during layout, so the list is measured and laid out
        // at 1000 by 1000 before rows are read by index.
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 1000)
        // Row 1 is the second row, and its label is compared with the inland passport text.
        assertEquals(text(R.string.kyc_passport_inland), rows.getChildAt(1).findViewById<TextView>(R.id.bottom_list_item_text).text)
        rows.getChildAt(1).performClick()
        runFor(300)
        // The choice is checked through the view model's form body rather than the field's text.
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
        // This account's country on record is the United States, which leads to the passport form.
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
        // The passport number keeps its first three and last two characters with four X between
        // them, so P12345678 becomes P12XXXX78, and only the first name is shown.
        assertEquals("John,P12XXXX78", reviewed.findViewById<TextView>(R.id.leve1_status).text.toString())
    }

    /** Answers the album the page opened (ACTION_PICK) with a picture file of one colour, as the gallery would. */
    private fun pick(page: Activity, color: Int) {
        // The click must have started an activity for result; the next line checks that it is a
        // pick.
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The file name follows the colour, so two picks of one colour write to the same file in
        // the cache directory.
        val file = File(page.cacheDir, "album-$color.png")
        // The picture is 64 by 40 pixels of one colour, stored as lossless PNG.
        val picture = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        FileOutputStream(file).use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // RESULT_OK with the file URI as data reaches the page the way a gallery's answer would.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun reviewedTitle(): OkexKycHomeActivity {
        // Waits out the review, builds a new home and waits for its result title; the caller reads
        // the title.
        runFor(2200)
        val reviewed = home()
        runUntil(3000) { reviewed.findViewById<TextView>(R.id.kyc_result_title)?.text?.isNotEmpty() == true }
        return reviewed
    }

    @Test
    fun chinaIdCardPhotosAreReadAndTheHandHeldPhotoSendsLevelTwo() {
        logIn("kyc.cn@example.com")
        val home = home()
        // Level 2 starts at to-verify for this account.
        assertEquals(text(R.string.kyc_status_to_verify), home.findViewById<TextView>(R.id.leve2_status).text.toString())
        home.findViewById<View>(R.id.leve2_layout).performClick()
        // This account's click on the level 2 row opens the Chinese ID card page.
        val idCard = Robolectric.buildActivity(OkexKycLevel2IdCardActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        idCard.findViewById<View>(R.id.okexkyc_level2_idcard_front).performClick()
        pick(idCard, Color.RED)
        // The OCR step reads the card's front: the name and number of level 1.
        val front = idCard.findViewById<TextView>(R.id.okexkyc_level2_idcard_front_result)
        // 10 s covers the round trip of the upload and the OCR before the front's fields are
        // shown.
        runUntil(10_000) { front.text.contains("Li Si") }
        assertTrue(front.text.toString(), front.text.contains("11010519491231002X"))
        val submit = idCard.findViewById<TextView>(R.id.okexkyc_level2_idcard_submit)
        assertFalse("submit waits for the back", submit.isEnabled)
        idCard.findViewById<View>(R.id.okexkyc_level2_idcard_back).performClick()
        pick(idCard, Color.BLUE)
        val back = idCard.findViewById<TextView>(R.id.okexkyc_level2_idcard_back_result)
        runUntil(10_000) { back.text.contains("Public Security Bureau 110105") }
        assertTrue(back.text.toString(), back.text.contains("Public Security Bureau 110105"))
        // A back picked again is read before submit comes back.
        idCard.findViewById<View>(R.id.okexkyc_level2_idcard_back).performClick()
        // Tapping the back again disables submit at once, before any new picture comes back.
        assertFalse("submit waits for the new back", submit.isEnabled)
        pick(idCard, Color.BLUE)
        runUntil(10_000) { submit.isEnabled }
        // The first click sends both card photos; once the button reads next step, the same
        // button's second click opens the hand-held photo page.
        submit.performClick()
        runUntil(5000) { submit.text == text(R.string.kyc_next_step) }
        submit.performClick()
        val hold = Robolectric.buildActivity(OkexKycLevel2HoldActivity::class.java, shadowOf(idCard).nextStartedActivity).setup().get()
        hold.findViewById<View>(R.id.okexkyc_level2_hold_pic).performClick()
        pick(hold, Color.GREEN)
        val send = hold.findViewById<View>(R.id.okexkyc_level2_hold_submit)
        // Send is enabled only after the hand-held picture has been taken in.
        runUntil(10_000) { send.isEnabled }
        send.performClick()
        runUntil(5000) { hold.isFinishing }
        // The hold page finishing alone proves nothing, so the success toast is checked too.
        assertEquals(text(R.string.kyc_submit_success), ShadowToast.getTextOfLatestToast())
        assertEquals("Level 2 verification passed", reviewedTitle().findViewById<TextView>(R.id.kyc_result_title).text.toString())
    }

    /** Picks a country in the picker the page opened for a result. */
    private fun pickCountry(page: Activity, name: String) {
        val pick = shadowOf(page).nextStartedActivityForResult
        // The picker is built from the page's intent, so it runs as an activity opened for a
        // result.
        val picker = Robolectric.buildActivity(KycChoiceCountryActivity::class.java, pick.intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.kyc_choice_country_rv)
        // Only rows already laid out count, and first throws if the name is not among them.
        runUntil(5000) { list.childCount > 0 }
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.country_name_kyc) }
                .first { it.text == name }.performClick()
        // Robolectric does not pass results between activities built on their own, so the picker's
        // result intent is handed to the page here.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        runFor(200)
    }

    /**
     * Finds a KycInputView on a page view by id and types into it as input does.
     */
    private fun fill(page: View, id: Int, value: String) = input(page.findViewById(id), value)

    @Test
    fun internationalLevelTwoOfAMinorGoesThroughItsPagesAndIsRefusedWithTheReason() {
        logIn("kyc.intl@example.com")
        val home = home()
        home.findViewById<View>(R.id.leve2_layout).performClick()
        val pages = Robolectric.buildActivity(OkexKycLevel2OtherActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        runFor(500)
        // Each page is found among the activity's fragments by its class, and its root view is
        // returned.
        fun page(type: Class<*>) = pages.supportFragmentManager.fragments.first { type.isInstance(it) }.view!!
        // Information: names and number from level 1, the birthday from the date picker.
        val info = page(OkexKycLevel2InfoFragment::class.java)
        assertEquals("Jane", info.findViewById<KycInputView>(R.id.okexkyc_info_first_name).contentText)
        info.findViewById<View>(R.id.okexkyc_info_birthday).performClick()
        // The birthday field opens a DatePickerDialog, and it is the latest dialog shown.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months start at 0, so this is 1 January ten years before this year, an
        // applicant of about ten, which causes the refusal checked at the end.
        picker.updateDate(LocalDate.now().year - 10, 0, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runFor(300)
        // The box is set directly instead of through a click before next is tapped.
        info.findViewById<CheckBox>(R.id.okexkyc_info_check).isChecked = true
        info.findViewById<View>(R.id.okexkyc_info_next).performClick()
        runFor(500)
        // Address (Vietnam is a full-process country): the current country from the picker.
        val address = page(OkexKycLevel2AddressFragment::class.java)
        address.findViewById<View>(R.id.okexkyc_address_curlive_country).performClick()
        pickCountry(pages, "Vietnam")
        fill(address, R.id.okexkyc_address_postcode, "700000")
        fill(address, R.id.okexkyc_address_unit_number, "12")
        fill(address, R.id.okexkyc_address_building_number, "3")
        fill(address, R.id.okexkyc_address_street, "Le Loi")
        fill(address, R.id.okexkyc_address_city, "Ho Chi Minh City")
        val next = address.findViewById<View>(R.id.okexkyc_address_next)
        assertFalse("next waits for the province", next.isEnabled)
        fill(address, R.id.okexkyc_address_province, "District 1")
        address.findViewById<CheckBox>(R.id.okexkyc_address_check).isChecked = true
        next.performClick()
        runFor(500)
        // The passport photo, then the address proof, which sends level 2.
        val credentials = page(OkexKycLevel2CredentialsFragment::class.java)
        credentials.findViewById<View>(R.id.okexkyc_passport_pic).performClick()
        pick(pages, Color.YELLOW)
        val passportNext = credentials.findViewById<View>(R.id.okexkyc_passport_pic_next)
        runUntil(10_000) { passportNext.isEnabled }
        passportNext.performClick()
        runFor(500)
        // The proofs page is a RecyclerView whose upload and submit controls are rows.
        val proofs = page(OkexKycLevel2AddressPicFragment::class.java).findViewById<RecyclerView>(R.id.okexkyc_address_pic_rv)
        proofs.measure(0, 0)
        // The list is taller here so the row holding submit is also created.
        proofs.layout(0, 0, 1000, 3000)
        proofs.findViewById<View>(R.id.okexkyc_address_pic_up).performClick()
        pick(pages, Color.CYAN)
        // The submit row only exists after layout, so each poll lays the list out again, and the
        // safe call keeps the wait going while the row is missing.
        runUntil(10_000) {
            proofs.measure(0, 0)
            proofs.layout(0, 0, 1000, 3000)
            proofs.findViewById<View>(R.id.okexkyc_address_pic_submit)?.isEnabled == true
        }
        proofs.findViewById<View>(R.id.okexkyc_address_pic_submit).performClick()
        runUntil(5000) { pages.isFinishing }
        assertTrue("level 2 sent", pages.isFinishing)
        val reviewed = reviewedTitle()
        assertEquals("Level 2 verification failed", reviewed.findViewById<TextView>(R.id.kyc_result_title).text.toString())
        // The reason comes from the review and follows from the birthday set above.
        assertEquals("Applicants must be 18 or older", reviewed.findViewById<TextView>(R.id.kyc_result_des1).text.toString())
    }

    /** The device's front camera, as Robolectric's camera gives it, and the permissions the video asks for. */
    private fun camera() {
        // Registers camera id 0 as front-facing with ShadowCamera, so the video page finds a front
        // camera.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        // Granting these permissions up front lets the permission checks pass with no request
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** Goes through each step: its guide, the surface coming up, record, the clip the device's recorder writes, stop, play, next; the clips. */
    private fun recordSteps(video: KycVideoActivity, steps: Int): List<File> {
        val clips = ArrayList<File>()
        for (step in 1..steps) {
            runFor(300)
            // The video pages use the framework fragment manager, not the support one.
            val page = video.fragmentManager.findFragmentById(R.id.kyc_video_container) as KycVideoUiBaseFragment
            // The guide is looked up by its class's simple name and may be absent, hence the
            // nullable cast.
            val guide = video.fragmentManager.findFragmentByTag(KycVideoGuideFragment::class.java.simpleName) as KycVideoGuideFragment?
            if (step == 1) {
                assertTrue("the guide shows before the first recording", guide?.dialog?.isShowing == true)
            }
            // Up to three taps go through the guide, each only while the dialog is still showing,
            // so a shorter guide stops early and a missing one is skipped.
            repeat(3) { if (guide?.dialog?.isShowing == true) guide.showNextOrDismiss() }
            val surface = shadowOf(page.view.findViewById<CameraPreview>(R.id.kyc_video_preview)).fakeSurfaceHolder
            // surfaceCreated is called on each callback registered with the preview's fake
            // SurfaceHolder, as a device does once the surface exists; toList copies the list
            // first, so a callback that changes it does not disturb the loop.
            surface.callbacks.toList().forEach { it.surfaceCreated(surface) }
            val record = page.view.findViewById<TextView>(R.id.kyc_video_record)
            record.performClick()
            assertEquals(text(R.string.kyc_video_stop), record.text.toString())
            // The clip is written to the path the page chose, 4096 bytes where byte i is i times
            // step cut to a byte, so clips of different steps differ.
            clips.add(File(page.difInfo.videoPath).apply { writeBytes(ByteArray(4096) { (it * step).toByte() }) })
            // The 1100 ms gives the recording a length before it is stopped.
            runFor(1100)
            record.performClick()
            assertEquals(text(R.string.kyc_video_rerecord), record.text.toString())
            val play = page.view.findViewById<TextView>(R.id.kyc_video_play)
            assertTrue("the clip can be watched", play.isEnabled)
            // Next moves on to the next step, or after the last step starts the upload list that
            // upload() picks up.
            page.view.findViewById<View>(R.id.kyc_video_next).performClick()
        }
        return clips
    }

    /** Sends the clips from the upload list and waits for the toast that ends it. */
    private fun upload(video: KycVideoActivity, done: Int): KycVideoUploadActivity {
        runFor(300)
        // The upload list is built from the intent the video page started after its last step.
        val list = Robolectric.buildActivity(KycVideoUploadActivity::class.java, shadowOf(video).nextStartedActivity).setup().get()
        send(list, done)
        return list
    }

    private fun send(list: KycVideoUploadActivity, done: Int) {
        list.findViewById<View>(R.id.kyc_video_upload_submit).performClick()
        // Waits up to 15 s for this toast, and the assertion then reports the latest toast if
        // another one ended the upload.
        runUntil(15_000) { ShadowToast.getTextOfLatestToast() == text(done) }
        assertEquals(text(done), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun levelThreeRecordsEachStepAndUploadsTheClips() {
        logIn("kyc.video@example.com")
        camera()
        val home = home()
        assertEquals(text(R.string.kyc_status_to_verify), home.findViewById<TextView>(R.id.leve3_status).text.toString())
        home.findViewById<View>(R.id.leve3_layout).performClick()
        val video = Robolectric.buildActivity(KycVideoActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Not a domestic user in this build: three steps.
        recordSteps(video, 3)
        upload(video, R.string.kyc_video_upload_status_success)
        // Level 3 shows verified only on a home built after the review time.
        runFor(2200)
        assertEquals(text(R.string.kyc_status_verified), home().findViewById<TextView>(R.id.leve3_status).text.toString())
    }

    @Test
    fun largeTradingVerificationUploadsTwoClipsAndPassesReview() {
        logIn("kyc.large@example.com")
        camera()
        // As the C2C order page routes a large order to it.
        val orderPage = Robolectric.buildActivity(Activity::class.java).setup().get()
        // nav starts the video activity from orderPage, so that is where its intent is read next.
        ORouter.create(orderPage).put("route_kyc_video_key", "route_kyc_video/btv").nav("route_kyc_video")
        runFor(300)
        val video = Robolectric.buildActivity(KycVideoActivity::class.java, shadowOf(orderPage).nextStartedActivity).setup().get()
        val clips = recordSteps(video, 2)
        // The first clip is gone when it is sent: its PUT fails, the stand-in answers that it did not arrive, and it is sent again.
        val first = clips[0].readBytes()
        clips[0].delete()
        // This upload ends with the fail toast, and its list page stays open for the retry.
        val list = upload(video, R.string.kyc_video_upload_fail)
        clips[0].writeBytes(first)
        // The same list is sent again and now ends with the large-trading uploaded hint.
        send(list, R.string.big_trading_verify_uploaded_hint)
        // The home's large-trading check: under review, then passed.
        val home = home()
        val check = home.findViewById<View>(R.id.kyc_big_trading_verify)
        check.performClick()
        // The first check comes while the review runs, so only a toast answers.
        runUntil(3000) { ShadowToast.getTextOfLatestToast() == text(R.string.big_trading_verifying) }
        assertEquals(text(R.string.big_trading_verifying), ShadowToast.getTextOfLatestToast())
        runFor(2200)
        check.performClick()
        // After the review time the check opens the result page instead of showing a toast.
        runUntil(3000) { shadowOf(home).peekNextStartedActivity() != null }
        val result = Robolectric.buildActivity(OkexKycResultActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals(text(R.string.big_trading_verify_success), result.findViewById<TextView>(R.id.kyc_result_title).text.toString())
    }
}
