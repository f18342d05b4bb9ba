package com.caltezo.biz.net;

import android.support.annotation.Keep;

import com.caltezo.biz.bean.ExchangeRateResp;
import com.caltezo.biz.bean.GetBillListBean;
import com.caltezo.biz.bean.GetBillTypeBean;
import com.caltezo.biz.bean.LeverageResp;
import com.caltezo.biz.bean.common.CancelOrderBean;
import com.caltezo.biz.bean.common.CoinPairsBean;
import com.caltezo.biz.bean.common.CoinSelectBean;
import com.caltezo.biz.bean.common.TickerBean;
import com.caltezo.biz.bean.futures.FutureTickerBean;
import com.caltezo.biz.bean.futures.FuturesDepthResp;
import com.caltezo.biz.bean.market.MarketBean;
import com.caltezo.biz.bean.market.kline.DealKLineBean;
import com.caltezo.biz.bean.market.kline.v3.DealSwapBean;
import com.caltezo.biz.bean.spot.AccountsRepayReq;
import com.caltezo.biz.bean.spot.AuctionBean;
import com.caltezo.biz.bean.spot.AutoMarginConfirmReq;
import com.caltezo.biz.bean.spot.BalanceBean;
import com.caltezo.biz.bean.spot.BorrowHistoryReq;
import com.caltezo.biz.bean.spot.BorrowHistoryResp;
import com.caltezo.biz.bean.spot.BuySellDepthBean;
import com.caltezo.biz.bean.spot.DepthGearBean;
import com.caltezo.biz.bean.spot.MarginAccountResp;
import com.caltezo.biz.bean.spot.MarginBalanceResp;
import com.caltezo.biz.bean.spot.MarginBillsReq;
import com.caltezo.biz.bean.spot.MarginBillsResp;
import com.caltezo.biz.bean.spot.MarginCanUseDiscountReq;
import com.caltezo.biz.bean.spot.MarginDiscountResp;
import com.caltezo.biz.bean.spot.MarginLoanReq;
import com.caltezo.biz.bean.spot.MarginUserDiscountReq;
import com.caltezo.biz.bean.spot.MaxLoanReq;
import com.caltezo.biz.bean.spot.MaxLoanResp;
import com.caltezo.biz.bean.spot.OpenMarginReq;
import com.caltezo.biz.bean.spot.OpenMarginResp;
import com.caltezo.biz.bean.spot.RepayCandyBean;
import com.caltezo.biz.bean.spot.order.AdvancedLimitOrderBean;
import com.caltezo.biz.bean.spot.order.IcebergOrderBean;
import com.caltezo.biz.bean.spot.order.IcebergOrderResp;
import com.caltezo.biz.bean.spot.order.LimitOrderBean;
import com.caltezo.biz.bean.spot.order.MarketOrderBean;
import com.caltezo.biz.bean.spot.order.OrderHistoryBean;
import com.caltezo.biz.bean.spot.order.PlanOrderResp;
import com.caltezo.biz.bean.spot.order.StrategyHistoryReq;
import com.caltezo.biz.bean.spot.order.StrategyReq;
import com.caltezo.biz.bean.spot.order.StrategyTwapReq;
import com.caltezo.biz.bean.spot.order.TrackOrderResp;
import com.caltezo.biz.bean.spot.order.TrailOrderBean;
import com.caltezo.biz.bean.spot.order.TriggerOrderBean;
import com.caltezo.biz.bean.spot.order.TwapOrderBean;
import com.caltezo.biz.bean.spot.order.TwapOrderResp;
import com.caltezo.core.net.http.BaseResp;

import io.reactivex.Flowable;

import java.util.ArrayList;

/**
 * 币币交易通用Api
 */
@Keep
public interface SpotApiService {

    /**
     * 全部币对
     */
    Flowable<BaseResp<ArrayList<CoinPairsBean.CoinPairsItem>>> loadCoinPairs();

    /**
     * 交易深度数据
     */
    Flowable<BaseResp<BuySellDepthBean.Resp>> loadDepthInfo(String symbolKey);

    /**
     * 成交信息
     */
    Flowable<BaseResp<DealKLineBean>> loadDealInfo(String symbolKey);

    /**
     * ticker集合
     */
    Flowable<BaseResp<TickerBean.Resp>> loadTickers(TickerBean.Req mid);

    /**
     * 单一ticker数据
     */
    Flowable<BaseResp<TickerBean.Resp>> loadTicker(String symbol);

    /**
     * 合约深度数据
     */
    Flowable<BaseResp<FuturesDepthResp>> loadSwapDepthInfo(String symbolKey);

    /**
     * 合约成交信息数据
     */
    Flowable<BaseResp<DealSwapBean>> loadSwapDealInfo(String symbolKey);

    /**
     * 限价单
     */
    Flowable<BaseResp<String>> sendLimitOrder(LimitOrderBean.Req orderReq);

    /**
     * 市价单
     */
    Flowable<BaseResp<String>> sendMarketOrder(MarketOrderBean.Req orderReq);

    /**
     * 冰山委托单
     */
    Flowable<BaseResp<String>> sendIcebergOrder(IcebergOrderBean.Req orderReq);

    /**
     * 进阶限价单
     */
    Flowable<BaseResp<String>> sendAdvancedLimitOrder(AdvancedLimitOrderBean.Req orederReq);

    /**
     * TWAP单
     */
    Flowable<BaseResp<String>> sendTwapOrder(TwapOrderBean.Req orderReq);

    /**
     * 止损委托单
     */
    Flowable<BaseResp<String>> sendTriggerOrder(TriggerOrderBean.Req orderReq);

    /**
     * 移动止盈止损单
     */
    Flowable<BaseResp<String>> sendTrailOrder(TrailOrderBean.Req orderReq);

    /**
     * 取消普通限价单
     */
    Flowable<BaseResp<Long>> cancelOrder(String symbol, String orderId);

    /**
     * 取消当前币对所有订单
     */
    Flowable<BaseResp<CancelOrderBean.Resp>> cancelAllOrder(String symbol,
                                                     String systemType);

    /**
     * 取消冰山单
     */
    Flowable<BaseResp<CancelOrderBean.Resp>> cancelIcebergOrder(String symbol,
                                                         long icebergOrderId,
                                                         byte orderType);

    /**
     * 取消TWAP单
     */
    Flowable<BaseResp<CancelOrderBean.Resp>> cancelTwapOrder(String symbol,
                                                      long orderId);

    /**
     * 取消止损单
     */
    Flowable<BaseResp<CancelOrderBean.Resp>> cancelPlanOrder(String symbol,
                                                      long orderId,
                                                      byte orderType);

    /**
     * 取消移动止盈止损单
     */
    Flowable<BaseResp<CancelOrderBean.Resp>> cancelTrackOrder(String symbol,
                                                       long orderId,
                                                       byte orderType);

    /**
     * 币币币对分组
     */
    Flowable<BaseResp<ArrayList<MarketBean.GroupSymbol>>> loadSpotSymbolGroup();

    /**
     * 获取指数ticker
     */
    Flowable<BaseResp<FutureTickerBean.TickerIndex>> loadIndexTicker(String symbolKey);


    /**
     * 请求盘口档位
     */
    Flowable<BaseResp<DepthGearBean>> loadDepthGear(String symbol);


    /**
     * 获取单币信息
     *
     * @param symbolKey 币对
     */
    Flowable<BaseResp<BalanceBean.Resp>> loadBalance(String symbolKey);

    /**
     * 资金费用账单查询
     *
     * @param filter 筛选条件
     */
    Flowable<BaseResp<GetBillListBean.BillListResp>> getSpotBills(GetBillListBean.BillListReq filter);

    /**
     * 币币-资金费用账单支持的账单类型接口
     */
    Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getSpotBillTypeList();

    /**
     * 获取杠杆账户余额信息
     *
     * @param symbolKey 币对
     */
    Flowable<BaseResp<ArrayList<LeverageResp>>> loadSingleBalance(String symbolKey);

    /**
     * 杠杆-资金费用账单查询
     */
    Flowable<BaseResp<MarginBillsResp>> getLeverageBills(MarginBillsReq req);

    /**
     * 杠杆-资金费用账单支持的账单类型接口
     */
    Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getLeverageBillType();


    /**
     * 判断账户是否已输入过交易密码
     */
    Flowable<BaseResp<Boolean>> loadJudgeTradePasswd();

    /**
     * 获取杠杆账户信息
     */
    Flowable<BaseResp<ArrayList<MarginAccountResp>>> getMarginAccount(String symbol);

    /**
     * 获取币币杠杆借币记录
     */
    Flowable<BaseResp<BorrowHistoryResp>> loadBorrowHistory(BorrowHistoryReq orderReq);


    /**
     * 历史委托
     */
    Flowable<BaseResp<OrderHistoryBean.HistoryResp>> loadOrderHistoryNew(OrderHistoryBean.HistoryReq orderReq);

    /**
     * 未成交委托
     */
    Flowable<BaseResp<OrderHistoryBean.Resp>> loadUnSettlement(OrderHistoryBean.Req orderReq);


    /**
     * 杠杆指定币对账户信息
     */
    Flowable<BaseResp<ArrayList<MarginBalanceResp>>> loadMarginBalance(String symbol);


    /**
     * 杠杆账户借币接口
     */
    Flowable<BaseResp<Void>> marginAccountsLoan(MarginLoanReq loanReq);

    /**
     * 杠杆账户还款接口
     */
    Flowable<BaseResp<Void>> marginAccountsRepay(AccountsRepayReq loanReq);

    /**
     * 获取杠杆账户抵扣币种列表
     */
    Flowable<BaseResp<MarginDiscountResp>> loadUserDiscount(MarginUserDiscountReq loanReq);

    /**
     * 杠杆获取抵扣币种列表（抵扣/非抵扣）
     */
    Flowable<BaseResp<MarginDiscountResp>> loadCanUseDiscount(MarginCanUseDiscountReq loanReq);

    /**
     * 最大借币额度查询
     */
    Flowable<BaseResp<MaxLoanResp>> loadMaxLoan(MaxLoanReq req);

    /**
     * 设置自动借币确认状态
     */
    Flowable<BaseResp<Integer>> setAutoMarginConfirmStatus(AutoMarginConfirmReq req);

    /**
     * 请求抵扣币种（默认）
     */
    Flowable<BaseResp<CoinSelectBean.OtherResp>> loadNormalCoinList();

    /**
     * 获取是否已经开通杠杆账户
     */
    Flowable<BaseResp<OpenMarginResp>> getUserMarginStatus();

    /**
     * 开通杠杆账户
     */
    Flowable<BaseResp<Integer>> openUserMarginStatus(OpenMarginReq reqBean);


    //策略单模块       ------开始------
    //=================================

    /**
     * 获取集合竞价信息
     */
    Flowable<BaseResp<AuctionBean>> loadCallAuction(int symbolId);

    /**
     * 冰山委托未结算订单
     */
    Flowable<BaseResp<IcebergOrderResp>> loadIcebergUnSettlement(StrategyReq orderReq);

    /**
     * 冰山委托历史订单
     */
    Flowable<BaseResp<IcebergOrderResp>> loadIcebergHistory(StrategyHistoryReq orderReq);

    /**
     * 止损委托未结算订单
     */
    Flowable<BaseResp<PlanOrderResp>> loadPlanUnSettlement(StrategyReq orderReq);

    /**
     * 止损委托历史订单
     */
    Flowable<BaseResp<PlanOrderResp>> loadPlanHistory(StrategyHistoryReq orderReq);

    /**
     * 移动止盈止损未结算订单
     */
    Flowable<BaseResp<TrackOrderResp>> loadTrackUnSettlement(StrategyReq orderReq);

    /**
     * 移动止盈止损历史订单
     */
    Flowable<BaseResp<TrackOrderResp>> loadTrackHistory(StrategyHistoryReq orderReq);

    /**
     * TWAP委托未结算订单
     */
    Flowable<BaseResp<TwapOrderResp>> loadTwapUnSettlementHistory(StrategyTwapReq orderReq);

    //=================================
    //策略单模块       ------结束------

    /**
     * 检查余币宝余币状态
     */
    Flowable<BaseResp<RepayCandyBean.Resp>> getNeedRepayCandyInfo(RepayCandyBean.Req req);

    /**
     * 交易所汇率
     */
    Flowable<ExchangeRateResp> requestExchangeRate();
}
