package com.caltezo.biz.bean.futures;

/**
 * Fields shared by futures order requests. A new request defaults to opening a long, with code
 * TYPE_CNY and an empty symbol and model.
 */
public class BaseFuturesTradeReq {

    public static final int TYPE_CNY = 1;
    public static final int TYPE_USD = 0;

    public static final int LEVERAGE_10 = 10;
    public static final int LEVERAGE_20 = 20;

    public static final int TYPE_OPEN_LONG  = 1;  // 调用开多 ；
    public static final int TYPE_OPEN_SHORT = 2;  // 调用开空；
    public static final int TYPE_CLOSE_LONG  = 3;  // 调用平多；
    public static final int TYPE_CLOSE_SHORT = 4;  // 调用平空；

    public String symbol = "";       // 指数系统：btc_index，合约系统：btc_usd  ，使用现金买卖时,btc_cny,ltc_cny
    public long contractId; // 合约ID
    public int type = TYPE_OPEN_LONG;             // 1 开多 ；2 开空；3 平多；4 平空；
    /**
     * code changes meaning with symbol. For index symbols it picks CNY (1) or USD (0); for cash
     * trading it picks the coin. So TYPE_CNY and "btc" share the value 1.
     */
    public int code = TYPE_CNY;              //指数系统时，设置1：表示CNY；0：表示USD ，使用现金买卖时，设置1--btc，2--ltc，3--eth
    public String nativeCurrency;//币种可扩展用枚举，btc,ltc,eth表示;
    public String model = "";           //仓位方式：cross_margin 全仓，fixed_margin 逐仓
}
