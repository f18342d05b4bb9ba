package com.caltezo.core.base

/**
 * BaseFragment with a log tag that pages may replace.
 */
abstract class OKBaseFragment : BaseFragment() {
    open var TAG: String = javaClass.simpleName
}
