package com.caltezo.okex.ui.home.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.caltezo.okex.R

/**
 * The first step of the new-account guide: the user says whether the account is new (then learns
 * how to buy coins) or already in use (then deposits).
 */
class AccountTypeGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_account_type_guide, this, true)
    }

    fun setOnNewClick(listener: () -> Unit) {
        findViewById<View>(R.id.tv_guide_new_account).setOnClickListener { listener() }
    }

    fun setOnOldClick(listener: () -> Unit) {
        findViewById<View>(R.id.tv_guide_old_account).setOnClickListener { listener() }
    }
}
