/*
 * Declares the app's remote calls as one interface. Each method takes plain values or request
 * beans and returns an RxJava Flowable that delivers the reply to its subscriber. Nearly every
 * reply comes wrapped in the shared BaseResp envelope from the core HTTP package. resendEmail and
 * requestExchangeRate are the two exceptions and return their response type directly. Calls with
 * no data use BaseResp<Void>, and three use BaseResp<?>, which leaves the payload type open.
 * Several security flows come in pairs: one call returns a Behavior or CodeVerifyResp, and a later
 * call submits the entered code strings, though the interface itself enforces no order.
 */
package com.caltezo.biz.net;

import android.support.annotation.Keep;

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
import com.caltezo.biz.net.ws.BaseLegalHistoryData;
import com.caltezo.biz.net.ws.LegalHistoryReq;
import com.caltezo.biz.net.ws.LegalHistoryResp;
import com.caltezo.core.net.http.BaseResp;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Keep
public interface ApiService {

    /**
     * The three-argument overload's payload is a list of SupportCurrency. Adding isTransfer selects
     * the overload below, whose payload is a single SupportCurrencyOtherNew. Switching between them
     * changes how the result is read, not only the argument list.
     */
    Flowable<BaseResp<ArrayList<SupportCurrency>>> loadSupportCurrency(int target, int to, boolean isGroup);

    /**
     * Returns one SupportCurrencyNew object, not a list, unlike loadAssetCurrency below, which
     * takes the same isWithdraw and filterByTargetType flags.
     */
    Flowable<BaseResp<SupportCurrencyNew>> loadAssetWalletCurrency(boolean isWithdraw, boolean filterByTargetType);

    /**
     * target and to are both int and positional, so swapping them compiles without warning.
     */
    Flowable<BaseResp<SupportCurrencyOtherNew>> loadSupportCurrency(int target, int to, boolean isGroup, boolean isTransfer);

    /**
     * All three arguments are boolean and positional, so passing withFavorite where isWithdraw is
     * expected compiles without warning.
     */
    Flowable<BaseResp<ArrayList<SupportCurrency>>> loadAssetCurrency(boolean isWithdraw,
                                                              boolean withFavorite,
                                                              boolean filterByTargetType);

    /**
     * Takes no arguments. It uses the same SupportCurrency element type as the three-argument
     * loadSupportCurrency and loadPiggyBankCoins, so one list handler fits all three.
     */
    Flowable<BaseResp<ArrayList<SupportCurrency>>> loadWalletCurrency();

    /**
     * The result is typed as List, not ArrayList as in most list calls here, so callers should not
     * cast it to ArrayList.
     */
    Flowable<BaseResp<List<NewCurrencyResp>>> loadNewCurrency(NewCurrencyReq param);

    /**
     * Returns the same MarketBean.MSymbol element type as loadQuotesSymbol and
     * loadQuotesInternationalSymbol, so their lists can share rendering code.
     */
    Flowable<BaseResp<ArrayList<MarketBean.MSymbol>>> loadSpotSymbolGroup();

    /**
     * Elements are the nested CoinPairsBean.CoinPairsItem type, not the bean itself.
     */
    Flowable<BaseResp<ArrayList<CoinPairsBean.CoinPairsItem>>> loadCoinPairs();

    /**
     * Yields bare TickerBean.Resp.DataBean elements, while loadTickers and loadTicker return the
     * enclosing TickerBean.Resp.
     */
    Flowable<BaseResp<ArrayList<TickerBean.Resp.DataBean>>> loadRecommended();

    /**
     * transferFrom is an int code. loadLeverageBalance and loadPiggyBankBalance take an argument
     * of the same name and type.
     */
    Flowable<BaseResp<WalletResp>> loadWalletBalance(int transferFrom);

    /**
     * Keyed by a String symbol. The payload is the nested BalanceBean.Resp.
     */
    Flowable<BaseResp<BalanceBean.Resp>> loadBalance(String symbol);

    /**
     * Same signature and element type as loadSpotSymbolGroup; only the method name selects the
     * call.
     */
    Flowable<BaseResp<ArrayList<MarketBean.MSymbol>>> loadQuotesSymbol();

    /**
     * Same return type as loadQuotesSymbol, so the two lists cannot be told apart by type once
     * loaded.
     */
    Flowable<BaseResp<ArrayList<MarketBean.MSymbol>>> loadQuotesInternationalSymbol();

    /**
     * Takes a request bean, while loadTicker below takes a single String symbol; both return
     * TickerBean.Resp.
     */
    Flowable<BaseResp<TickerBean.Resp>> loadTickers(TickerBean.Req req);

    /**
     * brokerDomain, brokerId and jsBridgeVersion are all String and positional, so their order
     * must match the declaration.
     */
    Flowable<BaseResp<WeexConfigResp>> loadWeexConfig(String brokerDomain, String brokerId, String jsBridgeVersion);

    /**
     * Returns the same TickerBean.Resp as loadTickers and loadHomeMarket, so one response handler
     * serves all three.
     */
    Flowable<BaseResp<TickerBean.Resp>> loadTicker(String symbol);

    @Deprecated
    Flowable<BaseResp<ArrayList<Currency>>> getCurrencies();

    /**
     * Takes no arguments. ValuationCurrencyBean is also the element type tied to
     * getValuationCurrency and changeValuationCurrency further down.
     */
    Flowable<BaseResp<ArrayList<ValuationCurrencyBean>>> currencies();

    /**
     * currencyId is an int. The payload elements are SecurityBean.RateBean, not the
     * ExchangeRateBean used by multipleRates.
     */
    Flowable<BaseResp<ArrayList<SecurityBean.RateBean>>> getExRate(int currencyId);

    /**
     * Takes no arguments and returns a list of ExchangeRateBean. Compare requestExchangeRate,
     * which returns an unwrapped ExchangeRateResp.
     */
    Flowable<BaseResp<ArrayList<ExchangeRateBean>>> multipleRates();

    /**
     * 获取校验码
     */
    Flowable<BaseResp<CaptchaResp>> getCaptcha();

    /**
     * 是否同意用户协议
     */
    Flowable<BaseResp<Integer>> getAgreement();

    /**
     * 同意用户协议
     */
    Flowable<BaseResp<Void>> sendAgreeStrategy();

    /**
     * 用户协议更新
     */
    Flowable<BaseResp<AgreementResp>> updateAgreement();

    /*********************************************注册*************************************************/

    /**
     * 获取国家列表
     */
    Flowable<BaseResp<CountriesResp>> getCountries();

    /**
     * 邮箱注册
     */
    Flowable<BaseResp<LoginBean.LoginResp>> emailRegist(String loginName, EmailRegistReq req);

    /**
     * 手机注册
     */
    Flowable<BaseResp<LoginBean.LoginResp>> phoneRegist(String loginName, PhoneRegistReq req);

    /**
     * 激活邮箱
     */
    Flowable<BaseResp<Void>> activeEmail(String emailCode);

    /**
     * 发送短信验证码
     */
    Flowable<BaseResp<Void>> sentMsgCodeNew(RegisterBean.SendMsgCodeReqNew reqNew);

    /*********************************************登录*************************************************/

    /**
     * 登陆第一步
     */
    Flowable<BaseResp<LoginBean.LoginResp>> login(String loginName, LoginBean.LoginReq req);

    /**
     * 登陆第二步
     */
    Flowable<BaseResp<LoginBean.LoginResp>> loginStep2(String stepCode, int step2Type, int behavior);

    /**
     * Unlike login and the registration calls, this takes no loginName argument, only the request
     * object.
     */
    Flowable<BaseResp<LoginBean.LoginResp>> subLogin(SubLoginReq req);

    /**
     * 重置登录密码1
     */
    Flowable<BaseResp<ResetLoginPwdBean.ResetLoginPwd1Resp>> resetLoginPwd1Step(String loginName, ResetLoginPwdBean.ResetLoginPwd1Req req);

    /**
     * 重置登录密码2
     */
    Flowable<BaseResp<ResetLoginPwdBean.ResetLoginPwd2Resp>> resetLoginPwd2Step(String loginName, ResetLoginPwdBean.ResetLoginPwd2Req step2Req);

    /****************************************退出****************************************/

    Flowable<BaseResp<Void>> logout();

    /**************************************市场行情****************************************/

    Flowable<BaseResp<CoinIndexBean>> loadNormalCoinIndexList();

    /**
     * symbol is a String here and in loadNormalCoinIndexInfo, but the two fund index calls below
     * take an int indexType. The same value cannot be passed to both families without conversion.
     */
    Flowable<BaseResp<CoinIndexComponent>> loadNormalCoinIndexComponent(String symbol);

    /**
     * Shares the CoinIndexInfoBean return type with loadNormalCoinFundIndexInfo, so one consumer
     * of the info payload can serve both index families.
     */
    Flowable<BaseResp<CoinIndexInfoBean>> loadNormalCoinIndexInfo(String symbol);

    /**
     * indexType is an int here, unlike the String taken by the non-fund index calls above.
     */
    Flowable<BaseResp<CoinFundIndexComponent>> loadNormalCoinFundIndexComponent(int indexType);

    /**
     * Same payload type as loadNormalCoinIndexInfo. Only the argument type separates the fund
     * variant.
     */
    Flowable<BaseResp<CoinIndexInfoBean>> loadNormalCoinFundIndexInfo(int indexType);

    /**
     * Request and response are both dedicated MarketSentiment beans.
     */
    Flowable<BaseResp<MarketSentimentResp>> getMarketSentiment(MarketSentimentReq req);

    /**
     * Uses the IndexKLineBean nested Req/Res pair. kline and futureKline use their own bean pairs.
     */
    Flowable<BaseResp<IndexKLineBean.Res>> indexKline(IndexKLineBean.Req req);

    /**
     * Returns the nested CoinSelectBean.OtherResp. loadNormalCoinIndexList above returns
     * CoinIndexBean.
     */
    Flowable<BaseResp<CoinSelectBean.OtherResp>> loadNormalCoinList();

    /********************************************k线**************************************************/

    Flowable<BaseResp<KLineBean.Resp>> kline(KLineBean.Req req);

    /**************************************首页******************************************************/

    Flowable<BaseResp<HomeCommonResp>> requestHomeCommon();

    /**
     * Takes no arguments and shares HomeIndexTickerResp with requestHomeIndexTicker2, so only the
     * method name chooses between them.
     */
    Flowable<BaseResp<HomeIndexTickerResp>> requestHomeIndexTicker();

    /**
     * Identical signature to requestHomeIndexTicker. Calling the wrong one compiles and parses
     * without complaint.
     */
    Flowable<BaseResp<HomeIndexTickerResp>> requestHomeIndexTicker2();

    /**
     * Returns a PigBean for the home screen. The piggy bank calls further down use their own
     * PiggyBank types.
     */
    Flowable<BaseResp<PigBean>> requestHomePig();

    /**
     * Takes a TotalAssetReq bean and returns TotalAssetResp.
     */
    Flowable<BaseResp<TotalAssetResp>> requestTotalAsset(TotalAssetReq req);

    /**
     * Keyed by a String symbol. The payload is FutureTickerBean.TickerIndex, not a TickerBean
     * type.
     */
    Flowable<BaseResp<FutureTickerBean.TickerIndex>> loadIndexTicker(String symbol);

    /**
     * The response is ResendEmailResp itself, not wrapped in BaseResp, so handling written for
     * BaseResp results does not apply. id is a long, while currencyId and type are int.
     */
    Flowable<ResendEmailResp> resendEmail(int currencyId, long id, int type);

    /**
     * No-argument form returning the same TickerBean.Resp as loadTickers and loadTicker.
     */
    Flowable<BaseResp<TickerBean.Resp>> loadHomeMarket();

    /**
     * symbol is an int here, unlike the String symbol of most calls. The payload is a map from
     * String keys to TickerBean.Resp, so a missing key gives null from HashMap.get.
     */
    Flowable<BaseResp<HashMap<String, TickerBean.Resp>>> loadIntnetTickers(int symbol, String nativeCurrency);

    /**
     * type is an int that selects the banner set. The payload is the nested HomeBean.BannerResp.
     */
    Flowable<BaseResp<HomeBean.BannerResp>> loadHomeBanner(int type);

    /**
     * Takes no arguments. The payload is the nested HomeBean.ActionResp.
     */
    Flowable<BaseResp<HomeBean.ActionResp>> loadHomeSwitch();

    /**
     * Takes no arguments. The payload is the nested HomeBean.TipResp.
     */
    Flowable<BaseResp<HomeBean.TipResp>> loadHomeTip();

    /**
     * Returns OperationActivityResp. getMainActivity below returns the unrelated MainActivityBean.
     */
    Flowable<BaseResp<OperationActivityResp>> getOperationActivity();


    /**
     * Takes no arguments and returns MainActivityBean.
     */
    Flowable<BaseResp<MainActivityBean>> getMainActivity();

    /**************************************快讯*********************************************/

    Flowable<BaseResp<List<FlashNewsResp>>> loadFlashNews();

    /**
     * newsId is an int and is passed separately from the List<FlashNewsResp> returned by
     * loadFlashNews.
     */
    Flowable<BaseResp<FlashNewsDetailsResp>> getFlashNewsDetails(int newsId);

    /*********************************K线*************************************************/

    Flowable<BaseResp<FuturesKLineBean.Res>> futureKline(FuturesKLineBean.Req req);

    /**
     * Its bean pair comes from the kline.v3 package, distinct from the FuturesKLineBean pair used
     * by futureKline.
     */
    Flowable<BaseResp<FuturesSwapKLineBean.Res>> futureSwapKline(FuturesSwapKLineBean.Req req);

    /**********************************账单********************************************/

    Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getSpotBillTypeList();

    /**
     * Same element type as getSpotBillTypeList, getLeverageBillType and loadPiggyBankBillType, so
     * one type-list adapter fits all four.
     */
    Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getWalletTypeList();

    /**
     * No-argument bill type list with BillTypeListBean elements.
     */
    Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getLeverageBillType();

    /**
     * No-argument bill type list with BillTypeListBean elements, used for piggy bank bills.
     */
    Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> loadPiggyBankBillType();

    /**
     * Unlike the other bill type calls, this takes a product, and its list elements are
     * GetBillTypeBean.DataBean rather than BillTypeListBean.
     */
    Flowable<BaseResp<ArrayList<GetBillTypeBean.DataBean>>> getBillTypeList(String product);

    /**
     * Uses the nested BillListReq/BillListResp pair from GetBillListBean.
     */
    Flowable<BaseResp<GetBillListBean.BillListResp>> getSpotBills(GetBillListBean.BillListReq req);

    /**
     * Wallet bills use standalone WalletBillReq/WalletBillResp beans rather than nested ones.
     */
    Flowable<BaseResp<WalletBillResp>> getWalletBills(WalletBillReq req);

    /**
     * Takes MarginBillsReq, from the spot bean package, not a GetBillListBean request.
     */
    Flowable<BaseResp<MarginBillsResp>> getLeverageBills(MarginBillsReq billListReq);

    /**
     * Uses the nested Req/Resp pair of FutureBillListBean.
     */
    Flowable<BaseResp<FutureBillListBean.Resp>> getFutureBills(FutureBillListBean.Req req);

    /**
     * Elements are FutureBillTypeBean.TypeGroupBean, grouped types rather than the flat
     * BillTypeListBean lists of the other bill type calls.
     */
    Flowable<BaseResp<ArrayList<FutureBillTypeBean.TypeGroupBean>>> getFutureBillTypes();

    /**
     * Uses the nested DeliverHistoryReq/DeliverHistoryResp pair.
     */
    Flowable<BaseResp<DeliverHistoryBean.DeliverHistoryResp>> loadDeliverHistory(DeliverHistoryBean.DeliverHistoryReq req);

    /*********************************** 手机号&邮箱验证 ******************************************/

    /*前置 绑定手机*/
    Flowable<BaseResp<SecurityBean.Behavior>> preBindPhone();

    /*后置 绑定新手机*/
    Flowable<BaseResp<Void>> bindPhone(int areaCode, String phone,
                                String phoneCode,
                                String emailCode, String googleCode);

    /*前置 绑定邮箱*/
    Flowable<BaseResp<SecurityBean.Behavior>> preBindEmail();

    /*后置 绑定新邮箱*/
    Flowable<BaseResp<Void>> bindEmail(String email, String phoneCode,
                                String emailCode, String googleCode);

    /**
     * Takes a single String and returns no payload.
     */
    Flowable<BaseResp<Void>> modifyEmailVerify(String emailVerify);

    /* 发送验证码 */
    Flowable<BaseResp<Void>> sendSmsAuthcodeBeforeLogin(int behavior, int msgType, String areaCode, String phone);

    /**
     * Same parameters as sendSmsAuthcodeBeforeLogin, so only the method name chooses the flow.
     * areaCode is a String here but an int in bindPhone.
     */
    Flowable<BaseResp<Void>> sendSmsAuthcodeAfterLogin(int behavior, int msgType, String areaCode, String phone);

    /**
     * Takes only behavior and the email address. The SMS variants also carry msgType and areaCode.
     */
    Flowable<BaseResp<Void>> sendEmailAuthcodeBeforeLogin(int behavior, String email);

    /**
     * Same signature as sendEmailAuthcodeBeforeLogin. Only the name distinguishes them.
     */
    Flowable<BaseResp<Void>> sendEmailAuthcodeAfterLogin(int behavior, String email);

    /*前置 修改登录密码*/
    Flowable<BaseResp<CodeVerifyResp>> modifyLoginPassGo();

    /*校验登录密码*/
    Flowable<BaseResp<Void>> checkLoginPass(String password, String passwordHash, int type);

    /* 修改登录密码 */
    Flowable<BaseResp<Void>> modifyLoginPass(ModifyPassReq req);

    /*前置 修改资金密码*/
    Flowable<BaseResp<CodeVerifyResp>> modifyAssetsPassGo();

    /*后置 修改资金密码*/
    Flowable<BaseResp<Void>> modifyAssetsPass(ModifyPassReq req);

    /*前置 添加资金密码*/
    Flowable<BaseResp<SecurityBean.Behavior>> preAddTradePwd();

    /*后置 添加资金密码*/
    Flowable<BaseResp<Void>> addTradePwd(String newPwd,
                                  String reNewPwd,
                                  String newPwdHash,
                                  String phoneCode,
                                  String googleCode);

    /*前置 修改资金密码*/
    Flowable<BaseResp<SecurityBean.Behavior>> preModifyTradePwd();

    /*后置 修改资金密码*/
    Flowable<BaseResp<Void>> modifyTradePwd(String originPwd,
                                     String newPwd,
                                     String reNewPwd,
                                     String originPwdHash,
                                     String newPwdHash,
                                     String phoneCode, String googleCode);

    /**
     * Takes one AssetBean.AdminPwdReq bean rather than the separate String fields of
     * modifyTradePwd.
     */
    Flowable<BaseResp<Void>> modifyPwd(AssetBean.AdminPwdReq req);

    /**
     * Takes an UpdatePhoneReq bean and returns no payload.
     */
    Flowable<BaseResp<Void>> updatePhone(UpdatePhoneReq req);

    /*前置 修改手机号*/
    Flowable<BaseResp<CodeVerifyResp>> updatePhoneGo();

    /*前置 添加/关闭 手机验证码*/
    Flowable<BaseResp<CodeVerifyResp>> phoneSwitchGo();

    /*后置 添加/关闭 手机验证码*/
    Flowable<BaseResp<Void>> phoneSwitch(String googleCode, String phoneCode);

    /*前置 添加 资金密码*/
    Flowable<BaseResp<CodeVerifyResp>> addAssetsPassGo();

    /*后置 添加 资金密码*/
    Flowable<BaseResp<Void>> addAssetsPass(AddTradePassReq req);

    /*前置 资金密码输入频率*/
    Flowable<BaseResp<CodeVerifyResp>> tradeFrequencyGo();

    /*后置 资金密码输入频率*/
    Flowable<BaseResp<Void>> tradePassFrequency(TradePassFrequencyReq req);

    /*前置 添加/关闭 google验证码*/
    Flowable<BaseResp<CodeVerifyResp>> googleSwitchGo();

    /*后置 设置google验证码*/
    Flowable<BaseResp<Void>> bindGoogleAuth(GoogleAuthReq req);

    /*后置 重置google验证码*/
    Flowable<BaseResp<Void>> resetGoogleAuth(GoogleAuthReq req);

    /**
     * Returns a GoogleKeyResp. bindGoogleAuth and resetGoogleAuth take a GoogleAuthReq.
     */
    Flowable<BaseResp<GoogleKeyResp>> loadGoogleKey();

    /*后置 添加/关闭 google验证码*/
    Flowable<BaseResp<Void>> googleSwitch(String googleCode, String phoneCode);

    /*前置 登录google验证开关*/
    Flowable<BaseResp<CodeVerifyResp>> loginGoogleSwitchGo();

    /*后置 登录google验证开关*/
    Flowable<BaseResp<Void>> loginGoogleSwitch(String googleCode, String phoneCode);

    /**
     * The payload is a boxed Boolean, so unboxing it straight into a boolean throws
     * NullPointerException if the data is null.
     */
    Flowable<BaseResp<Boolean>> loadJudgeTradePasswd();

    /************************************************************************************************/

    Flowable<BaseResp<ArrayList<TransferTypeBean>>> loadTransferTarget();

    /**
     * Returns common.LoginResp.UserInfo, a different class from the LoginBean.LoginResp returned
     * by login and registration.
     */
    Flowable<BaseResp<LoginResp.UserInfo>> loadUserInfo();

    /**
     * Takes no arguments and returns IPCheckResp.
     */
    Flowable<BaseResp<IPCheckResp>> checkIP();

    /**
     * Takes a CheckVersionReq bean and returns CheckVersionResp.
     */
    Flowable<BaseResp<CheckVersionResp>> checkVersion(CheckVersionReq req);

    /**
     * Takes no arguments and returns WeChatResp.
     */
    Flowable<BaseResp<WeChatResp>> loadWeChatGroupCode();

    /**********************************充币抵押率********************************************/

    Flowable<BaseResp<FuturesCalculatorResp>> loadFuturesFees(String symbol);

    /**
     * Keyed by the same String symbol as loadFuturesFees above, but returns FuturesIndexResp.
     */
    Flowable<BaseResp<FuturesIndexResp>> loadFuturesIndex(String symbol);

    /**********************************个人中心********************************************/

    Flowable<BaseResp<CodeVerifyResp>> addPhoneGo();


    /****************************************合约订单**********************************************/

    /**
     * 取消订单
     */
    Flowable<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>> cancelFutureOrder(String type,
                                                                                 FutureCancelOrderRequest.FutureCancelOrderReq param);

    /****************************************合约币种列表*************************************************/

    Flowable<BaseResp<ArrayList<FuturesCoinItem>>> loadFuturesCoins(FuturesCoinListReq req);

    /**
     * Takes a LiquidationModeReq and returns no payload.
     */
    Flowable<BaseResp<Void>> changeLiquidationMode(LiquidationModeReq param);

    /**
     * Takes no arguments and returns no payload.
     */
    Flowable<BaseResp<Void>> liquidationTips();


    /*****************************取消订单**************************/

    /**
     * 取消全部订单
     */
    Flowable<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>> cancelAllOrders(CancelAllFuturesOrderRequest.CancelAllFuturesOrderReq param);

    /**
     * Its name is close to cancelAllOrders, but its request and response types come from
     * FutureCancelOrderAllRequest, so the argument type picks the call.
     */
    Flowable<BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>> cancelOrderAll(FutureCancelOrderAllRequest.FutureCancelOrderAllReq param);

    /*****************************************合约下单*****************************************************/
    Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesLimitTrade(FuturesTradeRequest.FutureTradeLimitReq param);

    /**
     * Takes FutureTradeReq, while sendFuturesLimitTrade takes FutureTradeLimitReq. Both return
     * BaseFuturesTradeRes, like the plan, track, TWAP and ice order calls.
     */
    Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesLimitTradeV2(FuturesTradeRequest.FutureTradeReq param);


    /**********************其他******************/

    /**
     * 查询币种信息
     */
    Flowable<BaseResp<CoinDesc>> getCoinDesc(String currency);

    /*******************合约*********************/

    Flowable<BaseResp<FutureTickerBean.FutureTickerResp>> getFuturesTicker(FutureTickerBean.FutureTickerReq req);

    /**
     * Takes no arguments and returns FutureTickerBean.FutureTicker4Quote elements, not the
     * FutureTickerResp of getFuturesTicker.
     */
    Flowable<BaseResp<ArrayList<FutureTickerBean.FutureTicker4Quote>>> getFuturesTicker4Quote();

    /**
     * Returns a list of FavoriteResp, not a single result.
     */
    Flowable<BaseResp<ArrayList<FavoriteResp>>> sendFavorite(FavoriteReq param);

    /**
     * Takes no arguments and returns AllFutureSymbolBean elements.
     */
    Flowable<BaseResp<ArrayList<AllFutureSymbolBean>>> getAllFuturesSymbol();

    /**
     * Takes a RechargeRequest and returns no payload.
     */
    Flowable<BaseResp<Void>> recharge(RechargeRequest param);

    /**
     * currencyId and subCurrencyId are both int and positional.
     */
    Flowable<BaseResp<AssetBean.RechargeAddressResp>> getRechargeAddress(int currencyId, int subCurrencyId);

    /**
     * Keyed by an int currencyId. The payload is the nested AssetBean.RechargeHisResp.
     */
    Flowable<BaseResp<AssetBean.RechargeHisResp>> getRechargeHis(int currencyId);

    /**
     * Takes no arguments and returns RechargeTypeBean elements.
     */
    Flowable<BaseResp<ArrayList<RechargeTypeBean>>> getRechargeType();

    /**
     * Takes WithDrawRequest, while doWithdraw below takes AssetBean.WithdrawReq. Both return no
     * payload, so the request type decides which call is made.
     */
    Flowable<BaseResp<Void>> withdraw(WithDrawRequest param);

    /**
     * Returns no payload. Its AssetBean.WithdrawReq request is a different type from the one taken
     * by withdraw.
     */
    Flowable<BaseResp<Void>> doWithdraw(AssetBean.WithdrawReq req);

    /**
     * Uses the nested AssetBean.WithdrawVerifyReq/WithdrawVerifyRes pair.
     */
    Flowable<BaseResp<AssetBean.WithdrawVerifyRes>> withdrawVerify(AssetBean.WithdrawVerifyReq req);

    /**
     * The one-argument overload. The three-argument one below adds type and subCurrencyId, and all
     * three are int, so argument order is not checked by the compiler.
     */
    Flowable<BaseResp<AssetBean.WithdrawAddressResp>> getWithdrawAddress(int currencyId);

    /**
     * Returns the same WithdrawAddressResp as the one-argument overload, so switching overloads
     * leaves result handling unchanged.
     */
    Flowable<BaseResp<AssetBean.WithdrawAddressResp>> getWithdrawAddress(int currencyId, int type, int subCurrencyId);

    /* 是否禁止提币 */
    Flowable<BaseResp<AssetBean.WithdrawConResp>> checkUserPermission();

    /* 提币历史 */
    Flowable<BaseResp<AssetBean.WithdrawHisResp>> getWithdrawHis(int currencyId);

    /* 目标类型  */
    Flowable<BaseResp<AssetBean.WithdrawTargetResp>> getWithdrawTarget(int currencyId, boolean ignoreAddress);

    /* 预提币 */
    Flowable<BaseResp<AssetBean.WithdrawInfoResp>> getWithdrawInfo(int currencyId, long addressId, boolean isAddress, int targetType, int subCurrencyId);

    /**
     * All three arguments are int, so a swap compiles.
     */
    Flowable<BaseResp<Void>> sendMsg4Withdraw(int currencyId, int isWithdrawal, int isVoice);

    /**
     * Takes currencyId and isWithdrawal only, with no isVoice argument, unlike sendMsg4Withdraw.
     */
    Flowable<BaseResp<Void>> sendEailCode4Withdraw(int currencyId, int isWithdrawal);

    /**
     * Takes a bare String orderId. cancelWithdraw below takes a WithdrawCancelReq bean instead.
     */
    Flowable<BaseResp<Void>> cancelWithdrawOrder(String orderId);


    /**
     * Takes a WithdrawCancelReq bean and returns no payload.
     */
    Flowable<BaseResp<Void>> cancelWithdraw(WithdrawCancelReq withdrawCancelReq);


    /* 划转资金 */
    Flowable<BaseResp<Void>> doTransfer(AssetBean.FutureDevolveMoneyReq req);

    /**
     * Uses the nested FutureDealAllReq/FutureDealAllRes pair of FutureDealAllRequest.
     */
    Flowable<BaseResp<FutureDealAllRequest.FutureDealAllRes>> doMarketCloseAll(FutureDealAllRequest.FutureDealAllReq param);


    /* 增加提币地址 */
    Flowable<BaseResp<Void>> addWithdrawAddress(AssetBean.WithdrawAddressReq req);

    /* 删除地址 */
    Flowable<BaseResp<Void>> deleteWithdrawAddress(long addressId);

    /* 提币(提交) */
    Flowable<BaseResp<AssetBean.WithdrawAddressSubmitRes>> doSubmitWithDraw(AssetBean.WithdrawAddressSubmitReq req);

    /**
     * Shares request and response types with getRechargeHistoryList, so either history can be
     * paged through the same code.
     */
    Flowable<BaseResp<LegalHistoryResp<BaseLegalHistoryData>>> getWithDrawHistoryList(LegalHistoryReq req);


    /*************************************************/

    Flowable<BaseResp<TopResp>> setFavoriteTop(TopReq param);

    /**
     * Takes a GetFavoriteReq and returns a single GetFavoriteResp, unlike sendFavorite's list.
     */
    Flowable<BaseResp<GetFavoriteResp>> loadCollect(GetFavoriteReq param);


    /**
     * Keyed by a String currency (path segment). loadLeverageBalance below returns the same payload
     * type but takes an int transferFrom.
     */
    Flowable<BaseResp<ArrayList<LeverageResp>>> loadSingleBalance(String currency);

    /**
     * The transferFrom int matches loadWalletBalance's parameter, but the payload is a list of
     * LeverageResp.
     */
    Flowable<BaseResp<ArrayList<LeverageResp>>> loadLeverageBalance(int transferFrom);

    /**
     * Uses the nested CanUseBalanceReq/CanUseBalanceResp pair of CanUseBalanceBean.
     */
    Flowable<BaseResp<CanUseBalanceBean.CanUseBalanceResp>> getCanUseBalance(CanUseBalanceBean.CanUseBalanceReq req);

    /**
     * Takes a WithdrawFeeReq and returns WithdrawFeeResp.
     */
    Flowable<BaseResp<WithdrawFeeResp>> withdrawComputeFee(WithdrawFeeReq withdrawFeeReq);


    /*

      国际业务线接口
     */

    /**
     * 加载国际业务线-充币渠道列表
     */
    Flowable<BaseResp<IntlRechargeLegalCurrencyResp>> getRechargeChannel(IntlChannelReq req);

    /**
     * This overload takes currencyId and amount Strings and returns ChannelBean. That type is
     * unrelated to the IntlRechargeLegalCurrencyResp returned by the overload that takes
     * IntlChannelReq.
     */
    Flowable<BaseResp<ChannelBean>> getRechargeChannel(String currencyId, String amount);

    /**
     * Takes the same IntlChannelReq as getRechargeChannel but returns
     * InilWithdrawLegalChannelResp.
     */
    Flowable<BaseResp<InilWithdrawLegalChannelResp>> getWithdrawChannel(IntlChannelReq req);

    /**
     * 添加银行卡
     */
    Flowable<BaseResp<AssetAddBankResp>> inilAddBank(AssetAddBankReq req);

    /**
     * 更新银行卡
     */
    Flowable<BaseResp<Void>> updateBankCard(AssetAddBankReq req);

    /**
     * 删除银行卡
     */
    Flowable<BaseResp<?>> deleteBankCard(DeleteBankCardBody body);

    /**
     * 收款信息
     */
    Flowable<BaseResp<AccountBankInfo>> getAccountBankInfo();

    /**
     * 查询银行卡
     */
    Flowable<BaseResp<IntlBankCardBean>> loadBankCardDetail(long id);

    /**
     * 查询银行卡列表
     */
    Flowable<BaseResp<List<IntlBankCardBean>>> loadBankCardList();

    /**
     * 国际业务-充币下单
     */
    Flowable<BaseResp<AssetLegalRechargeResp>> inilLegalRecharge(AssetLegalRechargeReq req);

    /**
     * 国际业务-提币下单
     */
    Flowable<BaseResp<AssetLegalWithdrawResp>> inilLegalWithdraw(AssetLegalWithdrawReq req);

    /**
     * currencyId is a String here, while most asset calls above take an int currencyId.
     */
    Flowable<BaseResp<LegalTypeInfo>> getLegalTypeInfo(String currencyId);

    /**
     * Recharge and withdraw order details share OrderDetailBean and are both looked up by a String
     * publicOrderId.
     */
    Flowable<BaseResp<OrderDetailBean>> getRechargeOrderDetails(String publicOrderId);

    /**
     * Shares OrderDetailBean with getRechargeOrderDetails. Passing a recharge id here still
     * compiles, since both take a String.
     */
    Flowable<BaseResp<OrderDetailBean>> getWithDrawOrderDetails(String publicOrderId);

    /**
     * Same LegalHistoryReq and LegalHistoryResp<BaseLegalHistoryData> types as
     * getWithDrawHistoryList.
     */
    Flowable<BaseResp<LegalHistoryResp<BaseLegalHistoryData>>> getRechargeHistoryList(LegalHistoryReq req);

    /*************Piggy bank ********************/

    Flowable<BaseResp<PiggyBankBalance>> loadPiggyBankBalance(int transferFrom,
                                                       String valuationUnit);



    /**
     * brokerId is an int here but a String in loadWeexConfig. Elements are SupportCurrency.
     */
    Flowable<BaseResp<ArrayList<SupportCurrency>>> loadPiggyBankCoins(int brokerId);

    /**
     * Takes no arguments and returns PiggyBankConfig.
     */
    Flowable<BaseResp<PiggyBankConfig>> loadPiggyBankConfigs();

    /**
     * The payload type is the wildcard BaseResp<?>, so callers cannot read typed data from it.
     */
    Flowable<BaseResp<?>> setPiggyBankAutoTransfer(PiggyBankAutoTransferBody body);

    /**
     * Takes no arguments and returns BaseResp<?>, leaving the payload type open.
     */
    Flowable<BaseResp<?>> sureOpenPiggyBank();

    /**
     * currencyId, type, pageIndex and pageSize are four ints in a row. A swapped pair compiles and
     * silently requests a different page or filter.
     */
    Flowable<BaseResp<PiggyBankBillData>> loadPiggyBankBillData(int currencyId,
                                                         int type,
                                                         int pageIndex,
                                                         int pageSize);

    /**
     * Takes no arguments and returns SmallAmountResp.
     */
    Flowable<BaseResp<SmallAmountResp>> loadSmallAmount();

    /*****************************************************************************
     *
     *  合约模块
     *******************************************************************************/

    /**
     * 获取合约持仓
     */
    Flowable<BaseResp<List<NewFuturesHoldingResp>>> loadNewFuturesHolding(String currency);

    /**
     * 风险准备金
     */
    Flowable<BaseResp<FutureRiskPreparationBean>> getFutureRiskRecord(FutureRiskPreparationResParamBean futureRiskPreparationResParamBean);

    /**
     * 风险准备金折线图数据
     */
    Flowable<BaseResp<FutureRiskPreparationLineBean>> getFutureRiskLineData(String symbol);

    /**
     * Keyed by String symbol. The payload is the nested FutureUserInfoRes.
     */
    Flowable<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>> loadFutureUserInfo(String symbol);

    /**
     * Same String argument and FuturesPositionLevelBean payload as getPositionLevelConfig, so only
     * the name selects the call.
     */
    Flowable<BaseResp<FuturesPositionLevelBean>> getUserPositionLevelInfo(String symbol);

    /**
     * Identical signature to getUserPositionLevelInfo. A mix-up between them compiles and parses.
     */
    Flowable<BaseResp<FuturesPositionLevelBean>> getPositionLevelConfig(String symbol);

    /**
     * 合约杠杆
     */
    Flowable<BaseResp<FuturesGetLeverRateRes>> getLeverRate(FuturesGetLeverRateReq req);

    /**
     * Takes a LeverageCheckReq and returns LeverageCheckRes.
     */
    Flowable<BaseResp<LeverageCheckRes>> leverageVerify(LeverageCheckReq req);

    /**
     * 合约杠杆设置
     */
    Flowable<BaseResp<Void>> changeLeverRateNew(FuturesChangeLeverRateReq req);

    /**
     * Uses the nested FutureAddFixedBondReq/FutureAddFixedBondRes pair.
     */
    Flowable<BaseResp<FutureAddFixedBondRequest.FutureAddFixedBondRes>> addFixedBond(
            FutureAddFixedBondRequest.FutureAddFixedBondReq req);

    /**
     * Takes FutureAutoConvertRequest.FutureAutoConvertReq and returns no payload.
     */
    Flowable<BaseResp<Void>> saveAutoMarginSetting(FutureAutoConvertRequest.FutureAutoConvertReq req);

    /**
     * Takes the nested SetCurrencyAndUnitReq and returns no payload.
     */
    Flowable<BaseResp<Void>> setCurrencyAndUnit(SetCurrencyAndUnitRequest.SetCurrencyAndUnitReq req);

    /**
     * Takes a bare int currencyId and returns no payload.
     */
    Flowable<BaseResp<Void>> changeValuationCurrency(int currencyId);

    /**
     * Returns a single ValuationCurrencyBeanResponse, not the ValuationCurrencyBean list of
     * currencies().
     */
    Flowable<BaseResp<ValuationCurrencyBeanResponse>> getValuationCurrency();

    /**
     * Uses the nested DownloadCoinPairPriceReq/DownloadCoinPairPriceResp pair of PriceRemindBean.
     */
    Flowable<BaseResp<PriceRemindBean.DownloadCoinPairPriceResp>> loadPriceRemindPriceList(PriceRemindBean.DownloadCoinPairPriceReq req);

    /**
     * 上传币对提醒
     */
    Flowable<BaseResp<PriceRemindBean.UploadPriceRemindResp>> uploadCoinPairPriceRemind(PriceRemindBean.UploadPriceRemindReq req);

    /**
     * 上传合约提醒
     */
    Flowable<BaseResp<PriceRemindBean.UploadPriceRemindResp>> uploadFuturePriceRemind(PriceRemindBean.UploadPriceRemindReq req);

    /**
     * Uses the nested FutureManualCoverCostBondReq/FutureManualCoverCostBondRes pair.
     */
    Flowable<BaseResp<FutureManualCoverCostBondRequest.FutureManualCoverCostBondRes>> manualCoverCostBond(
            FutureManualCoverCostBondRequest.FutureManualCoverCostBondReq req);

    /**
     * Takes no arguments. The payload is ConfirmFutureRequest.ConfirmFutureRes.
     */
    Flowable<BaseResp<ConfirmFutureRequest.ConfirmFutureRes>> confirmFutures();

    /**
     * Uses the nested FutureSwitchPositionReq/FutureSwitchPositionRes pair.
     */
    Flowable<BaseResp<FutureSwitchPositionRequest.FutureSwitchPositionRes>> doFutureSwitch(FutureSwitchPositionRequest.FutureSwitchPositionReq req);

    /**
     * Uses the nested FutureDeliveryTimerReq/FutureDeliveryTimerRes pair.
     */
    Flowable<BaseResp<FutureDeliveryTimerRequest.FutureDeliveryTimerRes>> getDeliveryTimer(FutureDeliveryTimerRequest.FutureDeliveryTimerReq req);


    /**
     * Returns ExchangeRateResp directly, without a BaseResp envelope, so BaseResp-based result
     * handling does not apply.
     */
    Flowable<ExchangeRateResp> requestExchangeRate();

    /**
     * Uses the nested FutureOverviewReq/FutureOverviewRes pair.
     */
    Flowable<BaseResp<FutureOverviewRequest.FutureOverviewRes>> getFutureOverview(FutureOverviewRequest.FutureOverviewReq req);

    /**
     * 限价深度
     */
    Flowable<BaseResp<FuturesDepthNewBean.FuturesDepthNewResp>> getFutureDepth(FuturesDepthNewBean.FuturesDepthNewReq req);

    /**
     * Uses the nested BlastOrderReq/BlastOrderRes pair of BlastOrdersRequest.
     */
    Flowable<BaseResp<BlastOrdersRequest.BlastOrderRes>> getBlastingOrder(BlastOrdersRequest.BlastOrderReq req);

    /**
     * 计划委托
     */
    Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradePlan(TradePlanRequest.TradePlanReq req);

    /**
     * 跟踪委托
     */
    Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeTrack(TradeTrackRequest.TradeTrackReq req);


    /**
     * The request type is TradeInitiativeRequest.TradeInitiativeReq, while the matching query,
     * getFutureTwapOrder, uses FutureGetTWAPOrderRequest types.
     */
    Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeTwap(TradeInitiativeRequest.TradeInitiativeReq req);

    /**
     * 冰山委托
     */
    Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeIce(TradeIceRequest.TradeIceReq req);

    /**
     * Each order kind in this group has its own request/response pair, so results from one query
     * cannot be handed to another's handler.
     */
    Flowable<BaseResp<FutureGetOrderRequest.FutureGetOrderRes>> loadFuturesOrders(FutureGetOrderRequest.FutureGetOrderReq req);

    /**
     * Uses the nested FutureGetPlanOrderReq/FutureGetPlanOrderRes pair.
     */
    Flowable<BaseResp<FutureGetPlanOrderRequest.FutureGetPlanOrderRes>> getFuturePlanOrder(FutureGetPlanOrderRequest.FutureGetPlanOrderReq req);

    /**
     * Uses the nested FutureGetTrackOrderReq/FutureGetTrackOrderRes pair.
     */
    Flowable<BaseResp<FutureGetTrackOrderRequest.FutureGetTrackOrderRes>> getFutureTrackOrder(FutureGetTrackOrderRequest.FutureGetTrackOrderReq req);

    /**
     * Uses the nested FutureGetIceOrderReq/FutureGetIceOrderRes pair.
     */
    Flowable<BaseResp<FutureGetIceOrderRequest.FutureGetIceOrderRes>> getFutureIceOrder(FutureGetIceOrderRequest.FutureGetIceOrderReq req);

    /**
     * Uses the nested FutureGetTWAPOrderReq/FutureGetTWAPOrderRes pair.
     */
    Flowable<BaseResp<FutureGetTWAPOrderRequest.FutureGetTWAPOrderRes>> getFutureTwapOrder(FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq req);


    /**
     * Takes a BorrowHistoryReq from the spot bean package and returns BorrowHistoryResp.
     */
    Flowable<BaseResp<BorrowHistoryResp>> loadBorrowHistory(BorrowHistoryReq borrowHistoryReq);

    /**
     * Takes no arguments and returns SpotLeverageRatesResp.
     */
    Flowable<BaseResp<SpotLeverageRatesResp>> loadLeverageRates();

    /**
     * productId, page and perPage are all int and positional, so a swap compiles without warning.
     */
    Flowable<BaseResp<SpotLiquidateOrderResp>> loadLiquidateOrder(int productId,
                                                           int page,
                                                           int perPage);
}
