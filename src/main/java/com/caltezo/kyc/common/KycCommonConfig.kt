package com.caltezo.kyc.common

/**
 * Settings shared by the KYC screens.
 */
object KycCommonConfig {

    /**
     * The SharedPreferences file that keeps half-filled KYC forms (address, personal info) and the
     * video guide flag; it is cleared when a level is submitted.
     */
    object KycPrefs {
        private const val SP_FILE_NAME = "kyc_prefs"

        fun getSpFileName(): String = SP_FILE_NAME
    }
}
