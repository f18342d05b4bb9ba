package com.caltezo.core.net.ws.v3;

import android.support.annotation.Keep;

import java.util.Arrays;

/**
 * A v3 subscription: its channel arguments, "table:instrument" (one String or a String[]), and
 * the operation it was sent with. Two subscriptions are the same when their arguments are.
 */
@Keep
public class WsSwapArgs {

    public Object args;
    public String op;

    /** "swap/{type}:{contract}", e.g. swap/order:BTC-USD-SWAP. */
    public static String getArgs(String type, String contract) {
        return "swap/" + type + ":" + contract;
    }

    /** "swap/{type}{seconds}s:{contract}", e.g. swap/candle60s:BTC-USD-SWAP. */
    public static String getArgs(String type, int interval, String contract) {
        return "swap/" + type + interval + "s:" + contract;
    }

    /** "{table}/{type}:{indexName}", e.g. index/ticker:BTC-USD. */
    public static String getArgsWithTable(String type, String indexName, String table) {
        return table + "/" + type + ":" + indexName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WsSwapArgs)) {
            return false;
        }
        Object other = ((WsSwapArgs) o).args;
        if (args instanceof Object[] && other instanceof Object[]) {
            return Arrays.equals((Object[]) args, (Object[]) other);
        }
        return args == null ? other == null : args.equals(other);
    }

    @Override
    public int hashCode() {
        return args instanceof Object[] ? Arrays.hashCode((Object[]) args)
                : args == null ? 0 : args.hashCode();
    }

    @Override
    public String toString() {
        return args instanceof Object[] ? Arrays.toString((Object[]) args) : String.valueOf(args);
    }
}
