package com.caltezo.otc.b2c.net;

import android.support.annotation.Keep;

/**
 * 法币（B2C）Api, registered with the OTC config. None of its requests is made by the app.
 */
@Keep
public interface OtcApiService {
}
