package com.caltezo.okex.ui.futures.page

import com.caltezo.okex.wiget.drawer.DrawerType

/**
 * Passes every DrawerType click on to FuturesPageFragment.dispatchDrawerClick, acting as a plain
 * function-typed listener.
 */
internal class SwapDrawerListener(val fragment: FuturesPageFragment) : (DrawerType) -> Unit {
    override fun invoke(type: DrawerType) {
        fragment.dispatchDrawerClick(type)
    }
}
