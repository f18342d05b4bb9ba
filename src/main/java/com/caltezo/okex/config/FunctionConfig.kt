package com.caltezo.okex.config

/**
 * A holder of the app's feature switches: the switches written as its extensions
 * (FeatureSwitches.kt) are called on it, e.g. AppConfig2.instance.isShowPiggyBank { }.
 */
interface FunctionConfig
