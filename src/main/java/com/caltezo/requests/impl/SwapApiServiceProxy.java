/*
 * Turns the perpetual-contract calls into RequestFactory builds: public contract data, account
 * equity and user info, positions and margin, orders, settings and bills, plus one strategy-switch
 * query on another path. Each method only picks a path, a method code, body type 1 and the type to
 * parse, then fills the two maps. Per-contract paths take the contract id through the {contract}
 * placeholder, and extra scalars such as pages, statuses and sides go as query parameters next to
 * it. Most method code 1 calls hand over one bean under "". The two cancel calls put one named
 * field instead, and sendAgreeStrategy sends nothing.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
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
import com.caltezo.biz.net.SwapApiService;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.requests.RequestConfig;
import com.caltezo.requests.RequestFactory;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements SwapApiService in the dialect of ApiServiceProxy: each call builds a fresh request
 * from the shared mConfig. The first map fills {name} placeholders of the path and sends the rest
 * as query parameters; the second map is the query (GET) or the JSON body (POST), a whole bean
 * under the key "".
 */
public class SwapApiServiceProxy implements SwapApiService {
    /**
     * The one field, fixed at construction and read by every call; this class never checks it for
     * null.
     */
    private final RequestConfig mConfig;

    public SwapApiServiceProxy(RequestConfig config) {
        mConfig = config;
    }

    /**
     * Takes no arguments, so both maps stay empty, but both are still passed because request takes
     * the two maps on every call.
     */
    @Override
    public Flowable<BaseResp<SwapFuturesCoinListResp>> swapLoadFuturesCoins() {
        String url = "/v2/perpetual/app/public/contracts";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SwapFuturesCoinListResp>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<SwapContractInfo>> loadContractInfo(final String contract) {
        // The {contract} placeholder is filled from the htmp entry of the same name, so the key
        // must match the text in braces exactly: contract "X" gives
        // /v2/perpetual/app/public/contracts/X.
        String url = "/v2/perpetual/app/public/contracts/{contract}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        // A null contract is still stored, since HashMap takes null values; what the path then
        // becomes is left to RequestFactory.
        htmp.put("contract", contract);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SwapContractInfo>>(){}, htmp, dtmp);
    }

    /**
     * Returns every contract's ticker in one reply, parsed as a list of the nested
     * SwapFutureTickerBean.SwapTicker type; getSwapTicker below fetches one contract into a
     * different bean.
     */
    @Override
    public Flowable<BaseResp<ArrayList<SwapFutureTickerBean.SwapTicker>>> getSwapFuturesTickers() {
        String url = "/v2/perpetual/app/public/contracts/tickers";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<SwapFutureTickerBean.SwapTicker>>>(){}, htmp, dtmp);
    }

    /**
     * Same placeholder pattern as loadContractInfo with a /ticker suffix, but the reply is a
     * SwapTickerBean, not the nested SwapTicker type of the list call.
     */
    @Override
    public Flowable<BaseResp<SwapTickerBean>> getSwapTicker(final String contract) {
        String url = "/v2/perpetual/app/public/contracts/{contract}/ticker";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("contract", contract);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SwapTickerBean>>(){}, htmp, dtmp);
    }

    /**
     * Contract "X" resolves to /v2/perpetual/app/public/contracts/X/markPrice, and nothing else is
     * sent.
     */
    @Override
    public Flowable<BaseResp<SwapMarkPriceBean>> getMarkPrice(final String contract) {
        String url = "/v2/perpetual/app/public/contracts/{contract}/markPrice";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("contract", contract);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SwapMarkPriceBean>>(){}, htmp, dtmp);
    }

    /**
     * The path has no placeholder, so everything this call sends comes from req, handed over whole
     * under "".
     */
    @Override
    public Flowable<BaseResp<SwapFundsFee>> swapLoadFundingRate(final SwapFundingRateReq req) {
        String url = "/v2/perpetual/app/public/contracts/fundingRate";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("", req);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SwapFundsFee>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<SwapFundingSettleResponse>> getFundingSettle(final String contract, final int currentPage, final int pageLength) {
        String url = "/v2/perpetual/app/public/contracts/{contract}/fundingSettle";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        // Only contract matches a placeholder; currentPage and pageLength match none, so they go
        // out as query parameters. With contract "X", page 1 and length 20, the request is
        // /v2/perpetual/app/public/contracts/X/fundingSettle with currentPage=1 and pageLength=20,
        // in an order left to RequestFactory.
        htmp.put("contract", contract);
        // The int arguments are boxed to Integer on put and are not range-checked here, so a zero
        // or negative page reaches the request as given.
        htmp.put("currentPage", currentPage);
        htmp.put("pageLength", pageLength);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SwapFundingSettleResponse>>(){}, htmp, dtmp);
    }

    /**
     * This call pages with a single key, page, and no page size, unlike currentPage/pageLength in
     * getFundingSettle and current/size in getSwapOrderList; each call must keep its own names.
     */
    @Override
    public Flowable<BaseResp<SwapLiquidationResponse>> getLiquidation(final String contract, final int page, final int status) {
        String url = "/v2/perpetual/app/public/contracts/{contract}/liquidation";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("contract", contract);
        htmp.put("page", page);
        htmp.put("status", status);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SwapLiquidationResponse>>(){}, htmp, dtmp);
    }

    /**
     * The reply data is a List, so the TypeReference names List<SwapRiskLevelBean> to keep the
     * element type for parsing.
     */
    @Override
    public Flowable<BaseResp<List<SwapRiskLevelBean>>> getRiskLevelConfig(final String contract) {
        String url = "/v2/perpetual/app/public/contracts/{contract}/riskLevels";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("contract", contract);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<List<SwapRiskLevelBean>>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<SwapUserRiskLevelBean>> getUserRiskLevelInfo(final String contract) {
        // The path is under users/ rather than public/contracts/, with the contract as its last
        // segment: "X" gives /v2/perpetual/app/users/riskLevel/X.
        String url = "/v2/perpetual/app/users/riskLevel/{contract}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("contract", contract);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SwapUserRiskLevelBean>>(){}, htmp, dtmp);
    }

    /**
     * With no contract, every account's equity comes back as a list; getContractAccountEquity
     * below adds /{contract} to the same path and returns a single bean.
     */
    @Override
    public Flowable<BaseResp<ArrayList<SwapAccountEquityBean>>> getAccountEquity() {
        String url = "/v2/perpetual/app/accounts";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<SwapAccountEquityBean>>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<SwapAccountEquityBean>> getContractAccountEquity(final String contract) {
        String url = "/v2/perpetual/app/accounts/{contract}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("contract", contract);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SwapAccountEquityBean>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<SwapFutureUserInfoRes>> swapLoadFutureUserInfo() {
        String url = "/v2/perpetual/app/accounts/userInfo";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SwapFutureUserInfoRes>>(){}, htmp, dtmp);
    }

    /**
     * Positions for one contract come back as a List<SwapPositionBean>; swapLoadNewFuturesHolding
     * below reads the /holding sub-path of the same contract into one response bean.
     */
    @Override
    public Flowable<BaseResp<List<SwapPositionBean>>> loadSwapPosition(final String contract) {
        String url = "/v2/perpetual/app/positions/{contract}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("contract", contract);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<List<SwapPositionBean>>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<SwapNewFuturesHoldingResp>> swapLoadNewFuturesHolding(final String contract) {
        String url = "/v2/perpetual/app/positions/{contract}/holding";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("contract", contract);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SwapNewFuturesHoldingResp>>(){}, htmp, dtmp);
    }

    /**
     * The reply is BaseResp<Void>, whose data can only be null, so callers use just the envelope;
     * side goes as a query parameter next to the {contract} path segment.
     */
    @Override
    public Flowable<BaseResp<Void>> getPositionOrPendingOrder(final String contract, final int side) {
        String url = "/v2/perpetual/app/positions/{contract}/pending";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("contract", contract);
        htmp.put("side", side);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * Same contract-and-side pair as getPositionOrPendingOrder, on the /margin sub-path;
     * AdjustSwapMargin below writes margin through /positions/margin with a bean instead.
     */
    @Override
    public Flowable<BaseResp<SwapMarginInfoResp>> loadSwapMarginInfo(final String contract, final int side) {
        String url = "/v2/perpetual/app/positions/{contract}/margin";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("contract", contract);
        htmp.put("side", side);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SwapMarginInfoResp>>(){}, htmp, dtmp);
    }

    /**
     * Method code 1 with the whole SwapMarginAdjustReq under "", so no contract appears in this
     * path; a null req is still put in the map.
     */
    @Override
    public Flowable<BaseResp<Void>> AdjustSwapMargin(final SwapMarginAdjustReq req) {
        String url = "/v2/perpetual/app/positions/margin";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("", req);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * Shares /v2/perpetual/app/orders with swapLoadFuturesOrders; only the method code (1 here, 2
     * there) and the bean type tell the two calls apart, so their codes must stay different.
     */
    @Override
    public Flowable<BaseResp<SwapBaseFuturesTradeRes>> swapSendFuturesLimitTrade(final SwapFuturesTradeRequest.SwapFutureTradeLimitReq req) {
        String url = "/v2/perpetual/app/orders";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("", req);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SwapBaseFuturesTradeRes>>(){}, htmp, dtmp);
    }

    /**
     * The order filter bean goes whole under "" with method code 2, the other call on the /orders
     * path that swapSendFuturesLimitTrade also uses.
     */
    @Override
    public Flowable<BaseResp<SwapFutureGetOrderRes>> swapLoadFuturesOrders(final SwapFutureGetOrderReq req) {
        String url = "/v2/perpetual/app/orders";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("", req);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SwapFutureGetOrderRes>>(){}, htmp, dtmp);
    }

    /**
     * The cancel paths have no placeholder, so the order id travels in the data map instead of the
     * URL.
     */
    @Override
    public Flowable<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>> swapCancelFutureOrder(final String orderId) {
        String url = "/v2/perpetual/app/orders/cancel";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        // Stored under the named key "orderId" rather than "", so it is sent as one field, not as
        // a whole bean; the key text is that field's name.
        dtmp.put("orderId", orderId);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>> swapCancelAllOrders(final String contract) {
        String url = "/v2/perpetual/app/orders/cancelAll";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        // Same single-field shape as swapCancelFutureOrder, here keyed "contract", with the reply
        // parsed into the nested CancelAllFuturesOrderRes type.
        dtmp.put("contract", contract);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>>(){}, htmp, dtmp);
    }

    /**
     * Reads one contract's settings through the placeholder; the three setters below write to the
     * literal leverage, posMode and user sub-paths of /settings, each with a bean.
     */
    @Override
    public Flowable<BaseResp<SwapContractSettings>> getSwapSettings(final String contract) {
        String url = "/v2/perpetual/app/settings/{contract}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("contract", contract);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SwapContractSettings>>(){}, htmp, dtmp);
    }

    /**
     * Each setter passes its body bean whole under "" with method code 1 and gets BaseResp<Void>,
     * so only the envelope carries a result.
     */
    @Override
    public Flowable<BaseResp<Void>> setLeverage(final SwapLeverageSettingsBody body) {
        String url = "/v2/perpetual/app/settings/leverage";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("", body);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * The body type is SwapMarginModeSettingsBody while the path says posMode; this method is the
     * only place that pairs the two.
     */
    @Override
    public Flowable<BaseResp<Void>> setPosMode(final SwapMarginModeSettingsBody body) {
        String url = "/v2/perpetual/app/settings/posMode";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("", body);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<Void>> setUserSettings(final SwapUserSettingsBody body) {
        String url = "/v2/perpetual/app/settings/user";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("", body);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * The only method code 1 call in this file with both maps empty, so this side adds no bean or
     * field to the request.
     */
    @Override
    public Flowable<BaseResp<Void>> sendAgreeStrategy() {
        String url = "/v2/perpetual/app/settings/agreeStrategy";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * The bill filter goes whole under "" with method code 2, and there is no placeholder to fill.
     */
    @Override
    public Flowable<BaseResp<SwapBillsResponse>> getBillDatas(final SwapBillsRequest req) {
        String url = "/v2/perpetual/app/bills";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("", req);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SwapBillsResponse>>(){}, htmp, dtmp);
    }

    /**
     * Takes no arguments and returns the bill types as a list, each parsed as a SwapBillTypeBean.
     */
    @Override
    public Flowable<BaseResp<ArrayList<SwapBillTypeBean>>> getBillType() {
        String url = "/v2/perpetual/app/bills/types";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<SwapBillTypeBean>>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<SwapSwitchResponse>> getSwapSwitch(final SwapSwitchRequest req) {
        // This is the only path here outside /v2/perpetual, yet it is built from the same mConfig
        // as the rest.
        String url = "/v2/support/ios/strategic";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("", req);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SwapSwitchResponse>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<SwapOrderListResp>> getSwapOrderList(final String contract, final int status, final int current, final int size) {
        // The path has no placeholder, so all four htmp entries go out as query parameters:
        // contract "X", status 0, current 1 and size 20 give contract=X, status=0, current=1 and
        // size=20 after /v2/perpetual/app/orders/page.
        String url = "/v2/perpetual/app/orders/page";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("contract", contract);
        htmp.put("status", status);
        htmp.put("current", current);
        htmp.put("size", size);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SwapOrderListResp>>(){}, htmp, dtmp);
    }

    /**
     * req is unpacked field by field instead of going under "", because its contract has to fill
     * the {contract} placeholder; current and size then become query parameters.
     */
    @Override
    public Flowable<BaseResp<FutureRiskPreparationBean>> getSwapRiskFundRecord(final SwapFutureRiskPreparationResParamBean req) {
        String url = "/v2/perpetual/app/public/contracts/{contract}/riskFundRecords";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        // req is dereferenced here, so a null req throws NullPointerException before any request
        // is built; a null req.contract is still put in the map.
        htmp.put("contract", req.contract);
        htmp.put("current", req.current);
        htmp.put("size", req.size);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<FutureRiskPreparationBean>>(){}, htmp, dtmp);
    }

    /**
     * Sibling of the riskFundRecords path, needing only the contract: "X" gives
     * /v2/perpetual/app/public/contracts/X/riskFund.
     */
    @Override
    public Flowable<BaseResp<FutureRiskPreparationLineBean>> getSwapRiskFundLine(final String contract) {
        String url = "/v2/perpetual/app/public/contracts/{contract}/riskFund";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("contract", contract);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<FutureRiskPreparationLineBean>>(){}, htmp, dtmp);
    }
}
