/*
 * Creates a DepthGearAdapter whose selection handler resets the fragment's depth gear before it
 * reports the chosen gear to the callbacks.
 */
package com.caltezo.okex.ui.spot.buysell

class DepthGearAdapterProvider(
    private val fragment: BuySellFragment
) : () -> DepthGearAdapter {

    override fun invoke(): DepthGearAdapter = DepthGearAdapter(fragment.activity) {
        fragment.resetDepthGear()
        fragment.callbacks().onDepthGearSelected(it)
    }
}
