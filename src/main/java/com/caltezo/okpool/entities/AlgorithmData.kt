package com.caltezo.okpool.entities

/**
 * A mining algorithm and the alias's miner groups under it. In the income filter a negative
 * algorithmType marks the entry as selected; the request carries the positive value.
 */
data class AlgorithmData(
        var algorithmName: String? = null,
        var algorithmType: Int = 0,
        var userGroupData: List<GroupData>? = null
)
