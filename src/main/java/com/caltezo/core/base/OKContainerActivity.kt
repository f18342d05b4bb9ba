/*
 * Hosts a single fragment inside a data-bound container layout whose toolbar serves as the action
 * bar. Subclasses supply the title and the fragment. On first creation the fragment is built and
 * added under a fixed tag. On recreation the restored fragment is looked up by that tag instead,
 * so the fragment field refers to the live instance.
 */
package com.caltezo.core.base

import android.app.Fragment
import android.databinding.DataBindingUtil
import android.os.Bundle
import com.caltezo.core.R
import com.caltezo.core.databinding.FragmentContainerBinding

abstract class OKContainerActivity : OKBaseActivity() {

    companion object {
        val FRAGMENT_TAG = "single_fragment"
    }

    var fragment: Fragment? = null

    private lateinit var fragmentContainerBinding: FragmentContainerBinding

    /**
     * This is always false here, and it is handed to the binding before the toolbar is installed.
     */
    val isActionBarOverlay: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentContainerBinding = DataBindingUtil.setContentView(this, R.layout.fragment_container)
        fragmentContainerBinding.setActionBarOverlay(isActionBarOverlay)

        setSupportActionBar(fragmentContainerBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.title = actionBarTitle()

        if (savedInstanceState != null) {
            // The fragment manager has restored the fragment; look it up again
            fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG)
        } else {
            fragment = onCreateFragment()
            fragmentManager.beginTransaction().add(R.id.fragment_container, fragment, FRAGMENT_TAG).commit()
        }
    }

    protected abstract fun actionBarTitle(): String

    protected abstract fun onCreateFragment(): Fragment
}
