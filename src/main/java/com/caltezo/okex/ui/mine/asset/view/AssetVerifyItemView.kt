package com.caltezo.okex.ui.mine.asset.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

/**
 * One row of the list of checks a deposit or withdrawal still needs (asset verify page): the
 * check's title and, for the identity verification (KYC) row, its status. isKyc is true for the
 * account checks (phone, fund password, e-mail) and false for the KYC level row. When isToKyc is
 * set, the status reads as a link that opens identity verification.
 */
class AssetVerifyItemView(context: Context, val isKyc: Boolean, level: String, status: String = "", val isToKyc: Boolean = false) : LinearLayout(context) {

    private val tvTitle: TextView
    private val tvStatus: TextView

    constructor(context: Context, isKyc: Boolean, titleRes: Int) : this(context, isKyc, context.getString(titleRes))

    init {
        LayoutInflater.from(context).inflate(R.layout.view_asset_verify_item, this, true)
        tvTitle = findViewById(R.id.tv_verify_title)
        tvStatus = findViewById(R.id.tv_verify_status)
        tvTitle.text = level
        tvStatus.text = status
        tvStatus.visibility = if (status.isEmpty()) View.GONE else View.VISIBLE
        if (isToKyc) {
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.primary_blue_color))
            tvStatus.setOnClickListener { ORouter.create(context).nav("kyc") }
        } else {
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.text_color))
        }
    }
}
