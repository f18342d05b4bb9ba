/*
 * Declares a type with no members; @Keep keeps shrinking tools from removing or renaming it.
 */
package com.caltezo.kyc.business

import android.support.annotation.Keep

@Keep
class IdentityTypeConfigBean
