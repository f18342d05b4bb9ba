/*
 * Implements C2CApiService by turning each Java call into a request description that is handed to
 * RequestFactory. Every method creates two fresh maps, puts path or query values into args and any
 * payload into body, then chains a path, a method code and a body type code onto a builder made
 * from the shared RequestConfig. It then calls request with a fastjson TypeReference that names
 * the expected BaseResp payload. The config given to the constructor is the only state, so calls
 * need no particular order and nothing carries over between them. Results come back as RxJava
 * Flowable streams returned by the builder.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.biz.bean.KycListResp;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.otc.b2c.bean.AddReceiptAccountReq;
import com.caltezo.otc.b2c.bean.AvailableUserBalance;
import com.caltezo.otc.b2c.bean.BankCardInfo;
import com.caltezo.otc.b2c.bean.BanksResp;
import com.caltezo.otc.b2c.bean.C2CBusinessShareBean;
import com.caltezo.otc.b2c.bean.C2COrderPaymentConfirmReq;
import com.caltezo.otc.b2c.bean.C2COrderShareBean;
import com.caltezo.otc.b2c.bean.C2CShareCodeBean;
import com.caltezo.otc.b2c.bean.ConfigResp;
import com.caltezo.otc.b2c.bean.HeadPriceReq;
import com.caltezo.otc.b2c.bean.HeadPriceResp;
import com.caltezo.otc.b2c.bean.IndexTickerReq;
import com.caltezo.otc.b2c.bean.IndexTickerResp;
import com.caltezo.otc.b2c.bean.KycLimitsResp;
import com.caltezo.otc.b2c.bean.ModifyReceiptStatusReq;
import com.caltezo.otc.b2c.bean.ModifyReceiptStatusV2Req;
import com.caltezo.otc.b2c.bean.NewIndexTickerReq;
import com.caltezo.otc.b2c.bean.NewIndexTickerResp;
import com.caltezo.otc.b2c.bean.NotesResp;
import com.caltezo.otc.b2c.bean.OtcTransferReq;
import com.caltezo.otc.b2c.bean.ReceiptAccountV2Req;
import com.caltezo.otc.b2c.bean.ReceiptAccountsResp;
import com.caltezo.otc.b2c.bean.ReceiptAccountsRespV2;
import com.caltezo.otc.b2c.bean.ReviseReceiptAccountReq;
import com.caltezo.otc.b2c.bean.SpotCurrencyBalanceResp;
import com.caltezo.otc.b2c.bean.UserBalance;
import com.caltezo.otc.c2c.bean.C2CConfigReq;
import com.caltezo.otc.c2c.bean.C2CLastReq;
import com.caltezo.otc.c2c.bean.C2CLastResp;
import com.caltezo.otc.c2c.bean.C2CMyTradeOrderReq;
import com.caltezo.otc.c2c.bean.C2CMyTradeOrderResp;
import com.caltezo.otc.c2c.bean.C2COrderArgueOrArbitrateReq;
import com.caltezo.otc.c2c.bean.C2COrderCount;
import com.caltezo.otc.c2c.bean.C2COrderDetail;
import com.caltezo.otc.c2c.bean.C2COrderPaymentPaidReq;
import com.caltezo.otc.c2c.bean.C2COrdersReq;
import com.caltezo.otc.c2c.bean.C2COrdersResp;
import com.caltezo.otc.c2c.bean.C2CPlaceOrderReq;
import com.caltezo.otc.c2c.bean.C2CPlaceOrderResp;
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq;
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail;
import com.caltezo.otc.c2c.bean.C2CTradingOrderReq;
import com.caltezo.otc.c2c.bean.C2CTradingOrderResp;
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp;
import com.caltezo.otc.c2c.bean.C2CUserReq;
import com.caltezo.otc.c2c.bean.CheckBlockTradeResp;
import com.caltezo.otc.c2c.bean.PrivateNumberResp;
import com.caltezo.otc.c2c.bean.UserVo;
import com.caltezo.otc.c2c.net.C2CApiService;
import com.caltezo.otc.common.bean.OtcCoinList;
import com.caltezo.otc.common.bean.SendSMSCodeReq;
import com.caltezo.otc.merchant.bean.BlackListReq;
import com.caltezo.otc.merchant.bean.BlackListResp;
import com.caltezo.otc.merchant.bean.BlackReq;
import com.caltezo.otc.merchant.bean.BlackResp;
import com.caltezo.otc.merchant.bean.CancelBlackResp;
import com.caltezo.otc.merchant.bean.FollowListReq;
import com.caltezo.otc.merchant.bean.FollowListResp;
import com.caltezo.otc.merchant.bean.FollowReq;
import com.caltezo.otc.merchant.bean.FollowResp;
import com.caltezo.otc.merchant.bean.MerchantPageBaseInfoResp;
import com.caltezo.otc.merchant.bean.MerchantUnfinishOrderResp;
import com.caltezo.requests.RequestConfig;
import com.caltezo.requests.RequestFactory;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds each request from its path, an HTTP method code and a request type code;
 * "args" holds path and query values, "body" the request payload.
 */
public class C2CApiServiceProxy implements C2CApiService {
    /**
     * Held for the object's lifetime and passed to RequestFactory.create on every call. It is the
     * only thing requests share, so every endpoint in this class uses the same configuration.
     */
    private final RequestConfig mConfig;

    /**
     * Stores the config as given, without any check. A null config is only passed on later, to
     * RequestFactory.create, when the first request is built.
     */
    public C2CApiServiceProxy(RequestConfig config) {
        this.mConfig = config;
    }

    /**
     * Sends no parameters: both maps stay empty, so the path and the two codes alone define the
     * request.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<OtcCoinList>> loadC2CCoins() {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        // The anonymous TypeReference subclass keeps the full generic type BaseResp<OtcCoinList>
        // available at runtime, which a plain class literal loses to erasure. This lets fastjson
        // build the nested payload type. The same pattern repeats in every method below.
        return RequestFactory.create(this.mConfig).path("/v3/c2c/currencyPairs").method(2).bodyType(1).request(new TypeReference<BaseResp<OtcCoinList>>() {
        }, args, body);
    }

    /**
     * Sends the whole C2CPublishOrderReq as the single entry in body, with method code 1. The
     * response carries no payload, hence BaseResp<Void>. The trailing slash in the path matters:
     * loadTradeOrderDetail extends the same prefix with a placeholder.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Void>> sendPlaceOrder(C2CPublishOrderReq c2CPublishOrderReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", c2CPublishOrderReq);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/tradingOrders/").method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>() {
        }, args, body);
    }

    /**
     * Uses method code 2 while also carrying a request object in body, so body is not limited to
     * method code 1 calls.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<C2CLastResp>> getC2CLast(C2CLastReq c2CLastReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", c2CLastReq);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/tradingOrders/getLast").method(2).bodyType(1).request(new TypeReference<BaseResp<C2CLastResp>>() {
        }, args, body);
    }

    /**
     * The publicId value is stored in args under the same name as the {publicId} placeholder in
     * the path, so keep the key and the placeholder spelled alike when changing either. HashMap
     * accepts a null Long, so a null id is stored as is.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<C2CTradeOrderDetail>> loadTradeOrderDetail(Long publicId) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("publicId", publicId);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/tradingOrders/{publicId}").method(2).bodyType(1).request(new TypeReference<BaseResp<C2CTradeOrderDetail>>() {
        }, args, body);
    }

    /**
     * Shares the path /v3/c2c/orders/ with orders below but differs in both codes. Here it is
     * method code 1 with body type 2; there it is method code 2 with body type 1. The codes, not
     * the path, tell the two requests apart.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<C2CPlaceOrderResp>> sendTradingOrder(C2CPlaceOrderReq c2CPlaceOrderReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", c2CPlaceOrderReq);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/orders/").method(1).bodyType(2).request(new TypeReference<BaseResp<C2CPlaceOrderResp>>() {
        }, args, body);
    }

    /**
     * Same path as sendTradingOrder with the other pair of codes. The filter object is the single
     * body entry.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<C2COrdersResp>> orders(C2COrdersReq c2COrdersReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", c2COrdersReq);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/orders/").method(2).bodyType(1).request(new TypeReference<BaseResp<C2COrdersResp>>() {
        }, args, body);
    }

    /**
     * Identifies the order by a String publicOrderId, whereas trading-order methods use a Long
     * publicId. The args key mirrors the {publicOrderId} placeholder.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<C2COrderDetail>> queryOrder(String publicOrderId) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("publicOrderId", publicOrderId);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/orders/{publicOrderId}").method(2).bodyType(1).request(new TypeReference<BaseResp<C2COrderDetail>>() {
        }, args, body);
    }

    /**
     * Overloaded with cancelOrder(Long) further down. A String argument selects this /orders path;
     * a Long selects the /tradingOrders cancel path with body type 2. A bare null literal matches
     * both overloads and will not compile without a cast.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Void>> cancelOrder(String publicOrderId) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("publicOrderId", publicOrderId);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/orders/{publicOrderId}/cancel").method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>() {
        }, args, body);
    }

    /**
     * Uses both maps: the order id fills the path placeholder through args, and the
     * argue-or-arbitrate request object goes into body.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Void>> paymentRejected(String publicOrderId, C2COrderArgueOrArbitrateReq c2COrderArgueOrArbitrateReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("publicOrderId", publicOrderId);
        body.put("", c2COrderArgueOrArbitrateReq);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/orders/{publicOrderId}/payment/rejected").method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>() {
        }, args, body);
    }

    /**
     * Same shape as paymentRejected and paymentConfirmed, all with method code 1 and body type 1.
     * Only the last path segment and the request type change.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Void>> paymentPaid(String publicOrderId, C2COrderPaymentPaidReq c2COrderPaymentPaidReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("publicOrderId", publicOrderId);
        body.put("", c2COrderPaymentPaidReq);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/orders/{publicOrderId}/payment/paid").method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>() {
        }, args, body);
    }

    /**
     * Uses body type 2 with method code 2, unlike most method code 2 lookups here, which use body
     * type 1.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<C2CTradingOrderResp>> queryTradingOrder(C2CTradingOrderReq c2CTradingOrderReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", c2CTradingOrderReq);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/tradingOrders/book").method(2).bodyType(2).request(new TypeReference<BaseResp<C2CTradingOrderResp>>() {
        }, args, body);
    }

    /**
     * Two overloads share /v3/c2c/tradingOrders/my. This one sends a request object with body type
     * 2; the parameterless one below sends nothing, with body type 1.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<C2CMyTradeOrderResp>> queryMyTradingOrder(C2CMyTradeOrderReq c2CMyTradeOrderReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", c2CMyTradeOrderReq);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/tradingOrders/my").method(2).bodyType(2).request(new TypeReference<BaseResp<C2CMyTradeOrderResp>>() {
        }, args, body);
    }

    /**
     * Both maps are empty. Only the body type code separates this request from the overload above.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<C2CMyTradeOrderResp>> queryMyTradingOrder() {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        return RequestFactory.create(this.mConfig).path("/v3/c2c/tradingOrders/my").method(2).bodyType(1).request(new TypeReference<BaseResp<C2CMyTradeOrderResp>>() {
        }, args, body);
    }

    /**
     * Appends /count to the path used by queryMyTradingOrder. The count comes back directly as
     * BaseResp<Integer>, with no bean around it.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Integer>> getTradingOrderCount() {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        return RequestFactory.create(this.mConfig).path("/v3/c2c/tradingOrders/my/count").method(2).bodyType(1).request(new TypeReference<BaseResp<Integer>>() {
        }, args, body);
    }

    /**
     * Reads from the accounts counter path rather than the orders path. Unlike getCount, it takes
     * no status and returns a C2COrderCount bean.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<C2COrderCount>> getOrderCount() {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        return RequestFactory.create(this.mConfig).path("/v3/c2c/accounts/counter").method(2).bodyType(1).request(new TypeReference<BaseResp<C2COrderCount>>() {
        }, args, body);
    }

    /**
     * Builds its body from C2COrderPaymentConfirmReq, imported from the b2c bean package, while
     * the paid and rejected calls use c2c bean types. Callers must build the class named in this
     * signature.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Void>> paymentConfirmed(String publicOrderId, C2COrderPaymentConfirmReq c2COrderPaymentConfirmReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("publicOrderId", publicOrderId);
        body.put("", c2COrderPaymentConfirmReq);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/orders/{publicOrderId}/payment/confirmed").method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>() {
        }, args, body);
    }

    /**
     * The currency code fills the {currencyCode} path segment. Body stays empty even though body
     * type 2 is set.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<C2CUserBalanceResp>> queryUserBalance(String currencyCode) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("currencyCode", currencyCode);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/accounts/balance/{currencyCode}").method(2).bodyType(2).request(new TypeReference<BaseResp<C2CUserBalanceResp>>() {
        }, args, body);
    }

    /**
     * Targets trading orders rather than orders: both the path and body type 2 differ from the
     * String overload. Passing the wrong id type therefore cancels against a different resource.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Void>> cancelOrder(Long publicId) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("publicId", publicId);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/tradingOrders/{publicId}/cancel").method(1).bodyType(2).request(new TypeReference<BaseResp<Void>>() {
        }, args, body);
    }

    /**
     * Sends only the order id, through the {publicOrderId} placeholder, to the privacyPhoneNumber
     * sub-path.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<PrivateNumberResp>> getPrivateNumber(String publicOrderId) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("publicOrderId", publicOrderId);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/orders/{publicOrderId}/privacyPhoneNumber").method(2).bodyType(1).request(new TypeReference<BaseResp<PrivateNumberResp>>() {
        }, args, body);
    }

    /**
     * The state string fills the path placeholder unchanged, with no check here. Unexpected values
     * show up only in the response, whose payload is a String.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<String>> sendAcceptOrderStatus(String state) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("state", state);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/tradingOrders/acceptOrder/{state}").method(1).bodyType(2).request(new TypeReference<BaseResp<String>>() {
        }, args, body);
    }

    /**
     * Fills two placeholders from args. Their order in the URL follows the path template, not the
     * order of the put calls, since HashMap keeps no insertion order.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Void>> sendTradeOrderStatus(String state, Long publicId) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("state", state);
        args.put("publicId", publicId);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/tradingOrders/acceptOrder/{state}/{publicId}").method(1).bodyType(2).request(new TypeReference<BaseResp<Void>>() {
        }, args, body);
    }

    /**
     * Sends the code request object with body type 2 to /send-code. sendSMSCodeV2 below uses a
     * different path and body type and sends no payload.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Void>> sendSMSCode(SendSMSCodeReq sendSMSCodeReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", sendSMSCodeReq);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/send-code").method(1).bodyType(2).request(new TypeReference<BaseResp<Void>>() {
        }, args, body);
    }

    /**
     * Takes no input, so both maps stay empty.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Void>> sendSMSCodeV2() {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        return RequestFactory.create(this.mConfig).path("/v3/c2c/verificationCodes").method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>() {
        }, args, body);
    }

    /**
     * The payload is a Boolean wrapper, so code that unboxes it must allow for a null value.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Boolean>> loadJudgeTradePasswd() {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        return RequestFactory.create(this.mConfig).path("/v3/c2c/accounts/tradePasswordRequired").method(2).bodyType(1).request(new TypeReference<BaseResp<Boolean>>() {
        }, args, body);
    }

    /**
     * Returns a CheckBlockTradeResp bean, not a Boolean, from the checkBlockTrade path.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<CheckBlockTradeResp>> isBlockAccess() {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        return RequestFactory.create(this.mConfig).path("/v3/c2c/accounts/user/checkBlockTrade").method(2).bodyType(1).request(new TypeReference<BaseResp<CheckBlockTradeResp>>() {
        }, args, body);
    }

    /**
     * Sends the HeadPriceReq as the single body entry, with method code 2.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<HeadPriceResp>> loadHeadPrice(HeadPriceReq headPriceReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", headPriceReq);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/tradingOrders/headPrice").method(2).bodyType(1).request(new TypeReference<BaseResp<HeadPriceResp>>() {
        }, args, body);
    }

    /**
     * Parameterless read of the tradingOrderRemark path, decoded into NotesResp.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<NotesResp>> loadNotes() {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        return RequestFactory.create(this.mConfig).path("/v3/c2c/accounts/tradingOrderRemark").method(2).bodyType(1).request(new TypeReference<BaseResp<NotesResp>>() {
        }, args, body);
    }

    /**
     * Parameterless read under the configs prefix, decoded into KycLimitsResp.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<KycLimitsResp>> loadKycLimits() {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        return RequestFactory.create(this.mConfig).path("/v3/c2c/configs/kycLimits").method(2).bodyType(1).request(new TypeReference<BaseResp<KycLimitsResp>>() {
        }, args, body);
    }

    /**
     * Overloaded with loadConfig(C2CConfigReq). Both use the same path and codes and differ only
     * in whether body holds a request object.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<ConfigResp>> loadConfig() {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        return RequestFactory.create(this.mConfig).path("/v3/c2c/configs/").method(2).bodyType(1).request(new TypeReference<BaseResp<ConfigResp>>() {
        }, args, body);
    }

    /**
     * Same endpoint as the parameterless loadConfig; here the C2CConfigReq becomes the body's
     * single entry.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<ConfigResp>> loadConfig(C2CConfigReq req) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/configs/").method(2).bodyType(1).request(new TypeReference<BaseResp<ConfigResp>>() {
        }, args, body);
    }

    /**
     * Sends the C2CUserReq in body to accounts/current with method code 2 and decodes a UserVo.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<UserVo>> loadUserInfo(C2CUserReq c2CUserReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", c2CUserReq);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/accounts/current").method(2).bodyType(1).request(new TypeReference<BaseResp<UserVo>>() {
        }, args, body);
    }

    /**
     * Uses the hyphenated receipt-accounts path and ReceiptAccountsResp. The V2 method below uses
     * the camel-case receiptAccounts path and a different response type.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<ReceiptAccountsResp>> loadReceiptAccounts() {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        return RequestFactory.create(this.mConfig).path("/v3/c2c/receipt-accounts").method(2).bodyType(1).request(new TypeReference<BaseResp<ReceiptAccountsResp>>() {
        }, args, body);
    }

    /**
     * The same receiptAccounts path also serves addReceiptAccountV2, which is told apart by method
     * code 1 and a body.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<ReceiptAccountsRespV2>> loadReceiptAccountsV2() {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        return RequestFactory.create(this.mConfig).path("/v3/c2c/receiptAccounts").method(2).bodyType(1).request(new TypeReference<BaseResp<ReceiptAccountsRespV2>>() {
        }, args, body);
    }

    /**
     * Same path as loadReceiptAccountsV2, but with method code 1 and a body. These are what
     * separate adding from listing.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Void>> addReceiptAccountV2(ReceiptAccountV2Req req) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/receiptAccounts").method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>() {
        }, args, body);
    }

    /**
     * Takes an int id, boxed with Integer.valueOf, while the status and untie methods take long
     * ids. Ids above Integer.MAX_VALUE therefore cannot be passed here. The path uses the singular
     * receipt-account form.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Void>> reviseReceiptAccount(int id, ReviseReceiptAccountReq reviseReceiptAccountReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("id", Integer.valueOf(id));
        body.put("", reviseReceiptAccountReq);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/receipt-account/{id}").method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>() {
        }, args, body);
    }

    /**
     * Sends AddReceiptAccountReq to the older hyphenated add path; addReceiptAccountV2 covers the
     * camel-case path.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Void>> addReceiptAccount(AddReceiptAccountReq addReceiptAccountReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", addReceiptAccountReq);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/add-receipt-account").method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>() {
        }, args, body);
    }

    /**
     * The path always ends in /disabled, whatever the request object holds. The V2 method below
     * ends in /status.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Void>> modifyReceiptStatus(long id, ModifyReceiptStatusReq modifyReceiptStatusReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("id", Long.valueOf(id));
        body.put("", modifyReceiptStatusReq);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/receipt/{id}/disabled").method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>() {
        }, args, body);
    }

    /**
     * Long id fills the {id} segment under receiptAccounts, and the V2 status request goes into
     * body.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Void>> modifyReceiptStatusV2(long id, ModifyReceiptStatusV2Req req) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("id", Long.valueOf(id));
        body.put("", req);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/receiptAccounts/{id}/status").method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>() {
        }, args, body);
    }

    /**
     * Sends only the id, through the path; body stays empty.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Void>> untiedReceipt(long id) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("id", Long.valueOf(id));
        return RequestFactory.create(this.mConfig).path("/v3/c2c/receipt/{id}/untied").method(1).bodyType(1).request(new TypeReference<BaseResp<Void>>() {
        }, args, body);
    }

    /**
     * Method code 4 appears only here and in cancelBlackOperation. The V2 path drops the /untied
     * suffix and relies on that code instead.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Void>> untiedReceiptV2(long id) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("id", Long.valueOf(id));
        return RequestFactory.create(this.mConfig).path("/v3/c2c/receiptAccounts/{id}").method(4).bodyType(1).request(new TypeReference<BaseResp<Void>>() {
        }, args, body);
    }

    /**
     * The card number fills the {cardNo} placeholder, so it travels in the URL path rather than in
     * body.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<BankCardInfo>> queryBankInfo(String cardNo) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("cardNo", cardNo);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/bankCard/{cardNo}").method(2).bodyType(1).request(new TypeReference<BaseResp<BankCardInfo>>() {
        }, args, body);
    }

    /**
     * Parameterless read of the bank list, decoded into BanksResp.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<BanksResp>> getBanks() {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        return RequestFactory.create(this.mConfig).path("/v3/c2c/banks").method(2).bodyType(1).request(new TypeReference<BaseResp<BanksResp>>() {
        }, args, body);
    }

    /**
     * Unlike the other methods that fill body, this one stores the status under the named key
     * status rather than a whole request object. A null status is kept as a null value.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Integer>> getCount(String status) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("status", status);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/orders/count").method(2).bodyType(1).request(new TypeReference<BaseResp<Integer>>() {
        }, args, body);
    }

    /**
     * Uses a /v2 asset path outside the c2c prefix, with body type 2. loadAvailableBalance reuses
     * this path with method code 2 and body type 1.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<Void>> transfer(OtcTransferReq otcTransferReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", otcTransferReq);
        return RequestFactory.create(this.mConfig).path("/v2/asset/accounts/transfer").method(1).bodyType(2).request(new TypeReference<BaseResp<Void>>() {
        }, args, body);
    }

    /**
     * Sends IndexTickerReq in body to the /v2 market index path.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<IndexTickerResp>> loadIndexTicker(IndexTickerReq indexTickerReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", indexTickerReq);
        return RequestFactory.create(this.mConfig).path("/v2/market/index/ticker").method(2).bodyType(1).request(new TypeReference<BaseResp<IndexTickerResp>>() {
        }, args, body);
    }

    /**
     * Same shape as loadIndexTicker, but with the newTicker path and the New request and response
     * types.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<NewIndexTickerResp>> loadNewIndexTicker(NewIndexTickerReq newIndexTickerReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", newIndexTickerReq);
        return RequestFactory.create(this.mConfig).path("/v2/market/index/newTicker").method(2).bodyType(1).request(new TypeReference<BaseResp<NewIndexTickerResp>>() {
        }, args, body);
    }

    /**
     * The TypeReference spells out ArrayList<IndexTickerResp> so that list elements are built as
     * IndexTickerResp rather than left as generic JSON objects.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<ArrayList<IndexTickerResp>>> loadAllIndexTicker() {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        return RequestFactory.create(this.mConfig).path("/v2/market/index/tickerAll").method(2).bodyType(1).request(new TypeReference<BaseResp<ArrayList<IndexTickerResp>>>() {
        }, args, body);
    }

    /**
     * transferFrom goes into args although the path has no placeholder for it.
     * loadSpotCurrencyBalance sends the same path and argument but decodes a
     * SpotCurrencyBalanceResp instead of a list.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<ArrayList<UserBalance>>> loadUserBalance(int transferFrom) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("transferFrom", Integer.valueOf(transferFrom));
        return RequestFactory.create(this.mConfig).path("/v2/asset/accounts/user-currency-balance").method(2).bodyType(1).request(new TypeReference<BaseResp<ArrayList<UserBalance>>>() {
        }, args, body);
    }

    /**
     * All ids go into args, and the path has no placeholders. For example, currencyId 3, productId
     * 0, transferFrom 1 and transferTo 2 give args with the three keys currencyId, transferFrom
     * and transferTo; productId 5 would add a fourth key.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<AvailableUserBalance>> loadAvailableBalance(int currencyId, int productId, int transferFrom, int transferTo) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("currencyId", Integer.valueOf(currencyId));
        // Zero is treated as absent, so a product id of 0 is never sent.
        if (productId != 0) {
            args.put("productId", Integer.valueOf(productId));
        }
        // transferFrom and transferTo are always added, even when zero, unlike productId.
        args.put("transferFrom", Integer.valueOf(transferFrom));
        args.put("transferTo", Integer.valueOf(transferTo));
        return RequestFactory.create(this.mConfig).path("/v2/asset/accounts/transfer").method(2).bodyType(1).request(new TypeReference<BaseResp<AvailableUserBalance>>() {
        }, args, body);
    }

    /**
     * Same path, codes and argument as loadUserBalance. Only the TypeReference differs, so each
     * caller gets its own decoded shape.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<SpotCurrencyBalanceResp>> loadSpotCurrencyBalance(int transferFrom) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("transferFrom", Integer.valueOf(transferFrom));
        return RequestFactory.create(this.mConfig).path("/v2/asset/accounts/user-currency-balance").method(2).bodyType(1).request(new TypeReference<BaseResp<SpotCurrencyBalanceResp>>() {
        }, args, body);
    }

    /**
     * Uses a /v3/users path outside the c2c prefix and decodes KycListResp from the biz bean
     * package.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<KycListResp>> loadKycInfo() {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        return RequestFactory.create(this.mConfig).path("/v3/users/mobile/kyc/infos").method(2).bodyType(1).request(new TypeReference<BaseResp<KycListResp>>() {
        }, args, body);
    }

    /**
     * The merchant id fills the placeholder at the end of an accounts/merchant path.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<MerchantPageBaseInfoResp>> loadMerchantBaseInfo(String publicMerchantId) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("publicMerchantId", publicMerchantId);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/accounts/merchant/{publicMerchantId}").method(2).bodyType(1).request(new TypeReference<BaseResp<MerchantPageBaseInfoResp>>() {
        }, args, body);
    }

    /**
     * Same id handling as loadMerchantBaseInfo, but under accounts/tradingOrders, decoding
     * MerchantUnfinishOrderResp.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<MerchantUnfinishOrderResp>> loadMerchantOrder(String publicMerchantId) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("publicMerchantId", publicMerchantId);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/accounts/tradingOrders/{publicMerchantId}").method(2).bodyType(1).request(new TypeReference<BaseResp<MerchantUnfinishOrderResp>>() {
        }, args, body);
    }

    /**
     * Shares merchant/follow with followOperation. Method code 2 here, code 1 there, separates
     * listing from following.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<FollowListResp>> loadFollowList(FollowListReq followListReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", followListReq);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/merchant/follow").method(2).bodyType(1).request(new TypeReference<BaseResp<FollowListResp>>() {
        }, args, body);
    }

    /**
     * The FollowReq is the single body entry on the shared follow path.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<FollowResp>> followOperation(FollowReq followReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", followReq);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/merchant/follow").method(1).bodyType(1).request(new TypeReference<BaseResp<FollowResp>>() {
        }, args, body);
    }

    /**
     * Sends the BlackListReq in body with method code 2 to accounts/blacks.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<BlackListResp>> loadBlackList(BlackListReq blackListReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", blackListReq);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/accounts/blacks").method(2).bodyType(1).request(new TypeReference<BaseResp<BlackListResp>>() {
        }, args, body);
    }

    /**
     * Takes a String id, placed in the path, and uses method code 4, like untiedReceiptV2. No body
     * is sent.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<CancelBlackResp>> cancelBlackOperation(String id) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("id", id);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/accounts/remove/blacks/{id}").method(4).bodyType(1).request(new TypeReference<BaseResp<CancelBlackResp>>() {
        }, args, body);
    }

    /**
     * Adds through a separate add/blacks path with method code 1; removal uses remove/blacks in
     * cancelBlackOperation.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<BlackResp>> blackOperation(BlackReq blackReq) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", blackReq);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/accounts/add/blacks").method(1).bodyType(1).request(new TypeReference<BaseResp<BlackResp>>() {
        }, args, body);
    }

    /**
     * publicTradingOrderId goes into args although the /share path has no placeholder for it.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<C2COrderShareBean.Resp>> loadOrderShareData(String publicTradingOrderId) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        args.put("publicTradingOrderId", publicTradingOrderId);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/tradingOrders/share").method(2).bodyType(1).request(new TypeReference<BaseResp<C2COrderShareBean.Resp>>() {
        }, args, body);
    }

    /**
     * Parameterless read of merchant share data, decoded into the nested C2CBusinessShareBean.Resp
     * type.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<C2CBusinessShareBean.Resp>> loadBusinessShareData() {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        return RequestFactory.create(this.mConfig).path("/v3/c2c/merchant/share").method(2).bodyType(1).request(new TypeReference<BaseResp<C2CBusinessShareBean.Resp>>() {
        }, args, body);
    }

    /**
     * Sends the nested Req type in body and decodes the matching nested Resp type from the same
     * C2CShareCodeBean.
     */
    @Override // com.caltezo.otc.c2c.net.C2CApiService
    public Flowable<BaseResp<C2CShareCodeBean.Resp>> loadShareDataWithCode(C2CShareCodeBean.Req req) {
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestFactory.create(this.mConfig).path("/v3/c2c/merchant/sharedInfo").method(2).bodyType(1).request(new TypeReference<BaseResp<C2CShareCodeBean.Resp>>() {
        }, args, body);
    }
}
