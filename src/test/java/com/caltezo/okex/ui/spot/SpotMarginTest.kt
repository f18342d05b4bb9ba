package com.caltezo.okex.ui.spot

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.caltezo.okex.R
import com.caltezo.okex.StandInServer
import com.caltezo.okex.logIn
import com.caltezo.okex.runFor
import com.caltezo.okex.runUntil
import com.caltezo.okex.ui.mine.spot.MarginLoanActivity
import com.caltezo.okex.ui.spot.margin.OpenMarginActivity
import com.caltezo.okex.ui.swap.tap
import com.caltezo.okex.ui.swap.texts
import com.caltezo.okex.ui.mine.statement.spot.SpotStatementActivity
import com.caltezo.orouter.ORouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The margin account's jobs from the screens its routes open, against the exchange stand-in (kyc.cn holds 500 USDT in margin). */
@RunWith(RobolectricTestRunner::class)
class SpotMarginTest {

    @get:Rule
    val standIn = StandInServer()

    /** The loan or repay page of BTC/USDT (product 1) with USDT picked, as its currency picker answers. */
    private fun loanPage(host: Activity, marginType: Int): MarginLoanActivity {
        ORouter.create(host).put("product_id", 1).put("margin_type", marginType).nav("leverage_loan")
        val page = Robolectric.buildActivity(MarginLoanActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        runFor(1000)
        tap(page.findViewById(R.id.lyt_currency))
        val pick = shadowOf(page).nextStartedActivityForResult
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("symbol_name", "USDT").putExtra("symbol_id", 7))
        runUntil(5000) { page.findViewById<TextView>(R.id.tv_count_max).text.isNotEmpty() }
        return page
    }

    @Test
    fun openedMarginBorrowsAndRepaysWithInterest() {
        logIn("kyc.cn@example.com")
        val open = Robolectric.buildActivity(OpenMarginActivity::class.java).setup().get()
        open.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        tap(open.findViewById(R.id.btn_open))
        runUntil(5000) { open.isFinishing }
        assertEquals("Margin account opened", ShadowToast.getTextOfLatestToast())

        // 500 USDT of equity borrows four times as much at the pair's leverage of 5.
        val loan = loanPage(open, 0)
        assertEquals("2000.00000000USDT", loan.findViewById<TextView>(R.id.tv_count_max).text.toString())
        loan.findViewById<EditText>(R.id.et_count).setText("100")
        tap(loan.findViewById(R.id.btn_ok))
        runUntil(5000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Loan successful. Trade with it now?", ShadowDialog.getLatestDialog().window!!.decorView
                .findViewById<TextView>(R.id.tv_content)?.text?.toString())
        ShadowDialog.getLatestDialog().dismiss()

        // Repaying owes the loan and an hour's interest at 0.05 % a day.
        val repay = loanPage(open, 1)
        runUntil(5000) { repay.findViewById<TextView>(R.id.tv_repay_must).text.isNotEmpty() }
        assertEquals("100.00208334", repay.findViewById<TextView>(R.id.tv_repay_must).text.toString())
        tap(repay.findViewById(R.id.tv_count_all_repay))
        tap(repay.findViewById(R.id.btn_ok))
        runUntil(5000) { ShadowToast.getTextOfLatestToast() == "Repaid" }
        assertEquals("Repaid", ShadowToast.getTextOfLatestToast())

        // The margin bills list the loan and the repayment.
        ORouter.create(open).put("origin", 1).nav("spot_leverage_bill")
        val bills = Robolectric.buildActivity(SpotStatementActivity::class.java, shadowOf(open).nextStartedActivity).setup().get()
        runUntil(5000) { texts(bills.window.decorView).any { it.endsWith("Repay") } }
        val shown = texts(bills.window.decorView)
        assertTrue(shown.toString(), shown.any { it.endsWith("Borrow") } && shown.contains("-100.00208334"))
    }
}
