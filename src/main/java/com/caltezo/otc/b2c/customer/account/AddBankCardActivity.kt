/*
 * Lets the user add a bank card as a receipt account, or view and unbind an existing one,
 * depending on whether mAccount is set before init runs. init wires the listeners, then initView
 * picks the mode. With no account, every field is editable, the currency defaults to the first
 * listed one, and confirm sends a ReceiptAccountV2Req through OtcPaySettingsPresenter. With an
 * account, the fields are filled and locked, and the app bar subtitle opens an unbind dialog. The
 * presenter answers through the contract callbacks, which drive the SMS code view and close the
 * screen.
 */
package com.caltezo.otc.b2c.customer.account

import android.app.Activity
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.utils.drawable.DrawableUtils
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.core.widget.dialog.common.CommonDialog
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.ReceiptAccountV2
import com.caltezo.otc.b2c.bean.ReceiptAccountV2Req
import com.caltezo.otc.b2c.customer.trade.OtcPaySettingsPresenter
import java.io.File
import java.util.concurrent.TimeUnit

class AddBankCardActivity : BaseActivity(), OtcPaySettingsContract.View {


    override val contentView: Int
        get() = R.layout.activity_otc_add_bank_card

    val mVAppBar: AppBarView by ViewFinder.bindView(this, R.id.v_app_bar)

    val mEtName: EditText by ViewFinder.bindView(this, R.id.et_name)

    val mEtBankName: EditText by ViewFinder.bindView(this, R.id.et_bank_name)

    /**
     * When non-null, the screen shows this account read-only instead of the add form; it must be
     * set before init, since initView reads it there.
     */
    @JvmField
    var mAccount: ReceiptAccountV2? = null

    val mEtBankNo: EditText by ViewFinder.bindView(this, R.id.et_bank_number)

    val mEtBankBranchName: EditText by ViewFinder.bindView(this, R.id.et_bank_branch_name)

    val mEt_sms_code: EditText by ViewFinder.bindView(this, R.id.et_sms_code)

    val mTv_send_sec: SecretCodeView by ViewFinder.bindView(this, R.id.tv_send_sec)

    val mTvConfirm: Button by ViewFinder.bindView(this, R.id.tv_confirm)

    val mTvCurrency: TextView by ViewFinder.bindView(this, R.id.tv_currency)

    val mLlSendCode: LinearLayout by ViewFinder.bindView(this, R.id.ll_send_code)

    var mPresenter: OtcPaySettingsPresenter? = null
    /**
     * Card number without the display spaces, as put into the request.
     */
    private var mCardNum = ""
    /**
     * Currencies received from ReceiptCurrencies; the first one becomes the shown default.
     */
    private var coinList = ArrayList<String>()


    override fun init() {
        mPresenter = OtcPaySettingsPresenter()
        mPresenter?.attachView(this)
        mTv_send_sec.setOnClickListener {
            sendSecret()
        }
        // throttleFirst drops further taps within two seconds of a handled one, so a double tap
        // does not submit the same account twice.
        RxView.clicks(mTvConfirm)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    // The field holds the grouped form such as "1234 5678", so spaces are removed
                    // to send "12345678".
                    mCardNum = mEtBankNo.text.toString().replace(" ", "")
                    val account = ReceiptAccountV2Req().apply {
                        this.bankName = mEtBankName.text.toString()
                        this.bankBranchName = mEtBankBranchName.text.toString()
                        this.accountNo = mCardNum
                        this.accountName = mEtName.text.toString()
                        this.verificationCode = mEt_sms_code.text.toString()
                        this.type = "BANK"
                        this.currency = mTvCurrency.text.toString()
                    }
                    mPresenter?.saveAccount(account)
                }
        mEtName.addTextChangedListener(mBankCardTextWatcher)
        // Watchers are attached before initView so that the number it fills in for an existing
        // account is grouped by mTextWatch too.
        mEtBankNo.addTextChangedListener(mTextWatch)
        mEtBankNo.onFocusChangeListener = FocusChangeListener(this)
        mEtBankBranchName.addTextChangedListener(mBankCardTextWatcher)
        mEt_sms_code.addTextChangedListener(mBankCardTextWatcher)
        mEtBankName.addTextChangedListener(mBankCardTextWatcher)
        // The card number field gets no emoji filter; mTextWatch reformats it instead.
        installDisableEmojiInputFilter(mEtName)
        installDisableEmojiInputFilter(mEtBankBranchName)
        installDisableEmojiInputFilter(mEt_sms_code)
        installDisableEmojiInputFilter(mEtBankName)
        initView()
        // Sets the initial enabled state, since in add mode no text has changed yet.
        refreshButton()
    }

    private fun installDisableEmojiInputFilter(editText: EditText) {
        // Appends to the existing filters rather than replacing them, so filters set in the layout
        // stay active.
        editText.filters = editText.filters.plus(mDisableEmojiInputFilter)
    }
    /**
     * One filter instance is shared by all four fields.
     */
    private val mDisableEmojiInputFilter = DisableEmojiInputFilter()

    /**
     * Re-checks the confirm button after each change to a field it is attached to.
     */
    var mBankCardTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            refreshButton()
        }

        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {

        }

    }


    /**
     * Enables confirm only when name, card number and bank name are non-empty and the SMS code has
     * at least six characters; the branch name is optional. A five-character code keeps the button
     * disabled.
     */
    fun refreshButton() {
        mTvConfirm.isEnabled =
                if (mEtName.text.isEmpty() || mEtBankNo.text.isEmpty() || mEtBankName.text.isEmpty() || mEt_sms_code.text.length < 6) false
                else true
    }

    // Formats the card number into groups of four digits separated by spaces
    private var mTextWatch: TextWatcher = object : TextWatcher {
        // Upper bound for the cursor position placed after formatting.
        private val maxLength = 26

        // Holds the text captured in onTextChanged, which afterTextChanged rewrites into the
        // grouped form.
        private val buffer = StringBuffer()

        // Stays true while afterTextChanged calls setText, so the nested callbacks from that call
        // see it and reset it to false instead of formatting again.
        private var shouldFormat = false
        // Spaces in the text before the edit, compared with the spaces inserted to decide how far
        // the cursor moves.
        private var spaceCount = 0
        private var lastLength = 0
        override fun beforeTextChanged(
            s: CharSequence, start: Int, count: Int,
            after: Int
        ) {
            lastLength = s.length
            // Clearing here keeps one copy of the current text per edit.
            if (buffer.isNotEmpty()) {
                buffer.delete(0, buffer.length)
            }
            spaceCount = 0
            for (i in s.indices) {
                if (s[i] == ' ') {
                    spaceCount++
                }
            }
        }

        override fun onTextChanged(
            s: CharSequence, start: Int, before: Int,
            count: Int
        ) {
            val length = s.length
            buffer.append(s.toString())
            // The text set while formatting must not be formatted again
            if (length > 3 && !shouldFormat) {
                shouldFormat = true
            } else {
                shouldFormat = false
            }
        }

        override fun afterTextChanged(s: Editable) {
            // While the currency reads CNY, every change to the card number empties the bank name
            // field.
            if (mTvCurrency.text == "CNY") {
                mEtBankName.setText("")
            }
            if (shouldFormat) {
                var position = mEtBankNo.selectionEnd
                var i = 0
                // The first pass strips every space. The second pass inserts one at indices 4, 9,
                // 14, 19 and 24 of the growing buffer, so each group has four digits: "123456789"
                // becomes "1234 5678 9" with offset 2.
                while (i < buffer.length) {
                    if (buffer[i] == ' ') {
                        buffer.deleteCharAt(i)
                    } else {
                        i++
                    }
                }
                var offset = 0
                var i2 = 0
                while (i2 < buffer.length) {
                    if (i2 == 4 || i2 == 9 || i2 == 14 || i2 == 19 || i2 == 24) {
                        buffer.insert(i2, ' ')
                        offset++
                    }
                    i2++
                }
                // The cursor moves right by the spaces gained. Typing a fifth digit after "1234"
                // gives selectionEnd 5, spaceCount 0 and offset 1, so the cursor goes to 6, after
                // "1234 5".
                if (offset > spaceCount) {
                    position += offset - spaceCount
                }
                val source = CharArray(buffer.length)
                buffer.getChars(0, buffer.length, source, 0)

                var formatted = buffer.toString()
                // Clamped into the formatted text so setSelection gets a valid index.
                if (position > formatted.length) {
                    position = formatted.length
                } else if (position < 0) {
                    position = 0
                }
                // Re-enters this watcher; shouldFormat keeps the nested pass from formatting.
                mEtBankNo.setText(formatted)
                Selection.setSelection(
                    mEtBankNo.text, if (position >= maxLength) {
                        maxLength
                    } else {
                        position
                    })
                // Reset only after setText so the nested callbacks skip formatting.
                shouldFormat = false
            }
            refreshButton()
        }
    }

    override fun onPause() {
        super.onPause()
        mPresenter?.onPause()
    }

    fun initView() {
        if (mAccount == null) {
            mEtBankBranchName.hint = getString(R.string.c2c_payments_bank_branch_hint)
            mVAppBar.subTitle.visibility = View.GONE
            mTvConfirm.visibility = View.VISIBLE
            mLlSendCode.visibility = View.VISIBLE
            // An empty list leaves the currency text as it is.
            ReceiptCurrencies.getCurrencyList { list ->
                coinList.addAll(list)
                if (coinList.isNotEmpty()) {
                    mTvCurrency.text = coinList[0]
                }
            }
            mTvCurrency.setOnClickListener(CurrencyClickListener(this))
        } else {
            mEtName.setText(mAccount?.accountName)
            mEtName.isEnabled = false
            mEtBankBranchName.setText(mAccount?.bankBranchName)
            mEtBankBranchName.isEnabled = false
            // Setting the number runs mTextWatch, which groups it and may clear the bank name
            // while the currency reads CNY, so the bank name is filled after it.
            mEtBankNo.setText(mAccount?.accountNo)
            mEtBankNo.isEnabled = false
            mEtBankName.setText(mAccount?.bankName)
            mEtBankName.isEnabled = false
            mVAppBar.subTitle.text = getString(R.string.otc_bank_remove)
            mVAppBar.subTitle.visibility = View.VISIBLE
            mVAppBar.subTitle.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showUnbindDialog()
                }

            })
            mTvConfirm.visibility = View.GONE
            mLlSendCode.visibility = View.GONE
            // Removes the compound drawables, since no currency click listener is set in this
            // mode.
            mTvCurrency.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            mTvCurrency.text = mAccount?.currency?.toUpperCase()
        }
    }

    fun sendSecret() {
        // The button stays disabled here; the presenter callbacks below start its countdown, reset
        // it or disable it.
        mTv_send_sec.isEnabled = false
        mPresenter?.sendSmsCode()
    }

    override fun showQrCode(file: File?) {

    }

    override fun showQrCode(path: String) {

    }

    override fun getViewContext(): Activity = this

    /**
     * Presenter callback; closes the screen.
     */
    override fun reviseSuccess() {
        finish()
    }

    override fun resetSMSCode() {
        mTv_send_sec.reset()
    }

    override fun setSMSDisable() {
        mTv_send_sec.disable()
    }

    override fun onSendCodeSuccess() {
        mTv_send_sec.startCountdown()
    }

    /**
     * The positive button runs UnbindConfirmListener with this activity; the dialog can also be
     * closed by back or by a touch outside.
     */
    private fun showUnbindDialog() {
        val dialogBuilder = CommonDialog.CommonDialogBuilder(this)
                .setCloseIcon(DrawableUtils.getTintedDrawable(R.drawable.ic_close_black_24dp, R.color.text_color))
                .setMessage(getString(R.string.c2c_unbind_tip))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.c2c_unbind_confirm), UnbindConfirmListener(this))
                .setNegativeButton(getString(R.string.c2c_unbind_cancel), null)

        val dialog = dialogBuilder.build()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases what ReceiptCurrencies holds for the currency list requested in initView.
        ReceiptCurrencies.release()
    }
}
