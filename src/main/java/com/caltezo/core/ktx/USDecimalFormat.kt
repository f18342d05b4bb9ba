package com.caltezo.core.ktx

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * DecimalFormat with US symbols, so that prices and amounts always use "." and "," whatever the device locale.
 */
open class USDecimalFormat(pattern: String) : DecimalFormat(pattern, DecimalFormatSymbols(Locale.US))
