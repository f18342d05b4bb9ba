/*
 * Shows a list of payment proof file URLs in a three-column grid. start puts the list into the
 * launching intent under a private key, and init reads it back from that intent and hands it to
 * OtcOrderProofAdapter.
 */
package com.caltezo.otc.b2c.customer.order.proof

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.otc.R

class OtcOrderProofActivity : BaseActivity() {

    companion object {
        private const val KEY_PAYMENT_PROOF_FILE_URLS = "PAYMENT_PROOF_FILE_URLS"

        fun start(context: Context, paymentProofFileUrls: ArrayList<String>) {
            val intent = Intent(context, OtcOrderProofActivity::class.java)
            intent.putStringArrayListExtra(KEY_PAYMENT_PROOF_FILE_URLS, paymentProofFileUrls)
            context.startActivity(intent)
        }
    }

    /**
     * Read lazily from the intent that start built, so the key here must match the one start
     * writes.
     */
    private val paymentProofFileUrls by lazy {
        intent.getStringArrayListExtra(KEY_PAYMENT_PROOF_FILE_URLS)
    }

    private val recyclerView: RecyclerView by bindView(R.id.recyclerView)
    private val adapter by lazy { OtcOrderProofAdapter(this) }

    override val contentView = R.layout.activity_otc_order_proof

    override fun init() {
        // Three cells per row.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        adapter.setData(paymentProofFileUrls)
    }

}
