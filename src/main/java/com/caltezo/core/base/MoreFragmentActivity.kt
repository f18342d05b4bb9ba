/*
 * Shows a fragment from the subclass in a content container on first creation and lets callers
 * swap in others. A fragment already in the container, as after recreation, is kept instead of
 * replaced.
 */
package com.caltezo.core.base

import android.os.Bundle

/**
 * 一个容器中需要管理多个Fragment
 */
abstract class MoreFragmentActivity : ContainerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val find = fragmentManager.findFragmentById(getFragmentContentId())
        if (find == null) {
            val fragment = getFragmentView()
            if (getFragmentView() != null) {
                setupFragment(fragment)
            }
        }
    }

    fun setupFragment(baseFragment: BaseFragment?) {
        // Each swap is tagged and added to the back stack under the fragment's simple class name,
        // and is committed even after state is saved.
        fragmentManager.beginTransaction()
                .replace(getFragmentContentId(), baseFragment, baseFragment?.javaClass?.simpleName)
                .addToBackStack(baseFragment?.javaClass?.simpleName)
                .commitAllowingStateLoss()
    }

    protected abstract fun getFragmentContentId(): Int

    protected abstract fun getFragmentView(): BaseFragment?

}
