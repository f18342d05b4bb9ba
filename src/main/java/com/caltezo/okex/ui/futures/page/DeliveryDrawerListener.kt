/*
 * Forwards each drawer selection of type DrawerType to the fragment's dispatchDrawerClick handler
 * unchanged.
 */
package com.caltezo.okex.ui.futures.page

import com.caltezo.okex.wiget.drawer.DrawerType

//期货
internal class DeliveryDrawerListener(val fragment: FuturesPageFragment) : (DrawerType) -> Unit {
    override fun invoke(type: DrawerType) {
        fragment.dispatchDrawerClick(type)
    }
}
