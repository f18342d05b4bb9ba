/*
 * Opens the leverage settings screen for a position. It passes the holding's margin mode,
 * direction, leverage and instrument id as extras to route_futures_leverage_setting.
 */
package com.caltezo.okex.ui.futures.position.v2

import android.view.View
import com.caltezo.orouter.ORouter

internal class ToLeverageSettingsAction(private val model: PositionsListShowLogicNewModel,
                                        private val data:OpenPositionsItem): (View) ->Unit{
    /**
     * Each extra reads holding with !!, so clicking a row with no holding throws instead of
     * navigating.
     */
    override fun invoke(p1: View) {

        // 杠杆设置
        ORouter.create(model.activity())
                .put("key_margin_mode", data.holding!!.marginMode)
                .put("key_direction", data.holding!!.direction)
                .put("key_leverage", data.holding!!.leverage)
                .put("key_instrumentid", data.holding!!.instrumentId)
                .nav("route_futures_leverage_setting")
    }


}
