/*
 * Sets up the action area of one position row. It hides the empty view and shows exactly one of
 * two groups, chosen by liquidationMode. In either group the leverage and margin controls appear
 * only when marginRatioMode is "1". Both groups share the same close handler and leverage handler,
 * which the caller builds and passes in. Only the cross group wires its margin button to a dialog
 * that sends add or reduce requests to model.doAddMargin.
 */
package com.caltezo.okex.ui.futures.position.v2

import android.support.v4.app.FragmentActivity
import android.view.View
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.okex.ui.futures.position.FuturesAddMarginDialog

internal class SetCrossMarginOrFixedMarginAction(
        private val model: PositionsListShowLogicNewModel,
        private val holder: PositionsAdapter.PositionsNewModelViewHolder,
        private val data:OpenPositionsItem,
        private val initFixedCloseButton:InitFixedCloseButtonAction,
        private val toLeverageSettingsActivity: ToLeverageSettingsAction,

        private val position:Int): ()->Unit{

    override fun invoke() {

        // Any row that reaches this point shows controls, so the empty placeholder is hidden in
        // both branches.
        holder.emptyView.visibility = View.GONE
        // Cross-margin positions (mode 1) take the first group, with close and leverage; the others
        // take the second, whose margin button adds margin to or takes it from the position.
        if (data.liquidationMode == 1) {

            // With liquidationMode 1, fixedGroup is shown and crossGroup is hidden.
            holder.crossGroup.visibility = View.GONE
            holder.fixedGroup.visibility = View.VISIBLE

            // Putting "1" first means a null marginRatioMode compares false and hides the control.
            holder.fixedLeverageView.visibility = if ("1" == data.marginRatioMode) View.VISIBLE else View.GONE
            holder.fixedAddMarginView.visibility = if ("1" == data.marginRatioMode) View.VISIBLE else View.GONE

            // One InitFixedCloseButtonAction instance serves the close button in both groups.
            holder.fixedCloseButton.setOnClickListener(initFixedCloseButton)

            // The leverage button opens leverage settings in both groups.
            holder.fixedLeverageView.setOnClickListener (toLeverageSettingsActivity)

        } else {

            holder.fixedGroup.visibility = View.GONE
            // Any liquidationMode other than 1, including an unexpected value, ends up in this
            // group.
            holder.crossGroup.visibility = View.VISIBLE

            // The leverage and margin controls follow the same "1" rule as the other group.
            holder.crossLeverageButton.visibility = if ("1" == data.marginRatioMode) View.VISIBLE else View.GONE
            holder.addMarginView.visibility = if ("1" == data.marginRatioMode) View.VISIBLE else View.GONE

            holder.crossCloseButton.setOnClickListener  (initFixedCloseButton)

            holder.crossLeverageButton.setOnClickListener (toLeverageSettingsActivity)

            // The add or reduce margin dialog is wired only in this group.
            holder.addMarginButton.setOnClickListener (object : View.OnClickListener {
                override fun onClick(v: View) {

                    if(model.recyclerView().layoutManager.isOutOfView(position+1)){

                        model.recyclerView().scrollToPosition(position+1)
                    }

                    model.recyclerView().scrollToPosition(position+1)
                    // A new dialog is built on each click, so no state carries over between opens.
                    var dialog = FuturesAddMarginDialog()
                    dialog.symbol = FuturesContractHelper.getInstance().getCurrentSymbol()
                    dialog.setPosition(data)
                    // The price comes from the row's displayed text; this cast throws unless that
                    // text is a plain String.
                    dialog.setPrice(holder.priceText.text as String)
                    // The dialog gets the position's marginRatioMode as its margin mode.
                    dialog.setMarginMode(data.marginRatioMode)
                    dialog.setAddMarginListener(object : FuturesAddMarginDialog.OnAddMarginListener {

                        // The second argument to `doAddMargin` selects the direction: 0 adds
                        // margin, 1 reduces it.
                        override fun onAddMargin(margin: Double) {
                            model.doAddMargin(margin, 0, data)
                        }

                        override fun onReduceMargin(margin: Double) {
                            model.doAddMargin(margin, 1, data)
                        }
                    })
                    dialog.context = model.activity()
                    dialog.show((model.activity() as FragmentActivity).fragmentManager, "FuturesOpenPositionsFragment")
                }
            })

        }

    }

}
