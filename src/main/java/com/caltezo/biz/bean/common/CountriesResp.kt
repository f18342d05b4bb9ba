/*
 * A list of CountryData from a response, convertible into CountryBean.Country entries.
 */
package com.caltezo.biz.bean.common

class CountriesResp : ArrayList<CountryData>() {

    /**
     * Builds a new list in the same order and leaves this one unchanged; an empty response gives
     * an empty list.
     */
    fun toCountryList(): ArrayList<CountryBean.Country> {
        val list = ArrayList<CountryBean.Country>()
        this?.forEach {
            var country = CountryBean.Country()
            country.telephoneCode = it.telephoneCode
            // All three name fields get the same combined text, so chineseName 法国 with commonName
            // France gives 法国(France).
            country.chineseName = "${it.chineseName}(${it.commonName})"
            country.commonName = "${it.chineseName}(${it.commonName})"
            country.traditionalName = "${it.chineseName}(${it.commonName})"
            list.add(country)
        }

        return list
    }
}
