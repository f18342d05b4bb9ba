package com.caltezo.okpool.entities

/**
 * The pool dashboard of one alias. aliasData is null while the user has no alias yet.
 */
data class HomeData(
        var briefProfitData: BriefProfitData? = null,
        var aliasData: AliasData? = null,
        var algorithmData: List<AlgorithmData>? = null,
        var profitData: List<ProfitData>? = null,
        var poolInfo: PoolInfo? = null
) {
    /**
     * The pool's mining addresses and contacts.
     */
    data class PoolInfo(
            var addresses: List<String>? = null,
            var email: String? = null,
            var qq: String? = null,
            var wechat: String? = null
    )
}
