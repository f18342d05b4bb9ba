/*
 * Declares the C2C requests the app makes, each returning an RxJava Flowable that emits a BaseResp
 * wrapping the result type, or Void where no body is expected. The calls cover balances and
 * transfers, tickers and prices, trading and placed orders with their payment steps, receipt
 * accounts, KYC data, sharing, follow and block lists, and merchant pages. Several requests come
 * in pairs that differ by parameter type or by a V2 request and response type, so callers must
 * pick the variant that matches the data they hold. @Keep stops code shrinking from removing or
 * renaming the interface and its methods.
 */
package com.caltezo.otc.c2c.net;

import android.support.annotation.Keep;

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

import io.reactivex.Flowable;

import java.util.ArrayList;

/**
 * Http api service
 */
@Keep
public interface C2CApiService {

    /**
     * Takes no parameters and returns a list of tickers, while loadIndexTicker takes an
     * IndexTickerReq and returns a single IndexTickerResp.
     */
    Flowable<BaseResp<ArrayList<IndexTickerResp>>> loadAllIndexTicker();

    /**
     * 根据币种获取个人可用币数量
     *
     * @param transferFrom
     * @return
     */
    Flowable<BaseResp<ArrayList<UserBalance>>> loadUserBalance(int transferFrom);

    /**
     * 根据币种获取C2C币币账户个人可用币数量
     *
     * @param transferFrom
     * @return
     */
    Flowable<BaseResp<SpotCurrencyBalanceResp>> loadSpotCurrencyBalance(int transferFrom);

    /**
     * 用户账户互转
     *
     * @param req
     * @return
     */
    Flowable<BaseResp<Void>> transfer(OtcTransferReq req);

    /**
     * 获取用户币币账户余额
     *
     * @param currencyId
     * @param productId
     * @param transferFrom
     * @param transferTo
     * @return
     */
    Flowable<BaseResp<AvailableUserBalance>> loadAvailableBalance(int currencyId,
                                                           int productId, int transferFrom,
                                                           int transferTo);

    /**
     * 加载kyc信息
     *
     * @return
     */
    Flowable<BaseResp<KycListResp>> loadKycInfo();

    /**
     * c2c币种列表
     *
     * @return
     */
    Flowable<BaseResp<OtcCoinList>> loadC2CCoins();

    /**
     * 币币行情
     *
     * @param req
     * @return
     */
    Flowable<BaseResp<IndexTickerResp>> loadIndexTicker(IndexTickerReq req);

    /**
     * Returns NewIndexTickerResp rather than IndexTickerResp, so results from the two ticker
     * requests cannot be handled by the same code.
     */
    Flowable<BaseResp<NewIndexTickerResp>> loadNewIndexTicker(NewIndexTickerReq req);

    /**
     * 查询币币交易单
     *
     * @param req 查询条件
     * @return 交易单
     */
    Flowable<BaseResp<C2CTradingOrderResp>> queryTradingOrder(C2CTradingOrderReq req);

    /**
     * 待交易的币币商家
     *
     * @return
     */
    Flowable<BaseResp<Integer>> getTradingOrderCount();

    /**
     * 我的交易单
     *
     * @return
     */
    Flowable<BaseResp<C2CMyTradeOrderResp>> queryMyTradingOrder();

    /**
     * 交易中的订单
     *
     * @param req body params
     * @return
     */
    Flowable<BaseResp<C2CMyTradeOrderResp>> queryMyTradingOrder(C2CMyTradeOrderReq req);

    /**
     * Sends a C2CLastReq and yields a C2CLastResp; no other method here uses these types.
     */
    Flowable<BaseResp<C2CLastResp>> getC2CLast(C2CLastReq req);

    /**
     * 带头信息
     *
     * @param req 币种id
     * @return 带头信息
     */
    Flowable<BaseResp<HeadPriceResp>> loadHeadPrice(HeadPriceReq req);

    /**
     * 查询币币交易单详情
     *
     * @param publicId 交易单id
     * @return 交易单详情
     */
    Flowable<BaseResp<C2CTradeOrderDetail>> loadTradeOrderDetail(
            Long publicId);

    /**
     * Takes no arguments and is the only method here yielding a CheckBlockTradeResp.
     */
    Flowable<BaseResp<CheckBlockTradeResp>> isBlockAccess();

    /**
     * 验证交易密码
     *
     * @return true 有
     */
    Flowable<BaseResp<Boolean>> loadJudgeTradePasswd();

    /**
     * Both loadConfig overloads yield ConfigResp; this one sends no body.
     */
    Flowable<BaseResp<ConfigResp>> loadConfig();

    /**
     * Same result type as the no-argument overload; use it when a C2CConfigReq is at hand to send
     * with the request.
     */
    Flowable<BaseResp<ConfigResp>> loadConfig(C2CConfigReq c2CConfig);

    /**
     * 通知
     */
    Flowable<BaseResp<NotesResp>> loadNotes();


    /**
     * 向指定手机号发送验证码
     *
     * @param req
     */
    Flowable<BaseResp<Void>> sendSMSCode(SendSMSCodeReq req);


    /**
     * 向指定手机号发送验证码
     *
     */
    Flowable<BaseResp<Void>> sendSMSCodeV2();


    /**
     * 更改抢单状态
     *
     * @param state
     */
    Flowable<BaseResp<String>> sendAcceptOrderStatus(
            String state);

    /**
     * 换币 创建订单
     *
     * @param req 创建订单请求实体
     */
    Flowable<BaseResp<C2CPlaceOrderResp>> sendTradingOrder(
            C2CPlaceOrderReq req);

    /**
     * 更改没有出价交易单的交易单状态
     *
     * @param state
     * @param publicId
     */
    Flowable<BaseResp<Void>> sendTradeOrderStatus(String state,
                                           Long publicId);

    /**
     * 取消订单
     *
     * @param publicId
     */
    Flowable<BaseResp<Void>> cancelOrder(Long publicId);

    /**
     * 用户信息接口
     *
     * @return
     */
    Flowable<BaseResp<UserVo>> loadUserInfo(C2CUserReq req);

    /**
     * Lists placed orders matching a C2COrdersReq; a single order is loaded by its String public
     * id through queryOrder.
     */
    Flowable<BaseResp<C2COrdersResp>> orders(C2COrdersReq req);

    /**
     * Keyed by the String publicOrderId, the same key taken by cancelOrder(String), paymentPaid,
     * paymentConfirmed, paymentRejected and getPrivateNumber.
     */
    Flowable<BaseResp<C2COrderDetail>> queryOrder(String publicOrderId);

    /**
     * Overloads cancelOrder(Long publicId), which shares its Long key with loadTradeOrderDetail; a
     * bare null argument does not compile because both overloads match it.
     */
    Flowable<BaseResp<Void>> cancelOrder(String publicOrderId);

    /**
     * 用户买入的币确认付款
     *
     * @param publicOrderId
     * @param param
     */
    Flowable<BaseResp<Void>> paymentPaid(String publicOrderId, C2COrderPaymentPaidReq param);

    /**
     * 用户卖出的币确认收款
     *
     * @param publicOrderId
     * @param param
     */
    Flowable<BaseResp<Void>> paymentConfirmed(String publicOrderId, C2COrderPaymentConfirmReq param);

    /**
     * 用户卖出去的币拒绝收款
     *
     * @param publicOrderId
     * @param param
     */
    Flowable<BaseResp<Void>> paymentRejected(String publicOrderId, C2COrderArgueOrArbitrateReq param);


    /**
     * 发布C2C订单(包括广告单和交易单)
     *
     * @param req
     * @return
     */
    Flowable<BaseResp<Void>> sendPlaceOrder(C2CPublishOrderReq req);

    /**
     * 查询所有绑定卖家的收款方式列表
     *
     * @return
     */
    Flowable<BaseResp<ReceiptAccountsResp>> loadReceiptAccounts();

    /**
     * 查询所有绑定卖家的收款方式列表
     *
     * @return
     */
    Flowable<BaseResp<ReceiptAccountsRespV2>> loadReceiptAccountsV2();

    /**
     * 添加一个收款方式
     *
     * @param req
     * @return
     */
    Flowable<BaseResp<Void>> addReceiptAccount(AddReceiptAccountReq req);

    /**
     * 添加一个收款方式
     *
     * @param req
     * @return
     */
    Flowable<BaseResp<Void>> addReceiptAccountV2(ReceiptAccountV2Req req);

    /**
     * 修改卖家收款方式
     *
     * @param req
     * @return
     */
    Flowable<BaseResp<Void>> reviseReceiptAccount(int id, ReviseReceiptAccountReq req);

    /**
     * 修改卖家收款方式启用/禁用状态
     *
     * @param id
     * @param req
     * @return
     */
    Flowable<BaseResp<Void>> modifyReceiptStatus(long id, ModifyReceiptStatusReq req);

    /**
     * 修改卖家收款方式启用/禁用状态
     *
     * @param id
     * @param req
     * @return
     */
    Flowable<BaseResp<Void>> modifyReceiptStatusV2(long id, ModifyReceiptStatusV2Req req);

    /**
     * 修改卖家收款方式解绑状态
     *
     * @param id
     * @return
     */
    Flowable<BaseResp<Void>> untiedReceipt(long id);

    /**
     * 修改卖家收款方式解绑状态
     *
     * @param id
     * @return
     */
    Flowable<BaseResp<Void>> untiedReceiptV2(long id);

    /**
     * Uses the nested Req and Resp types of C2CShareCodeBean, like the other share calls that
     * return nested Resp types.
     */
    Flowable<BaseResp<C2CShareCodeBean.Resp>> loadShareDataWithCode(C2CShareCodeBean.Req req);

    /**
     * 加载KYC限制数据
     *
     * @return
     */
    Flowable<BaseResp<KycLimitsResp>> loadKycLimits();

    /**
     * Returns a bare Integer count for one status String; getTradingOrderCount and getOrderCount
     * are separate requests with their own result types.
     */
    Flowable<BaseResp<Integer>> getCount(String status);

    /**
     * 分享
     *
     * @return
     */
    Flowable<BaseResp<C2CBusinessShareBean.Resp>> loadBusinessShareData();

    /**
     * 绑定的银行信息
     *
     * @return
     */
    Flowable<BaseResp<BanksResp>> getBanks();

    /**
     * 订单分享
     *
     * @param publicTradingOrderId
     * @return
     */
    Flowable<BaseResp<C2COrderShareBean.Resp>> loadOrderShareData(String publicTradingOrderId);

    /**
     * Follow changes go through a FollowReq and return a FollowResp body instead of Void.
     */
    Flowable<BaseResp<FollowResp>> followOperation(FollowReq req);

    /**
     * Removing a block goes through cancelBlackOperation instead, which takes a String id rather
     * than a BlackReq.
     */
    Flowable<BaseResp<BlackResp>> blackOperation(BlackReq req);

    /**
     * Loads the block list for a BlackListReq; its BlackListResp is a different type from the
     * BlackResp that blackOperation returns.
     */
    Flowable<BaseResp<BlackListResp>> loadBlackList(BlackListReq req);

    /**
     * Follow-list counterpart of loadBlackList, taking a FollowListReq.
     */
    Flowable<BaseResp<FollowListResp>> loadFollowList(FollowListReq req);

    /**
     * Takes no arguments and returns a C2COrderCount object, unlike getCount, which returns an
     * Integer for a single status.
     */
    Flowable<BaseResp<C2COrderCount>> getOrderCount();

    /**
     * Both merchant page calls are keyed by the merchant's publicMerchantId as a String.
     */
    Flowable<BaseResp<MerchantUnfinishOrderResp>> loadMerchantOrder(String publicMerchantId);

    /**
     * Returns the merchant's base page info as MerchantPageBaseInfoResp; unfinished orders come
     * from loadMerchantOrder.
     */
    Flowable<BaseResp<MerchantPageBaseInfoResp>> loadMerchantBaseInfo(String publicMerchantId);

    /**
     * Looks up a PrivateNumberResp for one placed order by its String public order id.
     */
    Flowable<BaseResp<PrivateNumberResp>> getPrivateNumber(String publicOrderId);

    /**
     * Returns a CancelBlackResp body rather than Void after the block is removed.
     */
    Flowable<BaseResp<CancelBlackResp>> cancelBlackOperation(String id);

    /**
     * Taking the card number as a String keeps leading zeros that a numeric type would drop.
     */
    Flowable<BaseResp<BankCardInfo>> queryBankInfo(String cardNo);

    /**
     * Looks up balance by a currencyCode String, unlike loadUserBalance, which takes an int
     * transferFrom.
     */
    Flowable<BaseResp<C2CUserBalanceResp>> queryUserBalance(String currencyCode);

}
