package com.caltezo.okex.ui.futures.menu.calculator

import android.text.TextWatcher

/**
 * The calculator inputs' watcher: the pages act once the text changed, in afterTextChanged.
 */
abstract class MyTextChange : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
}
