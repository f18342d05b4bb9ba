package com.caltezo.otc.b2c.customer.account

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import com.caltezo.otc.b2c.customer.trade.QuoteCurrencyCallback
import com.caltezo.otc.c2c.common.C2CCoinsManager

/**
 * Refuses emoji (and other pictographs) typed or pasted into the account fields.
 */
class DisableEmojiInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        var i = start
        while (i < end) {
            val type = Character.getType(source[i])
            if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                return ""
            }
            i++
        }
        return null
    }
}

/**
 * When the card number loses focus, a CNY card's bank is looked up and filled in; a card the
 * lookup doesn't know leaves the bank to be typed.
 */
class FocusChangeListener(private val activity: AddBankCardActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val cardNo = activity.mEtBankNo.text.toString().replace(" ", "")
        if (!hasFocus && cardNo.isNotEmpty() && activity.mTvCurrency.text.toString().equals("CNY", true)) {
            activity.mPresenter?.queryBankName(cardNo, { info -> activity.mEtBankName.setText(info.bankName) },
                    { activity.mEtBankName.requestFocus() })
        }
    }
}

/**
 * Picks the currency of the new card among the fiat currencies of the C2C pairs.
 */
class CurrencyClickListener(private val activity: AddBankCardActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        C2CCoinsManager.loadOtcCoin(QuoteCurrencyCallback { symbols ->
            val currencies = symbols.map { it.toUpperCase() }.sorted().toTypedArray()
            AlertDialog.Builder(activity)
                    .setItems(currencies) { dialog, which ->
                        activity.mTvCurrency.text = currencies[which]
                        dialog.dismiss()
                    }
                    .show()
        })
    }
}

/**
 * Confirms removing the shown card.
 */
class UnbindConfirmListener(private val activity: AddBankCardActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.mAccount?.let { activity.mPresenter?.unbindAccount(it.id) }
        }
    }
}
