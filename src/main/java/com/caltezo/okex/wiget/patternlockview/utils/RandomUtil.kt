package com.caltezo.okex.wiget.patternlockview.utils

import java.util.Random

object RandomUtil {

    private val random = Random()

    /**
     * A number from 0 up to, not including, bound.
     */
    @JvmStatic
    fun randomInt(bound: Int): Int = random.nextInt(bound)
}
