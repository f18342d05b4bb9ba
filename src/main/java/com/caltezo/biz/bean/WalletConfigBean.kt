package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * Holder of the wallet strategy (walletConfig). No caller reads its fields yet.
 */
@Keep
class WalletConfigBean
