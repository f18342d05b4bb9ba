/*
 * Response list of SwapHolding entries used as a plain ArrayList, with @Keep. Every override only
 * delegates to the ArrayList implementation without changing its behaviour.
 */
package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

@Keep
class SwapNewFuturesHoldingResp : ArrayList<SwapHolding>() {

    override operator fun contains(element: SwapHolding) = super.contains(element)

    override val size: Int get() = super.size

    override fun indexOf(element: SwapHolding) = super.indexOf(element)

    override fun lastIndexOf(element: SwapHolding) = super.lastIndexOf(element)

    override fun remove(element: SwapHolding) = super.remove(element)

    override fun removeAt(index: Int) = super.removeAt(index)
}
