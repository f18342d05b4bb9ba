package com.caltezo.biz.net;

import android.support.annotation.Keep;

import com.caltezo.biz.bean.BrokerInfo;
import com.caltezo.biz.bean.HomeIndexTickerResp;
import com.caltezo.biz.bean.common.BrokerDetailResp;
import com.caltezo.biz.bean.common.LoginBean;
import com.caltezo.biz.bean.common.SecurityBean;
import com.caltezo.biz.bean.common.SubLoginReq;
import com.caltezo.core.net.http.BaseResp;

import io.reactivex.Flowable;

import java.util.ArrayList;

/**
 * 其它交易所相关统一Api
 */
@Keep
public interface BrokersApiService {
    /**
     * 请求交易所信息列表
     */
    Flowable<BaseResp<ArrayList<BrokerInfo>>> brokerList();

    /**
     * 对应用户获取交易所基础信息
     */
    Flowable<BaseResp<BrokerDetailResp>> brokerDetail();

    /**
     * 对应用户获取登录Token
     */
    Flowable<BaseResp<LoginBean.LoginResp>> subLogin(SubLoginReq req);

    /**
     * 获取国内其他交易所修正后HomeIndexTicker
     */
    Flowable<BaseResp<HomeIndexTickerResp>> requestHomeIndexTicker2();

    /**
     * 获取汇率列表
     */
    Flowable<BaseResp<ArrayList<SecurityBean.RateBean>>> getExRate();
}
