package exchangeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import exchangeserver.ExchangeServer.ApiError;
import exchangeserver.ExchangeServer.Call;

/**
 * Fiat peer-to-peer (C2C) trading behind the app's C2CApiService and IMApiService: the pairs of
 * seed.json's "c2c", each user's C2C profile, the ads (trading orders) users publish, the book of the
 * open ads with its filters, orders taken on an ad and their steps (mark paid, release, appeal,
 * cancel, timeout), payment (receipt) accounts with the code printed for adding one, merchant pages,
 * follow and block lists, share codes, and the IM login. An ad's price floats on the coin's index in
 * the fiat; taking an ad moves its amount into the order, and a release moves the coin between the
 * two users' C2C accounts (target "4"). The seeded counterparties marked "auto" act as a person
 * would, a few seconds later: they mark paid the orders they buy and release those they sell. A
 * complained order is frozen and waits; a seller's complaint takes it back to unpaid until the buyer
 * uploads the payment's proof.
 */
final class C2C {

    static final int NOT_FOUND = 5000;
    static final int NO_BALANCE = 13000;
    static final int NO_BANK_CARD = 13030;
    static final int KYC = 13039;
    static final int NO_PHONE = 13068;
    static final int MERCHANT_HIDDEN = 16003;
    /** The ledger kind of a C2C trade's coin moves. */
    private static final int KIND_C2C = 40;
    private static final long AUTO_DELAY = 2000;

    private final ExchangeServer exchange;
    private final JSONObject seed;
    private final Map<Accounts.User, Profile> profiles = new LinkedHashMap<>();
    private final List<Ad> ads = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<Accounts.User, List<JSONObject>> receipts = new HashMap<>();
    private final Map<String, Object> shareCodes = new HashMap<>();
    private long nextId = 880001;
    private boolean seeded;

    C2C(ExchangeServer exchange) {
        this.exchange = exchange;
        seed = exchange.seed.getJSONObject("c2c");
    }

    private static final class Profile {
        Accounts.User user;
        String nickName;
        String realName;
        String type = "common";
        int kycLevel = 1;
        long created;
        boolean auto;
        boolean acceptOrder = true;
        int seededCompleted;
        final Set<Accounts.User> follows = new LinkedHashSet<>();
        final Set<Accounts.User> blocks = new LinkedHashSet<>();
    }

    private static final class Ad {
        long id;
        Profile creator;
        String side;
        String base;
        String quote;
        String type;
        double floatRate;
        double fixedPrice;
        BigDecimal amount;
        BigDecimal available;
        double min;
        double max;
        List<String> payments = new ArrayList<>();
        String remark = "";
        String userType = "all";
        int minKycLevel;
        int timeoutMinutes = 15;
        long created;
        String status = "new";
    }

    private static final class Order {
        long id;
        Ad ad;
        Profile buyer;
        Profile seller;
        BigDecimal amount;
        double price;
        long created;
        String orderStatus = "new";
        String paymentStatus = "unpaid";
        String completeType = "";
        boolean frozen;
        boolean arbitrating;
        long paidAt;
        long receiptAccountId;
        List<String> proofs = new ArrayList<>();
    }

    // region state

    private int uploads;

    /** The seeded profiles, balances, payment accounts and ads, made at the first C2C request. */
    private void seed() {
        if (seeded) {
            return;
        }
        seeded = true;
        long now = System.currentTimeMillis();
        for (Object item : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) item;
            Accounts.User user = exchange.accounts.find(u.getString("login"), null);
            Profile profile = profile(user);
            profile.nickName = u.getString("nickName");
            profile.realName = u.getString("realName");
            profile.type = u.getString("type");
            profile.kycLevel = u.getIntValue("kycLevel");
            profile.created = now - (long) (u.getDoubleValue("days") * Market.DAY);
            profile.auto = u.getBooleanValue("auto");
            profile.seededCompleted = u.getIntValue("completedOrders");
            JSONObject coins = u.getJSONObject("balances");
            for (String coin : coins.keySet()) {
                user.add("4", coin, coins.getBigDecimal(coin), KIND_C2C);
            }
            JSONArray accounts = u.getJSONArray("receiptAccounts");
            for (int i = 0; accounts != null && i < accounts.size(); i++) {
                JSONObject account = (JSONObject) accounts.getJSONObject(i).clone();
                account.put("id", nextId++);
                account.put("disabled", false);
                receipts(user).add(account);
            }
        }
        for (Object item : seed.getJSONArray("ads")) {
            JSONObject a = (JSONObject) item;
            Ad ad = new Ad();
            ad.id = nextId++;
            ad.creator = profile(exchange.accounts.find(a.getString("login"), null));
            ad.side = a.getString("side");
            ad.base = a.getString("base");
            ad.quote = a.getString("quote");
            ad.type = "floating_market";
            ad.floatRate = a.getDoubleValue("floatRate");
            ad.amount = a.getBigDecimal("amount");
            ad.available = ad.amount;
            ad.min = a.getDoubleValue("min");
            ad.max = a.getDoubleValue("max");
            ad.payments.addAll(a.getJSONArray("payments").toJavaList(String.class));
            ad.remark = a.getString("remark");
            ad.userType = a.getString("userType");
            ad.minKycLevel = a.getIntValue("minKycLevel");
            ad.created = now - (long) (a.getDoubleValue("hours") * Market.HOUR);
            ads.add(ad);
        }
    }

    private Profile profile(Accounts.User user) {
        Profile profile = profiles.get(user);
        if (profile == null) {
            profile = new Profile();
            profile.user = user;
            profile.nickName = user.email != null ? user.email.substring(0, user.email.indexOf('@'))
                    : user.phone != null ? user.phone.substring(0, 3) + "****" + user.phone.substring(user.phone.length() - 4)
                    : user.subName;
            profile.created = System.currentTimeMillis();
            profile.realName = profile.nickName;
            profiles.put(user, profile);
        }
        return profile;
    }

    private synchronized Profile me(Call call) throws ApiError {
        Accounts.User user = call.user();
        seed();
        step(System.currentTimeMillis());
        return profile(user);
    }

    private List<JSONObject> receipts(Accounts.User user) {
        return receipts.computeIfAbsent(user, k -> new ArrayList<>());
    }

    private JSONObject pair(String base, String quote) {
        for (Object item : seed.getJSONArray("pairs")) {
            JSONObject pair = (JSONObject) item;
            if (pair.getString("base").equalsIgnoreCase(base) && pair.getString("quote").equalsIgnoreCase(quote)) {
                return pair;
            }
        }
        return null;
    }

    private JSONObject fiat(String quote) {
        return exchange.market.fiat(quote.toUpperCase(Locale.US));
    }

    private double index(String base, String quote) {
        return exchange.market.usd(base) * fiat(quote).getDoubleValue("usdRate");
    }

    private double price(Ad ad) {
        if ("limit".equals(ad.type)) {
            return ad.fixedPrice;
        }
        return Market.round(index(ad.base, ad.quote) * ad.floatRate, pair(ad.base, ad.quote).getIntValue("quoteScale"));
    }

    private Ad ad(long id) throws ApiError {
        for (Ad ad : ads) {
            if (ad.id == id) {
                return ad;
            }
        }
        throw new ApiError(NOT_FOUND, "This ad no longer exists");
    }

    private Order order(Profile me, long id) throws ApiError {
        for (Order order : orders) {
            if (order.id == id && (order.buyer == me || order.seller == me)) {
                return order;
            }
        }
        throw new ApiError(NOT_FOUND, "No such order");
    }

    /** The coin a user's open sell ads and unfinished sales hold back from the C2C account. */
    private BigDecimal held(Profile profile, String coin) {
        BigDecimal held = BigDecimal.ZERO;
        for (Ad ad : ads) {
            if (ad.creator == profile && "sell".equals(ad.side) && "new".equals(ad.status) && ad.base.equalsIgnoreCase(coin)) {
                held = held.add(ad.available);
            }
        }
        for (Order order : orders) {
            if (order.seller == profile && "new".equals(order.orderStatus) && order.ad.base.equalsIgnoreCase(coin)) {
                held = held.add(order.amount);
            }
        }
        return held;
    }

    private BigDecimal available(Profile profile, String coin) {
        return profile.user.balance("4", coin).subtract(held(profile, coin)).max(BigDecimal.ZERO);
    }

    /** Times out unpaid orders, and lets the seeded counterparties take their step. */
    private void step(long now) {
        for (Order order : orders) {
            if (!"new".equals(order.orderStatus) || order.frozen) {
                continue;
            }
            if ("unpaid".equals(order.paymentStatus) && now > order.created + order.ad.timeoutMinutes * Market.MINUTE) {
                cancel(order, "cancelBySystemTimeOut");
            } else if ("unpaid".equals(order.paymentStatus) && order.buyer.auto && now - order.created >= AUTO_DELAY) {
                order.paymentStatus = "paid";
                order.paidAt = now;
                List<JSONObject> accounts = receipts(order.seller.user);
                order.receiptAccountId = accounts.isEmpty() ? 0 : accounts.get(0).getLongValue("id");
            } else if ("paid".equals(order.paymentStatus) && order.seller.auto && !order.frozen && now - order.paidAt >= AUTO_DELAY) {
                release(order);
            }
        }
    }

    private void cancel(Order order, String completeType) {
        order.orderStatus = "cancelled";
        order.completeType = completeType;
        if ("new".equals(order.ad.status)) {
            order.ad.available = order.ad.available.add(order.amount);
        }
    }

    private void release(Order order) {
        String coin = order.ad.base;
        order.seller.user.add("4", coin, order.amount.negate(), KIND_C2C);
        order.buyer.user.add("4", coin, order.amount, KIND_C2C);
        order.orderStatus = "completed";
        order.completeType = "completed";
    }

    private int completed(Profile profile) {
        int count = profile.seededCompleted;
        for (Order order : orders) {
            if ((order.buyer == profile || order.seller == profile) && "completed".equals(order.orderStatus)) {
                count++;
            }
        }
        return count;
    }

    private int cancelled(Profile profile) {
        int count = 0;
        for (Order order : orders) {
            if ((order.buyer == profile || order.seller == profile) && "cancelled".equals(order.orderStatus)) {
                count++;
            }
        }
        return count;
    }

    private String blackState(Profile me, Profile other) {
        boolean mine = me.blocks.contains(other.user);
        boolean theirs = other.blocks.contains(me.user);
        return mine && theirs ? "BLACK_EACH_OTHER" : mine ? "BLACKED" : theirs ? "BLACK_OTHER" : "";
    }

    // endregion

    // region answers

    private JSONObject userVo(Profile profile) {
        JSONObject vo = new JSONObject(true);
        vo.put("userId", profile.user.id);
        vo.put("nickName", profile.nickName);
        vo.put("type", profile.type);
        vo.put("kycLevel", profile.kycLevel);
        vo.put("boundPhoneNumber", profile.user.phone != null);
        boolean bank = false;
        for (JSONObject account : receipts(profile.user)) {
            bank |= "BANK".equals(account.getString("type")) && !account.getBooleanValue("disabled");
        }
        vo.put("boundBankCard", bank);
        vo.put("completedOrderQuantity", completed(profile));
        vo.put("cancelledOrderQuantity", cancelled(profile));
        vo.put("createdDate", profile.created);
        vo.put("avgPaymentTime", profile.auto ? AUTO_DELAY / 1000 : 300);
        vo.put("avgCompleteTime", profile.auto ? AUTO_DELAY / 1000 : 600);
        vo.put("acceptOrder", profile.acceptOrder);
        return vo;
    }

    private JSONObject pairVo(JSONObject pair) {
        JSONObject fiat = fiat(pair.getString("quote"));
        String base = pair.getString("base").toUpperCase(Locale.US);
        JSONObject vo = new JSONObject(true);
        vo.put("baseCurrency", base);
        vo.put("baseName", base);
        vo.put("baseSymbol", base);
        vo.put("baseScale", pair.getIntValue("baseScale"));
        vo.put("quoteCurrency", fiat.getString("currency"));
        vo.put("quoteName", fiat.getString("currency"));
        vo.put("quoteSymbol", fiat.getString("symbol"));
        vo.put("quoteScale", pair.getIntValue("quoteScale"));
        vo.put("quotePriceScale", pair.getIntValue("quoteScale"));
        vo.put("quoteMinAmountPerOrder", pair.getDoubleValue("min"));
        vo.put("quoteMaxAmountPerOrder", pair.getDoubleValue("max"));
        vo.put("platformCommissionRate", pair.getDoubleValue("commission"));
        vo.put("priceDeviationRateLimit", 0.2);
        String range = "[" + pair.getDoubleValue("min") + ", " + pair.getDoubleValue("max") + "]";
        JSONObject ranges = new JSONObject(true);
        ranges.put("buy", range);
        ranges.put("sell", range);
        vo.put("orderTotalRange", ranges);
        vo.put("tradingOrderTotalRange", ranges);
        return vo;
    }

    private JSONObject adVo(Ad ad, Profile viewer) {
        JSONObject pair = pair(ad.base, ad.quote);
        JSONObject vo = new JSONObject(true);
        vo.put("publicId", ad.id);
        vo.put("creatorId", ad.creator.user.id);
        vo.put("creator", userVo(ad.creator));
        vo.put("publicMerchantId", String.valueOf(ad.creator.user.id));
        vo.put("mine", viewer == ad.creator);
        vo.put("side", ad.side);
        vo.put("type", ad.type);
        vo.put("floatRate", ad.floatRate);
        vo.put("price", price(ad));
        vo.put("baseCurrency", ad.base.toUpperCase(Locale.US));
        vo.put("quoteCurrency", ad.quote.toUpperCase(Locale.US));
        vo.put("baseScale", pair.getIntValue("baseScale"));
        vo.put("quoteScale", pair.getIntValue("quoteScale"));
        vo.put("quotePriceScale", pair.getIntValue("quoteScale"));
        vo.put("availableAmount", ad.available);
        vo.put("completedAmount", ad.amount.subtract(ad.available));
        vo.put("holdAmount", ad.amount.subtract(ad.available));
        vo.put("quoteMinAmountPerOrder", ad.min);
        vo.put("quoteMaxAmountPerOrder", ad.max);
        vo.put("paymentMethods", ad.payments);
        vo.put("remark", ad.remark);
        vo.put("userType", ad.userType);
        vo.put("minKycLevel", ad.minKycLevel);
        vo.put("createdDate", ad.created);
        vo.put("status", ad.status);
        vo.put("hidden", !ad.creator.acceptOrder);
        vo.put("platformCommissionRate", String.valueOf(pair.getDoubleValue("commission")));
        vo.put("blackState", viewer == null ? "" : blackState(viewer, ad.creator));
        return vo;
    }

    private JSONObject orderVo(Order order, Profile me, boolean detail) {
        JSONObject vo = new JSONObject(true);
        boolean buy = order.buyer == me;
        Profile other = buy ? order.seller : order.buyer;
        BigDecimal quoteAmount = order.amount.multiply(BigDecimal.valueOf(order.price))
                .setScale(pair(order.ad.base, order.ad.quote).getIntValue("quoteScale"), RoundingMode.HALF_UP);
        vo.put("publicOrderId", order.id);
        vo.put("side", buy ? "buy" : "sell");
        vo.put("baseCurrency", order.ad.base.toUpperCase(Locale.US));
        vo.put("quoteCurrency", order.ad.quote.toUpperCase(Locale.US));
        vo.put("quoteGraphicSymbol", fiat(order.ad.quote).getString("symbol"));
        vo.put("price", Market.fmt(order.price, pair(order.ad.base, order.ad.quote).getIntValue("quoteScale")));
        vo.put("baseAmount", order.amount.toPlainString());
        vo.put("quoteAmount", quoteAmount.toPlainString());
        vo.put("platformInAmount", "0");
        vo.put("createdDate", order.created);
        vo.put("orderStatus", order.orderStatus);
        vo.put("paymentStatus", order.paymentStatus);
        vo.put("completeType", order.completeType);
        vo.put("frozen", order.frozen);
        vo.put("arbitrating", order.arbitrating);
        long left = order.created + order.ad.timeoutMinutes * Market.MINUTE - System.currentTimeMillis();
        vo.put("expiredAfterSeconds", "new".equals(order.orderStatus) && "unpaid".equals(order.paymentStatus) && !order.frozen ? Math.max(0, left / 1000) : 0);
        vo.put("paymentProofFileUrls", order.proofs);
        if (!detail) {
            return vo;
        }
        vo.put("isFollow", me.follows.contains(other.user));
        vo.put("blackState", blackState(me, other));
        JSONObject user = new JSONObject(true);
        user.put("publicUserId", String.valueOf(other.user.id));
        user.put("nickName", other.nickName);
        user.put("hxUserName", imName(other));
        user.put("showContractInfo", false);
        JSONArray accounts = new JSONArray();
        JSONObject chosen = null;
        for (JSONObject account : receipts(order.seller.user)) {
            if (!account.getBooleanValue("disabled") && order.ad.payments.contains(account.getString("type"))) {
                accounts.add(account);
                if (chosen == null || account.getLongValue("id") == order.receiptAccountId) {
                    chosen = account;
                }
            }
        }
        user.put("sellerAllReceiptAccountList", accounts);
        user.put("sellerReceiptAccount", chosen == null ? new JSONObject() : chosen);
        vo.put("orderDetailUserVo", user);
        return vo;
    }

    private static String imName(Profile profile) {
        return "im" + profile.user.id;
    }

    // endregion

    // region requests

    private synchronized Object book(Call call) throws ApiError {
        Profile me = null;
        try {
            me = me(call);
        } catch (ApiError e) {
            seed();
            step(System.currentTimeMillis());
        }
        String base = call.text("baseCurrency", "");
        String quote = call.text("quoteCurrency", "");
        String payment = call.text("paymentMethod", "");
        String userType = call.text("userType", "");
        long amount = call.number("amount", 0);
        JSONArray buy = new JSONArray();
        JSONArray sell = new JSONArray();
        List<Ad> sorted = new ArrayList<>(ads);
        sorted.sort((a, b) -> "sell".equals(a.side) ? Double.compare(price(a), price(b)) : Double.compare(price(b), price(a)));
        for (Ad ad : sorted) {
            if (!"new".equals(ad.status) || !ad.base.equalsIgnoreCase(base) || !ad.quote.equalsIgnoreCase(quote)
                    || ad.available.signum() <= 0 || !ad.creator.acceptOrder
                    || (!payment.isEmpty() && !ad.payments.contains(payment))
                    || ("certified".equals(userType) && !isCertified(ad.creator))
                    || (amount > 0 && Math.min(ad.max, ad.available.doubleValue() * price(ad)) < amount)) {
                continue;
            }
            ("buy".equals(ad.side) ? buy : sell).add(adVo(ad, me));
        }
        JSONObject book = new JSONObject(true);
        book.put("buy", buy);
        book.put("sell", sell);
        return book;
    }

    private static boolean isCertified(Profile profile) {
        return "certified".equals(profile.type) || "diamond".equals(profile.type);
    }

    private synchronized Object placeOrder(Call call) throws ApiError {
        Profile me = me(call);
        Ad ad = ad(call.number("publicTradingOrderId", 0));
        if (!"new".equals(ad.status) || !ad.creator.acceptOrder) {
            throw new ApiError(NOT_FOUND, "This ad takes no orders now");
        }
        if (ad.creator == me) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "This is your own ad");
        }
        if (blackState(me, ad.creator).length() > 0) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "You can't trade with a user either of you blocked");
        }
        if (me.user.phone == null) {
            throw new ApiError(NO_PHONE, "Bind a phone number before you trade");
        }
        if (me.kycLevel < ad.minKycLevel) {
            throw new ApiError(KYC, "This ad takes users of KYC level " + ad.minKycLevel + " or higher");
        }
        checkTradePassword(me, call.text("tradePassword", ""));
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.need("baseAmount"));
        } catch (NumberFormatException e) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Not an amount: " + call.text("baseAmount"));
        }
        JSONObject pair = pair(ad.base, ad.quote);
        amount = amount.setScale(pair.getIntValue("baseScale"), RoundingMode.DOWN);
        double price = price(ad);
        double total = amount.doubleValue() * price;
        if (amount.signum() <= 0 || total < ad.min || total > ad.max) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "The total must be between " + Market.fmt(ad.min, 0) + " and "
                    + Market.fmt(ad.max, 0) + " " + ad.quote.toUpperCase(Locale.US));
        }
        if (amount.compareTo(ad.available) > 0) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "The ad has only " + ad.available.toPlainString() + " "
                    + ad.base.toUpperCase(Locale.US) + " left");
        }
        boolean userSells = "buy".equals(ad.side);
        if (userSells) {
            boolean bank = false;
            for (JSONObject account : receipts(me.user)) {
                bank |= ad.payments.contains(account.getString("type")) && !account.getBooleanValue("disabled");
            }
            if (!bank) {
                throw new ApiError(NO_BANK_CARD, "Add a payment method this ad takes before you sell");
            }
            if (available(me, ad.base).compareTo(amount) < 0) {
                throw new ApiError(NO_BALANCE, "Your C2C account has not enough " + ad.base.toUpperCase(Locale.US));
            }
        }
        Order order = new Order();
        order.id = nextId++;
        order.ad = ad;
        order.buyer = userSells ? ad.creator : me;
        order.seller = userSells ? me : ad.creator;
        order.amount = amount;
        order.price = price;
        order.created = System.currentTimeMillis();
        ad.available = ad.available.subtract(amount);
        orders.add(order);
        JSONObject resp = new JSONObject(true);
        resp.put("publicOrderId", order.id);
        return resp;
    }

    private static void checkTradePassword(Profile me, String given) throws ApiError {
        if (me.user.tradeHash != null) {
            Accounts.checkFundPassword(me.user, given);
        }
    }

    private synchronized Object orders(Call call) throws ApiError {
        Profile me = me(call);
        String status = call.text("status", "new");
        int page = (int) call.number("pageIndex", 0);
        List<JSONObject> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order order = orders.get(i);
            if ((order.buyer == me || order.seller == me) && order.orderStatus.equals(status)) {
                mine.add(orderVo(order, me, false));
            }
        }
        int from = Math.max(0, page - 1) * 20;
        JSONObject resp = new JSONObject(true);
        resp.put("items", new JSONArray(new ArrayList<>(mine.subList(Math.min(from, mine.size()), Math.min(from + 20, mine.size())))));
        return resp;
    }

    private synchronized Object orderStep(Call call, String step) throws ApiError {
        Profile me = me(call);
        Order order = order(me, call.number("publicOrderId", 0));
        if (!"new".equals(order.orderStatus)) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "This order is finished");
        }
        switch (step) {
            case "cancel":
                if (order.buyer != me || !"unpaid".equals(order.paymentStatus)) {
                    throw new ApiError(ExchangeServer.BAD_PARAM, "Only the buyer cancels an order, before paying");
                }
                cancel(order, "unPaidCancelByBuyer");
                break;
            case "paid":
                if (order.buyer != me || !"unpaid".equals(order.paymentStatus)) {
                    throw new ApiError(ExchangeServer.BAD_PARAM, "Only the buyer marks an unpaid order paid");
                }
                order.paymentStatus = "paid";
                order.paidAt = System.currentTimeMillis();
                order.receiptAccountId = call.number("receiptAccountId", 0);
                JSONArray proofs = call.params.getJSONArray("paymentProofFileUrls");
                if (proofs != null) {
                    order.proofs.addAll(proofs.toJavaList(String.class));
                }
                break;
            case "confirmed":
                if (order.seller != me) {
                    throw new ApiError(ExchangeServer.BAD_PARAM, "Only the seller releases the coin");
                }
                checkTradePassword(me, call.text("tradePassword", ""));
                release(order);
                break;
            default: // rejected: an appeal, then arbitration
                if (!"paid".equals(order.paymentStatus) && !order.frozen) {
                    throw new ApiError(ExchangeServer.BAD_PARAM, "An order is appealed once it is marked paid");
                }
                if (order.seller == me && !order.frozen) {
                    // The seller says the payment has not come: the buyer proves it with pictures.
                    order.paymentStatus = "unpaid";
                }
                order.frozen = true;
                order.arbitrating |= "true".equals(call.text("arbitrate"));
                break;
        }
        return null;
    }

    private synchronized Object myAds(Call call) throws ApiError {
        Profile me = me(call);
        JSONArray list = new JSONArray();
        for (int i = ads.size() - 1; i >= 0; i--) {
            if (ads.get(i).creator == me && "new".equals(ads.get(i).status)) {
                list.add(adVo(ads.get(i), me));
            }
        }
        return list;
    }

    private synchronized Object publish(Call call) throws ApiError {
        Profile me = me(call);
        String base = call.need("baseCurrency");
        String quote = call.need("quoteCurrency");
        JSONObject pair = pair(base, quote);
        if (pair == null) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "No such pair: " + base + "/" + quote);
        }
        Ad ad = new Ad();
        ad.creator = me;
        ad.side = "sell".equals(call.text("side")) ? "sell" : "buy";
        ad.base = base.toLowerCase(Locale.US);
        ad.quote = quote.toUpperCase(Locale.US);
        ad.type = "floating_market".equals(call.text("type")) ? "floating_market" : "limit";
        ad.floatRate = Double.parseDouble(call.text("floatRate", "1"));
        ad.fixedPrice = Double.parseDouble(call.text("price", "0"));
        ad.amount = new BigDecimal(call.text("baseAmount", "0")).setScale(pair.getIntValue("baseScale"), RoundingMode.DOWN);
        ad.available = ad.amount;
        ad.min = Double.parseDouble(call.text("quoteMinAmountPerOrder", "0"));
        ad.max = Double.parseDouble(call.text("quoteMaxAmountPerOrder", "0"));
        ad.remark = call.text("remark", "");
        ad.userType = call.text("userType", "all");
        ad.minKycLevel = (int) call.number("minKycLevel", 0);
        ad.timeoutMinutes = (int) call.number("unpaidOrderTimeoutMinutes", 15);
        ad.created = System.currentTimeMillis();
        if (ad.min <= 0) {
            ad.min = pair.getDoubleValue("min");
        }
        if (ad.max <= 0) {
            ad.max = pair.getDoubleValue("max");
        }
        if (ad.amount.signum() <= 0 || price(ad) <= 0 || ad.min > ad.max) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Give a price, an amount and per-order limits");
        }
        for (JSONObject account : receipts(me.user)) {
            ad.payments.add(account.getString("type"));
        }
        if ("sell".equals(ad.side) && ad.payments.isEmpty()) {
            throw new ApiError(NO_BANK_CARD, "Add a payment method before you sell");
        }
        if ("sell".equals(ad.side) && available(me, ad.base).compareTo(ad.amount) < 0) {
            throw new ApiError(NO_BALANCE, "Your C2C account has not enough " + base.toUpperCase(Locale.US));
        }
        checkTradePassword(me, call.text("tradePassword", ""));
        ad.id = nextId++;
        ads.add(ad);
        return null;
    }

    private synchronized Object cancelAd(Call call) throws ApiError {
        Profile me = me(call);
        Ad ad = ad(call.number("publicId", 0));
        if (ad.creator != me || !"new".equals(ad.status)) {
            throw new ApiError(NOT_FOUND, "No such ad of yours");
        }
        for (Order order : orders) {
            if (order.ad == ad && "new".equals(order.orderStatus)) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "Finish the ad's open orders first");
            }
        }
        ad.status = "cancelled";
        return null;
    }

    private synchronized Object merchant(Call call) throws ApiError {
        Profile me = me(call);
        String id = call.text("publicMerchantId");
        Profile merchant = id == null ? me : byPublicId(id);
        if (merchant != me && !isCertified(merchant)) {
            throw new ApiError(MERCHANT_HIDDEN, "This user is no merchant");
        }
        int total = completed(merchant) + cancelled(merchant);
        JSONObject info = new JSONObject(true);
        info.put("publicUserId", String.valueOf(merchant.user.id));
        info.put("nickName", merchant.nickName);
        info.put("avatarImage", "");
        info.put("kycLevel", merchant.kycLevel);
        info.put("self", merchant == me);
        info.put("follow", me.follows.contains(merchant.user));
        info.put("disabled", false);
        info.put("blackState", blackState(me, merchant));
        info.put("commonOrderTotal", String.valueOf(completed(merchant)));
        info.put("orderTotalCount", String.valueOf(total));
        info.put("finishRate", total == 0 ? "100%" : Market.fmt(100.0 * completed(merchant) / total, 2) + "%");
        info.put("avgPaidTime", String.valueOf(userVo(merchant).getLongValue("avgPaymentTime")));
        info.put("avgCompletedTime", String.valueOf(userVo(merchant).getLongValue("avgCompleteTime")));
        Set<Accounts.User> served = new LinkedHashSet<>();
        for (Order order : orders) {
            if (order.ad.creator == merchant && "completed".equals(order.orderStatus)) {
                served.add((order.buyer == merchant ? order.seller : order.buyer).user);
            }
        }
        info.put("tradeUserCount", String.valueOf(served.size()));
        int blocked = 0;
        for (Profile profile : profiles.values()) {
            blocked += profile.blocks.contains(merchant.user) ? 1 : 0;
        }
        info.put("blackUserCount", String.valueOf(blocked));
        return info;
    }

    private Profile byPublicId(String id) throws ApiError {
        for (Profile profile : profiles.values()) {
            if (String.valueOf(profile.user.id).equals(id)) {
                return profile;
            }
        }
        throw new ApiError(MERCHANT_HIDDEN, "No such merchant: " + id);
    }

    private synchronized Object merchantAds(Call call) throws ApiError {
        Profile me = me(call);
        Profile merchant = byPublicId(call.need("publicMerchantId"));
        int unfinished = 0;
        for (Order order : orders) {
            unfinished += "new".equals(order.orderStatus) && ((order.buyer == me && order.seller == merchant)
                    || (order.seller == me && order.buyer == merchant)) ? 1 : 0;
        }
        JSONObject resp = new JSONObject(true);
        resp.put("countUnFinishedOrder", unfinished);
        JSONArray buy = new JSONArray();
        JSONArray sell = new JSONArray();
        for (Ad ad : ads) {
            if (ad.creator != merchant || !"new".equals(ad.status)) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("publicId", ad.id);
            row.put("side", ad.side);
            row.put("baseCurrency", ad.base.toUpperCase(Locale.US));
            row.put("quoteCurrency", ad.quote.toUpperCase(Locale.US));
            row.put("price", Market.fmt(price(ad), pair(ad.base, ad.quote).getIntValue("quoteScale")));
            row.put("availableAmount", ad.available.toPlainString());
            row.put("baseDecimalPlaces", pair(ad.base, ad.quote).getIntValue("baseScale"));
            row.put("quoteMinAmountPerOrder", Market.fmt(ad.min, 0));
            row.put("quoteMaxAmountPerOrder", Market.fmt(ad.max, 0));
            ("buy".equals(ad.side) ? buy : sell).add(row);
        }
        resp.put("buy", buy);
        resp.put("sell", sell);
        return resp;
    }

    private synchronized Object follow(Call call) throws ApiError {
        Profile me = me(call);
        Profile other = byPublicId(call.need("publicUserId"));
        if ("true".equals(call.text("follow"))) {
            if (me.blocks.contains(other.user)) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "Unblock this user before you follow them");
            }
            me.follows.add(other.user);
        } else {
            me.follows.remove(other.user);
        }
        return null;
    }

    private synchronized Object block(Call call) throws ApiError {
        Profile me = me(call);
        Profile other = byPublicId(call.need("publicUserId"));
        if (other == me) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "You can't block yourself");
        }
        me.follows.remove(other.user);
        me.blocks.add(other.user);
        return null;
    }

    private JSONArray users(Set<Accounts.User> users) {
        JSONArray list = new JSONArray();
        for (Accounts.User user : users) {
            JSONObject row = new JSONObject(true);
            row.put("publicUserId", String.valueOf(user.id));
            row.put("nickName", profile(user).nickName);
            list.add(row);
        }
        return list;
    }

    private synchronized Object addReceipt(Call call) throws ApiError {
        Profile me = me(call);
        String type = call.need("type");
        String accountNo = call.need("accountNo").replace(" ", "");
        String name = call.need("accountName");
        checkCode(me, call.text("verificationCode", ""));
        JSONObject account = null;
        for (JSONObject a : receipts(me.user)) {
            if (type.equals(a.getString("type")) && accountNo.equals(a.getString("accountNo"))) {
                account = a; // the same account again: its details are edited
            }
        }
        if (account == null) {
            account = new JSONObject(true);
            account.put("id", nextId++);
            account.put("type", type);
            account.put("accountNo", accountNo);
            account.put("disabled", false);
            receipts(me.user).add(account);
        }
        account.put("accountName", name);
        account.put("bankName", call.text("bankName", ""));
        account.put("bankBranchName", call.text("bankBranchName", ""));
        account.put("currency", call.text("currency", ""));
        account.put("accountQrCodeUrl", call.text("accountQrCodeUrl", ""));
        return null;
    }

    private JSONObject receipt(Profile me, Call call) throws ApiError {
        long id = call.number("id", 0);
        for (JSONObject account : receipts(me.user)) {
            if (account.getLongValue("id") == id) {
                return account;
            }
        }
        throw new ApiError(NOT_FOUND, "No such payment method");
    }

    private final Map<Accounts.User, String> codes = new HashMap<>();

    private synchronized Object sendCode(Call call) throws ApiError {
        Profile me = me(call);
        String code = String.format(Locale.US, "%06d", exchange.random.nextInt(1_000_000));
        codes.put(me.user, code);
        String to = me.user.phone != null ? Accounts.phoneKey(me.user.areaCode, me.user.phone) : me.user.email;
        // The code is only printed to this stub's console and never sent, unlike the real
        // exchange's service, which delivers it to the user's phone or email; whoever adds a
        // payment account reads it from the log and passes it as verificationCode.
        System.out.println("[exchange-server] SMS to " + to + ": your code is " + code + " (C2C payment method)");
        return null;
    }

    private void checkCode(Profile me, String given) throws ApiError {
        String code = codes.get(me.user);
        if (code == null || !code.equals(given)) {
            throw new ApiError(Accounts.WRONG_CODE, "The verification code is wrong or has expired");
        }
        codes.remove(me.user);
    }

    /** A share text: the code between the ￥ signs, in the frame the app looks for on the clipboard. */
    private String shareCode(Object what) {
        String code = null;
        for (Map.Entry<String, Object> entry : shareCodes.entrySet()) {
            code = entry.getValue() == what ? entry.getKey() : code;
        }
        if (code == null) {
            code = Long.toString(Math.abs(exchange.random.nextLong()) % 2_176_782_336L, 36).toUpperCase(Locale.US);
            shareCodes.put(code, what);
        }
        return "￥" + code + "￥后到O♂KE♀x";
    }

    private synchronized Object shareAd(Call call) throws ApiError {
        Profile me = me(call);
        Ad ad = ad(call.number("publicTradingOrderId", 0));
        JSONObject resp = new JSONObject(true);
        resp.put("password", shareCode(ad));
        resp.put("nickName", ad.creator.nickName);
        resp.put("qrCode", exchange.baseUrl() + "/c2c/ad/" + ad.id);
        resp.put("side", ad.side);
        resp.put("remark", ad.remark);
        resp.put("price", Market.fmt(price(ad), pair(ad.base, ad.quote).getIntValue("quoteScale")));
        resp.put("baseCurrency", ad.base.toUpperCase(Locale.US));
        resp.put("quoteCurrency", ad.quote.toUpperCase(Locale.US));
        resp.put("minKycLevel", ad.minKycLevel);
        resp.put("maxUserCreatedDate", 0);
        resp.put("availableAmount", ad.available.toPlainString());
        resp.put("quoteMinAmountPerOrder", Market.fmt(ad.min, 0));
        resp.put("quoteMaxAmountPerOrder", Market.fmt(ad.max, 0));
        return resp;
    }

    private synchronized Object shareMerchant(Call call) throws ApiError {
        Profile me = me(call);
        JSONObject resp = new JSONObject(true);
        resp.put("password", shareCode(me));
        resp.put("nickname", me.nickName);
        resp.put("realname", me.realName);
        resp.put("qrCode", exchange.baseUrl() + "/c2c/merchant/" + me.user.id);
        resp.put("avatarImage", "");
        resp.put("avgPaymentTime", String.valueOf(userVo(me).getLongValue("avgPaymentTime")));
        resp.put("avgCompleteTime", String.valueOf(userVo(me).getLongValue("avgCompleteTime")));
        resp.put("orderTotalQuantity", String.valueOf(completed(me)));
        int total = completed(me) + cancelled(me);
        resp.put("completionRate", total == 0 ? "100" : Market.fmt(100.0 * completed(me) / total, 2));
        JSONArray pairs = new JSONArray();
        Set<String> seen = new LinkedHashSet<>();
        for (Ad ad : ads) {
            if (ad.creator == me && "new".equals(ad.status) && seen.add(ad.base + ad.quote)) {
                pairs.add(pairVo(pair(ad.base, ad.quote)));
            }
        }
        resp.put("currencyPairList", pairs);
        return resp;
    }

    private synchronized Object sharedInfo(Call call) throws ApiError {
        seed();
        Object what = shareCodes.get(call.need("shareCode").toUpperCase(Locale.US));
        JSONObject resp = new JSONObject(true);
        if (what instanceof Ad) {
            resp.put("type", "tradingOrder");
            resp.put("publicTradingOrderId", ((Ad) what).id);
            resp.put("quoteCurrency", ((Ad) what).quote.toUpperCase(Locale.US));
        } else if (what instanceof Profile) {
            resp.put("type", "merchant");
            resp.put("publicMerchantId", String.valueOf(((Profile) what).user.id));
        } else {
            throw new ApiError(NOT_FOUND, "This share code is unknown");
        }
        return resp;
    }

    private synchronized Object imUser(Call call, String imId) throws ApiError {
        Profile me = me(call);
        if (imId == null) {
            JSONObject user = new JSONObject(true);
            user.put("userName", imName(me));
            user.put("passWord", Integer.toHexString((imName(me) + me.user.hash).hashCode()));
            return user;
        }
        for (Profile profile : profiles.values()) {
            if (imName(profile).equals(imId)) {
                JSONObject user = new JSONObject(true);
                user.put("publicUserId", String.valueOf(profile.user.id));
                user.put("nickName", profile.nickName);
                user.put("realName", profile.realName);
                user.put("userType", "diamond".equals(profile.type) ? "Diamond" : "certified".equals(profile.type) ? "Certified" : "Normal");
                return user;
            }
        }
        throw new ApiError(NOT_FOUND, "No such IM user: " + imId);
    }

    // endregion

    void addRoutes() {
        ExchangeServer e = exchange;
        String c = "/v3/c2c";
        e.on("GET", c + "/currencyPairs", call -> {
            JSONArray list = new JSONArray();
            for (Object pair : seed.getJSONArray("pairs")) {
                list.add(pairVo((JSONObject) pair));
            }
            return list;
        });
        e.on("GET", c + "/configs", call -> {
            JSONObject config = new JSONObject(true);
            config.put("manualCancelOrderWithinMinutes", seed.getIntValue("manualCancelOrderWithinMinutes"));
            return config;
        });
        e.on("GET", "/v2/market/index/newTicker", call -> {
            String base = call.need("baseCurrency");
            JSONObject fiat = fiat(call.need("quoteCurrency"));
            JSONObject resp = new JSONObject(true);
            // A coin with no index of its own (USDT) is priced at its dollar value, unchanged.
            JSONObject ticker = "usdt".equalsIgnoreCase(base) ? null : exchange.market.indexTicker(exchange.market.index(base));
            double usd = ticker == null ? exchange.market.usd(base) : ticker.getDoubleValue("last");
            resp.put("index", Market.fmt(usd * fiat.getDoubleValue("usdRate"), fiat.getIntValue("precision")));
            resp.put("changePercent", ticker == null ? 0 : ticker.getDoubleValue("changePercent"));
            return resp;
        });
        e.on("GET", c + "/accounts/current", call -> userVo(me(call)));
        e.on("GET", c + "/accounts/counter", call -> {
            Profile me = me(call);
            int count = 0;
            synchronized (this) {
                for (Order order : orders) {
                    count += (order.buyer == me || order.seller == me) && "new".equals(order.orderStatus) ? 1 : 0;
                }
            }
            JSONObject resp = new JSONObject(true);
            resp.put("newOrderCount", count);
            return resp;
        });
        e.on("GET", c + "/accounts/balance/{currencyCode}", call -> {
            Profile me = me(call);
            JSONObject resp = new JSONObject(true);
            synchronized (this) {
                resp.put("available", available(me, call.need("currencyCode")));
            }
            return resp;
        });
        e.on("GET", c + "/accounts/tradePasswordRequired", call -> me(call).user.tradeHash != null);
        e.on("GET", c + "/tradingOrders/book", this::book);
        e.on("GET", c + "/tradingOrders/headPrice", call -> {
            JSONObject book = (JSONObject) book(call);
            JSONObject resp = new JSONObject(true);
            JSONArray buy = book.getJSONArray("buy");
            JSONArray sell = book.getJSONArray("sell");
            resp.put("buy", buy.isEmpty() ? null : buy.getJSONObject(0).getDouble("price"));
            resp.put("sell", sell.isEmpty() ? null : sell.getJSONObject(0).getDouble("price"));
            return resp;
        });
        e.on("GET", c + "/tradingOrders/my", this::myAds);
        e.on("GET", c + "/tradingOrders/share", this::shareAd);
        e.on("GET", c + "/tradingOrders/{publicId}", call -> {
            Profile me = me(call);
            synchronized (this) {
                return adVo(ad(call.number("publicId", 0)), me);
            }
        });
        // A payment proof's picture, kept for the order's paid step to name.
        e.on("POST", c + "/upload", call -> {
            call.user();
            if (call.file == null || call.file.length == 0) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "No file");
            }
            JSONObject upload = new JSONObject(true);
            upload.put("imgPath", exchange.keep("/c2c/proofs/" + (++uploads) + ".jpg", call.file));
            return upload;
        });
        e.on("POST", c + "/tradingOrders", this::publish);
        e.on("POST", c + "/tradingOrders/{publicId}/cancel", this::cancelAd);
        e.on("POST", c + "/tradingOrders/acceptOrder/{state}", call -> {
            Profile me = me(call);
            me.acceptOrder = "start".equals(call.need("state"));
            return call.need("state");
        });
        e.on("POST", c + "/orders", this::placeOrder);
        e.on("GET", c + "/orders", this::orders);
        e.on("GET", c + "/orders/{publicOrderId}", call -> {
            Profile me = me(call);
            synchronized (this) {
                return orderVo(order(me, call.number("publicOrderId", 0)), me, true);
            }
        });
        e.on("POST", c + "/orders/{publicOrderId}/cancel", call -> orderStep(call, "cancel"));
        e.on("POST", c + "/orders/{publicOrderId}/payment/paid", call -> orderStep(call, "paid"));
        e.on("POST", c + "/orders/{publicOrderId}/payment/confirmed", call -> orderStep(call, "confirmed"));
        e.on("POST", c + "/orders/{publicOrderId}/payment/rejected", call -> orderStep(call, "rejected"));
        e.on("GET", c + "/accounts/merchant", this::merchant);
        e.on("GET", c + "/accounts/merchant/{publicMerchantId}", this::merchant);
        e.on("GET", c + "/accounts/tradingOrders/{publicMerchantId}", this::merchantAds);
        e.on("GET", c + "/merchant/follow", call -> users(me(call).follows));
        e.on("POST", c + "/merchant/follow", this::follow);
        e.on("GET", c + "/accounts/blacks", call -> users(me(call).blocks));
        e.on("POST", c + "/accounts/add/blacks", this::block);
        e.on("DELETE", c + "/accounts/remove/blacks/{id}", call -> {
            Profile me = me(call);
            me.blocks.remove(byPublicId(call.need("id")).user);
            return null;
        });
        e.on("GET", c + "/merchant/share", this::shareMerchant);
        e.on("GET", c + "/merchant/sharedInfo", this::sharedInfo);
        e.on("GET", c + "/receiptAccounts", call -> new JSONArray(new ArrayList<>(receipts(me(call).user))));
        e.on("POST", c + "/receiptAccounts", this::addReceipt);
        e.on("POST", c + "/receiptAccounts/{id}/status", call -> {
            Profile me = me(call);
            receipt(me, call).put("disabled", "true".equals(call.text("disabled")));
            return null;
        });
        e.on("DELETE", c + "/receiptAccounts/{id}", call -> {
            Profile me = me(call);
            receipts(me.user).remove(receipt(me, call));
            return null;
        });
        e.on("POST", c + "/verificationCodes", this::sendCode);
        e.on("GET", c + "/im/user", call -> imUser(call, null));
        e.on("GET", c + "/im/users/{imId}", call -> imUser(call, call.need("imId")));
    }
}
