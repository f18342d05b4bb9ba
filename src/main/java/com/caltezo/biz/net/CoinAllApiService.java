package com.caltezo.biz.net;

import android.support.annotation.Keep;

/**
 * 交易所信息Api, registered with the coinall config when dynamic exchanges are on. None of its
 * requests is made by the app.
 */
@Keep
public interface CoinAllApiService {
}
