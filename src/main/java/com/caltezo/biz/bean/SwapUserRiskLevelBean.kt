package com.caltezo.biz.bean

/**
 * The risk tier the user is in on each side of a swap contract: the highest leverage it allows and
 * the margin rate (a fraction) it asks for.
 */
class SwapUserRiskLevelBean {
    var longMaxLevelRate: Int = 0
    var shortMaxLevelRate: Int = 0
    var longMarginRate: Double = 0.0
    var shortMarginRate: Double = 0.0
}
