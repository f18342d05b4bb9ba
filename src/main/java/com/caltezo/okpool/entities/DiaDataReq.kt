package com.caltezo.okpool.entities

/**
 * Asks for the hashrate curve of one group of an alias's algorithm, over the last 24 hours
 * (status 1) or 30 days (status 2).
 */
data class DiaDataReq(
        var subPuid: String? = null,
        var algorithmType: Int = 0,
        var groupName: String? = null,
        var status: Int = 1
)
