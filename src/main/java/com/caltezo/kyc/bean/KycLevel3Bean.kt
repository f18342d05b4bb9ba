/*
 * Declares KycLevel3Bean, kept from shrinking, with no fields or methods.
 */
package com.caltezo.kyc.bean

import android.support.annotation.Keep

@Keep
class KycLevel3Bean
