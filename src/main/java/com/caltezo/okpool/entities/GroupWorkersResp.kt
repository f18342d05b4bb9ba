package com.caltezo.okpool.entities

/**
 * The miners of a group, with how many there are in all, valid and invalid.
 */
data class GroupWorkersResp(
        var totalCount: Int = 0,
        var validCount: Int = 0,
        var invalidCount: Int = 0,
        var workers: List<Worker>? = null
) {
    /**
     * One miner: its name, its hashrate (with unit), its last share time and whether it is valid.
     */
    data class Worker(
            var workerName: String? = null,
            var hashrate: String? = null,
            var lastShareTime: Long = 0,
            var valid: Boolean = false
    )
}
