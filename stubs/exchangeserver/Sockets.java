package exchangeserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import exchangeserver.ExchangeServer.ApiError;
import exchangeserver.Market.Instrument;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The v2 and v3 sockets. A message is a JSON object with the operation under the key "" ("op" is
 * read too) and its arguments under "args": "subscribe", "unsubscribe", "login" (v2: {token},
 * v3: [token]) and "logout". Each second every subscription gets what changed: v2 pushes are the
 * channel's own fields ({market, type, base, quote, flag, contract ...} or {type, productId}) with
 * "data"; v3 pushes are {table, action, data: [...]} for arguments "table:instrument".
 */
final class Sockets {

    private final ExchangeServer exchange;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();

    Sockets(ExchangeServer exchange) {
        this.exchange = exchange;
    }

    WebSocketListener open(boolean v3) {
        return new Connection(v3);
    }

    void push() {
        for (Connection connection : connections) {
            for (Subscription subscription : connection.subscriptions) {
                connection.send(subscription.next());
            }
        }
    }

    void closeAll() {
        for (Connection connection : connections) {
            if (connection.socket != null) {
                connection.socket.close(1001, "server stopped");
            }
        }
    }

    private final class Connection extends WebSocketListener {
        final boolean v3;
        final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
        WebSocket socket;
        /** The account logged in on this socket (for the private channels), or null. */
        Accounts.User user;

        Connection(boolean v3) {
            this.v3 = v3;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            connections.add(this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JSONObject message;
            try {
                message = JSON.parseObject(text);
            } catch (RuntimeException e) {
                send(event("error", "Not a JSON object: " + text));
                return;
            }
            String op = message.containsKey("") ? message.getString("") : message.getString("op");
            Object args = message.get("args");
            JSONArray list = args instanceof JSONArray ? (JSONArray) args : new JSONArray();
            if (!(args instanceof JSONArray) && args != null) {
                list.add(args);
            }
            if ("login".equals(op)) {
                Object token = list.isEmpty() ? null : list.get(0);
                token = token instanceof JSONObject ? ((JSONObject) token).getString("token") : token;
                user = exchange.accounts.socketLogin(String.valueOf(token));
                send(event("login", user == null ? "refused" : "ok"));
            } else if ("logout".equals(op)) {
                user = null;
                send(event("logout", "ok"));
            } else if ("subscribe".equals(op) || "unsubscribe".equals(op)) {
                for (Object arg : list) {
                    subscriptions.removeIf(s -> s.args.equals(arg));
                    if ("subscribe".equals(op)) {
                        Subscription subscription = new Subscription(this, arg);
                        subscriptions.add(subscription);
                        send(subscription.next());
                    }
                }
            } else {
                send(event("error", "Unknown operation: " + op));
            }
        }

        private JSONObject event(String event, String message) {
            JSONObject reply = new JSONObject(true);
            reply.put("event", event);
            reply.put("message", message);
            return reply;
        }

        void send(Object message) {
            if (message != null && socket != null) {
                socket.send(JSON.toJSONString(message, SerializerFeature.DisableCircularReferenceDetect));
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            connections.remove(this);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            connections.remove(this);
        }
    }

    /** One channel of one socket, and what it has been sent so far. */
    private final class Subscription {
        final Connection connection;
        final boolean v3;
        final Object args;
        long lastDeal = -1;
        long lastCandle = -1;
        boolean failed;

        Subscription(Connection connection, Object args) {
            this.connection = connection;
            this.v3 = connection.v3;
            this.args = args;
        }

        /** The next push of this channel, or null when it has nothing new; an unknown channel is told once. */
        synchronized Object next() {
            try {
                return failed ? null : v3 ? nextV3(String.valueOf(args)) : nextV2((JSONObject) JSON.toJSON(args));
            } catch (ApiError | RuntimeException e) {
                failed = true;
                JSONObject error = new JSONObject(true);
                error.put("event", "error");
                error.put("message", e.getMessage());
                error.put("args", args);
                return error;
            }
        }

        private JSONObject nextV2(JSONObject channel) throws ApiError {
            Market market = exchange.market;
            String type = channel.getString("type");
            String base = channel.getString("base");
            String contract = channel.getString("contract");
            Object data;
            if ("level2".equals(type) || "mark_ticker".equals(type)) {
                Instrument future = market.futureByProduct(channel.getString("productId"));
                if ("level2".equals(type)) {
                    data = market.contractDepth(future, 200);
                } else {
                    JSONObject mark = new JSONObject(true);
                    mark.put("contract", future.contract);
                    mark.put("markPrice", Market.round(market.markPrice(future), future.digit));
                    data = mark;
                }
            } else if ("c2c".equals(channel.getString("market")) && "index_ticker".equals(type)) {
                JSONObject fiat = market.fiat(channel.getString("quote"));
                if (fiat == null) {
                    throw new ApiError(ExchangeServer.BAD_PARAM, "No such currency: " + channel.getString("quote"));
                }
                JSONObject index = new JSONObject(true);
                index.put("index", Market.fmt(market.usd(base) * fiat.getDoubleValue("usdRate"), fiat.getIntValue("precision")));
                data = index;
            } else if ("spot".equals(channel.getString("market"))) {
                Instrument pair = market.pair(base + "_" + channel.getString("quote"));
                switch (type) {
                    case "ticker":
                        data = market.spotTicker(pair);
                        break;
                    case "depth":
                    case "full_depth":
                        data = market.spotDepth(pair, "depth".equals(type) ? 20 : 200);
                        break;
                    case "deal":
                        data = newDeals(pair);
                        break;
                    case "kline":
                        data = newCandles(pair, channel);
                        break;
                    case "order":
                        long[] changed = {lastDeal};
                        data = exchange.spot.orderChange(connection.user, pair, changed);
                        lastDeal = changed[0];
                        break;
                    default:
                        throw new ApiError(ExchangeServer.BAD_PARAM, "Unknown spot channel: " + type);
                }
            } else if ("futures".equals(channel.getString("market"))) {
                switch (type) {
                    case "ticker":
                        data = market.futuresTicker(market.future(base, contract));
                        break;
                    case "index_ticker":
                        data = market.indexTicker(market.index(base));
                        break;
                    case "deal":
                        data = newDeals(market.future(base, contract));
                        break;
                    case "kline":
                        data = newCandles(contract == null ? market.index(base) : market.future(base, contract), channel);
                        break;
                    case "order":
                        // lastDeal holds the version of the last order change sent
                        long[] version = {lastDeal};
                        data = exchange.futures.orderChange(connection.user, base, version);
                        lastDeal = version[0];
                        break;
                    default:
                        throw new ApiError(ExchangeServer.BAD_PARAM, "Unknown futures channel: " + type);
                }
            } else {
                throw new ApiError(ExchangeServer.BAD_PARAM, "Unknown channel: " + channel);
            }
            if (data == null) {
                return null;
            }
            JSONObject push = new JSONObject(true);
            push.putAll(channel);
            push.put("data", data);
            return push;
        }

        private JSONArray newDeals(Instrument instrument) {
            JSONArray deals = exchange.market.deals(instrument, lastDeal, 50);
            lastDeal = exchange.market.lastTradeSeq(instrument);
            return deals.isEmpty() ? null : deals;
        }

        /** The candles from the last one sent (it may have changed) on, or from "since" at first. */
        private JSONArray newCandles(Instrument instrument, JSONObject channel) throws ApiError {
            long period = Market.period(channel.getString("period"));
            long since = lastCandle >= 0 ? lastCandle : parseSince(channel.getString("since"));
            JSONArray rows = exchange.market.klineRows(instrument, period, since);
            if (!rows.isEmpty()) {
                lastCandle = rows.getJSONArray(rows.size() - 1).getLongValue(0);
            }
            return rows;
        }

        private long parseSince(String since) {
            try {
                return Math.max(0, Long.parseLong(since));
            } catch (RuntimeException e) {
                return 0;
            }
        }

        private JSONObject nextV3(String arg) throws ApiError {
            Market market = exchange.market;
            int colon = arg.indexOf(':');
            if (colon < 0) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "Not a channel: " + arg);
            }
            String table = arg.substring(0, colon);
            String name = arg.substring(colon + 1);
            JSONArray data = new JSONArray();
            String action = "partial";
            if (table.equals("index/ticker")) {
                Instrument index = market.index(name);
                JSONObject ticker = market.indexTicker(index);
                JSONObject row = new JSONObject(true);
                row.put("instrument_id", name.toUpperCase(Locale.US));
                row.put("last", ticker.get("last"));
                row.put("open_24h", ticker.get("open"));
                row.put("high_24h", ticker.get("high"));
                row.put("low_24h", ticker.get("low"));
                row.put("timestamp", Market.iso(System.currentTimeMillis()));
                data.add(row);
            } else {
                Instrument swap = market.swap(name);
                if (table.equals("swap/depth")) {
                    data.add(market.contractDepth(swap, 200));
                } else if (table.equals("swap/ticker")) {
                    data.add(market.swapTicker(swap));
                } else if (table.equals("swap/mark_price")) {
                    JSONObject mark = new JSONObject(true);
                    mark.put("contract", swap.key);
                    mark.put("markPrice", Market.round(market.markPrice(swap), swap.digit));
                    data.add(mark);
                } else if (table.equals("swap/deal")) {
                    JSONArray deals = newDeals(swap);
                    if (deals == null) {
                        return null;
                    }
                    data.addAll(deals);
                    action = "update";
                } else if (table.matches("swap/candle\\d+s")) {
                    long period = Market.period(table.substring("swap/candle".length(), table.length() - 1));
                    List<double[]> candles = market.candles(swap, period, lastCandle >= 0 ? lastCandle : System.currentTimeMillis() - period);
                    for (double[] candle : candles) {
                        JSONObject row = new JSONObject(true);
                        row.put("contract", swap.key);
                        row.put("candle", market.swapCandle(swap, candle));
                        data.add(row);
                        lastCandle = (long) candle[0];
                    }
                    action = "update";
                } else {
                    throw new ApiError(ExchangeServer.BAD_PARAM, "Unknown channel: " + arg);
                }
            }
            JSONObject push = new JSONObject(true);
            push.put("table", table);
            push.put("action", action);
            push.put("data", data);
            return push;
        }
    }
}
