package com.caltezo.okpool.entities

/**
 * The hashrate curve: the times (milliseconds) and values side by side, and the hashrate unit.
 */
data class DiaDataResp(
        var time: List<Long>? = null,
        var value: List<Double>? = null,
        var unit: String? = null
)
