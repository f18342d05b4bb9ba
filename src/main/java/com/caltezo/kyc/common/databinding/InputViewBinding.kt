/*
 * Data binding adapters for KycInputView that bind its content text one way and two ways and
 * attach text-change callbacks. The inverse adapter reads contentText back whenever
 * setTextWatcher's watcher fires textAttrChanged, and the guard in the string setter stops that
 * round trip from looping.
 */
package com.caltezo.kyc.common.databinding

import android.databinding.BindingAdapter
import android.databinding.InverseBindingAdapter
import android.databinding.InverseBindingListener
import android.databinding.adapters.ListenerUtil
import android.databinding.adapters.TextViewBindingAdapter
import android.support.annotation.StringRes
import android.text.Editable
import android.text.TextWatcher
import com.android.databinding.library.baseAdapters.R
import com.caltezo.kyc.customView.KycInputView

@BindingAdapter("contentTextRes")
fun setContentText(kycInputView: KycInputView, @StringRes resId: Int) {
    kycInputView.setContentText(resId)
}

@BindingAdapter("contentText")
fun setContentText(kycInputView: KycInputView, text: String?) {
    // Skipping equal text keeps a two-way binding from rewriting the view, which would fire the
    // watcher and the inverse listener again.
    if (kycInputView.contentText != text) {
        kycInputView.setContentText(text)
    }
}

@InverseBindingAdapter(attribute = "contentText")
fun getContentText(kycInputView: KycInputView): String {
    return kycInputView.contentText
}

@BindingAdapter(value = ["before", "on", "after", "textAttrChanged"], requireAll = false)
fun setTextWatcher(
        kycInputView: KycInputView,
        before: TextViewBindingAdapter.BeforeTextChanged?,
        on: TextViewBindingAdapter.OnTextChanged?,
        after: AfterTextChanged?,
        textAttrChanged: InverseBindingListener?
) {
    var newValue: TextWatcher? = null
    // With no callbacks bound, newValue stays null, so the steps below only remove a previously
    // tracked watcher.
    if (before != null || after != null || on != null || textAttrChanged != null) {
        newValue = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                before?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                on?.onTextChanged(s, start, before, count)
                // Signals the two-way binding to read the new value through getContentText.
                textAttrChanged?.onChange()
            }

            override fun afterTextChanged(s: Editable) {
                after?.afterTextChanged(kycInputView, s)
            }
        }
    }
    // trackListener stores the new watcher under the textWatcher id and returns the one stored
    // before, so rebinding replaces a watcher instead of stacking them.
    val oldValue = ListenerUtil.trackListener(kycInputView, newValue, R.id.textWatcher)
    oldValue?.let {
        kycInputView.removeTextChangedListener(it)
    }

    newValue?.let {
        kycInputView.addTextChangedListener(it)
    }
}
