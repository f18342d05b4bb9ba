package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

//付款账号
@Keep
class ReceiptAccountsRespV2  : ArrayList<ReceiptAccountV2>()
