package com.caltezo.biz.net;

import android.support.annotation.Keep;

import com.caltezo.biz.bean.SwapAccountEquityBean;
import com.caltezo.biz.bean.SwapBillTypeBean;
import com.caltezo.biz.bean.SwapBillsRequest;
import com.caltezo.biz.bean.SwapBillsResponse;
import com.caltezo.biz.bean.SwapContractSettings;
import com.caltezo.biz.bean.SwapFundingSettleResponse;
import com.caltezo.biz.bean.SwapLeverageSettingsBody;
import com.caltezo.biz.bean.SwapLiquidationResponse;
import com.caltezo.biz.bean.SwapMarginModeSettingsBody;
import com.caltezo.biz.bean.SwapMarkPriceBean;
import com.caltezo.biz.bean.SwapRiskLevelBean;
import com.caltezo.biz.bean.SwapSwitchRequest;
import com.caltezo.biz.bean.SwapSwitchResponse;
import com.caltezo.biz.bean.SwapTickerBean;
import com.caltezo.biz.bean.SwapUserRiskLevelBean;
import com.caltezo.biz.bean.SwapUserSettingsBody;
import com.caltezo.biz.bean.futures.CancelAllFuturesOrderRequest;
import com.caltezo.biz.bean.futures.FutureCancelOrderRequest;
import com.caltezo.biz.bean.futures.FutureRiskPreparationBean;
import com.caltezo.biz.bean.futures.FutureRiskPreparationLineBean;
import com.caltezo.biz.bean.futures.SwapFutureRiskPreparationResParamBean;
import com.caltezo.biz.bean.swap.SwapBaseFuturesTradeRes;
import com.caltezo.biz.bean.swap.SwapContractInfo;
import com.caltezo.biz.bean.swap.SwapFundingRateReq;
import com.caltezo.biz.bean.swap.SwapFundsFee;
import com.caltezo.biz.bean.swap.SwapFutureGetOrderReq;
import com.caltezo.biz.bean.swap.SwapFutureGetOrderRes;
import com.caltezo.biz.bean.swap.SwapFutureTickerBean;
import com.caltezo.biz.bean.swap.SwapFutureUserInfoRes;
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp;
import com.caltezo.biz.bean.swap.SwapFuturesTradeRequest;
import com.caltezo.biz.bean.swap.SwapMarginAdjustReq;
import com.caltezo.biz.bean.swap.SwapMarginInfoResp;
import com.caltezo.biz.bean.swap.SwapNewFuturesHoldingResp;
import com.caltezo.biz.bean.swap.SwapOrderListResp;
import com.caltezo.biz.bean.swap.SwapPositionBean;
import com.caltezo.core.net.http.BaseResp;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

/**
 * 永续合约Api
 */
@Keep
public interface SwapApiService {

    /**
     * 永续合约列表
     */
    Flowable<BaseResp<SwapFuturesCoinListResp>> swapLoadFuturesCoins();

    /**
     * 合约信息
     */
    Flowable<BaseResp<SwapContractInfo>> loadContractInfo(String contract);

    /**
     * 全部合约行情
     */
    Flowable<BaseResp<ArrayList<SwapFutureTickerBean.SwapTicker>>> getSwapFuturesTickers();

    /**
     * 单个合约行情
     */
    Flowable<BaseResp<SwapTickerBean>> getSwapTicker(String contract);

    /**
     * 标记价格
     */
    Flowable<BaseResp<SwapMarkPriceBean>> getMarkPrice(String contract);

    /**
     * 资金费率
     */
    Flowable<BaseResp<SwapFundsFee>> swapLoadFundingRate(SwapFundingRateReq req);

    /**
     * 资金费率结算历史
     */
    Flowable<BaseResp<SwapFundingSettleResponse>> getFundingSettle(String contract, int currentPage, int pageLength);

    /**
     * 强平单 status: 1 未成交, 2 已成交
     */
    Flowable<BaseResp<SwapLiquidationResponse>> getLiquidation(String contract, int page, int status);

    /**
     * 风险档位配置
     */
    Flowable<BaseResp<List<SwapRiskLevelBean>>> getRiskLevelConfig(String contract);

    /**
     * 用户当前档位
     */
    Flowable<BaseResp<SwapUserRiskLevelBean>> getUserRiskLevelInfo(String contract);

    /**
     * 合约账户权益列表
     */
    Flowable<BaseResp<ArrayList<SwapAccountEquityBean>>> getAccountEquity();

    /**
     * 单个合约账户权益
     */
    Flowable<BaseResp<SwapAccountEquityBean>> getContractAccountEquity(String contract);

    /**
     * 合约账户可用资金
     */
    Flowable<BaseResp<SwapFutureUserInfoRes>> swapLoadFutureUserInfo();

    /**
     * 持仓列表
     */
    Flowable<BaseResp<List<SwapPositionBean>>> loadSwapPosition(String contract);

    /**
     * 持仓（交易页）
     */
    Flowable<BaseResp<SwapNewFuturesHoldingResp>> swapLoadNewFuturesHolding(String contract);

    /**
     * 是否有持仓或挂单
     */
    Flowable<BaseResp<Void>> getPositionOrPendingOrder(String contract, int side);

    /**
     * 保证金信息
     */
    Flowable<BaseResp<SwapMarginInfoResp>> loadSwapMarginInfo(String contract, int side);

    /**
     * 调整保证金
     */
    Flowable<BaseResp<Void>> AdjustSwapMargin(SwapMarginAdjustReq req);

    /**
     * 下单
     */
    Flowable<BaseResp<SwapBaseFuturesTradeRes>> swapSendFuturesLimitTrade(SwapFuturesTradeRequest.SwapFutureTradeLimitReq req);

    /**
     * 订单列表
     */
    Flowable<BaseResp<SwapFutureGetOrderRes>> swapLoadFuturesOrders(SwapFutureGetOrderReq req);

    /**
     * 撤单
     */
    Flowable<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>> swapCancelFutureOrder(String orderId);

    /**
     * 撤销合约全部订单
     */
    Flowable<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>> swapCancelAllOrders(String contract);

    /**
     * 合约设置（杠杆等）
     */
    Flowable<BaseResp<SwapContractSettings>> getSwapSettings(String contract);

    /**
     * 设置杠杆
     */
    Flowable<BaseResp<Void>> setLeverage(SwapLeverageSettingsBody body);

    /**
     * 设置仓位模式
     */
    Flowable<BaseResp<Void>> setPosMode(SwapMarginModeSettingsBody body);

    /**
     * 用户设置（交易单位）
     */
    Flowable<BaseResp<Void>> setUserSettings(SwapUserSettingsBody body);

    /**
     * 同意合约协议
     */
    Flowable<BaseResp<Void>> sendAgreeStrategy();

    /**
     * 账单
     */
    Flowable<BaseResp<SwapBillsResponse>> getBillDatas(SwapBillsRequest req);

    /**
     * 账单类型
     */
    Flowable<BaseResp<ArrayList<SwapBillTypeBean>>> getBillType();

    /**
     * 功能开关（策略）
     */
    Flowable<BaseResp<SwapSwitchResponse>> getSwapSwitch(SwapSwitchRequest req);

    /**
     * 订单列表（分页）：status 50 未成交, 51 历史委托
     */
    Flowable<BaseResp<SwapOrderListResp>> getSwapOrderList(String contract, int status, int current, int size);

    /**
     * 风险准备金记录
     */
    Flowable<BaseResp<FutureRiskPreparationBean>> getSwapRiskFundRecord(SwapFutureRiskPreparationResParamBean req);

    /**
     * 风险准备金余额趋势
     */
    Flowable<BaseResp<FutureRiskPreparationLineBean>> getSwapRiskFundLine(String contract);
}
