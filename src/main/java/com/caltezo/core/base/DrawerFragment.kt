/*
 * Finds the drawer controller, preferring a parent fragment that implements it over the hosting
 * activity.
 */
package com.caltezo.core.base

abstract class DrawerFragment : BaseFragment(), DrawerController.DrawerClient {

    override fun getDrawerController(): DrawerController? {
        val parent = getParentFragment()
        if (parent is DrawerController) return parent
        return activity as? DrawerController
    }

}
