/*
 * Maps each call of the ApiService interface onto one request built through RequestFactory and
 * returns the result as an RxJava Flowable. Every method follows the same path: it fixes a URL
 * template, fills two fresh HashMaps named htmp and dtmp from its arguments, and passes them, a
 * numeric method code, a body-type code and a response type through
 * RequestFactory.create(mConfig).path(...).method(...).bodyType(...).request(...). Scalar
 * arguments go in under named keys, and whole request objects go into dtmp under an empty-string
 * key. Keys in htmp that match {name} placeholders in the URL line up with those placeholders. The
 * only state shared between calls is the RequestConfig given to the constructor; both maps are
 * local to each call, so separate calls never share them.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.biz.bean.AccountBankInfo;
import com.caltezo.biz.bean.AgreementResp;
import com.caltezo.biz.bean.AllFutureSymbolBean;
import com.caltezo.biz.bean.AssetAddBankReq;
import com.caltezo.biz.bean.AssetAddBankResp;
import com.caltezo.biz.bean.AssetLegalRechargeReq;
import com.caltezo.biz.bean.AssetLegalRechargeResp;
import com.caltezo.biz.bean.AssetLegalWithdrawReq;
import com.caltezo.biz.bean.AssetLegalWithdrawResp;
import com.caltezo.biz.bean.CoinDesc;
import com.caltezo.biz.bean.DeleteBankCardBody;
import com.caltezo.biz.bean.DeliverHistoryBean;
import com.caltezo.biz.bean.ExchangeRateResp;
import com.caltezo.biz.bean.FavoriteReq;
import com.caltezo.biz.bean.FavoriteResp;
import com.caltezo.biz.bean.FutureBillListBean;
import com.caltezo.biz.bean.FutureBillTypeBean;
import com.caltezo.biz.bean.FuturesIndexResp;
import com.caltezo.biz.bean.GetBillListBean;
import com.caltezo.biz.bean.GetBillTypeBean;
import com.caltezo.biz.bean.GetFavoriteReq;
import com.caltezo.biz.bean.GetFavoriteResp;
import com.caltezo.biz.bean.HomeBean;
import com.caltezo.biz.bean.HomeCommonResp;
import com.caltezo.biz.bean.HomeIndexTickerResp;
import com.caltezo.biz.bean.IntlBankCardBean;
import com.caltezo.biz.bean.KLineBean;
import com.caltezo.biz.bean.LeverageResp;
import com.caltezo.biz.bean.MainActivityBean;
import com.caltezo.biz.bean.OperationActivityResp;
import com.caltezo.biz.bean.OrderDetailBean;
import com.caltezo.biz.bean.PigBean;
import com.caltezo.biz.bean.PiggyBankAutoTransferBody;
import com.caltezo.biz.bean.PiggyBankBalance;
import com.caltezo.biz.bean.PiggyBankBillData;
import com.caltezo.biz.bean.PiggyBankConfig;
import com.caltezo.biz.bean.PriceRemindBean;
import com.caltezo.biz.bean.RechargeTypeBean;
import com.caltezo.biz.bean.SmallAmountResp;
import com.caltezo.biz.bean.SpotLeverageRatesResp;
import com.caltezo.biz.bean.SpotLiquidateOrderResp;
import com.caltezo.biz.bean.TopReq;
import com.caltezo.biz.bean.TopResp;
import com.caltezo.biz.bean.TotalAssetReq;
import com.caltezo.biz.bean.TotalAssetResp;
import com.caltezo.biz.bean.TransferTypeBean;
import com.caltezo.biz.bean.WalletBillReq;
import com.caltezo.biz.bean.WalletBillResp;
import com.caltezo.biz.bean.WalletResp;
import com.caltezo.biz.bean.WithdrawCancelReq;
import com.caltezo.biz.bean.WithdrawFeeReq;
import com.caltezo.biz.bean.WithdrawFeeResp;
import com.caltezo.biz.bean.common.AssetBean;
import com.caltezo.biz.bean.common.CanUseBalanceBean;
import com.caltezo.biz.bean.common.CaptchaResp;
import com.caltezo.biz.bean.common.ChannelBean;
import com.caltezo.biz.bean.common.CheckVersionReq;
import com.caltezo.biz.bean.common.CheckVersionResp;
import com.caltezo.biz.bean.common.CoinFundIndexComponent;
import com.caltezo.biz.bean.common.CoinIndexBean;
import com.caltezo.biz.bean.common.CoinIndexComponent;
import com.caltezo.biz.bean.common.CoinIndexInfoBean;
import com.caltezo.biz.bean.common.CoinPairsBean;
import com.caltezo.biz.bean.common.CoinSelectBean;
import com.caltezo.biz.bean.common.CountriesResp;
import com.caltezo.biz.bean.common.Currency;
import com.caltezo.biz.bean.common.EmailRegistReq;
import com.caltezo.biz.bean.common.FlashNewsDetailsResp;
import com.caltezo.biz.bean.common.FlashNewsResp;
import com.caltezo.biz.bean.common.IPCheckResp;
import com.caltezo.biz.bean.common.InilWithdrawLegalChannelResp;
import com.caltezo.biz.bean.common.IntlChannelReq;
import com.caltezo.biz.bean.common.IntlRechargeLegalCurrencyResp;
import com.caltezo.biz.bean.common.LegalTypeInfo;
import com.caltezo.biz.bean.common.LoginBean;
import com.caltezo.biz.bean.common.LoginResp;
import com.caltezo.biz.bean.common.MarketSentimentReq;
import com.caltezo.biz.bean.common.MarketSentimentResp;
import com.caltezo.biz.bean.common.NewCurrencyReq;
import com.caltezo.biz.bean.common.NewCurrencyResp;
import com.caltezo.biz.bean.common.RechargeRequest;
import com.caltezo.biz.bean.common.RegisterBean;
import com.caltezo.biz.bean.common.ResendEmailResp;
import com.caltezo.biz.bean.common.ResetLoginPwdBean;
import com.caltezo.biz.bean.common.SecurityBean;
import com.caltezo.biz.bean.common.SubLoginReq;
import com.caltezo.biz.bean.common.SupportCurrency;
import com.caltezo.biz.bean.common.SupportCurrencyNew;
import com.caltezo.biz.bean.common.SupportCurrencyOtherNew;
import com.caltezo.biz.bean.common.TickerBean;
import com.caltezo.biz.bean.common.WeChatResp;
import com.caltezo.biz.bean.common.WeexConfigResp;
import com.caltezo.biz.bean.common.WithDrawRequest;
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes;
import com.caltezo.biz.bean.futures.BlastOrdersRequest;
import com.caltezo.biz.bean.futures.CancelAllFuturesOrderRequest;
import com.caltezo.biz.bean.futures.ConfirmFutureRequest;
import com.caltezo.biz.bean.futures.ExchangeRateBean;
import com.caltezo.biz.bean.futures.FutureAddFixedBondRequest;
import com.caltezo.biz.bean.futures.FutureAutoConvertRequest;
import com.caltezo.biz.bean.futures.FutureCancelOrderAllRequest;
import com.caltezo.biz.bean.futures.FutureCancelOrderRequest;
import com.caltezo.biz.bean.futures.FutureDealAllRequest;
import com.caltezo.biz.bean.futures.FutureDeliveryTimerRequest;
import com.caltezo.biz.bean.futures.FutureGetIceOrderRequest;
import com.caltezo.biz.bean.futures.FutureGetOrderRequest;
import com.caltezo.biz.bean.futures.FutureGetPlanOrderRequest;
import com.caltezo.biz.bean.futures.FutureGetTWAPOrderRequest;
import com.caltezo.biz.bean.futures.FutureGetTrackOrderRequest;
import com.caltezo.biz.bean.futures.FutureManualCoverCostBondRequest;
import com.caltezo.biz.bean.futures.FutureOverviewRequest;
import com.caltezo.biz.bean.futures.FutureRiskPreparationBean;
import com.caltezo.biz.bean.futures.FutureRiskPreparationLineBean;
import com.caltezo.biz.bean.futures.FutureRiskPreparationResParamBean;
import com.caltezo.biz.bean.futures.FutureSwitchPositionRequest;
import com.caltezo.biz.bean.futures.FutureTickerBean;
import com.caltezo.biz.bean.futures.FutureUserInfoRequest;
import com.caltezo.biz.bean.futures.FuturesCalculatorResp;
import com.caltezo.biz.bean.futures.FuturesChangeLeverRateReq;
import com.caltezo.biz.bean.futures.FuturesCoinItem;
import com.caltezo.biz.bean.futures.FuturesCoinListReq;
import com.caltezo.biz.bean.futures.FuturesDepthNewBean;
import com.caltezo.biz.bean.futures.FuturesGetLeverRateReq;
import com.caltezo.biz.bean.futures.FuturesGetLeverRateRes;
import com.caltezo.biz.bean.futures.FuturesPositionLevelBean;
import com.caltezo.biz.bean.futures.FuturesTradeRequest;
import com.caltezo.biz.bean.futures.LeverageCheckReq;
import com.caltezo.biz.bean.futures.LeverageCheckRes;
import com.caltezo.biz.bean.futures.LiquidationModeReq;
import com.caltezo.biz.bean.futures.NewFuturesHoldingResp;
import com.caltezo.biz.bean.futures.PhoneRegistReq;
import com.caltezo.biz.bean.futures.SetCurrencyAndUnitRequest;
import com.caltezo.biz.bean.futures.TradeIceRequest;
import com.caltezo.biz.bean.futures.TradeInitiativeRequest;
import com.caltezo.biz.bean.futures.TradePlanRequest;
import com.caltezo.biz.bean.futures.TradeTrackRequest;
import com.caltezo.biz.bean.futures.ValuationCurrencyBean;
import com.caltezo.biz.bean.futures.ValuationCurrencyBeanResponse;
import com.caltezo.biz.bean.market.MarketBean;
import com.caltezo.biz.bean.market.kline.FuturesKLineBean;
import com.caltezo.biz.bean.market.kline.IndexKLineBean;
import com.caltezo.biz.bean.market.kline.v3.FuturesSwapKLineBean;
import com.caltezo.biz.bean.security.AddTradePassReq;
import com.caltezo.biz.bean.security.CodeVerifyResp;
import com.caltezo.biz.bean.security.GoogleAuthReq;
import com.caltezo.biz.bean.security.GoogleKeyResp;
import com.caltezo.biz.bean.security.ModifyPassReq;
import com.caltezo.biz.bean.security.TradePassFrequencyReq;
import com.caltezo.biz.bean.security.UpdatePhoneReq;
import com.caltezo.biz.bean.spot.BalanceBean;
import com.caltezo.biz.bean.spot.BorrowHistoryReq;
import com.caltezo.biz.bean.spot.BorrowHistoryResp;
import com.caltezo.biz.bean.spot.MarginBillsReq;
import com.caltezo.biz.bean.spot.MarginBillsResp;
import com.caltezo.biz.net.ApiService;
import com.caltezo.biz.net.ws.BaseLegalHistoryData;
import com.caltezo.biz.net.ws.LegalHistoryReq;
import com.caltezo.biz.net.ws.LegalHistoryResp;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.requests.RequestConfig;
import com.caltezo.requests.RequestFactory;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ApiService by building each request through RequestFactory.
 */
public class ApiServiceProxy implements ApiService {

    /**
     * Configuration passed to RequestFactory.create at the start of every request; it is assigned
     * once in the constructor and declared final, so every call made through one proxy uses the
     * same config object.
     */
    private final RequestConfig mConfig;

    /**
     * Stores the config without any check; a null value is kept and only reaches
     * RequestFactory.create when one of the request methods runs.
     */
    public ApiServiceProxy(RequestConfig config) {
        mConfig = config;
    }

    /**
     * 获取币种列表
     *
     * @return 币种列表
     */
    @Override
    public Flowable<BaseResp<ArrayList<Currency>>> getCurrencies() {
        // Takes no arguments, so both maps stay empty. The anonymous TypeReference subclass is the
        // fastjson way of keeping the full generic type, here BaseResp<ArrayList<Currency>>,
        // available at runtime; a plain class literal would lose the type arguments to erasure.
        final String url = "/v2/currencies/all";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<Currency>>>(){},htmp,dtmp);
    }

    /**
     * Same empty-map shape and codes 2 and 1 as getCurrencies; the payload inside BaseResp is a
     * list of the nested CoinPairsBean.CoinPairsItem type.
     */
    @Override
    public Flowable<BaseResp<ArrayList<CoinPairsBean.CoinPairsItem>>> loadCoinPairs() {
        final String url = "/v2/spot/markets/products";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<CoinPairsBean.CoinPairsItem>>>(){},htmp,dtmp);
    }

    /**
     * The whole KLineBean.Req goes into dtmp under the empty-string key rather than field by
     * field. Every method here that takes a request object does the same, except
     * loadBorrowHistory, which puts its object in htmp under the key req.
     */
    @Override
    public Flowable<BaseResp<KLineBean.Resp>> kline(final KLineBean.Req obj) {
        final String url = "/v2/spot/markets/kline";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<KLineBean.Resp>>(){},htmp,dtmp);
    }

    /**
     * Shares its path with loadTickers; this variant sends only the symbol string, in dtmp, while
     * loadTickers sends a whole TickerBean.Req. A null symbol is still put, since HashMap accepts
     * null values.
     */
    @Override
    public Flowable<BaseResp<TickerBean.Resp>> loadTicker(final String symbol) {
        final String url = "/v2/spot/markets/tickers";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("symbol",symbol);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<TickerBean.Resp>>(){},htmp,dtmp);
    }

    /**
     * symbol goes into dtmp, not htmp; loadIndexTicker and loadFuturesFees put their symbol in
     * htmp instead. The two maps are separate arguments to request, so moving a key from one map
     * to the other changes what the request carries.
     */
    @Override
    public Flowable<BaseResp<BalanceBean.Resp>> loadBalance(final String symbol) {
        final String url = "/v2/spot/accounts/user-currency-asset";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("symbol",symbol);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<BalanceBean.Resp>>(){},htmp,dtmp);
    }

    /**
     * Both ids travel in htmp. currencyId is always put, while subCurrencyId is optional and uses
     * Integer.MIN_VALUE as its absent marker in place of a nullable Integer.
     */
    @Override
    public Flowable<BaseResp<AssetBean.RechargeAddressResp>> getRechargeAddress(final int currencyId, final int subCurrencyId) {
        final String url = "/v2/asset/deposit";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("currencyId", currencyId);
        // Example: (5, Integer.MIN_VALUE) leaves htmp as {currencyId=5}; (5, 0) gives
        // {currencyId=5, subCurrencyId=0}, because only the exact minimum int is skipped and zero
        // or negative ids are sent.
        if (subCurrencyId != Integer.MIN_VALUE) {
            htmp.put("subCurrencyId", subCurrencyId);
        }
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<AssetBean.RechargeAddressResp>>(){},htmp,dtmp);
    }

    /**
     * Single-key htmp lookup by currencyId. getWithdrawHis and the one-argument getWithdrawAddress
     * use the same id-only shape and differ only in path.
     */
    @Override
    public Flowable<BaseResp<AssetBean.RechargeHisResp>> getRechargeHis(final int currencyId) {
        final String url = "/v2/asset/deposit/list";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("currencyId", currencyId);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<AssetBean.RechargeHisResp>>(){},htmp,dtmp);
    }

    /**
     * Builds htmp from up to five values. currencyId and isAddress are always sent; addressId,
     * targetType and subCurrencyId each have their own skip rule, and dtmp stays empty.
     */
    @Override
    public Flowable<BaseResp<AssetBean.WithdrawInfoResp>> getWithdrawInfo(final int currencyId, final long addressId, final boolean isAddress, final int targetType, final int subCurrencyId) {
        final String url = "/v2/asset/withdraw";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("currencyId", currencyId);
        // 0L is the absent marker for addressId, so an address id of zero is never sent; any other
        // long, negatives included, is put.
        if (addressId != 0L) {
            htmp.put("addressId", addressId);
        }
        htmp.put("isAddress", isAddress);
        // The test reduces to isAddress || targetType != -1, so the !isAddress part adds nothing.
        // When isAddress is true, targetType is sent even if it is -1. Only isAddress
        // false together with targetType -1 leaves it out. Examples: (true, -1) sends targetType
        // -1, (false, 2) sends targetType 2, and (false, -1) sends no targetType.
        if (isAddress || (!isAddress && targetType != -1)) {
            htmp.put("targetType", targetType);
        }
        // Same Integer.MIN_VALUE marker as getRechargeAddress. Worked case: (7, 0L, false, -1,
        // Integer.MIN_VALUE) ends with htmp holding only {currencyId=7, isAddress=false}.
        if (subCurrencyId != Integer.MIN_VALUE) {
            htmp.put("subCurrencyId", subCurrencyId);
        }
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<AssetBean.WithdrawInfoResp>>(){},htmp,dtmp);

    }

    /**
     * One-argument overload. It shares its path with addWithdrawAddress, which uses method code 1,
     * body type 2 and a request object where this call uses code 2, type 1 and a currencyId in
     * htmp.
     */
    @Override
    public Flowable<BaseResp<AssetBean.WithdrawAddressResp>> getWithdrawAddress(final int currencyId) {
        final String url = "/v2/asset/withdraw/address";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("currencyId", currencyId);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<AssetBean.WithdrawAddressResp>>(){},htmp,dtmp);
    }

    /**
     * Three-argument overload on the separate address-by-type path. Unlike getRechargeAddress and
     * getWithdrawInfo, subCurrencyId is put with no Integer.MIN_VALUE check, so whatever int the
     * caller passes, that minimum included, is sent.
     */
    @Override
    public Flowable<BaseResp<AssetBean.WithdrawAddressResp>> getWithdrawAddress(final int currencyId, final int type, final int subCurrencyId) {
        final String url = "/v2/asset/withdraw/address-by-type";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("currencyId", currencyId);
        htmp.put("type", type);
        htmp.put("subCurrencyId", subCurrencyId);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<AssetBean.WithdrawAddressResp>>(){},htmp,dtmp);
    }

    /**
     * Both values always go in htmp; a false ignoreAddress is sent as false rather than left out.
     */
    @Override
    public Flowable<BaseResp<AssetBean.WithdrawTargetResp>> getWithdrawTarget(final int currencyId, final boolean ignoreAddress) {
        final String url = "/v2/asset/withdraw/target";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("currencyId", currencyId);
        htmp.put("ignoreAddress", ignoreAddress);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<AssetBean.WithdrawTargetResp>>(){},htmp,dtmp);
    }

    /**
     * No inputs; nothing is put in either map, so only the path and the shared config set this
     * request apart from the others.
     */
    @Override
    public Flowable<BaseResp<AssetBean.WithdrawConResp>> checkUserPermission() {
        final String url = "/v2/asset/withdraw/user-check";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<AssetBean.WithdrawConResp>>(){},htmp,dtmp);
    }

    /**
     * Id-only lookup on the withdraw list path, parallel to getRechargeHis on the deposit list
     * path.
     */
    @Override
    public Flowable<BaseResp<AssetBean.WithdrawHisResp>> getWithdrawHis(final int currencyId) {
        final String url = "/v2/asset/withdraw/list";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("currencyId", currencyId);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<AssetBean.WithdrawHisResp>>(){},htmp,dtmp);
    }

    /**
     * One of two methods here, with requestExchangeRate, that pass a Class instead of a
     * TypeReference. The declared result is ResendEmailResp itself rather than a BaseResp wrapper,
     * so callers get that bean directly. All three values go into dtmp with body type 2.
     */
    @Override
    public Flowable<ResendEmailResp> resendEmail(final int currencyId, final long id, final int type) {
        final String url = "/v2/asset/withdraw/withdraw-address/resend-email";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("currencyId", currencyId);
        dtmp.put("id", id);
        dtmp.put("type", type);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(2)
                .request(ResendEmailResp.class,htmp,dtmp);
    }

    /**
     * Shares its path with the one-argument getWithdrawAddress; method code 1 and the request
     * object in dtmp are what set the two calls apart.
     */
    @Override
    public Flowable<BaseResp<Void>> addWithdrawAddress(final AssetBean.WithdrawAddressReq obj) {
        final String url = "/v2/asset/withdraw/address";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<Void>>(){},htmp,dtmp);
    }

    /**
     * The submit request goes in dtmp under the empty key with codes 1 and 2, the same combination
     * doWithdraw and addWithdrawAddress use.
     */
    @Override
    public Flowable<BaseResp<AssetBean.WithdrawAddressSubmitRes>> doSubmitWithDraw(final AssetBean.WithdrawAddressSubmitReq obj) {
        final String url = "/v2/asset/withdraw/submit";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<AssetBean.WithdrawAddressSubmitRes>>(){},htmp,dtmp);
    }

    /**
     * Same path as getWithdrawInfo. That call uses code 2 with values in htmp; this one uses code
     * 1 and sends an AssetBean.WithdrawReq in dtmp.
     */
    @Override
    public Flowable<BaseResp<Void>> doWithdraw(final AssetBean.WithdrawReq obj) {
        final String url = "/v2/asset/withdraw";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<Void>>(){},htmp,dtmp);
    }

    /**
     * Although it carries a request object, this call uses method code 2 and body type 1, unlike
     * the neighbouring withdraw submissions that use 1 and 2.
     */
    @Override
    public Flowable<BaseResp<AssetBean.WithdrawVerifyRes>> withdrawVerify(final AssetBean.WithdrawVerifyReq obj) {
        final String url = "/v2/asset/withdraw/address-verify";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<AssetBean.WithdrawVerifyRes>>(){},htmp,dtmp);
    }

    /**
     * The only method in this class that passes method code 4. The address id goes in htmp as a
     * boxed Long and dtmp stays empty.
     */
    @Override
    public Flowable<BaseResp<Void>> deleteWithdrawAddress(final long addressId) {
        final String url = "/v2/asset/withdraw/delete-address";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("addressId", addressId);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(4)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Void>>(){},htmp,dtmp);
    }


    /**
     * Codes 1 and 1 with a WithdrawCancelReq in dtmp. cancelWithdrawOrder cancels by a string id
     * placed in htmp with codes 1 and 2, so the two calls build their requests differently.
     */
    @Override
    public Flowable<BaseResp<Void>> cancelWithdraw(final WithdrawCancelReq obj) {
        final String url = "/v2/asset/withdraw/cancel";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Void>>(){},htmp,dtmp);
    }

    /**
     * All three ints go into htmp as boxed Integers. isWithdrawal and isVoice are plain ints, so
     * the caller chooses their values and nothing here checks their range.
     */
    @Override
    public Flowable<BaseResp<Void>> sendMsg4Withdraw(final int currencyId, final int isWithdrawal, final int isVoice) {
        final String url = "/v2/asset/withdraw/sendMsg";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("currencyId", currencyId);
        htmp.put("isWithdrawal", isWithdrawal);
        htmp.put("isVoice", isVoice);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Void>>(){},htmp,dtmp);
    }

    /**
     * Same htmp layout as sendMsg4Withdraw without isVoice; the path ends in sendEmailCode instead
     * of sendMsg.
     */
    @Override
    public Flowable<BaseResp<Void>> sendEailCode4Withdraw(final int currencyId, final int isWithdrawal) {
        final String url = "/v2/asset/withdraw/sendEmailCode";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("currencyId", currencyId);
        htmp.put("isWithdrawal", isWithdrawal);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Void>>(){},htmp,dtmp);
    }

    /**
     * Posts to a futures trade path although it takes an AssetBean request; the object goes in
     * dtmp under the empty key with codes 1 and 2, like the futures trade calls further down.
     */
    @Override
    public Flowable<BaseResp<Void>> doTransfer(final AssetBean.FutureDevolveMoneyReq obj) {
        final String url = "/v2/futures/trade/devolveFutureMoney";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<Void>>(){},htmp,dtmp);
    }

    /**
     * Shares the empty-map, code 2 and body type 1 shape with loadHomeTip; only path and declared
     * response type differ.
     */
    @Override
    public Flowable<BaseResp<HomeBean.ActionResp>> loadHomeSwitch() {
        final String url = "/v2/require/function/switch";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<HomeBean.ActionResp>>(){},htmp,dtmp);
    }

    /**
     * No check is made on type, so any int, zero and negatives included, is boxed into htmp
     * unchanged; dtmp stays empty.
     */
    @Override
    public Flowable<BaseResp<HomeBean.BannerResp>> loadHomeBanner(final int type) {
        final String url = "/v2/require/advertisements/{type}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        // type fills the {type} placeholder in the path, so the key must stay type.
        htmp.put("type",type);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<HomeBean.BannerResp>>(){},htmp,dtmp);
    }

    /**
     * Empty maps; the path and the shared config are the only inputs, and the result is a
     * HomeBean.TipResp.
     */
    @Override
    public Flowable<BaseResp<HomeBean.TipResp>> loadHomeTip() {
        final String url = "/v2/require/announcements";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<HomeBean.TipResp>>(){},htmp,dtmp);
    }

    /**
     * Empty maps with codes 2 and 1; the declared response is a single CoinSelectBean.OtherResp
     * bean, not a list.
     */
    @Override
    public Flowable<BaseResp<CoinSelectBean.OtherResp>> loadNormalCoinList() {
        final String url = "/v2/spot/markets/currencies";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<CoinSelectBean.OtherResp>>(){},htmp,dtmp);
    }

    /**
     * Uses the /OK/ index list path; the plain index path without that segment serves
     * loadNormalCoinIndexComponent and indexKline.
     */
    @Override
    public Flowable<BaseResp<CoinIndexBean>> loadNormalCoinIndexList() {
        final String url = "/v2/market/OK/index/list";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<CoinIndexBean>>(){},htmp,dtmp);
    }

    /**
     * symbol goes into dtmp and htmp stays empty; the result is a CoinIndexComponent.
     */
    @Override
    public Flowable<BaseResp<CoinIndexComponent>> loadNormalCoinIndexComponent(final String symbol) {
        final String url = "/v2/market/index/getTickets";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("symbol", symbol);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<CoinIndexComponent>>(){},htmp,dtmp);
    }

    /**
     * Takes a numeric indexType where its sibling takes a symbol string; dtmp carries it and the
     * result is a CoinFundIndexComponent.
     */
    @Override
    public Flowable<BaseResp<CoinFundIndexComponent>> loadNormalCoinFundIndexComponent(final int indexType) {
        final String url = "/v2/market/OK/index/getTickets";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        // The path is the /OK/ variant, unlike loadNormalCoinIndexComponent.
        dtmp.put("indexType", indexType);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<CoinFundIndexComponent>>(){},htmp,dtmp);
    }

    /**
     * Shares the /OK/index/info path with loadNormalCoinFundIndexInfo. The two differ only in
     * whether dtmp carries symbol or indexType, and both return CoinIndexInfoBean.
     */
    @Override
    public Flowable<BaseResp<CoinIndexInfoBean>> loadNormalCoinIndexInfo(final String symbol) {
        final String url = "/v2/market/OK/index/info";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("symbol", symbol);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<CoinIndexInfoBean>>(){},htmp,dtmp);
    }

    /**
     * Counterpart of loadNormalCoinIndexInfo keyed by indexType. A request from either method
     * carries just one of the two keys, since each puts only its own.
     */
    @Override
    public Flowable<BaseResp<CoinIndexInfoBean>> loadNormalCoinFundIndexInfo(final int indexType) {
        final String url = "/v2/market/OK/index/info";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("indexType", indexType);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<CoinIndexInfoBean>>(){},htmp,dtmp);
    }

    /**
     * Returns the same BillTypeListBean list type as getWalletTypeList, getLeverageBillType and
     * loadPiggyBankBillType, each of which reads its own path.
     */
    @Override
    public Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getSpotBillTypeList() {
        final String url = "/v2/spot/bills/types";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>>(){},htmp,dtmp);
    }

    /**
     * product is put in htmp under the key matching the {product} placeholder. Unlike the other
     * bill-type calls, it returns GetBillTypeBean.DataBean elements.
     */
    @Override
    public Flowable<BaseResp<ArrayList<GetBillTypeBean.DataBean>>> getBillTypeList(final String product) {
        final String url = "/v2/support/home/bills/type/{product}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("product", product);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<GetBillTypeBean.DataBean>>>(){},htmp,dtmp);
    }

    /**
     * Wallet bill types on the asset accounts path; see getSpotBillTypeList for the shared element
     * type.
     */
    @Override
    public Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getWalletTypeList() {
        final String url = "/v2/asset/accounts/bill-types";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>>(){},htmp,dtmp);
    }

    /**
     * Uses method code 1 although it takes no arguments, unlike getCurrencies and the similar
     * no-argument lookups that use code 2.
     */
    @Override
    public Flowable<BaseResp<ArrayList<AllFutureSymbolBean>>> getAllFuturesSymbol() {
        final String url = "/v2/futures/market/allSymbol";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<AllFutureSymbolBean>>>(){},htmp,dtmp);
    }

    /**
     * Request object in dtmp with codes 1 and 1. getWalletBills sends a bill request with code 2,
     * so the method code is set per endpoint and is not tied to whether an object is sent.
     */
    @Override
    public Flowable<BaseResp<GetBillListBean.BillListResp>> getSpotBills(final GetBillListBean.BillListReq obj) {
        final String url = "/v2/spot/bills/bills";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<GetBillListBean.BillListResp>>(){},htmp,dtmp);
    }

    /**
     * The WalletBillReq travels whole in dtmp with codes 2 and 1; no separate keys are added
     * beside it.
     */
    @Override
    public Flowable<BaseResp<WalletBillResp>> getWalletBills(final WalletBillReq obj) {
        final String url = "/v2/asset/accounts/bills";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<WalletBillResp>>(){},htmp,dtmp);
    }

    /**
     * Codes 2 and 2 with an object in dtmp; getFutureBillTypes just below uses 2 and 1 with no
     * object.
     */
    @Override
    public Flowable<BaseResp<FutureBillListBean.Resp>> getFutureBills(final FutureBillListBean.Req obj) {
        final String url = "/v2/futures/queryInfo/futurebills";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FutureBillListBean.Resp>>(){},htmp,dtmp);
    }

    /**
     * Returns grouped TypeGroupBean entries rather than the flat BillTypeListBean list that the
     * spot and wallet bill-type calls return.
     */
    @Override
    public Flowable<BaseResp<ArrayList<FutureBillTypeBean.TypeGroupBean>>> getFutureBillTypes() {
        final String url = "/v2/futures/queryInfo/futurebillTypes";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<FutureBillTypeBean.TypeGroupBean>>>(){},htmp,dtmp);
    }

    /**
     * loadQuotesSymbol, loadSpotSymbolGroup and loadQuotesInternationalSymbol all return a list of
     * MarketBean.MSymbol with codes 2 and 1 and empty maps; only the path differs among the three.
     */
    @Override
    public Flowable<BaseResp<ArrayList<MarketBean.MSymbol>>> loadQuotesSymbol() {
        final String url = "/v2/spot/markets/contract-quote";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<MarketBean.MSymbol>>>(){},htmp,dtmp);
    }

    /**
     * See loadQuotesSymbol; this is the spot group path.
     */
    @Override
    public Flowable<BaseResp<ArrayList<MarketBean.MSymbol>>> loadSpotSymbolGroup() {
        final String url = "/v2/spot/markets/group";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<MarketBean.MSymbol>>>(){},htmp,dtmp);
    }

    /**
     * Object form of loadTicker on the same path: the whole TickerBean.Req lands in dtmp under the
     * empty key instead of a lone symbol key.
     */
    @Override
    public Flowable<BaseResp<TickerBean.Resp>> loadTickers(final TickerBean.Req obj) {
        final String url = "/v2/spot/markets/tickers";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<TickerBean.Resp>>(){},htmp,dtmp);
    }

    /**
     * The only method here that passes method code 3; the AdminPwdReq goes in dtmp with body type
     * 2.
     */
    @Override
    public Flowable<BaseResp<Void>> modifyPwd(final AssetBean.AdminPwdReq obj) {
        final String url = "/v2/config/modifyPwd";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(3)
                .bodyType(2)
                .request(new TypeReference<BaseResp<Void>>(){},htmp,dtmp);
    }

    /**
     * No inputs; nothing from the caller affects the request, and the result is an IPCheckResp
     * inside BaseResp.
     */
    @Override
    public Flowable<BaseResp<IPCheckResp>> checkIP() {
        final String url = "/v2/support/compliance/ip-audit/forbidden";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<IPCheckResp>>(){},htmp,dtmp);
    }

    /**
     * Request object in dtmp with codes 2 and 1 on the alert-tickers path, which sits under
     * /v2/markets rather than /v2/spot or /v2/futures.
     */
    @Override
    public Flowable<BaseResp<PriceRemindBean.DownloadCoinPairPriceResp>> loadPriceRemindPriceList(final PriceRemindBean.DownloadCoinPairPriceReq obj) {
        final String url = "/v2/markets/alert-tickers";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<PriceRemindBean.DownloadCoinPairPriceResp>>(){},htmp,dtmp);
    }

    /**
     * Spot and futures price alerts use identical request and response types; only the path
     * differs, spot setting-price here and futures setPriceAlert in uploadFuturePriceRemind, both
     * with codes 1 and 1.
     */
    @Override
    public Flowable<BaseResp<PriceRemindBean.UploadPriceRemindResp>> uploadCoinPairPriceRemind(final PriceRemindBean.UploadPriceRemindReq obj) {
        final String url = "/v2/spot/alert/setting-price";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<PriceRemindBean.UploadPriceRemindResp>>(){},htmp,dtmp);
    }

    /**
     * Same UploadPriceRemindReq as the spot call; the market is picked by which of the two methods
     * the caller invokes, not by a field added here.
     */
    @Override
    public Flowable<BaseResp<PriceRemindBean.UploadPriceRemindResp>> uploadFuturePriceRemind(final PriceRemindBean.UploadPriceRemindReq obj) {
        final String url = "/v2/futures/market/setPriceAlert";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<PriceRemindBean.UploadPriceRemindResp>>(){},htmp,dtmp);
    }

    /**
     * Futures coin list with codes 1 and 2; the FuturesCoinListReq is sent whole in dtmp and the
     * result is a list of FuturesCoinItem.
     */
    @Override
    public Flowable<BaseResp<ArrayList<FuturesCoinItem>>> loadFuturesCoins(final FuturesCoinListReq obj) {
        final String url = "/v2/futures/market/futuresCoin";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<ArrayList<FuturesCoinItem>>>(){},htmp,dtmp);
    }

    /**
     * Order list query with codes 1 and 2 and the request object in dtmp, the same shape as
     * loadDeliverHistory and getFutureOverview.
     */
    @Override
    public Flowable<BaseResp<FutureGetOrderRequest.FutureGetOrderRes>> loadFuturesOrders(final FutureGetOrderRequest.FutureGetOrderReq obj) {
        final String url = "/v2/futures/queryInfo/listOrder";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FutureGetOrderRequest.FutureGetOrderRes>>(){},htmp,dtmp);
    }

    /**
     * Shares the trade/trade path with sendFuturesLimitTradeV2. The two differ only in request
     * type, FutureTradeLimitReq here and FutureTradeReq there, and both return
     * BaseFuturesTradeRes.
     */
    @Override
    public Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesLimitTrade(final FuturesTradeRequest.FutureTradeLimitReq obj) {
        final String url = "/v2/futures/trade/trade";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<BaseFuturesTradeRes>>(){},htmp,dtmp);
    }

    /**
     * Path, codes and response type match sendFuturesLimitTrade, so the two requests differ only
     * in the object put in dtmp.
     */
    @Override
    public Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesLimitTradeV2(final FuturesTradeRequest.FutureTradeReq obj) {
        final String url = "/v2/futures/trade/trade";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<BaseFuturesTradeRes>>(){},htmp,dtmp);
    }

    /**
     * The track, plan, initiative and ice methods each post their own request type to a
     * /v2/futures/strategy/ path with codes 1 and 2, and all four return BaseFuturesTradeRes.
     */
    @Override
    public Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeTrack(final TradeTrackRequest.TradeTrackReq obj) {
        final String url = "/v2/futures/strategy/tradeTrack";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<BaseFuturesTradeRes>>(){},htmp,dtmp);
    }

    /**
     * Plan counterpart of sendFuturesTradeTrack on strategy/tradePlan.
     */
    @Override
    public Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradePlan(final TradePlanRequest.TradePlanReq obj) {
        final String url = "/v2/futures/strategy/tradePlan";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<BaseFuturesTradeRes>>(){},htmp,dtmp);
    }

    /**
     * The path is strategy/tradeInitiative and the request is
     * TradeInitiativeRequest.TradeInitiativeReq; its list call, getFutureTwapOrder, reads
     * strategy/listInitiative.
     */
    @Override
    public Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeTwap(final TradeInitiativeRequest.TradeInitiativeReq obj) {
        final String url = "/v2/futures/strategy/tradeInitiative";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<BaseFuturesTradeRes>>(){},htmp,dtmp);
    }

    /**
     * Ice counterpart on strategy/tradeIce; its list call is getFutureIceOrder on
     * strategy/listIce.
     */
    @Override
    public Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeIce(final TradeIceRequest.TradeIceReq obj) {
        final String url = "/v2/futures/strategy/tradeIce";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<BaseFuturesTradeRes>>(){},htmp,dtmp);
    }

    /**
     * Batch cancel on trade/cancelBatch. cancelOrderAll uses a different path,
     * trade/cancelOrderAll, with different request and response types, so the two cannot stand in
     * for each other.
     */
    @Override
    public Flowable<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>> cancelAllOrders(final CancelAllFuturesOrderRequest.CancelAllFuturesOrderReq obj) {
        final String url = "/v2/futures/trade/cancelBatch";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>>(){},htmp,dtmp);
    }

    /**
     * Ticker request object in dtmp with codes 1 and 2; getFuturesTicker4Quote below takes no
     * object and uses code 2.
     */
    @Override
    public Flowable<BaseResp<FutureTickerBean.FutureTickerResp>> getFuturesTicker(final FutureTickerBean.FutureTickerReq obj) {
        final String url = "/v2/futures/market/tickers";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FutureTickerBean.FutureTickerResp>>(){},htmp,dtmp);
    }

    /**
     * Takes no request, uses codes 2 and 2, and returns a list of FutureTicker4Quote from the
     * ticker/all path.
     */
    @Override
    public Flowable<BaseResp<ArrayList<FutureTickerBean.FutureTicker4Quote>>> getFuturesTicker4Quote() {
        final String url = "/v2/futures/ticker/all";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(2)
                .request(new TypeReference<BaseResp<ArrayList<FutureTickerBean.FutureTicker4Quote>>>(){},htmp,dtmp);
    }

    /**
     * symbol goes into htmp here, whereas loadTicker puts its symbol into dtmp; the two maps are
     * separate arguments to request, so the choice of map matters.
     */
    @Override
    public Flowable<BaseResp<FutureTickerBean.TickerIndex>> loadIndexTicker(final String symbol) {
        final String url = "/v2/market/index/ticker";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("symbol",symbol);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<FutureTickerBean.TickerIndex>>(){},htmp,dtmp);
    }

    /**
     * Delivery history query; the DeliverHistoryReq goes whole into dtmp with codes 1 and 2.
     */
    @Override
    public Flowable<BaseResp<DeliverHistoryBean.DeliverHistoryResp>> loadDeliverHistory(final DeliverHistoryBean.DeliverHistoryReq obj) {
        final String url = "/v2/futures/queryInfo/futuresDelivery";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<DeliverHistoryBean.DeliverHistoryResp>>(){},htmp,dtmp);
    }

    @Override
    public Flowable<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>> loadFutureUserInfo(final String symbol) {
        final String url = "/v2/futures/queryInfo/userInfo";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        // The empty string means no symbol, and dtmp stays empty. A null symbol is not equal to
        // the empty string, so it is put under the symbol key; any other string is put as is.
        if (!"".equals(symbol)) {
            dtmp.put("symbol", symbol);
        }
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>>(){},htmp,dtmp);
    }

    /**
     * The auto-convert request goes whole into dtmp with codes 1 and 2; the declared reply is
     * BaseResp<Void>, so no payload is typed.
     */
    @Override
    public Flowable<BaseResp<Void>> saveAutoMarginSetting(final FutureAutoConvertRequest.FutureAutoConvertReq obj) {
        final String url = "/v2/futures/trade/autoConvert";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<Void>>(){},htmp,dtmp);
    }

    /**
     * Overview query with codes 1 and 2 and its request object in dtmp.
     */
    @Override
    public Flowable<BaseResp<FutureOverviewRequest.FutureOverviewRes>> getFutureOverview(final FutureOverviewRequest.FutureOverviewReq obj) {
        final String url = "/v2/futures/queryInfo/futuresOverview";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FutureOverviewRequest.FutureOverviewRes>>(){},htmp,dtmp);
    }

    /**
     * Same request shape as getFutureOverview, on the queryInfo/blastingOrders path with
     * BlastOrdersRequest types.
     */
    @Override
    public Flowable<BaseResp<BlastOrdersRequest.BlastOrderRes>> getBlastingOrder(final BlastOrdersRequest.BlastOrderReq obj) {
        final String url = "/v2/futures/queryInfo/blastingOrders";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<BlastOrdersRequest.BlastOrderRes>>(){},htmp,dtmp);
    }

    /**
     * Setting call that sends its SetCurrencyAndUnitReq in dtmp with codes 1 and 2 and declares no
     * payload in the reply.
     */
    @Override
    public Flowable<BaseResp<Void>> setCurrencyAndUnit(final SetCurrencyAndUnitRequest.SetCurrencyAndUnitReq obj) {
        final String url = "/v2/futures/trade/currencyAndUnitSetting";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<Void>>(){},htmp,dtmp);
    }

    /**
     * Sends its FutureAddFixedBondReq in dtmp with codes 1 and 2 and declares a typed
     * FutureAddFixedBondRes result.
     */
    @Override
    public Flowable<BaseResp<FutureAddFixedBondRequest.FutureAddFixedBondRes>> addFixedBond(final FutureAddFixedBondRequest.FutureAddFixedBondReq obj) {
        final String url = "/v2/futures/trade/addFixedBond";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FutureAddFixedBondRequest.FutureAddFixedBondRes>>(){},htmp,dtmp);
    }

    /**
     * Same shape as addFixedBond on trade/manualCoverCostBond, with its own request and response
     * pair.
     */
    @Override
    public Flowable<BaseResp<FutureManualCoverCostBondRequest.FutureManualCoverCostBondRes>> manualCoverCostBond(final FutureManualCoverCostBondRequest.FutureManualCoverCostBondReq obj) {
        final String url = "/v2/futures/trade/manualCoverCostBond";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FutureManualCoverCostBondRequest.FutureManualCoverCostBondRes>>(){},htmp,dtmp);
    }

    /**
     * Posts to trade/futuresDealAll; nothing besides the request object is sent, so every detail
     * of the call lives in that object.
     */
    @Override
    public Flowable<BaseResp<FutureDealAllRequest.FutureDealAllRes>> doMarketCloseAll(final FutureDealAllRequest.FutureDealAllReq obj) {
        final String url = "/v2/futures/trade/futuresDealAll";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FutureDealAllRequest.FutureDealAllRes>>(){},htmp,dtmp);
    }

    /**
     * Switch-position request in dtmp with codes 1 and 2. url and obj are not declared final here,
     * but neither is reassigned, so the request matches the final-declared methods in shape.
     */
    @Override
    public Flowable<BaseResp<FutureSwitchPositionRequest.FutureSwitchPositionRes>> doFutureSwitch(FutureSwitchPositionRequest.FutureSwitchPositionReq obj) {
        String url = "/v2/futures/trade/switchPosition";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FutureSwitchPositionRequest.FutureSwitchPositionRes>>(){},htmp,dtmp);
    }

    /**
     * Delivery timer lookup on the market path; request object in dtmp, codes 1 and 2.
     */
    @Override
    public Flowable<BaseResp<FutureDeliveryTimerRequest.FutureDeliveryTimerRes>> getDeliveryTimer(final FutureDeliveryTimerRequest.FutureDeliveryTimerReq obj) {
        final String url = "/v2/futures/market/deliveryTimer";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FutureDeliveryTimerRequest.FutureDeliveryTimerRes>>(){},htmp,dtmp);
    }

    /**
     * No request object, yet codes 1 and 2 like the futures trade posts; both maps stay empty.
     */
    @Override
    public Flowable<BaseResp<ConfirmFutureRequest.ConfirmFutureRes>> confirmFutures() {
        String url = "/v2/futures/trade/confirmFutures";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<ConfirmFutureRequest.ConfirmFutureRes>>(){},htmp,dtmp);
    }

    /**
     * Same empty-map, code 1 and body type 2 shape as confirmFutures, on the strategy path, with
     * no payload typed in the reply.
     */
    @Override
    public Flowable<BaseResp<Void>> sendAgreeStrategy() {
        String url = "/v2/futures/strategy/agreeStrategy";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<Void>>(){},htmp,dtmp);
    }

    /**
     * The caller's type string is put in htmp under the key matching the {type} placeholder in
     * /v2/futures/{type}, so the final path depends entirely on that argument; the cancel request
     * itself goes in dtmp.
     */
    @Override
    public Flowable<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>> cancelFutureOrder(final String type, final FutureCancelOrderRequest.FutureCancelOrderReq obj) {
        final String url = "/v2/futures/{type}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("type",type);
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>>(){},htmp,dtmp);
    }

    /**
     * listPlan, listIce, listTrack and listInitiative each pair a request and result type from
     * their own Request class and use codes 1 and 2 with the object in dtmp.
     */
    @Override
    public Flowable<BaseResp<FutureGetPlanOrderRequest.FutureGetPlanOrderRes>> getFuturePlanOrder(final FutureGetPlanOrderRequest.FutureGetPlanOrderReq obj) {
        final String url = "/v2/futures/strategy/listPlan";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FutureGetPlanOrderRequest.FutureGetPlanOrderRes>>(){},htmp,dtmp);
    }

    /**
     * Ice order list; same shape as getFuturePlanOrder.
     */
    @Override
    public Flowable<BaseResp<FutureGetIceOrderRequest.FutureGetIceOrderRes>> getFutureIceOrder(final FutureGetIceOrderRequest.FutureGetIceOrderReq obj) {
        final String url = "/v2/futures/strategy/listIce";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FutureGetIceOrderRequest.FutureGetIceOrderRes>>(){},htmp,dtmp);
    }

    /**
     * Track order list; same shape as getFuturePlanOrder.
     */
    @Override
    public Flowable<BaseResp<FutureGetTrackOrderRequest.FutureGetTrackOrderRes>> getFutureTrackOrder(final FutureGetTrackOrderRequest.FutureGetTrackOrderReq obj) {
        final String url = "/v2/futures/strategy/listTrack";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FutureGetTrackOrderRequest.FutureGetTrackOrderRes>>(){},htmp,dtmp);
    }

    /**
     * Reads strategy/listInitiative, the list side of sendFuturesTradeTwap, with
     * FutureGetTWAPOrderRequest types.
     */
    @Override
    public Flowable<BaseResp<FutureGetTWAPOrderRequest.FutureGetTWAPOrderRes>> getFutureTwapOrder(final FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq obj) {
        final String url = "/v2/futures/strategy/listInitiative";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FutureGetTWAPOrderRequest.FutureGetTWAPOrderRes>>(){},htmp,dtmp);
    }

    /**
     * Depth request object in dtmp with codes 1 and 2; the result is a FuturesDepthNewResp.
     */
    @Override
    public Flowable<BaseResp<FuturesDepthNewBean.FuturesDepthNewResp>> getFutureDepth(final FuturesDepthNewBean.FuturesDepthNewReq obj) {
        final String url = "/v2/futures/market/futuresDepth";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FuturesDepthNewBean.FuturesDepthNewResp>>(){},htmp,dtmp);
    }

    /**
     * futureKline, futureSwapKline and indexKline all use codes 2 and 2 with their request object
     * in dtmp, each on a different path and with a different bean type.
     */
    @Override
    public Flowable<BaseResp<FuturesKLineBean.Res>> futureKline(final FuturesKLineBean.Req obj) {
        final String url = "/v2/futures/market/klineData";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FuturesKLineBean.Res>>(){},htmp,dtmp);
    }

    /**
     * Perpetual contracts kline on a /v2/perpetual/app/public path, using the FuturesSwapKLineBean
     * types from the kline.v3 package.
     */
    @Override
    public Flowable<BaseResp<FuturesSwapKLineBean.Res>> futureSwapKline(final FuturesSwapKLineBean.Req obj) {
        final String url = "/v2/perpetual/app/public/contracts/kline";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FuturesSwapKLineBean.Res>>(){},htmp,dtmp);
    }

    /**
     * Index kline on the plain /v2/market/index path, not the /OK/ one.
     */
    @Override
    public Flowable<BaseResp<IndexKLineBean.Res>> indexKline(final IndexKLineBean.Req obj) {
        final String url = "/v2/market/index/kLine";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(2)
                .request(new TypeReference<BaseResp<IndexKLineBean.Res>>(){},htmp,dtmp);
    }

    /**
     * symbol goes into htmp even though the call uses codes 1 and 2, the pairing the other futures
     * calls here use with dtmp.
     */
    @Override
    public Flowable<BaseResp<FuturesCalculatorResp>> loadFuturesFees(final String symbol) {
        final String url = "/v2/futures/market/calculatorInfo";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("symbol",symbol);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FuturesCalculatorResp>>(){},htmp,dtmp);
    }

    /**
     * Uses a /v3/c2c path and returns a bare Boolean inside BaseResp; no inputs are sent.
     */
    @Override
    public Flowable<BaseResp<Boolean>> loadJudgeTradePasswd() {
        final String url = "/v3/c2c/accounts/tradePasswordRequired";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Boolean>>(){},htmp,dtmp);
    }

    /**
     * Third source of MarketBean.MSymbol lists, read from market/tickers/currencies.
     */
    @Override
    public Flowable<BaseResp<ArrayList<MarketBean.MSymbol>>> loadQuotesInternationalSymbol() {
        final String url = "/v2/market/tickers/currencies";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<MarketBean.MSymbol>>>(){},htmp,dtmp);
    }

    /**
     * Returns a map of TickerBean.Resp keyed by string rather than a single Resp. nativeCurrency
     * is put even when null or empty, since no check guards it.
     */
    @Override
    public Flowable<BaseResp<HashMap<String, TickerBean.Resp>>> loadIntnetTickers(int symbol, final String nativeCurrency) {
        final String url = "/v2/market/tickers";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        // An int is put under symbol here, while other symbol keys in this class carry strings.
        htmp.put("symbol",symbol);
        htmp.put("nativeCurrency",nativeCurrency);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<HashMap<String, TickerBean.Resp>>>(){},htmp,dtmp);
    }

    /**
     * The path sits under /api/ with a .do suffix rather than under /v2 or /v3; the
     * SendMsgCodeReqNew goes in dtmp with codes 1 and 2.
     */
    @Override
    public Flowable<BaseResp<Void>> sentMsgCodeNew(final RegisterBean.SendMsgCodeReqNew obj) {
        final String url = "/api/sendMsgCodeNew.do";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<Void>>(){},htmp,dtmp);
    }

    /**
     * Favorites are read with code 2 here and changed with code 1 in sendFavorite and
     * setFavoriteTop, all on /v2/spot/new-collect/ paths with body type 1.
     */
    @Override
    public Flowable<BaseResp<GetFavoriteResp>> loadCollect(final GetFavoriteReq obj) {
        final String url = "/v2/spot/new-collect/products";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<GetFavoriteResp>>(){},htmp,dtmp);
    }

    /**
     * No inputs; returns a list of TickerBean.Resp.DataBean from the coin config path.
     */
    @Override
    public Flowable<BaseResp<ArrayList<TickerBean.Resp.DataBean>>> loadRecommended() {
        final String url = "/v2/spot/coin/config/recommended";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<TickerBean.Resp.DataBean>>>(){},htmp,dtmp);
    }

    /**
     * Returns a list of FavoriteResp for the FavoriteReq sent in dtmp with codes 1 and 1.
     */
    @Override
    public Flowable<BaseResp<ArrayList<FavoriteResp>>> sendFavorite(final FavoriteReq obj) {
        final String url = "/v2/spot/new-collect/edit";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<FavoriteResp>>>(){},htmp,dtmp);
    }

    /**
     * Set-top request with codes 1 and 1; the TopReq is the only input.
     */
    @Override
    public Flowable<BaseResp<TopResp>> setFavoriteTop(final TopReq obj) {
        final String url = "/v2/spot/new-collect/set-top";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<TopResp>>(){},htmp,dtmp);
    }

    /**
     * Balance query on the futures queryInfo path with codes 1 and 2 and the request object in
     * dtmp.
     */
    @Override
    public Flowable<BaseResp<CanUseBalanceBean.CanUseBalanceResp>> getCanUseBalance(final CanUseBalanceBean.CanUseBalanceReq obj) {
        final String url = "/v2/futures/queryInfo/getCanUseBalance";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<CanUseBalanceBean.CanUseBalanceResp>>(){},htmp,dtmp);
    }

    /**
     * See cancelAllOrders for the separate cancelBatch path and its own types.
     */
    @Override
    public Flowable<BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>> cancelOrderAll(final FutureCancelOrderAllRequest.FutureCancelOrderAllReq obj) {
        final String url = "/v2/futures/trade/cancelOrderAll";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>>(){},htmp,dtmp);
    }

    /**
     * Empty maps with codes 2 and 2, unlike requestHomePig, which uses 2 and 1.
     */
    @Override
    public Flowable<BaseResp<HomeCommonResp>> requestHomeCommon() {
        String url = "/v2/support/home/mobile";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(2)
                .request(new TypeReference<BaseResp<HomeCommonResp>>(){},htmp,dtmp);
    }

    /**
     * No inputs; the annualPig path returns a PigBean.
     */
    @Override
    public Flowable<BaseResp<PigBean>> requestHomePig() {
        String url = "/v2/support/active/annualPig/strongNoticeInfo";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<PigBean>>(){},htmp,dtmp);
    }

    /**
     * requestHomeIndexTicker and requestHomeIndexTicker2 return the same HomeIndexTickerResp type;
     * the second reads tickerAllAndOK instead of tickerAll, so callers switch sources by method,
     * not by argument.
     */
    @Override
    public Flowable<BaseResp<HomeIndexTickerResp>> requestHomeIndexTicker() {
        String url = "/v2/market/index/tickerAll";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(2)
                .request(new TypeReference<BaseResp<HomeIndexTickerResp>>(){},htmp,dtmp);
    }

    /**
     * See requestHomeIndexTicker; same codes and empty maps.
     */
    @Override
    public Flowable<BaseResp<HomeIndexTickerResp>> requestHomeIndexTicker2() {
        String url = "/v2/market/index/tickerAllAndOK";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(2)
                .request(new TypeReference<BaseResp<HomeIndexTickerResp>>(){},htmp,dtmp);
    }

    /**
     * TotalAssetReq in dtmp with codes 2 and 2; the non-final url is never reassigned.
     */
    @Override
    public Flowable<BaseResp<TotalAssetResp>> requestTotalAsset(TotalAssetReq obj) {
        String url = "/v2/asset/accounts/valuation";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(2)
                .request(new TypeReference<BaseResp<TotalAssetResp>>(){},htmp,dtmp);
    }

    /**
     * Second of the two Class-based calls. ExchangeRateResp is the declared result itself, not
     * wrapped in BaseResp, unlike multipleRates, which wraps a list of ExchangeRateBean.
     */
    @Override
    public Flowable<ExchangeRateResp> requestExchangeRate() {
        String url = "/v2/futures/market/exchangeRate";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(2)
                .request(ExchangeRateResp.class,htmp,dtmp);
    }

    /**
     * Leverage lookup on a /v3/futures/app/query path with codes 2 and 2 and the request object in
     * dtmp.
     */
    @Override
    public Flowable<BaseResp<FuturesGetLeverRateRes>> getLeverRate(FuturesGetLeverRateReq obj) {
        String url = "/v3/futures/app/query/leverage";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(2)
                .request(new TypeReference<BaseResp<FuturesGetLeverRateRes>>(){},htmp,dtmp);
    }

    /**
     * Leverage change uses codes 1 and 1, not the 1 and 2 of the /v2 futures trade calls;
     * changeLiquidationMode and leverageVerify on /v3 paths also use 1 and 1.
     */
    @Override
    public Flowable<BaseResp<Void>> changeLeverRateNew(FuturesChangeLeverRateReq obj) {
        String url = "/v3/futures/app/setting/leverage";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Void>>(){},htmp,dtmp);
    }

    /**
     * currencyId in htmp with codes 2 and 2; returns a list of SecurityBean.RateBean.
     */
    @Override
    public Flowable<BaseResp<ArrayList<SecurityBean.RateBean>>> getExRate(final int currencyId) {
        String url = "/v2/market/rate/multipleRecentRate";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("currencyId", currencyId);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(2)
                .request(new TypeReference<BaseResp<ArrayList<SecurityBean.RateBean>>>(){},htmp,dtmp);
    }

    /*v3版本接口*/
    @Override
    public Flowable<BaseResp<LoginBean.LoginResp>> login(String loginName, final LoginBean.LoginReq obj) {
        // The {loginName} placeholder sits after ?loginName= in the path, so the name belongs to
        // the URL template rather than to the LoginReq; emailRegist, phoneRegist and both reset
        // steps use the same template style.
        String url = "/v3/users/mobile/login/?loginName={loginName}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        //路径参数
        htmp.put("loginName", loginName);
        //参数
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<LoginBean.LoginResp>>(){},htmp,dtmp);
    }

    /**
     * Sends only its SubLoginReq in dtmp with codes 1 and 1 and returns the same
     * LoginBean.LoginResp type as login.
     */
    @Override
    public Flowable<BaseResp<LoginBean.LoginResp>> subLogin(SubLoginReq obj) {
        String url = "/v3/users/mobile/login/login-sub";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        //参数
        dtmp.put("",obj);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<LoginBean.LoginResp>>(){},htmp,dtmp);
    }

    /**
     * No inputs; code 1 with empty maps and no payload typed in the reply.
     */
    @Override
    public Flowable<BaseResp<Void>> logout() {
        String url = "/v3/users/mobile/login/logout";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Void>>(){},htmp,dtmp);
    }

    /**
     * All three values go in dtmp with codes 1 and 1; nothing is checked or skipped, so empty
     * strings are sent as they are.
     */
    @Override
    public Flowable<BaseResp<Void>> checkLoginPass(final String password, final String passwordHash, final int type) {
        final String url = "/v3/users/mobile/security/verify-pwd";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("password", password);
        // The hash is sent next to the plain password. Both are always put.
        dtmp.put("passwordHash", passwordHash);
        dtmp.put("type",type);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * Empty maps; the declared result is LoginResp.UserInfo.
     */
    @Override
    public Flowable<BaseResp<LoginResp.UserInfo>> loadUserInfo() {
        String url = "/v3/users/mobile/security/user-info";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<LoginResp.UserInfo>>(){},htmp,dtmp);
    }

    /**
     * stepCode, step2Type and behavior all go in htmp with code 2 and none is skipped, so even a
     * null stepCode is put.
     */
    @Override
    public Flowable<BaseResp<LoginBean.LoginResp>> loginStep2(String stepCode, final int step2Type, final int behavior) {
        String url = "/v3/users/mobile/login/step2";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("stepCode", stepCode);
        htmp.put("step2Type", step2Type);
        htmp.put("behavior", behavior);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<LoginBean.LoginResp>>(){},htmp,dtmp);
    }

    /**
     * No inputs; returns a CaptchaResp.
     */
    @Override
    public Flowable<BaseResp<CaptchaResp>> getCaptcha() {
        String url = "/v3/users/mobile/code/get-captcha";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<CaptchaResp>>(){},htmp,dtmp);
    }

    /**
     * loadLeverageBalance, loadWalletBalance and loadPiggyBankBalance share the
     * user-currency-balance path and the transferFrom key but declare different response types, so
     * the method the caller picks decides how the reply from that one path is typed.
     */
    @Override
    public Flowable<BaseResp<ArrayList<LeverageResp>>> loadLeverageBalance(final int transferFrom) {
        String url = "/v2/asset/accounts/user-currency-balance";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("transferFrom", transferFrom);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<ArrayList<LeverageResp>>>(){}, htmp, dtmp);
    }

    /**
     * Same request as loadLeverageBalance; only the declared result, WalletResp, differs.
     */
    @Override
    public Flowable<BaseResp<WalletResp>> loadWalletBalance(int transferFrom) {
        String url = "/v2/asset/accounts/user-currency-balance";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("transferFrom", transferFrom);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<WalletResp>>(){}, htmp, dtmp);
    }

    /**
     * Valuation-unit lookup with no inputs, returning a SmallAmountResp.
     */
    @Override
    public Flowable<BaseResp<SmallAmountResp>> loadSmallAmount() {
        String url = "/v2/asset/accounts/valuation-unit";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SmallAmountResp>>(){},htmp,dtmp);
    }

    /**
     * currency is put in htmp under the key matching {currency} in the path; returns a list of
     * LeverageResp like loadLeverageBalance.
     */
    @Override
    public Flowable<BaseResp<ArrayList<LeverageResp>>> loadSingleBalance(String currency) {
        String url = "/v2/spot/margin/accounts/{currency}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("currency", currency);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<LeverageResp>>>(){},htmp,dtmp);
    }

    @Override
    public Flowable<BaseResp<BorrowHistoryResp>> loadBorrowHistory(final BorrowHistoryReq obj) {
        final String url = "/v2/spot/margin/borrow-order/borrows";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        // The only place here where a request object goes into htmp, under the key req, instead of
        // into dtmp under the empty key; moving it would change which argument of request carries
        // it.
        htmp.put("req", obj);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<BorrowHistoryResp>>(){},htmp,dtmp);
    }

    /**
     * Transfer target list; no inputs.
     */
    @Override
    public Flowable<BaseResp<ArrayList<TransferTypeBean>>> loadTransferTarget() {
        String url = "/v2/asset/accounts/transfer-target";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<TransferTypeBean>>>(){},htmp,dtmp);
    }

    @Override
    public Flowable<BaseResp<LoginBean.LoginResp>> emailRegist(String loginName, final EmailRegistReq obj) {
        // The login name fills the {loginName} placeholder in the query string. The registration
        // object travels separately in dtmp.
        final String url = "/v3/users/mobile/register/email?loginName={loginName}";
        // Codes 1 and 1, matching login and phoneRegist, which return the same LoginBean.LoginResp
        // type.
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("loginName", loginName);
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<LoginBean.LoginResp>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<LoginBean.LoginResp>> phoneRegist(String loginName, final PhoneRegistReq obj) {
        // loginName (the phone number) fills {loginName} in the query string, and the registration
        // object goes in dtmp.
        final String url = "/v3/users/mobile/register/phone?loginName={loginName}";
        // Same map layout and codes as emailRegist, with a PhoneRegistReq in dtmp.
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("loginName", loginName);
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<LoginBean.LoginResp>>(){}, htmp, dtmp);
    }

    /**
     * Both values are always put, so an empty or null email is sent as given.
     */
    @Override
    public Flowable<BaseResp<Void>> sendEmailAuthcodeBeforeLogin(final int behavior, final String email) {
        final String url = "/v3/users/mobile/code/send-email";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("behavior", behavior);
        htmp.put("email", email);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<Void>> sendEmailAuthcodeAfterLogin(final int behavior, final String email) {
        final String url = "/v3/users/mobile/code-auth/send-email";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("behavior",behavior);
        // An empty email leaves htmp with behavior alone, so (2, the empty string) sends
        // {behavior=2}; a null email is still put, because null is not equal to the empty string.
        if (!"".equals(email)) {
            htmp.put("email", email);
        }
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * All four values are always put in htmp, whatever they hold.
     */
    @Override
    public Flowable<BaseResp<Void>> sendSmsAuthcodeBeforeLogin(final int behavior, int msgType, final String areaCode, final String phone) {
        final String url = "/v3/users/mobile/code/send-msg";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("behavior", behavior);
        htmp.put("msgType", msgType);
        htmp.put("areaCode", areaCode);
        htmp.put("phone", phone);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<Void>> sendSmsAuthcodeAfterLogin(final int behavior, int msgType, final String areaCode, final String phone) {
        final String url = "/v3/users/mobile/code-auth/send-msg";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("behavior", behavior);
        htmp.put("msgType", msgType);
        // Each empty string is skipped on its own: a call with areaCode empty and phone set to p
        // sends behavior, msgType and phone but no areaCode.
        if (!"".equals(areaCode)) {
            htmp.put("areaCode", areaCode);
        }
        if (!"".equals(phone)) {
            htmp.put("phone", phone);
        }
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * No inputs; returns CountriesResp.
     */
    @Override
    public Flowable<BaseResp<CountriesResp>> getCountries() {
        final String url = "/v3/users/mobile/support/countries";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<CountriesResp>>(){},htmp,dtmp);
    }

    /**
     * loginName fills the query-string placeholder through htmp and the ResetLoginPwd1Req goes in
     * dtmp; resetLoginPwd2Step repeats the shape with its own types.
     */
    @Override
    public Flowable<BaseResp<ResetLoginPwdBean.ResetLoginPwd1Resp>> resetLoginPwd1Step(final String loginName, final ResetLoginPwdBean.ResetLoginPwd1Req obj) {
        String url = "/v3/users/mobile/login/reset-login-pwd-first?loginName={loginName}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("loginName", loginName);
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<ResetLoginPwdBean.ResetLoginPwd1Resp>>(){}, htmp, dtmp);
    }

    /**
     * Second step of the reset, same shape as resetLoginPwd1Step on the reset-login-pwd-second
     * path.
     */
    @Override
    public Flowable<BaseResp<ResetLoginPwdBean.ResetLoginPwd2Resp>> resetLoginPwd2Step(String loginName, final ResetLoginPwdBean.ResetLoginPwd2Req obj) {
        String url = "/v3/users/mobile/login/reset-login-pwd-second?loginName={loginName}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("loginName", loginName);
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<ResetLoginPwdBean.ResetLoginPwd2Resp>>(){}, htmp, dtmp);
    }

    /**
     * Shares its path with addPhoneGo but declares SecurityBean.Behavior as the result where
     * addPhoneGo declares CodeVerifyResp.
     */
    @Override
    public Flowable<BaseResp<SecurityBean.Behavior>> preBindPhone() {
        String url = "/v3/users/mobile/phone/add-go";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SecurityBean.Behavior>>(){},htmp,dtmp);
    }

    @Override
    public Flowable<BaseResp<Void>> bindPhone(final int areaCode, String phone, final String phoneCode, final String emailCode, String googleCode) {
        String url = "/v3/users/mobile/phone/add";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("areaCode", areaCode);
        dtmp.put("phone", phone);
        dtmp.put("phoneCode", phoneCode);
        // areaCode, phone and phoneCode are always sent; emailCode and googleCode are dropped only
        // when empty, so (1, p, c, empty, g) sends every key except emailCode.
        if (!"".equals(emailCode)) {
            dtmp.put("emailCode",emailCode);
        }
        if (!"".equals(googleCode)) {
            dtmp.put("googleCode", googleCode);
        }
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * Counterpart of preBindPhone on the email bind-go path.
     */
    @Override
    public Flowable<BaseResp<SecurityBean.Behavior>> preBindEmail() {
        String url = "/v3/users/mobile/email/bind-go";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SecurityBean.Behavior>>(){},htmp,dtmp);
    }

    @Override
    public Flowable<BaseResp<Void>> bindEmail(final String email, final String phoneCode, final String emailCode, final String googleCode) {
        final String url = "/v3/users/mobile/email/bind";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        // The email is sent under the key bindEmail, not email, so renaming that key changes the
        // request. phoneCode is always put; emailCode and googleCode only when non-empty.
        dtmp.put("bindEmail", email);
        dtmp.put("phoneCode", phoneCode);
        if (!"".equals(emailCode)) {
            dtmp.put("emailCode",emailCode);
        }
        if (!"".equals(googleCode)) {
            dtmp.put("googleCode", googleCode);
        }
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * Single emailCode in dtmp, always put with codes 1 and 1.
     */
    @Override
    public Flowable<BaseResp<Void>> activeEmail(final String emailCode) {
        String url = "/v3/users/mobile/email/activate";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("emailCode", emailCode);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * Shares its path with addAssetsPassGo, which declares CodeVerifyResp instead of
     * SecurityBean.Behavior.
     */
    @Override
    public Flowable<BaseResp<SecurityBean.Behavior>> preAddTradePwd() {
        String url = "/v3/users/mobile/pwd/add-trade-pwd-go";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SecurityBean.Behavior>>(){},htmp,dtmp);
    }

    @Override
    public Flowable<BaseResp<Void>> addTradePwd(final String newPwd, final String reNewPwd, final String newPwdHash, final String phoneCode, final String googleCode) {
        String url = "/v3/users/mobile/pwd/add-trade-pwd";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        // The new password, its repeat and its hash are always put.
        dtmp.put("newPwd", newPwd);
        dtmp.put("reNewPwd", reNewPwd);
        dtmp.put("newPwdHash",newPwdHash);
        // phoneCode and googleCode are each skipped when empty; addAssetsPass reaches the same
        // path with an AddTradePassReq object instead of separate strings.
        if (!"".equals(phoneCode)) {
            dtmp.put("phoneCode",phoneCode);
        }
        if (!"".equals(googleCode)) {
            dtmp.put("googleCode", googleCode);
        }
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * Shares its path with modifyAssetsPassGo, which declares CodeVerifyResp instead.
     */
    @Override
    public Flowable<BaseResp<SecurityBean.Behavior>> preModifyTradePwd() {
        String url = "/v3/users/mobile/pwd/modify-trade-pwd-go";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<SecurityBean.Behavior>>(){},htmp,dtmp);
    }

    @Override
    public Flowable<BaseResp<Void>> modifyTradePwd(String originPwd, final String newPwd, final String reNewPwd, String originPwdHash, final String newPwdHash, final String phoneCode, final String googleCode) {
        String url = "/v3/users/mobile/pwd/modify-trade-pwd";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        // The five password fields are always put and the two codes only when non-empty;
        // modifyAssetsPass sends a ModifyPassReq to this same path instead.
        dtmp.put("originPwd", originPwd);
        dtmp.put("newPwd", newPwd);
        dtmp.put("reNewPwd",reNewPwd);
        dtmp.put("originPwdHash", originPwdHash);
        dtmp.put("newPwdHash",newPwdHash);
        if (!"".equals(phoneCode)) {
            dtmp.put("phoneCode",phoneCode);
        }
        if (!"".equals(googleCode)) {
            dtmp.put("googleCode", googleCode);
        }
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * Four-argument overload: adds isTransfer to the three keys of the list overload and declares
     * a single SupportCurrencyOtherNew as the result instead of a list.
     */
    @Override
    public Flowable<BaseResp<SupportCurrencyOtherNew>> loadSupportCurrency(int target, int to, boolean isGroup, boolean isTransfer) {
        String url = "/v2/asset/accounts/support-currency";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("target", target);
        htmp.put("to", to);
        htmp.put("isGroup",isGroup);
        htmp.put("isTransfer",isTransfer);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<SupportCurrencyOtherNew>>(){}, htmp, dtmp);
    }

    /**
     * Three-argument overload on the same path; leaving out isTransfer is the only difference in
     * the request.
     */
    @Override
    public Flowable<BaseResp<ArrayList<SupportCurrency>>> loadSupportCurrency(int target, int to, boolean isGroup) {
        String url = "/v2/asset/accounts/support-currency";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("target", target);
        htmp.put("to", to);
        htmp.put("isGroup",isGroup);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<ArrayList<SupportCurrency>>>(){}, htmp, dtmp);
    }

    /**
     * Shares the currencies path with loadAssetCurrency but sends no flags.
     */
    @Override
    public Flowable<BaseResp<ArrayList<SupportCurrency>>> loadWalletCurrency() {
        String url = "/v2/asset/accounts/currencies";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<ArrayList<SupportCurrency>>>(){}, htmp, dtmp);
    }

    /**
     * Both flags always go in htmp, false values included.
     */
    @Override
    public Flowable<BaseResp<SupportCurrencyNew>> loadAssetWalletCurrency(boolean isWithdraw, boolean filterByTargetType) {
        String url = "/v2/asset/accounts/group-currencies";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("isWithdraw", isWithdraw);
        htmp.put("filterByTargetType",filterByTargetType);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<SupportCurrencyNew>>(){}, htmp, dtmp);
    }

    /**
     * Three flags on the currencies path; loadWalletCurrency reaches the same path with none.
     */
    @Override
    public Flowable<BaseResp<ArrayList<SupportCurrency>>> loadAssetCurrency(boolean isWithdraw,boolean withFavorite, boolean filterByTargetType) {
        String url = "/v2/asset/accounts/currencies";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("isWithdraw", isWithdraw);
        htmp.put("withFavorite", withFavorite);
        htmp.put("filterByTargetType",filterByTargetType);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<ArrayList<SupportCurrency>>>(){}, htmp, dtmp);
    }

    /**
     * currency in htmp with codes 2 and 1; returns a CoinDesc.
     */
    @Override
    public Flowable<BaseResp<CoinDesc>> getCoinDesc(String currency) {
        final String url = "/v2/spot/markets/currency/describe";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("currency", currency);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<CoinDesc>>(){}, htmp, dtmp);
    }

    /**
     * Margin bill types; same element type as getSpotBillTypeList.
     */
    @Override
    public Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getLeverageBillType() {
        final String url = "/v2/spot/margin/bills/types";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>>(){}, htmp, dtmp);
    }

    /**
     * MarginBillsReq in dtmp with codes 2 and 1.
     */
    @Override
    public Flowable<BaseResp<MarginBillsResp>> getLeverageBills(final MarginBillsReq obj) {
        final String url = "/v2/spot/margin/bills";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<MarginBillsResp>>(){}, htmp, dtmp);
    }

    /**
     * Codes 1 and 1 with the AssetAddBankReq in dtmp. getAccountBankInfo uses the same path with
     * code 2 and no inputs, and updateBankCard reuses AssetAddBankReq on the update path.
     */
    @Override
    public Flowable<BaseResp<AssetAddBankResp>> inilAddBank(final AssetAddBankReq obj) {
        final String url = "/v2/asset/cash/bank-card/add";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<AssetAddBankResp>>(){}, htmp, dtmp);
    }

    /**
     * Same path as inilAddBank, set apart only by method code 2 and empty maps.
     */
    @Override
    public Flowable<BaseResp<AccountBankInfo>> getAccountBankInfo() {
        final String url = "/v2/asset/cash/bank-card/add";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<AccountBankInfo>>(){}, htmp, dtmp);
    }

    /**
     * Shares the cash deposit path with recharge; this one uses body type 2 and
     * AssetLegalRechargeReq, recharge uses body type 1 and RechargeRequest.
     */
    @Override
    public Flowable<BaseResp<AssetLegalRechargeResp>> inilLegalRecharge(final AssetLegalRechargeReq obj) {
        final String url = "/v2/asset/cash/deposit";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(2).request(new TypeReference<BaseResp<AssetLegalRechargeResp>>(){}, htmp, dtmp);
    }

    /**
     * Shares the cash withdraw path with withdraw, split by body type in the same way
     * inilLegalRecharge and recharge are.
     */
    @Override
    public Flowable<BaseResp<AssetLegalWithdrawResp>> inilLegalWithdraw(final AssetLegalWithdrawReq obj) {
        final String url = "/v2/asset/cash/withdraw";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(2).request(new TypeReference<BaseResp<AssetLegalWithdrawResp>>(){}, htmp, dtmp);
    }

    /**
     * WithdrawFeeReq in dtmp with codes 2 and 1.
     */
    @Override
    public Flowable<BaseResp<WithdrawFeeResp>> withdrawComputeFee(final WithdrawFeeReq obj) {
        final String url = "/v2/asset/cash/fee";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<WithdrawFeeResp>>(){}, htmp, dtmp);
    }

    /**
     * Deposit and withdraw history take the same LegalHistoryReq and return the same
     * LegalHistoryResp<BaseLegalHistoryData>; only the path differs.
     */
    @Override
    public Flowable<BaseResp<LegalHistoryResp<BaseLegalHistoryData>>> getRechargeHistoryList(final LegalHistoryReq obj) {
        final String url = "/v2/asset/cash/deposit/history";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<LegalHistoryResp<BaseLegalHistoryData>>>(){}, htmp, dtmp);
    }

    /**
     * Withdraw side of getRechargeHistoryList.
     */
    @Override
    public Flowable<BaseResp<LegalHistoryResp<BaseLegalHistoryData>>> getWithDrawHistoryList(final LegalHistoryReq obj) {
        final String url = "/v2/asset/cash/withdraw/history";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<LegalHistoryResp<BaseLegalHistoryData>>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<Void>> cancelWithdrawOrder(final String orderId) {
        final String url = "/v2/asset/cash/withdraw/cancel";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        // The orderId parameter is sent under the key withdrawOrderId, so the map key, not the
        // parameter name, is what the request carries.
        htmp.put("withdrawOrderId", orderId);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(2).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * symbol in htmp with codes 2 and 1; returns FuturesIndexResp.
     */
    @Override
    public Flowable<BaseResp<FuturesIndexResp>> loadFuturesIndex(String symbol) {
        String url = "/v2/futures/market/futureIndex";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("symbol",symbol);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<FuturesIndexResp>>(){},htmp,dtmp);
    }

    /**
     * CheckVersionReq in dtmp with codes 1 and 1.
     */
    @Override
    public Flowable<BaseResp<CheckVersionResp>> checkVersion(final CheckVersionReq obj) {
        final String url = "/v2/support/android/check-version";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<CheckVersionResp>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<WeexConfigResp>> loadWeexConfig(String brokerDomain, final String brokerId, final String jsBridgeVersion) {
        String url = "/mobile-weex-config";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("brokerDomain",brokerDomain);
        htmp.put("brokerId",brokerId);
        // jsBridgeVersion is sent under the key jsbridge. The path has no /v2 or /v3 prefix, and
        // all three values are put even when null.
        htmp.put("jsbridge",jsBridgeVersion);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<WeexConfigResp>>(){}, htmp, dtmp);
    }

    /**
     * currency is put in htmp under the key matching {currency}; the reply is declared as a List
     * rather than an ArrayList.
     */
    @Override
    public Flowable<BaseResp<List<NewFuturesHoldingResp>>> loadNewFuturesHolding(String currency) {
        final String url = "/v3/futures/app/query/position/{currency}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("currency",currency);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<List<NewFuturesHoldingResp>>>(){}, htmp, dtmp);
    }

    /**
     * No inputs yet method code 1; getFlashNewsDetails reads a single item by newsId with code 2.
     */
    @Override
    public Flowable<BaseResp<List<FlashNewsResp>>> loadFlashNews() {
        String url = "/v2/support/home/flashNews/list";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<List<FlashNewsResp>>>(){}, htmp, dtmp);
    }

    /**
     * NewCurrencyReq in dtmp on the index-tickers path, returning a List of NewCurrencyResp.
     */
    @Override
    public Flowable<BaseResp<List<NewCurrencyResp>>> loadNewCurrency(final NewCurrencyReq obj) {
        final String url = "/v2/spot/markets/index-tickers";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<List<NewCurrencyResp>>>(){}, htmp, dtmp);
    }

    /**
     * MarketSentimentReq in dtmp with codes 1 and 1.
     */
    @Override
    public Flowable<BaseResp<MarketSentimentResp>> getMarketSentiment(final MarketSentimentReq obj) {
        final String url = "/v2/support/home/predict";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<MarketSentimentResp>>(){}, htmp, dtmp);
    }

    /**
     * The path is /v3/users/security/pwd with no mobile segment, unlike modifyAssetsPass on
     * /v3/users/mobile/pwd.
     */
    @Override
    public Flowable<BaseResp<Void>> modifyLoginPass(final ModifyPassReq obj) {
        final String url = "/v3/users/security/pwd/modify-login-pwd";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * Same path as modifyTradePwd, sending one ModifyPassReq instead of separate strings.
     */
    @Override
    public Flowable<BaseResp<Void>> modifyAssetsPass(final ModifyPassReq obj) {
        final String url = "/v3/users/mobile/pwd/modify-trade-pwd";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * Same path as addTradePwd, sending an AddTradePassReq object.
     */
    @Override
    public Flowable<BaseResp<Void>> addAssetsPass(final AddTradePassReq obj) {
        final String url = "/v3/users/mobile/pwd/add-trade-pwd";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * modifyLoginPassGo and the other methods here ending in Go that declare CodeVerifyResp take
     * no inputs and use codes 2 and 1; each differs only in path.
     */
    @Override
    public Flowable<BaseResp<CodeVerifyResp>> modifyLoginPassGo() {
        final String url = "/v3/users/mobile/pwd/modify-login-pwd-go";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<CodeVerifyResp>>(){}, htmp, dtmp);
    }

    /**
     * Same path as preModifyTradePwd, with CodeVerifyResp as the declared result.
     */
    @Override
    public Flowable<BaseResp<CodeVerifyResp>> modifyAssetsPassGo() {
        final String url = "/v3/users/mobile/pwd/modify-trade-pwd-go";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<CodeVerifyResp>>(){}, htmp, dtmp);
    }

    /**
     * Same path as preAddTradePwd, with CodeVerifyResp as the declared result.
     */
    @Override
    public Flowable<BaseResp<CodeVerifyResp>> addAssetsPassGo() {
        final String url = "/v3/users/mobile/pwd/add-trade-pwd-go";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<CodeVerifyResp>>(){}, htmp, dtmp);
    }

    /**
     * Reads the frequency-close-go path; tradePassFrequency posts to the frequency-switch path.
     */
    @Override
    public Flowable<BaseResp<CodeVerifyResp>> tradeFrequencyGo() {
        final String url = "/v3/users/mobile/pwd/tradepwd-frequency-close-go";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<CodeVerifyResp>>(){}, htmp, dtmp);
    }

    /**
     * The -go path beside loginGoogleSwitch's login-validate-switch.
     */
    @Override
    public Flowable<BaseResp<CodeVerifyResp>> loginGoogleSwitchGo() {
        final String url = "/v3/users/mobile/google/login-validate-switch-go";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<CodeVerifyResp>>(){}, htmp, dtmp);
    }

    /**
     * The -go path beside googleSwitch's trade-validate-switch.
     */
    @Override
    public Flowable<BaseResp<CodeVerifyResp>> googleSwitchGo() {
        final String url = "/v3/users/mobile/google/trade-validate-switch-go";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<CodeVerifyResp>>(){}, htmp, dtmp);
    }

    /**
     * The -go path beside phoneSwitch's validate-switch.
     */
    @Override
    public Flowable<BaseResp<CodeVerifyResp>> phoneSwitchGo() {
        final String url = "/v3/users/mobile/phone/validate-switch-go";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<CodeVerifyResp>>(){}, htmp, dtmp);
    }

    /**
     * Both codes are always put in dtmp, even when empty, unlike bindPhone and bindEmail, which
     * skip empty codes; googleSwitch and loginGoogleSwitch share this shape.
     */
    @Override
    public Flowable<BaseResp<Void>> phoneSwitch(String googleCode, final String phoneCode) {
        final String url = "/v3/users/mobile/phone/validate-switch";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("googleCode",googleCode);
        dtmp.put("phoneCode",phoneCode);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * Same two always-put codes as phoneSwitch, on the Google trade-validate-switch path.
     */
    @Override
    public Flowable<BaseResp<Void>> googleSwitch(String googleCode, final String phoneCode) {
        final String url = "/v3/users/mobile/google/trade-validate-switch";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("googleCode",googleCode);
        dtmp.put("phoneCode",phoneCode);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * Same path as preBindPhone.
     */
    @Override
    public Flowable<BaseResp<CodeVerifyResp>> addPhoneGo() {
        final String url = "/v3/users/mobile/phone/add-go";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<CodeVerifyResp>>(){}, htmp, dtmp);
    }

    /**
     * Read side of the phone/update pair; updatePhone posts to phone/update.
     */
    @Override
    public Flowable<BaseResp<CodeVerifyResp>> updatePhoneGo() {
        final String url = "/v3/users/mobile/phone/update-go";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<CodeVerifyResp>>(){}, htmp, dtmp);
    }

    /**
     * UpdatePhoneReq in dtmp with codes 1 and 1.
     */
    @Override
    public Flowable<BaseResp<Void>> updatePhone(final UpdatePhoneReq obj) {
        final String url = "/v3/users/mobile/phone/update";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * TradePassFrequencyReq in dtmp on the frequency-switch path.
     */
    @Override
    public Flowable<BaseResp<Void>> tradePassFrequency(final TradePassFrequencyReq obj) {
        final String url = "/v3/users/mobile/pwd/tradepwd-frequency-switch";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * emailVerify is a String and always put in dtmp.
     */
    @Override
    public Flowable<BaseResp<Void>> modifyEmailVerify(final String emailVerify) {
        final String url = "/v3/users/mobile/email/set-email-verify";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("emailVerify",emailVerify);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * Same two always-put codes as phoneSwitch, on the login-validate-switch path.
     */
    @Override
    public Flowable<BaseResp<Void>> loginGoogleSwitch(String googleCode, final String phoneCode) {
        final String url = "/v3/users/mobile/google/login-validate-switch";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("googleCode",googleCode);
        dtmp.put("phoneCode",phoneCode);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * No inputs; returns GoogleKeyResp.
     */
    @Override
    public Flowable<BaseResp<GoogleKeyResp>> loadGoogleKey() {
        final String url = "/v3/users/mobile/google/googlekey-apply";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<GoogleKeyResp>>(){}, htmp, dtmp);
    }

    /**
     * resetGoogleAuth and bindGoogleAuth send the same GoogleAuthReq type with the same codes;
     * only the path, gcode-auth-reset or gcode-auth-bind, differs.
     */
    @Override
    public Flowable<BaseResp<Void>> resetGoogleAuth(final GoogleAuthReq obj) {
        final String url = "/v3/users/mobile/google/gcode-auth-reset";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * See resetGoogleAuth; bind path.
     */
    @Override
    public Flowable<BaseResp<Void>> bindGoogleAuth(final GoogleAuthReq obj) {
        final String url = "/v3/users/mobile/google/gcode-auth-bind";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * List of ExchangeRateBean wrapped in BaseResp, unlike the bare ExchangeRateResp of
     * requestExchangeRate.
     */
    @Override
    public Flowable<BaseResp<ArrayList<ExchangeRateBean>>> multipleRates() {
        final String url = "/v2/market/rate/multipleRates";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<ArrayList<ExchangeRateBean>>>(){}, htmp, dtmp);
    }

    /**
     * getValuationCurrency and changeValuationCurrency use the sibling local-config paths
     * get-charge-unit and renewal-charge-unit.
     */
    @Override
    public Flowable<BaseResp<ArrayList<ValuationCurrencyBean>>> currencies() {
        final String url = "/v3/users/common/list/currencies";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<ArrayList<ValuationCurrencyBean>>>(){}, htmp, dtmp);
    }

    /**
     * currencyId goes into dtmp with code 1, whereas the currencyId lookups in the asset calls put
     * it in htmp with code 2.
     */
    @Override
    public Flowable<BaseResp<Void>> changeValuationCurrency(int currencyId) {
        final String url = "/v3/users/local-config/renewal-charge-unit";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("currencyId", currencyId);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * Empty maps; returns ValuationCurrencyBeanResponse.
     */
    @Override
    public Flowable<BaseResp<ValuationCurrencyBeanResponse>> getValuationCurrency() {
        final String url = "/v3/users/local-config/get-charge-unit";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<ValuationCurrencyBeanResponse>>(){}, htmp, dtmp);
    }

    /**
     * Returns a bare Integer inside BaseResp; updateAgreement posts with code 1 and empty maps on
     * the sibling path and returns AgreementResp.
     */
    @Override
    public Flowable<BaseResp<Integer>> getAgreement() {
        final String url = "/v3/users/local-config/get-agreement";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<Integer>>(){}, htmp, dtmp);
    }

    /**
     * No inputs, code 1, typed AgreementResp reply.
     */
    @Override
    public Flowable<BaseResp<AgreementResp>> updateAgreement() {
        final String url = "/v3/users/local-config/update-agreement";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<AgreementResp>>(){}, htmp, dtmp);
    }

    /**
     * newsId goes in htmp with no range check, so zero or negative ids are sent as given.
     */
    @Override
    public Flowable<BaseResp<FlashNewsDetailsResp>> getFlashNewsDetails(int newsId) {
        final String url = "/v2/support/home/flashNews/detail";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("newsId",newsId);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<FlashNewsDetailsResp>>(){}, htmp, dtmp);
    }

    /**
     * BaseResp<?> leaves the payload type open, so callers get no typed body;
     * setPiggyBankAutoTransfer and deleteBankCard use the same wildcard.
     */
    @Override
    public Flowable<BaseResp<?>> sureOpenPiggyBank() {
        final String url = "/v2/asset/financial/accept-agreement";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<?>>(){}, htmp, dtmp);
    }

    /**
     * PiggyBankAutoTransferBody goes in dtmp under the empty key, like the request objects
     * elsewhere.
     */
    @Override
    public Flowable<BaseResp<?>> setPiggyBankAutoTransfer(final PiggyBankAutoTransferBody body) {
        final String url = "/v2/asset/financial/open-auto-transfer";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("", body);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<?>>(){}, htmp, dtmp);
    }

    /**
     * No inputs; returns PiggyBankConfig.
     */
    @Override
    public Flowable<BaseResp<PiggyBankConfig>> loadPiggyBankConfigs() {
        final String url = "/v2/asset/financial/user-configs";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<PiggyBankConfig>>(){}, htmp, dtmp);
    }

    /**
     * Same path and transferFrom key as loadWalletBalance, plus valuationUnit; a null
     * valuationUnit is still put.
     */
    @Override
    public Flowable<BaseResp<PiggyBankBalance>> loadPiggyBankBalance(final int transferFrom, final String valuationUnit) {
        final String url = "/v2/asset/accounts/user-currency-balance";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("transferFrom", transferFrom);
        htmp.put("valuationUnit", valuationUnit);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<PiggyBankBalance>>(){}, htmp, dtmp);
    }

    /**
     * brokerId is an int here, while loadWeexConfig takes brokerId as a String; both go into htmp.
     */
    @Override
    public Flowable<BaseResp<ArrayList<SupportCurrency>>> loadPiggyBankCoins(int brokerId) {
        final String url = "/v2/asset/financial/currency";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("brokerId", brokerId);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<ArrayList<SupportCurrency>>>(){}, htmp, dtmp);
    }

    /**
     * Bill types for the financial path; same element type as getSpotBillTypeList.
     */
    @Override
    public Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> loadPiggyBankBillType() {
        final String url = "/v2/asset/financial/bill-types";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>>(){}, htmp, dtmp);
    }

    /**
     * Paging values come straight from the caller with no bounds checks, so a pageIndex of 0 or a
     * negative pageSize is sent unchanged.
     */
    @Override
    public Flowable<BaseResp<PiggyBankBillData>> loadPiggyBankBillData(final int currencyId, final int type, final int pageIndex, final int pageSize) {
        final String url = "/v2/asset/financial/bills";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        // All four are always put.
        htmp.put("currencyId", currencyId);
        htmp.put("type", type);
        htmp.put("pageIndex", pageIndex);
        htmp.put("pageSize", pageSize);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<PiggyBankBillData>>(){}, htmp, dtmp);
    }

    /**
     * page and perPage play the role of pageIndex and pageSize in loadPiggyBankBillData but under
     * different key names; all three values are sent.
     */
    @Override
    public Flowable<BaseResp<SpotLiquidateOrderResp>> loadLiquidateOrder(final int productId, final int page, final int perPage) {
        final String url = "/v2/spot/margin/borrow-order/force";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("productId", productId);
        htmp.put("page", page);
        htmp.put("perPage", perPage);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<SpotLiquidateOrderResp>>(){}, htmp, dtmp);
    }

    /**
     * No inputs; returns SpotLeverageRatesResp from the outer financial rates path.
     */
    @Override
    public Flowable<BaseResp<SpotLeverageRatesResp>> loadLeverageRates() {
        final String url = "/v2/asset/outer/financial/rates";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<SpotLeverageRatesResp>>(){}, htmp, dtmp);
    }

    /**
     * No inputs; returns a list of RechargeTypeBean.
     */
    @Override
    public Flowable<BaseResp<ArrayList<RechargeTypeBean>>> getRechargeType() {
        final String url = "/v2/asset/cash/bank-card/type";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<ArrayList<RechargeTypeBean>>>(){}, htmp, dtmp);
    }

    /**
     * Object overload: IntlChannelReq in dtmp, returning IntlRechargeLegalCurrencyResp; the string
     * overload below uses path placeholders instead.
     */
    @Override
    public Flowable<BaseResp<IntlRechargeLegalCurrencyResp>> getRechargeChannel(final IntlChannelReq obj) {
        final String url = "/v2/asset/cash/deposit/channel";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<IntlRechargeLegalCurrencyResp>>(){}, htmp, dtmp);
    }

    /**
     * currencyId is a String here and is keyed to match {currencyId}; getRechargeChannel(String,
     * String) extends the same path with an amount.
     */
    @Override
    public Flowable<BaseResp<LegalTypeInfo>> getLegalTypeInfo(String currencyId) {
        final String url = "/v2/asset/cash/deposit/channel-recommend/limit/{currencyId}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("currencyId",currencyId);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<LegalTypeInfo>>(){}, htmp, dtmp);
    }

    /**
     * Both strings are keyed to match the two placeholders; for example ("5", "100") pairs
     * {currencyId} with 5 and {amount} with 100 in channel-recommend/{currencyId}/{amount}.
     */
    @Override
    public Flowable<BaseResp<ChannelBean>> getRechargeChannel(String currencyId, String amount) {
        final String url = "/v2/asset/cash/deposit/channel-recommend/{currencyId}/{amount}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("currencyId",currencyId);
        htmp.put("amount",amount);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<ChannelBean>>(){}, htmp, dtmp);
    }

    /**
     * Withdraw counterpart of the object overload of getRechargeChannel, using the same
     * IntlChannelReq type.
     */
    @Override
    public Flowable<BaseResp<InilWithdrawLegalChannelResp>> getWithdrawChannel(final IntlChannelReq obj) {
        final String url = "/v2/asset/cash/withdraw/channel";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<InilWithdrawLegalChannelResp>>(){}, htmp, dtmp);
    }

    /**
     * publicOrderId is keyed to match {publicOrderId} in the deposit history path.
     */
    @Override
    public Flowable<BaseResp<OrderDetailBean>> getRechargeOrderDetails(String publicOrderId) {
        final String url = "/v2/asset/cash/deposit/history/{publicOrderId}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("publicOrderId",publicOrderId);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<OrderDetailBean>>(){}, htmp, dtmp);
    }

    /**
     * Same as getRechargeOrderDetails on the withdraw history path, with the same OrderDetailBean
     * result.
     */
    @Override
    public Flowable<BaseResp<OrderDetailBean>> getWithDrawOrderDetails(String publicOrderId) {
        final String url = "/v2/asset/cash/withdraw/history/{publicOrderId}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("publicOrderId",publicOrderId);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<OrderDetailBean>>(){}, htmp, dtmp);
    }

    /**
     * 法币充值.
     *
     * @param obj 充值所需的参数.
     * @return 充值结果.
     */
    @Override
    public Flowable<BaseResp<Void>> recharge(final RechargeRequest obj) {
        // Codes 1 and 1, while inilLegalRecharge posts to the same path with body type 2 and a
        // different request type.
        final String url = "/v2/asset/cash/deposit";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * 法币提现.
     *
     * @param obj 提现所需的参数.
     * @return 提现结果.
     */
    @Override
    public Flowable<BaseResp<Void>> withdraw(final WithDrawRequest obj) {
        // Codes 1 and 1, while inilLegalWithdraw posts to the same path with body type 2.
        final String url = "/v2/asset/cash/withdraw";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * No inputs; returns a List of IntlBankCardBean.
     */
    @Override
    public Flowable<BaseResp<List<IntlBankCardBean>>> loadBankCardList() {
        String url = "/v2/asset/cash/bank-card/list";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<List<IntlBankCardBean>>>(){}, htmp, dtmp);
    }

    /**
     * id is a long boxed into htmp under the key matching {id}.
     */
    @Override
    public Flowable<BaseResp<IntlBankCardBean>> loadBankCardDetail(long id) {
        String url = "/v2/asset/cash/bank-card/{id}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("id",id);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<IntlBankCardBean>>(){}, htmp, dtmp);
    }

    /**
     * DeleteBankCardBody in dtmp with codes 1 and 1; the reply type is left open.
     */
    @Override
    public Flowable<BaseResp<?>> deleteBankCard(final DeleteBankCardBody body) {
        String url = "/v2/asset/cash/bank-card/del";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",body);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<?>>(){}, htmp, dtmp);
    }

    /**
     * Reuses AssetAddBankReq from inilAddBank on the update path and declares no payload.
     */
    @Override
    public Flowable<BaseResp<Void>> updateBankCard(final AssetAddBankReq obj) {
        final String url = "/v2/asset/cash/bank-card/update";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * Same TickerBean.Resp type as loadTicker, read from the important-index path with no inputs.
     */
    @Override
    public Flowable<BaseResp<TickerBean.Resp>> loadHomeMarket() {
        final String url = "/v2/spot/markets/important-index";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<TickerBean.Resp>>(){}, htmp, dtmp);
    }

    /**
     * The parameter object goes in dtmp with codes 2 and 1; getFutureRiskLineData sends only a
     * symbol in htmp on the sibling path.
     */
    @Override
    public Flowable<BaseResp<FutureRiskPreparationBean>> getFutureRiskRecord(final FutureRiskPreparationResParamBean bean) {
        final String url = "/v2/futures/queryInfo/futureRiskPreparationRecord";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",bean);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<FutureRiskPreparationBean>>(){}, htmp, dtmp);
    }

    /**
     * symbol in htmp; returns FutureRiskPreparationLineBean.
     */
    @Override
    public Flowable<BaseResp<FutureRiskPreparationLineBean>> getFutureRiskLineData(String symbol) {
        final String url = "/v2/futures/queryInfo/futureRiskPreparation";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("symbol",symbol);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<FutureRiskPreparationLineBean>>(){}, htmp, dtmp);
    }

    /**
     * LiquidationModeReq in dtmp with codes 1 and 1.
     */
    @Override
    public Flowable<BaseResp<Void>> changeLiquidationMode(final LiquidationModeReq obj) {
        String url = "/v3/futures/app/setting/liquidationModel";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * LeverageCheckReq in dtmp with codes 1 and 1; returns LeverageCheckRes.
     */
    @Override
    public Flowable<BaseResp<LeverageCheckRes>> leverageVerify(final LeverageCheckReq obj) {
        String url = "/v3/futures/app/query/leverage/check";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("",obj);
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<LeverageCheckRes>>(){}, htmp, dtmp);
    }

    /**
     * The symbol argument is stored under the key currency, matching {currency} in the path;
     * getUserPositionLevelInfo does the same on userLadder, and both return
     * FuturesPositionLevelBean.
     */
    @Override
    public Flowable<BaseResp<FuturesPositionLevelBean>> getPositionLevelConfig(String symbol) {
        String url = "/v3/futures/app/query/ladders/{currency}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("currency",symbol);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<FuturesPositionLevelBean>>(){}, htmp, dtmp);
    }

    /**
     * See getPositionLevelConfig; userLadder path.
     */
    @Override
    public Flowable<BaseResp<FuturesPositionLevelBean>> getUserPositionLevelInfo(String symbol) {
        String url = "/v3/futures/app/query/userLadder/{currency}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("currency",symbol);
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<FuturesPositionLevelBean>>(){}, htmp, dtmp);
    }

    /**
     * No inputs; perpetual public activity path returning OperationActivityResp.
     */
    @Override
    public Flowable<BaseResp<OperationActivityResp>> getOperationActivity() {
        String url = "/v2/perpetual/app/public/activity/open/contracts";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<OperationActivityResp>>(){},htmp,dtmp);
    }

    /**
     * No inputs with code 1; the reply has no typed payload.
     */
    @Override
    public Flowable<BaseResp<Void>> liquidationTips() {
        String url = "/v3/futures/app/setting/liquidationTips";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>(){}, htmp, dtmp);
    }

    /**
     * No inputs; returns WeChatResp.
     */
    @Override
    public Flowable<BaseResp<WeChatResp>> loadWeChatGroupCode() {
        String url = "/v2/support/home/customer/weChat";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<WeChatResp>>(){}, htmp, dtmp);
    }

    /**
     * No inputs; returns MainActivityBean.
     */
    @Override
    public Flowable<BaseResp<MainActivityBean>> getMainActivity() {
        String url = "/v2/support/home/popups/getAppByType";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig).path(url).method(2).bodyType(1).request(new TypeReference<BaseResp<MainActivityBean>>(){}, htmp, dtmp);
    }
}
