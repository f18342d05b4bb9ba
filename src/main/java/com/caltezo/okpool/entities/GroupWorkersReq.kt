package com.caltezo.okpool.entities

/**
 * Asks for the miners of one group of an alias's algorithm: status 0 all, 1 valid, 2 invalid, and
 * at most size of them.
 */
data class GroupWorkersReq(
        var subPuid: String? = null,
        var algorithmType: Int = 0,
        var groupName: String? = null,
        var status: Int = 0,
        var size: Int = 0
)
