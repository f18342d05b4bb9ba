/*
 * Picks the title and input-hint string resources for a document number field from its type. When
 * countryId is "RU", the passport and ID card types use Russian passport wording.
 */
package com.caltezo.kyc.bean

import com.caltezo.kyc.R

/**
 * Matches C_TYPE_PASSPORT, C_TYPE_DRIVER and C_TYPE_ID_CARD. Other types get the empty-text
 * string.
 */
fun convertCTypeToTitle(countryId: String, type: Int) = when (type) {
    C_TYPE_PASSPORT -> if (countryId == "RU") R.string.kyc_passport_foreign_number else R.string.kyc_passport_number
    C_TYPE_DRIVER -> R.string.kyc_driver_license_number
    C_TYPE_ID_CARD -> if (countryId == "RU") R.string.kyc_passport_inland_number else R.string.kyc_national_id_number
    else -> R.string.kyc_emopty_text
}

/**
 * Unlike the title, the hint for a driver licence reuses the licence-number label rather than a
 * prompt. Unmatched types give the empty-text string.
 */
fun convertCTypeToHint(countryId: String, type: Int) = when (type) {
    C_TYPE_PASSPORT -> if (countryId == "RU") R.string.kyc_please_input_passport_foreign_number else R.string.kyc_please_input_self_passport
    C_TYPE_DRIVER -> R.string.kyc_driver_license_number
    C_TYPE_ID_CARD -> if (countryId == "RU") R.string.kyc_please_input_passport_inland_number else R.string.kyc_please_input_self_national_id_number
    else -> R.string.kyc_emopty_text
}
