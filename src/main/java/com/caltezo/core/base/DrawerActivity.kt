/*
 * Hosts a DrawerLayout whose start and end drawer contents are supplied per page by callbacks
 * registered under a page tag. Subclasses give the three view ids, and init must run before any
 * other method because it sets the lateinit fields. Selecting a different tag tears down the old
 * page's drawers, empties both containers, then lets the new page's callback fill them and unlocks
 * only the sides it reports. Both drawers stay locked closed while the selected tag has no
 * callback.
 */
package com.caltezo.core.base

import android.support.v4.widget.DrawerLayout
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup

/**
 * 基类Activity
 */
abstract class DrawerActivity : BaseActivity(), DrawerController {
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var startDrawer: ViewGroup
    private lateinit var endDrawer: ViewGroup

    /**
     * Tag of the selected page, null until a page is selected; each new selection is compared
     * against it, so repeated selects do nothing.
     */
    private var currentPageTag: String? = null
    /**
     * Holds one callback per page tag; registering the same tag again replaces the earlier
     * callback.
     */
    private val callbacks = HashMap<String, DrawerController.Callback2>()


    override fun openDrawer(gravity: Int, animate: Boolean) {
        drawerLayout.openDrawer(gravity, animate)
    }

    override fun closeDrawer(gravity: Int, animate: Boolean) {
        drawerLayout.closeDrawer(gravity, animate)
    }

    abstract val drawerLayoutId: Int
    abstract val startDrawerId: Int
    abstract val endDrawerId: Int

    override fun init() {
        drawerLayout = findViewById<DrawerLayout>(drawerLayoutId)
        startDrawer = findViewById<ViewGroup>(startDrawerId)
        endDrawer = findViewById<ViewGroup>(endDrawerId)
        // Both drawers start locked closed so they cannot be swiped open before a page with
        // drawers is selected.
        setLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START)
        setLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END)
    }

    private fun setLockMode(lockMode: Int, gravity: Int) {
        drawerLayout.setDrawerLockMode(lockMode, gravity)
    }

    override fun registerCallback(pageTag: String, callback: DrawerController.Callback2) {
        callbacks.put(pageTag, callback)
    }

    override fun unregisterCallback(pageTag: String) {
        callbacks.remove(pageTag)
    }

    override fun selectPage2(pageTag: String?) {
        Log.d("DRAWER", "selectPage() current:$currentPageTag  target:$pageTag")
        // A change from null to a tag, or from a tag to null, counts as a change; selecting the
        // same tag twice fires no callbacks.
        if (currentPageTag != pageTag) {
            val previousPageTag = currentPageTag
            currentPageTag = pageTag
            notifyPageChanged2(previousPageTag, pageTag)
        }

    }

    override fun getSelectedPage(): String? {
        return currentPageTag
    }

    override fun addDrawerListener(listener: DrawerLayout.DrawerListener) {
        drawerLayout.addDrawerListener(listener)
    }

    override fun removeDrawerListener(listener: DrawerLayout.DrawerListener) {
        drawerLayout.removeDrawerListener(listener)
    }

    /**
     * Example: going from "a" to "b" runs a's destroy hooks, clears both containers, then runs b's
     * create hooks; a tag with no callback skips its hooks.
     */
    private fun notifyPageChanged2(previousPageTag: String?, currentPageTag: String?) {
        Log.d("DRAWER", "notifyPageChanged() previous:$previousPageTag current:$currentPageTag")
        if (previousPageTag != null) {
            val callback2 = callbacks[previousPageTag]
            if (callback2 != null) {
                Log.i("DRAWER", "onDestroyStartDrawer() tag:$previousPageTag")
                callback2.onDestroyStartDrawer(previousPageTag, startDrawer, fragmentManager)
                Log.i("DRAWER", "onDestroyEndDrawer() tag:$previousPageTag")
                callback2.onDestroyEndDrawer(previousPageTag, endDrawer, fragmentManager)
            }
        }

        // Containers are cleared whether or not a destroy hook ran, so the new page never inherits
        // views left by the previous one.
        clearViews(startDrawer)
        clearViews(endDrawer)

        if (currentPageTag != null) {
            val callback2 = callbacks[currentPageTag]
            if (callback2 != null) {
                if (callback2.hasStartDrawer(currentPageTag)) {
                    setLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START)
                    Log.i("DRAWER", "onCreateStartDrawer() tag:$currentPageTag")
                    callback2.onCreateStartDrawer(currentPageTag, startDrawer, fragmentManager)
                } else {
                    setLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START)
                }

                if (callback2.hasEndDrawer(currentPageTag)) {
                    setLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END)
                    Log.i("DRAWER", "onCreateEndDrawer() tag:$currentPageTag")
                    callback2.onCreateEndDrawer(currentPageTag, endDrawer, fragmentManager)
                } else {
                    setLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END)
                }
                // Returning here keeps the lock modes set above; falling through would relock both
                // sides.
                return
            }
        }

        // Reached when the new tag is null or has no callback, so neither drawer can be opened.
        setLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START)
        setLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END)
    }

    private fun clearViews(viewGroup: ViewGroup) {
        if (viewGroup.childCount > 0) {
            viewGroup.removeAllViews()
        }
    }

}
