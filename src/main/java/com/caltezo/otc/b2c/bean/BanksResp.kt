/*
 * A response that is itself the list of Bank entries.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class BanksResp : ArrayList<Bank>()
