package com.caltezo.biz.net;

import android.support.annotation.Keep;

import com.caltezo.biz.bean.common.TickerBean;
import com.caltezo.biz.bean.market.MarketBean;
import com.caltezo.core.net.http.BaseResp;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 国际站Api
 */
@Keep
public interface OKExApiService {

    /**
     * 国际站币对
     */
    Flowable<BaseResp<ArrayList<MarketBean.MSymbol>>> loadQuotesInternationalSymbol();
    /**
     * 国际站行情
     */
    Flowable<BaseResp<HashMap<String, TickerBean.Resp>>> loadIntnetTickers(int symbol, String nativeCurrency);
}
