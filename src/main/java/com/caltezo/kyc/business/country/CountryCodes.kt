package com.caltezo.kyc.business.country

/**
 * Countries whose users may verify with their own national document: level 1 offers them the
 * document choice, and level 2 takes them through the full process (information, address,
 * documents, address proof).
 */
object CountryCodes {

    private val fullProcessCountryIds = listOf("RU", "VN", "ID")

    fun getFullProcessCountryIds(): List<String> = fullProcessCountryIds
}
