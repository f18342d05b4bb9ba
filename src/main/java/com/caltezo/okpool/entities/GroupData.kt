package com.caltezo.okpool.entities

/**
 * A group of miners under an algorithm.
 */
data class GroupData(var groupName: String? = null)
