package com.caltezo.okpool.entities

/**
 * A mining alias (sub-account): its id, its name and the algorithms it mines.
 */
data class AliasData(
        var subPuid: String? = null,
        var pname: String? = null,
        var userAlgorithmData: List<AlgorithmData>? = null
)
