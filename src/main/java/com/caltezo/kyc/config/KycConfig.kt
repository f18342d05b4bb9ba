/*
 * Supplies a fixed area name string for KYC code.
 */
package com.caltezo.kyc.config

object KycConfig {

	fun area(): String {
		return "openex_kyc"
	}
}
