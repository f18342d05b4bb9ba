package com.caltezo.okex.ui.mine.asset

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.caltezo.okex.R
import com.caltezo.okex.StandInServer
import com.caltezo.okex.logIn
import com.caltezo.okex.runUntil
import com.caltezo.okex.ui.futures.select.CoinSelectActivity
import com.caltezo.okex.ui.mine.asset.transfer.AssetsTransferActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The asset jobs against the exchange stand-in: the coins of each account and transfers between accounts. */
@RunWith(RobolectricTestRunner::class)
class AssetsTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun coinPickerListsTheCoinsBothAccountsTake() {
        logIn()
        val intent = Intent().putExtra("type", 8).putExtra("symbol_from", 1).putExtra("symbol_to", 9)
        val picker = Robolectric.buildActivity(CoinSelectActivity::class.java, intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.recycler)
        runUntil(5000) { list.adapter!!.itemCount > 0 }
        // The hot coins first, untitled; then every coin under its initial.
        assertEquals(listOf("BTC  Bitcoin", "ETH  Ethereum", "B", "BTC  Bitcoin", "E", "ETH  Ethereum"), rows(list))
    }

    @Test
    fun transferMovesTheBalanceAndRefusesMoreThanThereIs() {
        logIn()
        val intent = Intent().putExtra("asset_transfer_type", 1)
        val screen = Robolectric.buildActivity(AssetsTransferActivity::class.java, intent).setup().get()
        val max = screen.findViewById<TextView>(R.id.tv_amount)
        // From spot to the wallet, in the first coin both take.
        runUntil(5000) { max.text.endsWith("0.50000000BTC") }
        assertEquals("Available to transfer: 0.50000000BTC", max.text.toString())

        screen.findViewById<EditText>(R.id.et_amount_transfer).setText("0.2")
        screen.findViewById<View>(R.id.tv_confirm).performClick()
        runUntil(5000) { max.text.endsWith("0.30000000BTC") }
        assertEquals("Transfer done", ShadowToast.getTextOfLatestToast())
        assertEquals("Available to transfer: 0.30000000BTC", max.text.toString())

        screen.findViewById<EditText>(R.id.et_amount_transfer).setText("1")
        screen.findViewById<View>(R.id.tv_confirm).performClick()
        runUntil(5000) { ShadowToast.getTextOfLatestToast() != "Transfer done" }
        assertEquals("Not enough BTC: at most 0.3 can move", ShadowToast.getTextOfLatestToast())

        // The other way round, the wallet holds what came in.
        screen.findViewById<View>(R.id.iv_transfer_switch).performClick()
        runUntil(5000) { max.text.endsWith("0.20000000BTC") }
        assertEquals("Available to transfer: 0.20000000BTC", max.text.toString())
    }
}

/** The text each row of a list shows. */
fun rows(list: RecyclerView): List<String> {
    val adapter = list.adapter!!
    return (0 until adapter.itemCount).map {
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(it))
        adapter.bindViewHolder(holder, it)
        texts(holder.itemView).joinToString(" ")
    }
}

fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() && view.visibility == View.VISIBLE }
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
