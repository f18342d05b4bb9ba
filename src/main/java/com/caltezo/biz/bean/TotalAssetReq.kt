package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * Asks for the valuation of one account. target: 1 spot, 2 and 4 fiat (c2c), 3 futures, 5 margin,
 * 6 wallet, 8 piggy bank, 9 perpetual swap. valuationUnit picks the coin the total is given in.
 */
@Keep
class TotalAssetReq(var target: Int? = null, var type: Int? = null, var valuationUnit: String? = null)
