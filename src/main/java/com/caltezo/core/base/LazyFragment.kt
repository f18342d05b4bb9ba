/*
 * Tracks whether a fragment is really shown, which requires it to be started, its user-visible
 * hint to be set and its visibled flag to be set, all at once. Every change to one of these runs
 * update, which fires onVisible or onInvisible and the optional listener only when the combined
 * result flips. When the fragment turns hidden, update also drops the subscriptions held for it.
 */
package com.caltezo.core.base

import com.caltezo.rxutils.SubHelper

/**
 * Fragment懒加载
 */
abstract class LazyFragment : BaseFragment() {
    /**
     * Combined result of the three flags below; only update changes it.
     */
    private var isCurrent = false
    private var isStarted = false
    private var isParentCurrent = false
    private var isVisibled = false
    private var mVisibleListener: VisibleListener? = null

    val isFragmentVisible: Boolean
        get() = isCurrent

    fun setVisibleListener(visibleListener: VisibleListener) {
        mVisibleListener = visibleListener
    }

    /**
     * 不可见时回调
     */
    abstract fun onInvisible()

    /**
     * 可见时回调
     */
    abstract fun onVisible()

    fun isCurrent(): Boolean {
        return isCurrent
    }

    fun isStarted(): Boolean {
        return isStarted
    }

    fun isParentCurrent(): Boolean {
        return isParentCurrent
    }

    fun isVisibled(): Boolean {
        return isVisibled
    }

    fun setVisibled(visibled: Boolean) {
        isVisibled = visibled
        update()
    }

    fun setUserVisibleState(isVisibleToUser: Boolean, visibled: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reads the hint back through userVisibleHint after the super call has stored it.
        isParentCurrent = userVisibleHint
        isVisibled = visibled
        update()
    }

    private fun update() {
        // Example: a fragment that is started and hinted but has visibled false stays hidden;
        // calling setVisibled(true) then flips it to shown and calls onVisible once.
        if (isStarted && isParentCurrent && isVisibled) {
            if (!isCurrent) {
                isCurrent = true
                onVisible()
                if (mVisibleListener != null) mVisibleListener!!.onVisibleStateChanged(isCurrent)
            }
        } else {
            if (isCurrent) {
                isCurrent = false
                onInvisible()
                if (mVisibleListener != null) mVisibleListener!!.onVisibleStateChanged(isCurrent)

                SubHelper.unsubscribe(this@LazyFragment)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // The framework hint path treats visibled as true, so only the hint and the started state
        // decide visibility here.
        setUserVisibleState(isVisibleToUser, true)
    }

    override fun onStart() {
        super.onStart()
        isStarted = true
        update()
    }

    override fun onStop() {
        super.onStop()
        isStarted = false
        update()
    }

    /**
     * 可见状态变更监听器
     */
    interface VisibleListener {
        fun onVisibleStateChanged(isVisibled: Boolean)
    }
}
