package com.caltezo.core.base

/**
 * Hosts the fragments that routes open in its container; back leaves the last one by closing the
 * screen, so the container is never left empty.
 */
abstract class ContainerActivity : BaseActivity() {

    override fun onBackPressed() {
        if (fragmentManager.backStackEntryCount > 1) {
            fragmentManager.popBackStack()
        } else {
            finish()
        }
    }
}
