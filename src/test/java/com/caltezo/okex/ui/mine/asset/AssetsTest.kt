/*
 * Drives the asset screens end to end under Robolectric against the server run by the
 * StandInServer rule: it builds each activity, types into its fields, clicks its buttons and
 * checks the texts the screens show afterwards. Network answers arrive asynchronously, so every
 * check after an action first waits through runUntil for a condition or through runFor for a fixed
 * time. PrintedCodes tees System.out so tests can read the six-digit codes the server prints and
 * type them into verification fields. The top-level helpers rows, texts, find and editWithHint
 * read and search view trees, keeping to visible views, and are shared by all tests.
 */
package com.caltezo.okex.ui.mine.asset

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.support.v4.view.ViewPager
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.support.v7.app.AlertDialog
import com.caltezo.biz.bean.IntlBankCardBean
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.bean.common.BankCardInfo
import com.caltezo.biz.bean.common.OrderConfirmParam
import com.caltezo.biz.bean.common.WithdrawChannelBean
import com.caltezo.okex.R
import com.caltezo.okex.StandInServer
import com.caltezo.okex.logIn
import com.caltezo.okex.runFor
import com.caltezo.okex.runUntil
import com.caltezo.okex.ui.futures.select.CoinSelectActivity
import com.caltezo.okex.ui.mine.address.AddressAddActivity
import com.caltezo.okex.ui.mine.asset.account.wallet.piggyback.PiggyBankActivity
import com.caltezo.okex.ui.mine.asset.bank.AssetAddBankActivity
import com.caltezo.okex.ui.mine.asset.confirm.OrderSecondConfirmActivity
import com.caltezo.okex.ui.mine.asset.recharge.history.RechargeHistoryActivity
import com.caltezo.okex.ui.mine.asset.recharge.RechargeActivity
import com.caltezo.okex.ui.mine.asset.select.ChainSelectActivity
import com.caltezo.okex.ui.mine.asset.transfer.AssetsTransferActivity
import com.caltezo.okex.ui.mine.asset.withdraw.ResultActivity
import com.caltezo.okex.ui.mine.asset.withdraw.WithDrawConfirmDialog
import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawActivity
import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawDigitalFragment
import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawHisActivity
import com.caltezo.okex.ui.mine.login.LoginActivity
import com.caltezo.okex.ui.mine.login.WithdrawLegalFragmentChange
import com.caltezo.okex.ui.mine.bankcard.BankCardDetailActivity
import com.caltezo.okex.ui.mine.bankcard.BankCardListActivity
import com.caltezo.okex.ui.mine.login.LoginViewPagerAdapter
import com.caltezo.okex.ui.mine.statement.wallet.WalletStatementActivity
import com.caltezo.biz.mine.account.AccountManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.OutputStream
import java.io.PrintStream

/** The asset jobs against the exchange stand-in: balances, deposit, withdrawal, transfer, bank cards and fiat orders, statements. */
@RunWith(RobolectricTestRunner::class)
class AssetsTest {

    /**
     * Held as a JUnit rule so that its setup and teardown run around every test method.
     */
    @get:Rule
    val standIn = StandInServer()

    /**
     * Also a rule, so System.out is captured before each test and restored after it; codes printed
     * during one test are read only through this instance.
     */
    @get:Rule
    val codes = PrintedCodes()

    /** The account manager outlives each test's application: a login left by an earlier test is not this test's. */
    @Before
    fun logOutEarlierLogin() = AccountManager.getInstance().logout()

    @Test
    fun coinPickerListsTheCoinsBothAccountsTake() {
        // Every test logs in first, since the @Before step has just logged out whatever session
        // was left over.
        logIn()
        val intent = Intent().putExtra("type", 8).putExtra("symbol_from", 1).putExtra("symbol_to", 9)
        // setup() takes the activity through create, start and resume, so the list starts loading
        // before the wait below.
        val picker = Robolectric.buildActivity(CoinSelectActivity::class.java, intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.recycler)
        // The adapter is filled asynchronously, so the test waits up to 5000 ms for at least one
        // item before reading the rows.
        runUntil(5000) { list.adapter!!.itemCount > 0 }
        // The hot coins first, untitled; then every coin under its initial.
        assertEquals(listOf("BTC  Bitcoin", "ETH  Ethereum", "B", "BTC  Bitcoin", "E", "ETH  Ethereum"), rows(list))
    }

    @Test
    fun transferMovesTheBalanceAndRefusesMoreThanThereIs() {
        logIn()
        val intent = Intent().putExtra("asset_transfer_type", 1)
        val screen = Robolectric.buildActivity(AssetsTransferActivity::class.java, intent).setup().get()
        // The label ends with the balance and coin, so waiting on its suffix is enough to know the
        // balance has arrived.
        val max = screen.findViewById<TextView>(R.id.tv_amount)
        // From spot to the wallet, in the first coin both take.
        runUntil(5000) { max.text.endsWith("0.50000000BTC") }
        assertEquals("Available to transfer: 0.50000000BTC", max.text.toString())

        // Moving 0.2 out of 0.5 must leave 0.5 − 0.2 = 0.3, which the next wait checks.
        screen.findViewById<EditText>(R.id.et_amount_transfer).setText("0.2")
        screen.findViewById<View>(R.id.tv_confirm).performClick()
        runUntil(5000) { max.text.endsWith("0.30000000BTC") }
        assertEquals("Transfer done", ShadowToast.getTextOfLatestToast())
        assertEquals("Available to transfer: 0.30000000BTC", max.text.toString())

        // 1 is more than the 0.3 left, so the server is expected to refuse it with a toast naming
        // the most that can move.
        screen.findViewById<EditText>(R.id.et_amount_transfer).setText("1")
        screen.findViewById<View>(R.id.tv_confirm).performClick()
        // The last toast is still "Transfer done" until the refusal arrives, so waiting for it to
        // change marks the answer.
        runUntil(5000) { ShadowToast.getTextOfLatestToast() != "Transfer done" }
        assertEquals("Not enough BTC: at most 0.3 can move", ShadowToast.getTextOfLatestToast())

        // The other way round, the wallet holds what came in, beside its 0.05 BTC.
        screen.findViewById<View>(R.id.iv_transfer_switch).performClick()
        // After the switch the source is the wallet: its 0.05 BTC plus the 0.2 just moved gives
        // 0.25.
        runUntil(5000) { max.text.endsWith("0.25000000BTC") }
        assertEquals("Available to transfer: 0.25000000BTC", max.text.toString())
    }

    @Test
    fun spotAccountListsItsCoinsAndHidesSmallBalances() {
        logIn()
        val screen = Robolectric.buildActivity(AssetsActivity::class.java, Intent().putExtra("origin", 2)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.mrv_spot_assets)
        // A lambda rather than a value, so every call rereads the list. Only coin rows contain
        // "Frozen", and cutting at " Frozen" leaves the coin and its balance.
        val coins = { rows(list).filter { it.contains("Frozen") }.map { it.substringBefore(" Frozen") } }
        // Five coin rows mean the whole list has loaded.
        runUntil(5000) { coins().size == 5 }
        assertEquals(listOf("BTC 0.50000000", "ETH 4.00000000", "LTC 0.00000000", "XRP 0.00000000", "USDT 2000.00000000"), coins())
        // With small balances hidden, the two rows at 0.00000000 (LTC and XRP) drop out and the
        // order of the rest is kept.
        screen.findViewById<View>(R.id.btn_gone).performClick()
        assertEquals(listOf("BTC 0.50000000", "ETH 4.00000000", "USDT 2000.00000000"), coins())
    }

    @Test
    fun piggyBankKeepsItsAutoTransferSwitch() {
        logIn()
        val screen = Robolectric.buildActivity(PiggyBankActivity::class.java).setup().get()
        val switch = screen.findViewById<SwitchCompat>(R.id.piggy_bank_auto_transfer_switch)
        // The yield text shows once the screen's data has loaded, and only then is the switch
        // clicked.
        runUntil(5000) { texts(screen.window.decorView).contains("7-day yield") }
        switch.performClick()
        // Turning the switch shows nothing new to wait on, so a fixed 1500 ms lets its request
        // finish.
        runFor(1500)
        // A second, fresh activity must read the switch state back from the server. If it is
        // checked there, the setting was stored rather than just toggled on screen.
        val again = Robolectric.buildActivity(PiggyBankActivity::class.java).setup().get()
        runUntil(5000) { again.findViewById<SwitchCompat>(R.id.piggy_bank_auto_transfer_switch).isChecked }
        assertTrue(again.findViewById<SwitchCompat>(R.id.piggy_bank_auto_transfer_switch).isChecked)
        // Coin rows are the ones ending in the rate "3.5000%". The part before " Yesterday" keeps
        // the coin and its balance.
        val coins = { rows(again.findViewById(R.id.mrv_piggy_bank)).filter { it.endsWith("3.5000%") }.map { it.substringBefore(" Yesterday") } }
        runUntil(5000) { coins().size == 3 }
        assertEquals(listOf("BTC 0.00000000", "ETH 0.00000000", "USDT 0.00000000"), coins())
    }

    @Test
    fun depositShowsTheAddressOfTheCoinOnItsChainAndTheHistory() {
        logIn()
        val screen = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        val title = screen.findViewById<TextView>(R.id.core2_app_bar_title)
        assertEquals("Deposit", title.text.toString())
        assertEquals("Deposit history", screen.findViewById<TextView>(R.id.core2_app_bar_sub_title).text.toString())
        val address = screen.findViewById<TextView>(R.id.tv_recharge_address)
        // The coin list arrives asynchronously, so the test waits until a visible "BTC" text
        // exists before clicking it.
        runUntil(5000) { find(screen.findViewById(R.id.rv_coin), "BTC") != null }
        find(screen.findViewById(R.id.rv_coin), "BTC")!!.performClick()
        runUntil(5000) { address.text.isNotEmpty() }
        assertEquals("BTC Deposit", title.text.toString())
        // Only the shape of the address is checked: the prefix, then 38 lowercase hex characters.
        assertTrue(address.text.matches(Regex("bc1q[0-9a-f]{38}")))

        // The subtitle action opens the history. nextStartedActivity takes that intent off the
        // queue and passes it unchanged to the history activity.
        screen.findViewById<View>(R.id.core2_app_bar_sub_do).performClick()
        val history = Robolectric.buildActivity(RechargeHisActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.recycler)
        runUntil(5000) { rows(list).any { it.contains("+0.05") } }
        // The history row must carry the amount, the credited state and the very address shown on
        // the deposit page.
        assertTrue(rows(list).any { it.contains("+0.05") && it.contains("Credited") && it.contains(address.text) })

        // USDT from the coin picker: it runs on two chains, ERC20 first.
        val page = screen.fragmentManager.fragments.first { it.view?.findViewById<View>(R.id.tv_recharge_address) != null }
        // The coin picker is not opened. Its result is handed straight to the page that holds the
        // address view, with the request code and extras the page is expected to read.
        page.onActivityResult(123, Activity.RESULT_OK, Intent().putExtra("symbol_id", 7).putExtra("symbol_name", "USDT").putExtra("full_name", "Tether"))
        runUntil(5000) { address.text.startsWith("0x") }
        assertEquals("ERC20", screen.findViewById<TextView>(R.id.tv_recharge_chain).text.toString())
        val trc20 = AssetBean.SubCurrency().apply { subCurrency = "TRC20"; subCurrencyId = 2 }
        // A chain result built by hand, TRC20 with id 2, is delivered the same way and switches
        // the address.
        page.onActivityResult(ChainSelectActivity.CHAIN_SELECT_CODE, Activity.RESULT_OK, Intent().putExtra(ChainSelectActivity.RESULT, trc20))
        runUntil(5000) { address.text.startsWith("T") }
        // The TRC20 address is checked by shape alone: "T" followed by 33 hex characters.
        assertTrue(address.text.matches(Regex("T[0-9a-f]{33}")))
    }

    @Test
    fun withdrawalToAnAddressOfTheBookWaitsAndIsCancelled() {
        logInWithAuthenticator("totp@example.com")
        val controller = Robolectric.buildActivity(WithdrawActivity::class.java).setup()
        val screen = controller.get()
        // The on-chain page's coins: the internal page beside it lists them too, sometimes sooner.
        val page = { screen.fragmentManager.fragments.firstOrNull { it is WithdrawDigitalFragment }?.view }
        // The lambda looks the fragment up anew on each call because its view may not exist yet
        // when the wait starts.
        runUntil(5000) { page()?.let { find(it, "BTC") } != null }
        find(page()!!, "BTC")!!.performClick()
        val balance = page()!!.findViewById<TextView>(R.id.tv_withdraw_balance)
        // The balance label changes only after the coin is picked, so the test waits for the exact
        // text.
        runUntil(5000) { balance.text.toString() == "Available: 0.20000000 BTC" }
        assertEquals("Available: 0.20000000 BTC", balance.text.toString())

        // The address book: a labelled address, confirmed with the authenticator's code.
        screen.findViewById<View>(R.id.tv_withdraw_add_address).performClick()
        // Taking the started intent off the queue leaves it empty for the activities started
        // later.
        val book = Robolectric.buildActivity(AddressAddActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        runUntil(5000) { book.findViewById<View>(R.id.et_address) != null }
        editWithHint(book.window.decorView, "Enter a label for this address").setText("Cold wallet")
        book.findViewById<EditText>(R.id.et_address).setText("1BoatSLRHtKNngkdXEeobR76b53LETtpyT")
        // The book asks for the authenticator's code, and last() gives the newest six-digit code
        // printed so far.
        book.findViewById<EditText>(R.id.withdrawal_google).setText(codes.last())
        book.findViewById<View>(R.id.btn_commit).performClick()
        runUntil(5000) { book.isFinishing }
        // Cycling the withdrawal screen through pause and resume, then waiting 1000 ms, is what
        // the test relies on to make the new address appear in the popup.
        controller.pause().resume()
        runFor(1000)
        screen.findViewById<View>(R.id.tv_withdraw_address).performClick()
        // The address popup is reached through the application's shadow as its latest popup
        // window, and its first item is clicked.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        popup.performItemClick(popup.getChildAt(0), 0, 0)
        assertEquals("Cold wallet", screen.findViewById<TextView>(R.id.tv_withdraw_address).text.toString())

        val amount = screen.findViewById<EditText>(R.id.et_withdraw_amount)
        amount.setText("0.3")
        screen.findViewById<View>(R.id.btn_withdraw_next).performClick()
        // 0.3 exceeds the 0.2 available, so the check fails locally with a toast, with no wait
        // needed.
        assertEquals("The amount is more than the available balance", ShadowToast.getTextOfLatestToast())
        amount.setText("0.05")
        screen.findViewById<View>(R.id.btn_withdraw_next).performClick()
        // The confirm dialog is shown by a fragment transaction, so 500 ms pass before it is
        // looked up by tag.
        runFor(500)
        val confirm = screen.fragmentManager.findFragmentByTag("WithDrawConfirmDialog") as WithDrawConfirmDialog
        val form = confirm.mBinding!!
        form.assetPwdItem.editText.setText("Fund1234")
        form.emailItem.secretCodeView.performClick()
        // Sending the e-mail code prints a server line marked "(withdrawal)", and only after it
        // does last() hold that code.
        runUntil(5000) { codes.lastLine().contains("(withdrawal)") }
        form.emailItem.editText.setText(codes.last())
        // authenticator() matches only "now:" lines, so it gives the authenticator's code even
        // when an e-mail code was printed later.
        form.googleItem.editText.setText(codes.authenticator())
        form.btnWithdraw.performClick()
        runUntil(5000) { shadowOf(screen).peekNextStartedActivity()?.component?.className == ResultActivity::class.java.name }
        shadowOf(screen).nextStartedActivity
        // 0.2 − 0.05 leaves 0.15 available while the withdrawal waits.
        runUntil(5000) { balance.text.startsWith("Available: 0.15") }
        assertEquals("Available: 0.15000000 BTC", balance.text.toString())

        // It waits for review: cancelled meanwhile, the amount comes back.
        screen.findViewById<View>(R.id.core2_app_bar_sub_do).performClick()
        val his = Robolectric.buildActivity(WithdrawHisActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val list = his.findViewById<RecyclerView>(R.id.recycler)
        runUntil(5000) { rows(list).any { it.contains("Waiting") } }
        assertTrue(rows(list).any { it.contains("-0.05") && it.contains("1BoatSLRHtKNngkdXEeobR76b53LETtpyT") })
        // The cancel control appears only once the rows are bound, so the test waits for it before
        // clicking.
        runUntil(5000) { find(list, "Cancel") != null }
        find(list, "Cancel")!!.performClick()
        runUntil(5000) { rows(list).any { it.contains("Cancelled") } }
        controller.pause().resume()
        // After the cancel and a pause/resume cycle, the 0.05 is back and the balance returns to
        // 0.2.
        runUntil(5000) { balance.text.startsWith("Available: 0.2") }
    }

    @Test
    fun fiatWithdrawStaysOffWithoutAPassedIdentityCheckWhateverIsTyped() {
        logIn()
        // A bare Activity hosts the fragment, so no withdrawal screen logic takes part.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val page = WithdrawLegalFragmentChange.newInstance()
        // commitNow attaches the fragment at once, so its views and binding exist before the
        // setters below.
        host.fragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        page.setWithdrawChannelInfo(WithdrawChannelBean().apply {
            typeName = "Wire"; channelUnit = "USD"; precision = 2
            maxWithdrawBalance = "1000"; channelSingleWithdrawMax = "1000"; channelSingleWithdrawMin = "10"
            withdrawFee = "0"; withdrawFeeProportion = "0"; withdrawFixedFee = "0"
            channelWithdrawFee = "0"; channelWithdrawFeeProportion = "0"; channelWithdrawFixedFee = "0"
        })
        page.mTv_bank_address.text = "Demo 1234"
        // With the identity check not passed, the button must stay disabled even though amount,
        // code and password are all filled in.
        page.setKycPassed(false)
        page.dataCashAmount.setSubtitle("100")
        page.dataGoogleVerify.setSubtitle("123456")
        page.dataAssetPwd.setSubtitle("Fund1234")
        // Only setKycPassed changes between the two assertions, so it alone decides whether the
        // button is enabled.
        assertEquals(false, page.mBinding!!.btnWithdraw.isEnabled)
        page.setKycPassed(true)
        assertEquals(true, page.mBinding!!.btnWithdraw.isEnabled)
    }

    @Test
    fun bankCardLeadsAFiatDepositOrderToTheHistoryAndIsDeleted() {
        logIn()
        val add = Robolectric.buildActivity(AssetAddBankActivity::class.java).setup().get()
        // Every form row is a compound view, and its input is the inner EditText with id et_input.
        val field = { id: Int -> add.findViewById<View>(id).findViewById<EditText>(R.id.et_input) }
        // The account field is filled in asynchronously with the logged-in e-mail, so the test
        // waits for it to be non-empty.
        runUntil(5000) { field(R.id.biv_bank_account_info).text.isNotEmpty() }
        assertEquals("demo@example.com", field(R.id.biv_bank_account_info).text.toString())
        field(R.id.biv_bank_type).performClick()
        val types = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        // The type popup exists before its items do, so the test waits for the adapter to have
        // entries before clicking the first.
        runUntil(5000) { (types.adapter?.count ?: 0) > 0 }
        types.performItemClick(types.getChildAt(0), 0, 0)
        // The account number and its confirmation are the same string, so the two fields match.
        mapOf(R.id.biv_bank_account_area to "Germany", R.id.biv_bank_account_address to "1 Main Street",
                R.id.biv_bank_account to "DE44500105175407324931", R.id.biv_bank_account_confirm to "DE44500105175407324931",
                R.id.biv_bank_name to "Demo Bank", R.id.biv_country_area to "Germany", R.id.biv_address to "2 Bank Street",
                R.id.biv_swift_code to "DEMODEFF").forEach { (id, text) -> field(id).setText(text) }
        add.findViewById<View>(R.id.tv_confirm).performClick()
        runUntil(5000) { add.isFinishing }
        assertEquals("Bank card added", ShadowToast.getTextOfLatestToast())

        val cards = Robolectric.buildActivity(BankCardListActivity::class.java).setup().get()
        val list = cards.findViewById<RecyclerView>(R.id.mrv_bank_card_list)
        runUntil(5000) { rows(list).isNotEmpty() }
        // The row reads the bank name, the account e-mail and the last four digits of the account
        // number after a mask.
        assertEquals("Demo Bank demo@example.com **** 4931", rows(list)[0])

        var row = find(list, "Demo Bank")!!
        // find returns the matching TextView, so the loop climbs the parents until it reaches the
        // clickable card row.
        while (row.id != R.id.item_bank_card) row = row.parent as View
        row.performClick()
        val opened = shadowOf(cards).nextStartedActivity
        // The card id comes from the detail screen's intent, since the deposit order below must
        // refer to this card.
        val cardId = (opened.getSerializableExtra("data") as IntlBankCardBean).id

        // A deposit order through the SWIFT channel from this card waits for the transfer.
        val card = BankCardInfo().apply { id = cardId; cardName = "Demo Bank" }
        // The order is built directly, not through the deposit screen, with channel, type and
        // legal type ids of 1 and this card's id.
        val order = OrderConfirmParam().apply { cashAmount = "500"; channelId = 1; type = 1; legalTypeId = 1; bankCardId = cardId; bankCardInfo = card }
        val confirm = Robolectric.buildActivity(OrderSecondConfirmActivity::class.java,
                Intent().putExtra("type", OrderSecondConfirmActivity.TYPE_RECHARGE).putExtra("confirm_param", order)).setup().get()
        confirm.findViewById<View>(R.id.tvConfirm).performClick()
        runUntil(5000) { confirm.isFinishing }
        val history = Robolectric.buildActivity(RechargeHistoryActivity::class.java, Intent().putExtra("source", 0)).setup().get()
        val orders = history.findViewById<RecyclerView>(R.id.recharge_history_list)
        runUntil(5000) { rows(orders).isNotEmpty() }
        // The row text is passed as the assertion message, so a failure shows what the row
        // actually held.
        assertTrue(rows(orders)[0], listOf("+500.00 USD", "SWIFT wire", "Waiting for your transfer").all { rows(orders)[0].contains(it) })

        val detail = Robolectric.buildActivity(BankCardDetailActivity::class.java, opened).setup().get()
        // Deleting asks for confirmation, and the positive button of the latest AlertDialog
        // confirms it.
        detail.findViewById<View>(R.id.delete_bank_card).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        runUntil(5000) { detail.isFinishing }
        val none = Robolectric.buildActivity(BankCardListActivity::class.java).setup().get()
        // An empty list looks the same before and after loading, so a condition wait would pass at
        // once. A fixed 1500 ms wait is used instead.
        runFor(1500)
        assertEquals(emptyList<String>(), rows(none.findViewById(R.id.mrv_bank_card_list)))
    }

    @Test
    fun walletStatementListsTheBillsOfTheLedger() {
        logIn()
        val screen = Robolectric.buildActivity(WalletStatementActivity::class.java, Intent().putExtra("origin", 0)).setup().get()
        // The statement texts arrive asynchronously, and the test waits for the deposit entry
        // before checking its amount.
        runUntil(5000) { texts(screen.window.decorView).contains("BTC Deposit") }
        assertTrue(texts(screen.window.decorView).containsAll(listOf("BTC Deposit", "+0.05000000")))
    }

    /** Logs in on the e-mail page with the second step of an authenticator's code, as its owner does. */
    private fun logInWithAuthenticator(email: String) {
        // This login bypasses logIn() and goes through the real screen, because the account needs
        // a second step.
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The e-mail page is reached through the pager's adapter, whose fragment view must already
        // exist.
        val page = (screen.findViewById<ViewPager>(R.id.view_pager).adapter as LoginViewPagerAdapter).mEmailLoginFragment.view!!
        page.findViewById<EditText>(R.id.et_username).setText(email)
        page.findViewById<EditText>(R.id.et_password).setText("Demo1234")
        page.findViewById<View>(R.id.btn_login).performClick()
        // The second-step field is shown only after the first submit is answered, so the test
        // waits until it is visible.
        runUntil(5000) { page.findViewById<View>(R.id.et_step2_code).isShown }
        // The code typed in is the newest six-digit code the server has printed.
        page.findViewById<EditText>(R.id.et_step2_code).setText(codes.last())
        page.findViewById<View>(R.id.btn_login).performClick()
        // Login completes asynchronously, so the test waits up to 10,000 ms for the account
        // manager to report it.
        runUntil(10_000) { AccountManager.getInstance().isLoggedIn }
    }
}

/** What the stand-in "sends" by SMS and e-mail and shows as an authenticator's code: the lines it prints. */
class PrintedCodes : ExternalResource() {
    /**
     * Collects everything written to System.out while the rule is active.
     */
    private val printed = StringBuffer()
    /**
     * The original stream, kept so output still reaches the console and can be restored in
     * after().
     */
    private lateinit var console: PrintStream

    override fun before() {
        console = System.out
        // Each byte goes to the real console and is appended to the buffer as a char. Autoflush is
        // on, so lines are passed on as they are printed.
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) {
                console.write(b)
                printed.append(b.toChar())
            }
        }, true))
    }

    /**
     * Restores the stream saved in before(), so later tests print to the real console again.
     */
    override fun after() = System.setOut(console)

    /**
     * The last printed line starting with "[exchange-server]". It throws if no such line exists
     * yet.
     */
    fun lastLine(): String = printed.lines().last { it.startsWith("[exchange-server]") }

    /**
     * Takes the six digits after "code is" or "now:" in the last match in the buffer. For "your
     * code is 482913", it returns "482913". It throws if nothing matches.
     */
    fun last(): String = Regex("(?:code is|now:) (\\d{6})").findAll(printed).last().groupValues[1]

    /**
     * Like last(), but only the "now:" form counts, so codes sent by e-mail or SMS are skipped.
     */
    fun authenticator(): String = Regex("now: (\\d{6})").findAll(printed).last().groupValues[1]
}

/** The text each row of a list shows. */
fun rows(list: RecyclerView): List<String> {
    // A list with no adapter has no rows.
    val adapter = list.adapter ?: return emptyList()
    return (0 until adapter.itemCount).map {
        // Every position gets a new holder that is bound by hand, so all items are read, not just
        // those laid out on screen.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(it))
        adapter.bindViewHolder(holder, it)
        texts(holder.itemView).joinToString(" ")
    }
}

/**
 * The non-blank texts of the visible TextViews in a view tree, in depth-first child order.
 */
fun texts(view: View): List<String> = when {
    // A view that is not VISIBLE hides its whole subtree, because the recursion stops there.
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The shown view with this text in a view tree, or null. */
fun find(view: View, text: String): View? = when {
    // Hidden views and their subtrees are never matched.
    view.visibility != View.VISIBLE -> null
    view is TextView && view.text.toString() == text -> view
    // The search is depth-first in child order and lazy, so it stops at the first exact match.
    view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
    else -> null
}

/**
 * Returns the first EditText in the tree whose hint equals the given text, or throws an
 * AssertionError. Each child's recursive call may throw too, so runCatching turns that into null
 * and the search moves on to the next child.
 */
fun editWithHint(view: View, hint: String): EditText = when (view) {
    is EditText -> view.takeIf { it.hint?.toString() == hint }
    is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { runCatching { editWithHint(view.getChildAt(it), hint) }.getOrNull() }.firstOrNull()
    else -> null
} ?: throw AssertionError("no field hinted $hint")
