package exchangeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import exchangeserver.Market.Instrument;

/**
 * What the app asks for while it starts: the version check, the operation strategies, the home
 * page's content and the account values it shows, the valuation currencies and their rates, the
 * futures activity and the web-bundle list.
 */
final class AppStart {

    /** The key and (zero) IV the app decrypts the strategies with (AES/CBC, PKCS#7, Base64). */
    private static final String STRATEGY_KEY = "DECRYPT_KEY_HERE";

    private final ExchangeServer exchange;

    AppStart(ExchangeServer exchange) {
        this.exchange = exchange;
    }

    private JSONObject seed() {
        return exchange.seed;
    }

    static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(STRATEGY_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(new byte[16]));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The valuation of the coins of one account of the user, in a coin (or fiat) and in the user's fiat. */
    private JSONObject valuation(Accounts.User user, String target, String unit) {
        Market market = exchange.market;
        double usd = 0;
        // The margin account ("5") is one per pair ("5:btc_usdt").
        for (Map.Entry<String, Object> account : user.balances.entrySet()) {
            if (account.getKey().equals(target) || account.getKey().startsWith(target + ":")) {
                for (Map.Entry<String, Object> coin : ((JSONObject) account.getValue()).entrySet()) {
                    usd += market.usd(coin.getKey()) * Double.parseDouble(coin.getValue().toString());
                }
            }
        }
        JSONObject unitFiat = market.fiat(unit);
        double unitUsd = unitFiat != null ? 1 / unitFiat.getDoubleValue("usdRate") : market.usd(unit);
        JSONObject fiat = market.fiat(String.valueOf(user.valuationCurrencyId));
        double rate = fiat == null ? 1 : fiat.getDoubleValue("usdRate");
        JSONObject asset = new JSONObject(true);
        asset.put("totalValuation", unitUsd == 0 ? 0 : Market.round(usd / unitUsd, 8));
        asset.put("legalTenderTotalValuation", Market.round(usd * rate, 2));
        asset.put("debtValuation", 0);
        asset.put("legalTenderDebtValuation", 0);
        return asset;
    }

    private JSONArray rates(boolean full) {
        JSONArray rates = new JSONArray();
        for (Object item : seed().getJSONArray("fiat")) {
            JSONObject fiat = (JSONObject) item;
            JSONObject rate = new JSONObject(true);
            rate.put("currencyId", fiat.getIntValue("currencyId"));
            rate.put("nativeRate", fiat.getDoubleValue("usdRate"));
            if (full) {
                rate.put("currency", fiat.getString("currency"));
                rate.put("symbol", fiat.getString("symbol"));
                rate.put("precision", fiat.getIntValue("precision"));
            }
            rates.add(rate);
        }
        return rates;
    }

    void addRoutes() {
        ExchangeServer e = exchange;
        e.on("POST", "/v2/support/android/check-version", call -> {
            JSONObject types = seed().getJSONObject("appTypes");
            String channel = call.text("channel", "default");
            JSONObject resp = new JSONObject(true);
            resp.put("appType", types.containsKey(channel) ? types.getIntValue(channel) : types.getIntValue("default"));
            return resp;
        });
        e.on("POST", "/v2/support/ios/strategic", call -> {
            JSONObject strategies = new JSONObject(true);
            strategies.put("datas", seed().getJSONArray("strategies"));
            JSONObject resp = new JSONObject(true);
            resp.put("bundleId", call.need("bundleId"));
            resp.put("info", encrypt(strategies.toJSONString()));
            return resp;
        });
        e.on("GET", "/v2/support/home/popups/getAppByType", call -> {
            long now = System.currentTimeMillis();
            for (Object item : seed().getJSONArray("popups")) {
                JSONObject popup = (JSONObject) item;
                if (popup.getLongValue("from") <= now && (!popup.containsKey("to") || now < popup.getLongValue("to"))) {
                    return popup;
                }
            }
            return null;
        });
        e.on("GET", "/v2/support/home/mobile", call -> seed().getJSONObject("home"));
        e.on("GET", "/v2/support/active/annualPig/strongNoticeInfo", call -> seed().getJSONObject("piggyBank"));
        e.on("GET", "/v2/asset/accounts/valuation", call ->
                valuation(call.user(), call.need("target"), call.text("valuationUnit", "btc")));
        e.on("GET", "/v2/market/rate/multipleRates", call -> rates(false));
        e.on("GET", "/v3/users/common/list/currencies", call -> rates(true));
        e.on("GET", "/v2/perpetual/app/public/activity/open/contracts", call -> {
            JSONObject red = seed().getJSONObject("futuresActivity").clone();
            JSONArray futures = new JSONArray();
            for (Instrument contract : e.market.futures) {
                JSONObject item = new JSONObject(true);
                item.put("symbol", Market.futuresSymbol(contract.base));
                if (!futures.contains(item)) {
                    futures.add(item);
                }
            }
            JSONArray perpetuals = new JSONArray();
            for (Instrument swap : e.market.swaps) {
                JSONObject item = new JSONObject(true);
                item.put("symbol", swap.base.symbol + "_usd");
                item.put("contract", swap.contract);
                perpetuals.add(item);
            }
            red.put("futures", futures);
            red.put("perpetuals", perpetuals);
            JSONObject resp = new JSONObject(true);
            resp.put("openRed1", red);
            return resp;
        });
        e.on("GET", "/mobile-weex-config", call -> {
            JSONArray apps = new JSONArray();
            for (Object item : seed().getJSONArray("weexApps")) {
                JSONObject app = (JSONObject) item;
                if (!app.containsKey("brokerId") || app.getString("brokerId").equals(call.text("brokerId"))) {
                    apps.add(app);
                }
            }
            return apps;
        });
    }
}
