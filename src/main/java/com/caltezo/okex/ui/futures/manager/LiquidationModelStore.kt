package com.caltezo.okex.ui.futures.manager

/**
 * The liquidation (margin ratio) model of the current futures account, as the user info and
 * position responses report it: "1" is the newer tiered model, anything else the older one, ""
 * when no balance for the current symbol was found. The trade page, positions, orders and asset
 * pages write it; the calculator, the margin mode switch and the leverage pages read it.
 */
object LiquidationModelStore {

    @Volatile
    private var liquidationModel: String = ""

    fun getModel(): String = liquidationModel

    fun setLiquidationModel(model: String) {
        liquidationModel = model
    }
}
