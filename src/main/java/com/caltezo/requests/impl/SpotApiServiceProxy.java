/*
 * Adapts the SpotApiService interface to RequestFactory, so that each method builds exactly one
 * request and returns the resulting Flowable without touching the response. Each call creates its
 * own path map and parameter map and fills them from its arguments. It then chains
 * create(mConfig), path, method, bodyType and request, in that order. The only state shared
 * between calls is the RequestConfig passed to the constructor, and it is handed unchanged to
 * every create call. The endpoints cover spot orders and strategy orders, market data, bills, and
 * margin accounts and settings, plus a few perpetual-contract and index reads.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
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
import com.caltezo.biz.net.SpotApiService;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.requests.RequestConfig;
import com.caltezo.requests.RequestFactory;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements SpotApiService by building each request through RequestFactory.
 */
public class SpotApiServiceProxy implements SpotApiService {
    /**
     * Request configuration used by every method. It is final and is assigned only in the
     * constructor, so all requests made through one proxy instance share the same config object.
     */
    private final RequestConfig mConfig;

    /**
     * Stores the config exactly as given. A null is not checked here, so it would first surface
     * when a method passes it into RequestFactory.create.
     */
    public SpotApiServiceProxy(RequestConfig config) {
        mConfig = config;
    }

    /**
     * Fetches the product list with both maps left empty, so nothing but the fixed path, method
     * code and body type describes the request. The response decodes as a BaseResp wrapping an
     * ArrayList of CoinPairsItem.
     */
    @Override
    public Flowable<BaseResp<ArrayList<CoinPairsBean.CoinPairsItem>>> loadCoinPairs() {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();

        // The anonymous TypeReference subclass records the full generic type
        // BaseResp<ArrayList<CoinPairsItem>>, letting fastjson decode nested generic payloads that
        // a plain class literal would lose to erasure. Every BaseResp-returning method below
        // relies on the same idiom.
        return RequestFactory.create(mConfig)
                .path("/v2/spot/markets/products")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<CoinPairsBean.CoinPairsItem>>>(){}, pathMap, paramMap);
    }

    /**
     * Submits a limit order and yields BaseResp<String>. sendAdvancedLimitOrder and
     * sendMarketOrder use the same path, method code 1 and body type, so from this class's side
     * the three requests differ only in the bean they carry.
     */
    @Override
    public Flowable<BaseResp<String>> sendLimitOrder(LimitOrderBean.Req req) {

        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        // The whole request bean is stored under an empty key rather than spread into named
        // fields. Most bean-taking methods in this class follow this pattern, so a new bean-based
        // call should copy it rather than the named-key reads.
        paramMap.put("", req);

        // Method code 1 is used by every send method here, while the plain reads use 2 and the
        // cancels use 4. The codes are passed through to RequestFactory unchanged.
        return RequestFactory.create(mConfig)
                .path("/v2/spot/order/add")
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<String>>(){}, pathMap, paramMap);
    }

    /**
     * Sends an AdvancedLimitOrderBean.Req to the same order-add path as sendLimitOrder. Any
     * distinction the server draws between the two must come from the serialised bean, because
     * path, maps layout and codes are identical.
     */
    @Override
    public Flowable<BaseResp<String>> sendAdvancedLimitOrder(AdvancedLimitOrderBean.Req req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);

        return RequestFactory.create(mConfig)
                .path("/v2/spot/order/add")
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<String>>(){}, pathMap, paramMap);
    }

    /**
     * Third caller of the shared order-add path. It returns the same BaseResp<String> type as the
     * two limit variants, so callers can treat all three answers alike.
     */
    @Override
    public Flowable<BaseResp<String>> sendMarketOrder(MarketOrderBean.Req req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);

        return RequestFactory.create(mConfig)
                .path("/v2/spot/order/add")
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<String>>(){}, pathMap, paramMap);
    }

    /**
     * Places a trigger order under the /v2/spot/plan prefix. loadPlanUnSettlement, loadPlanHistory
     * and cancelPlanOrder share that prefix, so a change to it touches all four.
     */
    @Override
    public Flowable<BaseResp<String>> sendTriggerOrder(TriggerOrderBean.Req req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);

        return RequestFactory.create(mConfig)
                .path("/v2/spot/plan/add-entrust")
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<String>>(){}, pathMap, paramMap);
    }

    /**
     * Sends a TrailOrderBean.Req under the /v2/spot/track prefix. That prefix is shared with
     * loadTrackUnSettlement, loadTrackHistory and cancelTrackOrder.
     */
    @Override
    public Flowable<BaseResp<String>> sendTrailOrder(TrailOrderBean.Req req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);

        return RequestFactory.create(mConfig)
                .path("/v2/spot/track/add-entrust")
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<String>>(){}, pathMap, paramMap);
    }

    /**
     * Sends an IcebergOrderBean.Req under the /v2/spot/iceberg prefix. That prefix is shared with
     * the iceberg recent, history and cancel calls further down.
     */
    @Override
    public Flowable<BaseResp<String>> sendIcebergOrder(IcebergOrderBean.Req req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);

        return RequestFactory.create(mConfig)
                .path("/v2/spot/iceberg/add-entrust")
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<String>>(){}, pathMap, paramMap);
    }

    /**
     * Sends a TwapOrderBean.Req under the /v2/spot/time_weighted prefix. That prefix is also used
     * by loadTwapUnSettlementHistory and cancelTwapOrder.
     */
    @Override
    public Flowable<BaseResp<String>> sendTwapOrder(TwapOrderBean.Req req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);

        return RequestFactory.create(mConfig)
                .path("/v2/spot/time_weighted/add-entrust")
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<String>>(){}, pathMap, paramMap);
    }

    /**
     * Cancels one order by symbol and order id. It uses method code 4, as every cancel method in
     * this class does, and decodes a BaseResp<Long>, unlike the strategy cancels, which decode
     * CancelOrderBean.Resp.
     */
    @Override
    public Flowable<BaseResp<Long>> cancelOrder(String symbol, String orderId) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        // The cancel methods put their arguments into the path map. Reads such as loadTicker put
        // theirs into the parameter map instead, so keep that split when adding a call of either
        // kind.
        pathMap.put("symbol", symbol);
        pathMap.put("orderId", orderId);

        return RequestFactory.create(mConfig)
                .path("/v2/spot/order/cancel")
                .method(4)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Long>>(){}, pathMap, paramMap);
    }

    /**
     * Cancels one plan order identified by symbol and numeric id. The long id and byte systemType
     * are autoboxed to Long and Byte when stored in the Object-valued map.
     */
    @Override
    public Flowable<BaseResp<CancelOrderBean.Resp>> cancelPlanOrder(String symbol, long id,
                                                             byte systemType) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        pathMap.put("symbol", symbol);
        pathMap.put("id", id);
        pathMap.put("systemType", systemType);

        return RequestFactory.create(mConfig)
                .path("/v2/spot/plan/cancel")
                .method(4)
                .bodyType(1)
                .request(new TypeReference<BaseResp<CancelOrderBean.Resp>>(){}, pathMap, paramMap);
    }

    /**
     * Same argument layout and boxing as cancelPlanOrder, but aimed at the track cancel path. It
     * returns the same CancelOrderBean.Resp type.
     */
    @Override
    public Flowable<BaseResp<CancelOrderBean.Resp>> cancelTrackOrder(String symbol, long id,
                                                              byte systemType) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        pathMap.put("symbol", symbol);
        pathMap.put("id", id);
        pathMap.put("systemType", systemType);

        return RequestFactory.create(mConfig)
                .path("/v2/spot/track/cancel")
                .method(4)
                .bodyType(1)
                .request(new TypeReference<BaseResp<CancelOrderBean.Resp>>(){}, pathMap, paramMap);
    }

    /**
     * Same three-argument layout as cancelPlanOrder, aimed at the iceberg cancel path.
     */
    @Override
    public Flowable<BaseResp<CancelOrderBean.Resp>> cancelIcebergOrder(String symbol, long id,
                                                                             byte systemType) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        pathMap.put("symbol", symbol);
        pathMap.put("id", id);
        pathMap.put("systemType", systemType);

        return RequestFactory.create(mConfig)
                .path("/v2/spot/iceberg/cancel")
                .method(4)
                .bodyType(1)
                .request(new TypeReference<BaseResp<CancelOrderBean.Resp>>(){}, pathMap, paramMap);
    }

    /**
     * Unlike the other strategy cancels it takes no systemType, so the path map holds only symbol
     * and the boxed Long id.
     */
    @Override
    public Flowable<BaseResp<CancelOrderBean.Resp>> cancelTwapOrder(String symbol, long id) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        pathMap.put("symbol", symbol);
        pathMap.put("id", id);

        return RequestFactory.create(mConfig)
                .path("/v2/spot/time_weighted/cancel")
                .method(4)
                .bodyType(1)
                .request(new TypeReference<BaseResp<CancelOrderBean.Resp>>(){}, pathMap, paramMap);
    }

    /**
     * Reads the ticker for one symbol. It shares its path and response type with loadTickers,
     * which sends a TickerBean.Req bean instead of this single named key.
     */
    @Override
    public Flowable<BaseResp<TickerBean.Resp>> loadTicker(String symbol) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        // The symbol goes under a named key in the parameter map. loadBalance, loadDealInfo,
        // loadDepthInfo and loadDepthGear do the same, unlike the bean calls, which use an empty
        // key.
        paramMap.put("symbol", symbol);

        return RequestFactory.create(mConfig)
                .path("/v2/spot/markets/tickers")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<TickerBean.Resp>>(){}, pathMap, paramMap);
    }

    /**
     * Reads a BalanceBean.Resp for one symbol from the user-currency-asset path. It uses the same
     * single named-key pattern as loadTicker.
     */
    @Override
    public Flowable<BaseResp<BalanceBean.Resp>> loadBalance(String symbol) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("symbol", symbol);

        return RequestFactory.create(mConfig)
                .path("/v2/spot/accounts/user-currency-asset")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<BalanceBean.Resp>>(){}, pathMap, paramMap);
    }

    /**
     * Sends an OrderHistoryBean.Req with method code 2 and decodes OrderHistoryBean.Resp.
     * loadOrderHistoryNew instead uses the nested HistoryReq and HistoryResp pair of the same bean
     * class, on a different path.
     */
    @Override
    public Flowable<BaseResp<OrderHistoryBean.Resp>> loadUnSettlement(OrderHistoryBean.Req req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);

        return RequestFactory.create(mConfig)
                .path("/v2/spot/order/unsettlement")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<OrderHistoryBean.Resp>>(){}, pathMap, paramMap);
    }

    /**
     * Bean-based counterpart of loadTicker against the same tickers path. The whole TickerBean.Req
     * is passed under the empty key, and the same TickerBean.Resp type is decoded.
     */
    @Override
    public Flowable<BaseResp<TickerBean.Resp>> loadTickers(TickerBean.Req req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);

        return RequestFactory.create(mConfig)
                .path("/v2/spot/markets/tickers")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<TickerBean.Resp>>(){}, pathMap, paramMap);
    }

    /**
     * Reads order history from the history/all path. Requests and responses use the HistoryReq and
     * HistoryResp types nested in OrderHistoryBean, not the Req and Resp types used by
     * loadUnSettlement.
     */
    @Override
    public Flowable<BaseResp<OrderHistoryBean.HistoryResp>> loadOrderHistoryNew(OrderHistoryBean.HistoryReq req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/order/history/all")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<OrderHistoryBean.HistoryResp>>(){}, pathMap, paramMap);
    }

    /**
     * Takes a StrategyReq, the same request type the track and iceberg recent reads take, while
     * the matching history reads take StrategyHistoryReq. Both plan reads decode PlanOrderResp.
     */
    @Override
    public Flowable<BaseResp<PlanOrderResp>> loadPlanUnSettlement(StrategyReq req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/plan/recent")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<PlanOrderResp>>(){}, pathMap, paramMap);
    }

    /**
     * History counterpart of loadPlanUnSettlement: a StrategyHistoryReq sent to the plan history
     * path, decoded as PlanOrderResp.
     */
    @Override
    public Flowable<BaseResp<PlanOrderResp>> loadPlanHistory(StrategyHistoryReq req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/plan/history")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<PlanOrderResp>>(){}, pathMap, paramMap);
    }

    /**
     * Recent read for track orders. It takes a StrategyReq and decodes TrackOrderResp, mirroring
     * the plan pair on the track prefix.
     */
    @Override
    public Flowable<BaseResp<TrackOrderResp>> loadTrackUnSettlement(StrategyReq req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/track/recent")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<TrackOrderResp>>(){}, pathMap, paramMap);
    }

    /**
     * History read for track orders, with a StrategyHistoryReq in and TrackOrderResp out.
     */
    @Override
    public Flowable<BaseResp<TrackOrderResp>> loadTrackHistory(StrategyHistoryReq req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/track/history")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<TrackOrderResp>>(){}, pathMap, paramMap);
    }

    /**
     * Recent read for iceberg orders. It takes a StrategyReq and decodes IcebergOrderResp.
     */
    @Override
    public Flowable<BaseResp<IcebergOrderResp>> loadIcebergUnSettlement(StrategyReq req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/iceberg/recent")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<IcebergOrderResp>>(){}, pathMap, paramMap);
    }

    /**
     * History read for iceberg orders. It takes a StrategyHistoryReq and decodes IcebergOrderResp.
     */
    @Override
    public Flowable<BaseResp<IcebergOrderResp>> loadIcebergHistory(StrategyHistoryReq req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/iceberg/history")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<IcebergOrderResp>>(){}, pathMap, paramMap);
    }

    /**
     * The only time-weighted read in this class. It takes its own StrategyTwapReq rather than
     * StrategyReq, hits the recent path, and decodes TwapOrderResp.
     */
    @Override
    public Flowable<BaseResp<TwapOrderResp>> loadTwapUnSettlementHistory(StrategyTwapReq req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/time_weighted/recent")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<TwapOrderResp>>(){}, pathMap, paramMap);
    }

    /**
     * Lists currencies with both maps empty and decodes a CoinSelectBean.OtherResp. It needs no
     * arguments, so the request is the same on every call.
     */
    @Override
    public Flowable<BaseResp<CoinSelectBean.OtherResp>> loadNormalCoinList() {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();

        return RequestFactory.create(mConfig)
                .path("/v2/spot/markets/currencies")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<CoinSelectBean.OtherResp>>(){}, pathMap, paramMap);
    }

    /**
     * Fetches spot bill types with no inputs. The element type, GetBillTypeBean.BillTypeListBean,
     * is shared with getLeverageBillType on the margin path, so changes to that bean affect both
     * lists.
     */
    @Override
    public Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getSpotBillTypeList() {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path("/v2/spot/bills/types")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>>(){}, pathMap, paramMap);
    }

    /**
     * Unlike the other list reads, it uses method code 1, the same code as the order-placing
     * calls. The BillListReq bean is its only input and is sent under the empty key.
     */
    @Override
    public Flowable<BaseResp<GetBillListBean.BillListResp>> getSpotBills(GetBillListBean.BillListReq req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/bills/bills")
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<GetBillListBean.BillListResp>>(){}, pathMap, paramMap);
    }

    /**
     * systemType arrives here as a String, whereas the single strategy cancels take a byte. In
     * both cases the value is stored in the path map as given, along with symbol.
     */
    @Override
    public Flowable<BaseResp<CancelOrderBean.Resp>> cancelAllOrder(String symbol,
                                                            String systemType) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        pathMap.put("symbol", symbol);
        pathMap.put("systemType", systemType);

        return RequestFactory.create(mConfig)
                .path("/v2/spot/order/cancel-all")
                .method(4)
                .bodyType(1)
                .request(new TypeReference<BaseResp<CancelOrderBean.Resp>>(){}, pathMap, paramMap);
    }

    /**
     * Queries the is-need-trade-pwd path with no arguments and decodes a bare Boolean inside
     * BaseResp. A missing or null payload comes back as a null Boolean, not false.
     */
    @Override
    public Flowable<BaseResp<Boolean>> loadJudgeTradePasswd() {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path("/v2/spot/config/is-need-trade-pwd")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Boolean>>(){}, pathMap, paramMap);
    }


    /**
     * The int productId is autoboxed to Integer when put into the path map, and the result decodes
     * into AuctionBean.
     */
    @Override
    public Flowable<BaseResp<AuctionBean>> loadCallAuction(int productId) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        pathMap.put("productId", productId);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/markets/call-auction")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<AuctionBean>>(){}, pathMap, paramMap);
    }

    /**
     * Reads deal data for one symbol, sent as a named parameter-map key, and decodes a
     * DealKLineBean.
     */
    @Override
    public Flowable<BaseResp<DealKLineBean>> loadDealInfo(String symbol) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("symbol", symbol);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/markets/deals")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<DealKLineBean>>(){}, pathMap, paramMap);
    }

    /**
     * The path-map key "contract" matches the {contract} placeholder in the path template. The
     * response reuses the futures FuturesDepthResp type, although the interface is the spot
     * service.
     */
    @Override
    public Flowable<BaseResp<FuturesDepthResp>> loadSwapDepthInfo(String contract) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        pathMap.put("contract", contract);
        return RequestFactory.create(mConfig)
                .path("/v2/perpetual/app/public/contracts/{contract}/depth")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<FuturesDepthResp>>(){}, pathMap, paramMap);
    }

    /**
     * Same single-placeholder pattern as loadSwapDepthInfo, on the lastDeal path. The result
     * decodes into DealSwapBean.
     */
    @Override
    public Flowable<BaseResp<DealSwapBean>> loadSwapDealInfo(String contract) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        pathMap.put("contract", contract);
        return RequestFactory.create(mConfig)
                .path("/v2/perpetual/app/public/contracts/{contract}/lastDeal")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<DealSwapBean>>(){}, pathMap, paramMap);
    }

    /**
     * Reads buy and sell depth for one symbol from the deep-deal path, decoded as
     * BuySellDepthBean.Resp.
     */
    @Override
    public Flowable<BaseResp<BuySellDepthBean.Resp>> loadDepthInfo(String symbol) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("symbol", symbol);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/markets/deep-deal")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<BuySellDepthBean.Resp>>(){}, pathMap, paramMap);
    }

    /**
     * Reads depth levels for one symbol from the merge path, decoded into DepthGearBean.
     */
    @Override
    public Flowable<BaseResp<DepthGearBean>> loadDepthGear(String symbol) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("symbol", symbol);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/merge/coin-deep-level-data")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<DepthGearBean>>(){}, pathMap, paramMap);
    }

    /**
     * The only call here whose result is not wrapped in BaseResp. ExchangeRateResp carries no type
     * arguments, so the class literal is enough to decode it. It also uses body type 2 and a
     * futures path.
     */
    @Override
    public Flowable<ExchangeRateResp> requestExchangeRate() {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path("/v2/futures/market/exchangeRate")
                .method(2)
                .bodyType(2)
                .request(ExchangeRateResp.class, pathMap, paramMap);
    }

    /**
     * Sends a MaxLoanReq under the empty key with method code 2 and decodes MaxLoanResp.
     */
    @Override
    public Flowable<BaseResp<MaxLoanResp>>  loadMaxLoan(MaxLoanReq req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/margin/accounts/max-loan-limit")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<MaxLoanResp>>(){}, pathMap, paramMap);
    }

    /**
     * This method, loadSingleBalance and getMarginAccount all request the same {currency} path
     * with method code 2. They differ in the element type they decode, and getMarginAccount also
     * in body type, so a change to that path must be checked in all three.
     */
    @Override
    public Flowable<BaseResp<ArrayList<MarginBalanceResp>>> loadMarginBalance(String currency) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        // The key "currency" matches the {currency} placeholder in the path string.
        pathMap.put("currency", currency);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/margin/accounts/{currency}")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<MarginBalanceResp>>>(){}, pathMap, paramMap);
    }

    /**
     * Second reader of the margin accounts {currency} path. It decodes each element as a
     * LeverageResp rather than a MarginBalanceResp.
     */
    @Override
    public Flowable<BaseResp<ArrayList<LeverageResp>>> loadSingleBalance(String currency) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        pathMap.put("currency", currency);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/margin/accounts/{currency}")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<LeverageResp>>>(){}, pathMap, paramMap);
    }

    /**
     * Reads borrow records from the borrow-order path and decodes them into BorrowHistoryResp.
     */
    @Override
    public Flowable<BaseResp<BorrowHistoryResp>> loadBorrowHistory(BorrowHistoryReq req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        pathMap.put("req", req);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/margin/borrow-order/borrows")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<BorrowHistoryResp>>(){}, pathMap, paramMap);
    }

    /**
     * Decodes into BaseResp<Void>, whose payload can only be null. Success or failure has to be
     * read from the envelope fields alone.
     */
    @Override
    public Flowable<BaseResp<Void>> marginAccountsLoan(MarginLoanReq req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/margin/accounts/loan")
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Void>>(){}, pathMap, paramMap);
    }

    /**
     * Sends an AccountsRepayReq with method code 1. Like marginAccountsLoan, it returns
     * BaseResp<Void>, so only the envelope carries a result.
     */
    @Override
    public Flowable<BaseResp<Void>> marginAccountsRepay(AccountsRepayReq req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/margin/accounts/repayment")
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Void>>(){}, pathMap, paramMap);
    }

    /**
     * Third reader of the {currency} margin accounts path. It decodes MarginAccountResp elements
     * and passes body type 2, where the other two readers pass 1.
     */
    @Override
    public Flowable<BaseResp<ArrayList<MarginAccountResp>>> getMarginAccount(String currency) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        pathMap.put("currency", currency);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/margin/accounts/{currency}")
                .method(2)
                .bodyType(2)
                .request(new TypeReference<BaseResp<ArrayList<MarginAccountResp>>>(){}, pathMap, paramMap);
    }

    /**
     * Reads the margin status from the settings/status path with method code 2.
     * openUserMarginStatus and setAutoMarginConfirmStatus write to that same path with code 1.
     */
    @Override
    public Flowable<BaseResp<OpenMarginResp>> getUserMarginStatus() {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path("/v2/spot/margin/settings/status")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<OpenMarginResp>>(){}, pathMap, paramMap);
    }

    /**
     * Writes to the settings/status path with an OpenMarginReq and decodes a BaseResp<Integer>.
     */
    @Override
    public Flowable<BaseResp<Integer>> openUserMarginStatus(OpenMarginReq req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/margin/settings/status")
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Integer>>(){}, pathMap, paramMap);
    }

    /**
     * Uses the same path, method code and Integer result as openUserMarginStatus. The two requests
     * differ only in the bean type placed under the empty key.
     */
    @Override
    public Flowable<BaseResp<Integer>> setAutoMarginConfirmStatus(AutoMarginConfirmReq req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/margin/settings/status")
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Integer>>(){}, pathMap, paramMap);
    }

    /**
     * Margin counterpart of getSpotBillTypeList. It uses the same BillTypeListBean element type on
     * the margin bills types path.
     */
    @Override
    public Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getLeverageBillType() {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path("/v2/spot/margin/bills/types")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>>(){}, pathMap, paramMap);
    }

    /**
     * Reads margin bills with method code 2, unlike getSpotBills, which uses code 1. A
     * MarginBillsReq goes in and a MarginBillsResp comes out.
     */
    @Override
    public Flowable<BaseResp<MarginBillsResp>> getLeverageBills(MarginBillsReq req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/margin/bills")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<MarginBillsResp>>(){}, pathMap, paramMap);
    }

    /**
     * Sends a RepayCandyBean.Req under the empty key and decodes the paired RepayCandyBean.Resp
     * from the repay_candy info path.
     */
    @Override
    public Flowable<BaseResp<RepayCandyBean.Resp>> getNeedRepayCandyInfo(RepayCandyBean.Req req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/margin/repay_candy/info")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<RepayCandyBean.Resp>>(){}, pathMap, paramMap);
    }
    /**
     * Shares the discount-coupon list path, method code and MarginDiscountResp type with
     * loadCanUseDiscount. The two requests differ only in the bean type put into the parameter
     * map.
     */
    @Override
    public Flowable<BaseResp<MarginDiscountResp>> loadUserDiscount(MarginUserDiscountReq req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/margin/discount-coupon/list")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<MarginDiscountResp>>(){}, pathMap, paramMap);
    }

    /**
     * Second caller of the discount-coupon list path. It passes a MarginCanUseDiscountReq where
     * loadUserDiscount passes a MarginUserDiscountReq.
     */
    @Override
    public Flowable<BaseResp<MarginDiscountResp>> loadCanUseDiscount(MarginCanUseDiscountReq req) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("", req);
        return RequestFactory.create(mConfig)
                .path("/v2/spot/margin/discount-coupon/list")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<MarginDiscountResp>>(){}, pathMap, paramMap);
    }

    /**
     * Reads from a market index path outside the /v2/spot prefix and decodes
     * FutureTickerBean.TickerIndex. Unlike loadTicker, it puts symbol into the path map.
     */
    @Override
    public Flowable<BaseResp<FutureTickerBean.TickerIndex>> loadIndexTicker(String symbol) {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        pathMap.put("symbol", symbol);
        return RequestFactory.create(mConfig)
                .path("/v2/market/index/ticker")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<FutureTickerBean.TickerIndex>>(){}, pathMap, paramMap);
    }

    /**
     * Lists symbol groups with no inputs and decodes each element as a MarketBean.GroupSymbol.
     */
    @Override
    public Flowable<BaseResp<ArrayList<MarketBean.GroupSymbol>>> loadSpotSymbolGroup() {
        HashMap<String, Object> pathMap = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path("/v2/spot/markets/group")
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<MarketBean.GroupSymbol>>>(){}, pathMap, paramMap);
    }
}
