/*
 * Builds a BuySellAdapter for the fragment's activity that routes item clicks and check changes to
 * the fragment's callbacks; when callbacks() returns null, both events are dropped.
 */
package com.caltezo.okex.ui.spot.buysell

class BuySellAdapterProvider(private val fragment: BuySellFragment)
    : () -> BuySellAdapter {
    override fun invoke(): BuySellAdapter = BuySellAdapter(
            fragment.activity,
            {
                // itemClick
                fragment.callbacks()?.onOrderItemClick(it)
            },
            {
                // checkChanged
                fragment.callbacks()?.onCheckedChange(it)
            })
}
