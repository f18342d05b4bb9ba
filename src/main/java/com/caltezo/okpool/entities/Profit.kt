/*
 * Wraps a mutable list of profit rows, which is null by default.
 */
package com.caltezo.okpool.entities

data class Profit(var profits: MutableList<ProfitData>? = null)
