/*
 * Runs the margin account of the kyc.cn account through its screens with Robolectric: opening the
 * account, a loan, the borrow history, the asset total, repayment and the bills. Every screen
 * after the first is reached by an ORouter route from the opening activity and is built from the
 * intent that Robolectric recorded for it. loanPage fills in the currency through
 * CoinSelectActivity's result by hand. The steps depend on their order: the history, total and
 * repay figures all follow from the 100 USDT borrowed earlier.
 */
package com.caltezo.okex.ui.spot

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.caltezo.okex.R
import com.caltezo.okex.StandInServer
import com.caltezo.okex.logIn
import com.caltezo.okex.runFor
import com.caltezo.okex.runUntil
import com.caltezo.okex.ui.futures.select.CoinSelectActivity
import com.caltezo.okex.ui.mine.asset.account.spot.LeverageHistoryActivity
import com.caltezo.okex.ui.mine.asset.account.spot.SpotAssetsActivity
import com.caltezo.okex.ui.mine.spot.MarginLoanActivity
import com.caltezo.okex.ui.spot.margin.OpenMarginActivity
import com.caltezo.okex.ui.swap.tap
import com.caltezo.okex.ui.swap.textView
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The margin account's jobs from the screens its routes open, against the exchange stand-in (kyc.cn holds 500 USDT in the BTC/USDT margin account). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SpotMarginTest {

    /**
     * A fresh StandInServer rule wraps each test, so its balances start from the 500 USDT stated
     * above.
     */
    @get:Rule
    val standIn = StandInServer()

    /** The loan or repay page of BTC/USDT (product 1) with USDT picked on its currency picker, which shows the rate. */
    private fun loanPage(host: Activity, marginType: Int): MarginLoanActivity {
        // Routes to leverage_loan for product 1; this file passes margin_type 0 for the loan page
        // and 1 for the repay page.
        ORouter.create(host).put("product_id", 1).put("margin_type", marginType).nav("leverage_loan")
        // The page is built from the intent that the route recorded on host.
        val page = Robolectric.buildActivity(MarginLoanActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        runFor(1000)
        tap(page.findViewById(R.id.lyt_currency))
        // The picker is started for a result, so the recorded intent is kept for returning its
        // answer.
        val pick = shadowOf(page).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(CoinSelectActivity::class.java, pick.intent).setup().get()
        // The row label has two spaces between the symbol and the name, and the wait lasts until
        // that row is bound.
        runUntil(5000) { textView(picker.window.decorView, "USDT  Tether") != null }
        tap(textView(picker.window.decorView, "USDT  Tether")!!)
        // The two activities are built separately, so the picker's result is passed back to the
        // page by hand.
        shadowOf(page).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Waits for both the maximum and the rate, which fill in only once the server answers for
        // USDT.
        runUntil(5000) { page.findViewById<TextView>(R.id.tv_count_max).text.isNotEmpty() && page.findViewById<TextView>(R.id.tv_margin_rate).text.isNotEmpty() }
        assertEquals("USDT", page.findViewById<TextView>(R.id.tv_loan_currency).text.toString())
        assertEquals("0.0005", page.findViewById<TextView>(R.id.tv_margin_rate).text.toString())
        return page
    }

    /** The texts of the views with this id, in order. */
    private fun all(root: View, id: Int): List<String> = if (root is TextView && root.id == id) listOf(root.text.toString())
        else (0 until ((root as? ViewGroup)?.childCount ?: 0)).flatMap { all((root as ViewGroup).getChildAt(it), id) }

    @Test
    fun openedMarginBorrowsAndRepaysWithInterest() {
        logIn("kyc.cn@example.com")
        val open = Robolectric.buildActivity(OpenMarginActivity::class.java).setup().get()
        open.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        tap(open.findViewById(R.id.btn_open))
        // The open screen finishes once the server accepts the opening.
        runUntil(5000) { open.isFinishing }
        assertEquals("Margin account opened", ShadowToast.getTextOfLatestToast())

        // 500 USDT of equity borrows four times as much at the pair's leverage of 5.
        val loan = loanPage(open, 0)
        // 500 USDT at leverage 5 borrows 500 × (5 − 1) = 2000.
        assertEquals("2000.00000000USDT", loan.findViewById<TextView>(R.id.tv_count_max).text.toString())
        loan.findViewById<EditText>(R.id.et_count).setText("100")
        tap(loan.findViewById(R.id.btn_ok))
        runUntil(5000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Loan successful. Trade with it now?", ShadowDialog.getLatestDialog().window!!.decorView
                .findViewById<TextView>(R.id.tv_content)?.text?.toString())
        // The dialog is dismissed so that it is no longer showing when later screens are checked.
        ShadowDialog.getLatestDialog().dismiss()

        // The borrow history of all pairs lists the open loan.
        ORouter.create(open).nav("spot_leverage_history")
        val history = Robolectric.buildActivity(LeverageHistoryActivity::class.java, shadowOf(open).nextStartedActivity).setup().get()
        runUntil(5000) { texts(history.window.decorView).contains("Borrowed 100.00000000 USDT") }
        // The texts are passed as the message, so a failure prints everything the screen showed.
        assertTrue(texts(history.window.decorView).toString(), texts(history.window.decorView).contains("Daily rate 0.0005"))

        // The margin total lists the margin-open pairs, each with its own coins: the loan is BTC/USDT's alone.
        ORouter.create(open).put("origin", 1).nav("account_total_spot_assets")
        val total = Robolectric.buildActivity(SpotAssetsActivity::class.java, shadowOf(open).nextStartedActivity).setup().get()
        runUntil(5000) { texts(total.window.decorView).contains("ETH/USDT") }
        assertEquals(listOf("BTC/USDT", "ETH/USDT"), all(total.window.decorView, R.id.tv_coin_title))
        // BTC/USDT holds 500 + 100 borrowed = 600 USDT available; ETH/USDT holds none.
        assertEquals(listOf("600.00000000", "0.00000000"), all(total.window.decorView, R.id.tv_available_second))

        // Repaying owes the loan and an hour's interest at 0.05 % a day.
        val repay = loanPage(open, 1)
        runUntil(5000) { repay.findViewById<TextView>(R.id.tv_repay_must).text.isNotEmpty() }
        // 100 + 100 × 0.0005 / 24 = 100.0020833…, shown to 8 decimals as 100.00208334.
        assertEquals("100.00208334", repay.findViewById<TextView>(R.id.tv_repay_must).text.toString())
        // Fills the amount with the whole sum owed.
        tap(repay.findViewById(R.id.tv_count_all_repay))
        tap(repay.findViewById(R.id.btn_ok))
        // Waits for the "Repaid" toast, which shows once the server accepts the repayment.
        runUntil(5000) { ShadowToast.getTextOfLatestToast() == "Repaid" }
        assertEquals("Repaid", ShadowToast.getTextOfLatestToast())

        // The margin bills list the loan and the repayment.
        ORouter.create(open).put("origin", 1).nav("spot_leverage_bill")
        val bills = Robolectric.buildActivity(SpotStatementActivity::class.java, shadowOf(open).nextStartedActivity).setup().get()
        // Waits until a Repay entry is bound, which follows the Borrow entry in the bill list.
        runUntil(5000) { texts(bills.window.decorView).any { it.endsWith("Repay") } }
        val shown = texts(bills.window.decorView)
        // The repayment shows as −100.00208334, the loan plus an hour's interest.
        assertTrue(shown.toString(), shown.any { it.endsWith("Borrow") } && shown.contains("-100.00208334"))
    }
}
