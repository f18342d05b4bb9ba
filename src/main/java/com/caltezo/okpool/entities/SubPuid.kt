package com.caltezo.okpool.entities

/**
 * The alias (sub-account) a request is for; null asks for the default one.
 */
data class SubPuid(var subPuid: String? = null)
