package com.caltezo.biz.futures.config;

/**
 * The futures symbol the order lists show. Picking a contract or a symbol in a list sets it, so
 * the open orders tab and the order history screen open on the same symbol; "" until then.
 */
public class FuturesOrderConfig {

    private static final FuturesOrderConfig instance = new FuturesOrderConfig();

    public static FuturesOrderConfig getInstance() {
        return instance;
    }

    private String symbol = "";

    private FuturesOrderConfig() {
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
