package com.caltezo.biz.net;

import android.support.annotation.Keep;

import com.caltezo.biz.bean.common.TickerBean;
import com.caltezo.biz.bean.market.MarketBean;
import com.caltezo.core.net.http.BaseResp;

import io.reactivex.g;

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
    g<BaseResp<ArrayList<MarketBean.MSymbol>>> loadQuotesInternationalSymbol();
    /**
     * 国际站行情
     */
    g<BaseResp<HashMap<String, TickerBean.Resp>>> loadIntnetTickers(int type, String baseCurrency);
}
