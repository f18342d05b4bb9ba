/*
 * Click handler for a position's close button. It first brings the row after this position into
 * view. Then it opens a close-position dialog preset with the current symbol, the holding's last
 * price and a contract value. The dialog's two choices, market close of everything or a limit
 * close at a chosen price and amount, go back to the model with this position.
 */
package com.caltezo.okex.ui.futures.position.v2

import android.support.v4.app.FragmentActivity
import android.view.View
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.core.ktx.divD
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.okex.ui.futures.position.FuturesClosePositionDialog

internal class InitFixedCloseButtonAction(private val model: PositionsListShowLogicNewModel,
                                          private val data:OpenPositionsItem,private val position:Int)
    :(View) ->Unit{
    override fun invoke(p1: View) {
        // The later steps read holding with !!, so without this guard a position with no holding
        // would throw.
        if(data.holding==null) return

        // Scrolling happens only when row position+1 is outside the visible range, so a row
        // already on screen is not moved.
        if(model.recyclerView().layoutManager.isOutOfView(position+1)){

            model.recyclerView().scrollToPosition(position+1)
        }

        val dialog = FuturesClosePositionDialog()
        dialog.setSymbol(FuturesContractHelper.getInstance().getCurrentSymbol())
        dialog.setPresetPrice(data.holding!!.last.toSafeDouble())
        val unitAmount = FuturesContractHelper.getInstance().getUnitAmount()
        // The contract value is the unit amount passed through divD with the holding's last price,
        // which stays a string here.
        dialog.setContractValue(unitAmount.divD(data.holding!!.last))
        dialog.setPosition(data)
        // The context is set before show, so the dialog has the model's activity from the start.
        dialog.context = model.activity()
        dialog.setCloseAllListener(object : FuturesClosePositionDialog.OnCloseAllListener {
            override fun onMarketCloseAll(dialog: FuturesClosePositionDialog) {
                model.doMarketCloseAll(data)
            }
        })
        dialog.setCloseListener(object : FuturesClosePositionDialog.OnCloseListener {
            override fun onLimitClose(dialog: FuturesClosePositionDialog, price: Double, amount: Int) {
                model.doLimitClose(price,amount,data)
            }
        })
        // The dialog is shown through the activity's fragmentManager, so model.activity() must be
        // a FragmentActivity or this cast throws.
        dialog.show((model.activity() as FragmentActivity).fragmentManager, "FuturesOpenPositionsFragment")
    }

}
