package com.caltezo.okpool.entities

/**
 * The user's aliases: the default one and how many are the user's own or shared with them.
 */
data class UsersListData(
        var defaultAliasData: AliasData? = null,
        var myAliasCount: Int = 0,
        var relatedAliasCount: Int = 0
)
