/*
 * Request that names one user by the userId given to the constructor.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

@Keep
class C2CUserReq(var userId: Long)
