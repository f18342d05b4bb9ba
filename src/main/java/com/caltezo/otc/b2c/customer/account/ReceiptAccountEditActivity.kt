/*
 * Serves both adding and viewing a receipt account: init picks the add form when account is null
 * and the read-only view otherwise. In the add form, refreshButton keeps the confirm button in
 * step with the fields. The SMS code is requested and counted down through the presenter. A picked
 * QR image is compressed and uploaded, and its address is kept in qrCodeUrl. save then sends
 * everything in one ReceiptAccountV2Req.
 */
package com.caltezo.otc.b2c.customer.account

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.loadFile
import com.caltezo.core.ktx.loadUrl
import com.caltezo.core.ktx.toast
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.core.widget.SimpleTextWatcher
import com.caltezo.core.widget.album.AlbumCallback
import com.caltezo.core.widget.album.AlbumHelper
import com.caltezo.core.widget.dialog.common.CommonDialog
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.ReceiptAccountV2
import com.caltezo.otc.b2c.bean.ReceiptAccountV2Req
import com.caltezo.otc.b2c.customer.trade.OssUploader
import com.caltezo.otc.b2c.customer.trade.OtcPaySettingsPresenter
import com.caltezo.otc.b2c.customer.trade.QuoteCurrencyCallback
import com.caltezo.otc.c2c.common.C2CCoinsManager
import java.io.File
import java.io.FileOutputStream

/**
 * Adds a receipt account of one type (accountType) confirmed by an SMS code, or, given an account,
 * shows it read-only with its removal. The subclasses pick the fields of their types: the bank of
 * a transfer, or the payment QR code of a wallet.
 */
abstract class ReceiptAccountEditActivity : BaseActivity(), OtcPaySettingsContract.View {

    /**
     * Must be set before init runs; a non-null value switches the screen to the read-only view of
     * this account.
     */
    @JvmField
    var account: ReceiptAccountV2? = null

    /**
     * The type code sent on save. When it is empty, the title falls back to the shown account's
     * type.
     */
    @JvmField
    var accountType: String = ""

    override val contentView = R.layout.activity_otc_receipt_account

    protected val vAppBar: AppBarView by bindView(R.id.v_app_bar)
    protected val etName: EditText by bindView(R.id.et_name)
    protected val etAccount: EditText by bindView(R.id.et_account)
    protected val llBank: LinearLayout by bindView(R.id.ll_bank)
    protected val etBankName: EditText by bindView(R.id.et_bank_name)
    protected val etBankBranchName: EditText by bindView(R.id.et_bank_branch_name)
    protected val llQrCode: LinearLayout by bindView(R.id.ll_qr_code_container)
    protected val ivQrCode: ImageView by bindView(R.id.iv_qrcode)
    protected val tvCurrency: TextView by bindView(R.id.tv_currency)
    protected val llSendCode: LinearLayout by bindView(R.id.ll_send_code)
    protected val etSmsCode: EditText by bindView(R.id.et_sms_code)
    protected val tvSendSec: SecretCodeView by bindView(R.id.tv_send_sec)
    protected val btnConfirm: Button by bindView(R.id.tv_confirm)

    /**
     * Attached to this view at the start of init, before any request can go through it.
     */
    protected val presenter = OtcPaySettingsPresenter()
    /**
     * Address of the QR image, empty until an upload succeeds or an existing account's image is
     * shown. refreshButton requires it only when hasQrCode.
     */
    private var qrCodeUrl = ""

    /** The title of the screen for the account type. */
    abstract fun titleOf(type: String): String

    /** Whether the type is paid into with bank details (bank and branch). */
    open fun hasBankFields(): Boolean = false

    /** Whether the type is paid into by a QR code. */
    open fun hasQrCode(): Boolean = false

    override fun init() {
        presenter.attachView(this)
        // Example: opened with an empty accountType and an account of type "SWIFT", the title is
        // titleOf("SWIFT"); with neither, titleOf receives an empty string.
        vAppBar.setTitle(titleOf(accountType.ifEmpty { account?.type ?: "" }))
        vAppBar.setBackListener(View.OnClickListener { finish() })
        llBank.visibility = if (hasBankFields()) View.VISIBLE else View.GONE
        llQrCode.visibility = if (hasQrCode()) View.VISIBLE else View.GONE
        val shown = account
        if (shown == null) {
            showAddForm()
        } else {
            showAccount(shown)
        }
    }

    private fun showAddForm() {
        val watcher = object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                refreshButton()
            }
        }
        // The branch name is not watched because refreshButton never requires it.
        listOf(etName, etAccount, etBankName, etSmsCode).forEach { it.addTextChangedListener(watcher) }
        // Defaults the currency to the alphabetically first symbol, upper-cased, but only while
        // none is shown. A result that arrives after the user has picked a currency therefore
        // keeps the pick.
        ReceiptCurrencies.getCurrencyList { symbols ->
            if (tvCurrency.text.isEmpty()) {
                symbols.sorted().firstOrNull()?.let { tvCurrency.text = it.toUpperCase() }
            }
        }
        tvCurrency.setOnClickListener { chooseCurrency() }
        ivQrCode.setOnClickListener { AlbumHelper.choicePicForResult(this) }
        tvSendSec.setOnClickListener {
            // Disabled at once so repeated taps cannot send several codes. onSendCodeSuccess
            // starts the countdown, and onSendCodeFailure resets it.
            tvSendSec.isEnabled = false
            presenter.sendSmsCode()
        }
        btnConfirm.setOnClickListener { save() }
        // Runs once with empty fields, so the button starts disabled.
        refreshButton()
    }

    private fun showAccount(shown: ReceiptAccountV2) {
        // Viewing disables the fields and hides the code row and the confirm button. Removal is
        // offered through the app bar subtitle instead.
        listOf(etName, etAccount, etBankName, etBankBranchName).forEach { it.isEnabled = false }
        etName.setText(shown.accountName)
        etAccount.setText(shown.accountNo)
        etBankName.setText(shown.bankName)
        etBankBranchName.setText(shown.bankBranchName)
        tvCurrency.text = shown.currency.toUpperCase()
        if (shown.accountQrCodeUrl.isNotEmpty()) {
            showQrCode(shown.accountQrCodeUrl)
        }
        llSendCode.visibility = View.GONE
        btnConfirm.visibility = View.GONE
        vAppBar.subTitle.text = getString(R.string.otc_bank_remove)
        vAppBar.subTitle.visibility = View.VISIBLE
        vAppBar.subTitle.setOnClickListener { confirmUnbind(shown) }
    }

    private fun refreshButton() {
        // Example: a PaySettingsActivity form with a name, an account and a six-digit code but no
        // uploaded QR stays disabled. A five-character code never passes, and a bank name is
        // demanded only when hasBankFields.
        btnConfirm.isEnabled = etName.text.isNotEmpty() && etAccount.text.isNotEmpty() && etSmsCode.text.length >= 6 &&
                (!hasBankFields() || etBankName.text.isNotEmpty()) && (!hasQrCode() || qrCodeUrl.isNotEmpty())
    }

    private fun chooseCurrency() {
        // Offers the fiat currencies from C2CCoinsManager, upper-cased and sorted; choosing one
        // replaces the shown currency.
        C2CCoinsManager.loadOtcCoin(QuoteCurrencyCallback { symbols ->
            val currencies = symbols.map { it.toUpperCase() }.sorted().toTypedArray()
            AlertDialog.Builder(this).setItems(currencies) { dialog, which ->
                tvCurrency.text = currencies[which]
                dialog.dismiss()
            }.show()
        })
    }

    private fun save() {
        val req = ReceiptAccountV2Req()
        // The type comes from accountType, not from account, which is null in the add form.
        req.type = accountType
        req.accountName = etName.text.toString().trim()
        req.accountNo = etAccount.text.toString().trim()
        req.bankName = etBankName.text.toString().trim()
        req.bankBranchName = etBankBranchName.text.toString().trim()
        req.accountQrCodeUrl = qrCodeUrl
        req.currency = tvCurrency.text.toString()
        req.verificationCode = etSmsCode.text.toString()
        presenter.saveAccount(req)
    }

    private fun confirmUnbind(shown: ReceiptAccountV2) {
        CommonDialog.CommonDialogBuilder(this)
                .setMessage(getString(R.string.c2c_unbind_tip))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.c2c_unbind_confirm)) { _: DialogInterface, which: Int ->
                    if (which == DialogInterface.BUTTON_POSITIVE) presenter.unbindAccount(shown.id)
                }
                .setNegativeButton(getString(R.string.c2c_unbind_cancel), null)
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AlbumHelper.onActivityResult(requestCode, resultCode, data, object : AlbumCallback {
            override fun onResult(uri: Uri, bitmap: Bitmap) {
                // Each pick gets a new timestamped file in the cache directory, so an earlier
                // image is not overwritten.
                val file = File(cacheDir, "qr_" + System.currentTimeMillis() + ".jpg")
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                showQrCode(file)
            }
        })
    }

    override fun showQrCode(file: File?) {
        file ?: return
        ivQrCode.loadFile(file)
        showLoading()
        // The preview shows at once, but qrCodeUrl changes only on a successful upload, so the
        // button stays disabled until then. A failure shows the server's message, or a generic one
        // if there is none.
        addDisposable(OssUploader.upload(file, { url ->
            dismissLoading()
            qrCodeUrl = url
            refreshButton()
        }, { msg ->
            dismissLoading()
            toast(msg ?: getString(R.string.otc_upload_fail))
        }))
    }

    override fun showQrCode(path: String) {
        // Takes an existing address without uploading, as the read-only view does for an account
        // that has a QR image.
        qrCodeUrl = path
        ivQrCode.loadUrl(path)
    }

    override fun getViewContext(): Activity = this

    override fun reviseSuccess() {
        finish()
    }

    override fun resetSMSCode() {
        tvSendSec.reset()
    }

    override fun setSMSDisable() {
        tvSendSec.disable()
    }

    override fun onSendCodeSuccess() {
        tvSendSec.startCountdown()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the ReceiptCurrencies.getCurrencyList call of the add form. It also runs in
        // the view mode, where that call was never made.
        ReceiptCurrencies.release()
    }
}
