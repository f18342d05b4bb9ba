package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * Reply to adding a bank card. No caller reads its fields yet.
 */
@Keep
class AssetAddBankResp
