package exchangeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import exchangeserver.Accounts.User;
import exchangeserver.ExchangeServer.ApiError;
import exchangeserver.ExchangeServer.Call;
import exchangeserver.ExchangeServer.Handler;

/**
 * The security centre of an account: the login-password check its switches ask for, the login and
 * fund passwords, how often the fund password is asked, the authenticator (bind, reset, and its
 * login and trade switches), the SMS trade switch, binding or changing the phone, binding an
 * e-mail, and the anti-phishing code. Each change first asks (its "-go" request) which codes it
 * needs: the authenticator's when one is bound, an SMS code to the bound phone, and an e-mail code
 * when neither is there; the codes are sent for that action and checked with it. Also the history
 * of the exchange rates the settings show.
 */
final class Security {

    /** The actions codes are sent for. */
    private static final int MODIFY_LOGIN_PWD = 3031;
    private static final int ADD_TRADE_PWD = 3032;
    private static final int MODIFY_TRADE_PWD = 3033;
    private static final int TRADE_FREQUENCY = 3034;
    private static final int GOOGLE_KEY = 3035;
    private static final int GOOGLE_LOGIN_SWITCH = 3036;
    private static final int GOOGLE_TRADE_SWITCH = 3037;
    private static final int PHONE_TRADE_SWITCH = 3038;
    private static final int PHONE_ADD = 3039;
    private static final int PHONE_UPDATE = 3040;
    private static final int EMAIL_BIND = 3041;
    /** Days of the rate history, and the days its average spans. */
    private static final int RATE_DAYS = 30;
    private static final int AVERAGE_DAYS = 14;

    private final ExchangeServer exchange;
    /** Authenticator keys handed out and not bound yet, by user id. */
    private final Map<Long, String> newKeys = new HashMap<>();

    Security(ExchangeServer exchange) {
        this.exchange = exchange;
    }

    /** Which codes a change asks for, as the app's AuthCode types: 3 authenticator and SMS, 0 authenticator, 1 SMS, 2 e-mail. */
    private static int type(User user) {
        boolean google = user.googleSecret != null;
        boolean phone = user.phone != null;
        return google && phone ? 3 : google ? 0 : phone ? 1 : 2;
    }

    /** The codes an action asks for; the authenticator's current code is printed, as the user's app would show it. */
    private static JSONObject go(User user, int behavior) {
        if (user.googleSecret != null) {
            System.out.println("[exchange-server] authenticator code of user " + user.id + " now: "
                    + Accounts.totp(user.googleSecret, System.currentTimeMillis() / 30_000));
        }
        JSONObject resp = new JSONObject(true);
        resp.put("type", type(user));
        resp.put("behavior", behavior);
        return resp;
    }

    /** Checks the codes that {@link #type} asks for, as the app sends them. */
    private void verify(User user, int behavior, Call call) throws ApiError {
        verify(user, behavior, call.text("googleCode"), call.text("phoneCode"), call.text("emailCode"));
    }

    /** Checks the codes of an action: the authenticator's, the one sent to the bound phone, the one sent by e-mail. */
    private void verify(User user, int behavior, String google, String sms, String email) throws ApiError {
        if (user.googleSecret != null) {
            Accounts.checkGoogle(user.googleSecret, google);
        }
        if (user.phone != null) {
            exchange.accounts.check(behavior, Accounts.phoneKey(user.areaCode, user.phone), sms);
        }
        if (user.googleSecret == null && user.phone == null) {
            exchange.accounts.check(behavior, user.email, email);
        }
    }

    /** A password against the stored hash: the app sends it plain and hashed, and both must fit. */
    private static void checkPassword(String stored, String password, String passwordHash) throws ApiError {
        if (stored == null || !stored.equals(Accounts.hash(password == null ? "" : password)) || !stored.equals(passwordHash)) {
            throw new ApiError(Accounts.WRONG_LOGIN, "Wrong password");
        }
    }

    /**
     * Moves the account to a phone no account has: proven by the code sent to it, and by the codes the
     * action asks for ([sms] names the one sent to the bound phone).
     */
    private Object newPhone(Call call, int behavior, String sms) throws ApiError {
        User user = call.user();
        String areaCode = call.need("areaCode");
        String phone = call.need("phone");
        if (exchange.accounts.find(phone, areaCode) != null) {
            throw new ApiError(Accounts.TAKEN, "This phone number belongs to another account");
        }
        exchange.accounts.check(behavior, Accounts.phoneKey(areaCode, phone), call.text("phoneCode"));
        verify(user, behavior, call.text("googleCode"), call.text(sms), call.text("emailCode"));
        user.areaCode = areaCode;
        user.phone = phone;
        return null;
    }

    /** A new authenticator key; its current code is printed, as the authenticator app would show it. */
    private JSONObject newKey(User user) {
        StringBuilder secret = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            secret.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".charAt(exchange.random.nextInt(32)));
        }
        newKeys.put(user.id, secret.toString());
        JSONObject resp = go(user, GOOGLE_KEY);
        System.out.println("[exchange-server] authenticator code of the new key " + secret + " now: "
                + Accounts.totp(secret.toString(), System.currentTimeMillis() / 30_000));
        resp.put("googleScretKey", secret.toString());
        return resp;
    }

    /** Binds the key handed out last (its code proves it), or replaces the bound one (whose code is asked too). */
    private Object bindKey(Call call) throws ApiError {
        User user = call.user();
        String secret = newKeys.get(user.id);
        if (secret == null) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Ask for a new key first");
        }
        Accounts.checkGoogle(secret, call.text("googleCode"));
        verify(user, GOOGLE_KEY, call.text("oldGoogleCode"), call.text("phoneCode"), call.text("emailCode"));
        user.googleSecret = secret;
        newKeys.remove(user.id);
        return null;
    }

    /**
     * The daily dollar rate of a currency and its average over the two weeks before, newest first:
     * a random walk (the same for every request) that ends at today's rate.
     */
    private JSONArray rateHistory(String currencyId) throws ApiError {
        JSONObject fiat = exchange.market.fiat(currencyId);
        if (fiat == null) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "No such currency: " + currencyId);
        }
        // The dollar against itself does not move.
        double volatility = "USD".equalsIgnoreCase(fiat.getString("currency")) ? 0 : 0.002;
        Random walk = new Random(exchange.seed.getLongValue("randomSeed") + fiat.getIntValue("currencyId"));
        double[] rates = new double[RATE_DAYS + AVERAGE_DAYS];
        rates[rates.length - 1] = fiat.getDoubleValue("usdRate");
        for (int i = rates.length - 2; i >= 0; i--) {
            rates[i] = rates[i + 1] * (1 + volatility * walk.nextGaussian());
        }
        long today = Math.floorDiv(System.currentTimeMillis(), Market.DAY) * Market.DAY;
        JSONArray list = new JSONArray();
        for (int day = 0; day < RATE_DAYS; day++) {
            int i = rates.length - 1 - day;
            double sum = 0;
            for (int k = i - AVERAGE_DAYS; k < i; k++) {
                sum += rates[k];
            }
            JSONObject rate = new JSONObject(true);
            rate.put("rateParities", Market.round(rates[i], 4));
            rate.put("pairAvg", Market.round(sum / AVERAGE_DAYS, 4));
            rate.put("createTime", today - day * Market.DAY);
            list.add(rate);
        }
        return list;
    }

    /** Each change runs under the accounts' lock, as the codes and logins it reads do. */
    private void on(String method, String pattern, Handler handler) {
        exchange.on(method, pattern, call -> {
            synchronized (exchange.accounts) {
                return handler.handle(call);
            }
        });
    }

    /** A switch: its "-go" request says which codes it needs, its change checks them and flips it. */
    private void toggle(String path, int behavior, Consumer<User> flip) {
        on("GET", path + "-go", call -> go(call.user(), behavior));
        on("POST", path, call -> {
            User user = call.user();
            verify(user, behavior, call);
            flip.accept(user);
            return null;
        });
    }

    void addRoutes() {
        String base = "/v3/users/mobile/";
        on("POST", base + "security/verify-pwd", call -> {
            User user = call.user();
            checkPassword(user.hash, call.text("password"), call.text("passwordHash"));
            return null;
        });
        on("GET", base + "pwd/modify-login-pwd-go", call -> go(call.user(), MODIFY_LOGIN_PWD));
        on("POST", "/v3/users/security/pwd/modify-login-pwd", call -> {
            User user = call.user();
            checkPassword(user.hash, call.text("originPwd"), call.text("originPwdHash"));
            String password = Accounts.newPassword(call.need("newPwd"), call.text("reNewPwd", null), call.text("newPwdHash"));
            verify(user, MODIFY_LOGIN_PWD, call);
            user.hash = Accounts.hash(password);
            return null;
        });
        on("GET", base + "pwd/add-trade-pwd-go", call -> go(call.user(), ADD_TRADE_PWD));
        on("POST", base + "pwd/add-trade-pwd", call -> {
            User user = call.user();
            String password = Accounts.newPassword(call.need("newPwd"), call.text("reNewPwd", null), call.text("newPwdHash"));
            verify(user, ADD_TRADE_PWD, call);
            user.tradeHash = Accounts.hash(password);
            user.tradeFrequency = 2;
            return null;
        });
        on("GET", base + "pwd/modify-trade-pwd-go", call -> go(call.user(), MODIFY_TRADE_PWD));
        on("POST", base + "pwd/modify-trade-pwd", call -> {
            User user = call.user();
            checkPassword(user.tradeHash, call.text("originPwd"), call.text("originPwdHash"));
            String password = Accounts.newPassword(call.need("newPwd"), call.text("reNewPwd", null), call.text("newPwdHash"));
            verify(user, MODIFY_TRADE_PWD, call);
            user.tradeHash = Accounts.hash(password);
            return null;
        });
        on("GET", base + "pwd/tradepwd-frequency-close-go", call -> go(call.user(), TRADE_FREQUENCY));
        on("POST", base + "pwd/tradepwd-frequency-switch", call -> {
            User user = call.user();
            int status = (int) call.number("status", -1);
            if (status < 0 || status > 2) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "The status is 0, 1 or 2");
            }
            // Never asking for the fund password needs the codes.
            if (status == 0) {
                verify(user, TRADE_FREQUENCY, call);
            }
            user.tradeFrequency = status;
            return null;
        });
        on("GET", base + "google/googlekey-apply", call -> newKey(call.user()));
        on("POST", base + "google/gcode-auth-bind", this::bindKey);
        on("POST", base + "google/gcode-auth-reset", this::bindKey);
        toggle(base + "google/login-validate-switch", GOOGLE_LOGIN_SWITCH, user -> user.step2Type = user.step2Type != 0 ? 0 : 1);
        toggle(base + "google/trade-validate-switch", GOOGLE_TRADE_SWITCH, user -> user.authTrade ^= 1);
        toggle(base + "phone/validate-switch", PHONE_TRADE_SWITCH, user -> user.authTrade ^= 2);
        on("GET", base + "phone/add-go", call -> go(call.user(), PHONE_ADD));
        on("POST", base + "phone/add", call -> newPhone(call, PHONE_ADD, "phoneCode"));
        on("GET", base + "phone/update-go", call -> go(call.user(), PHONE_UPDATE));
        on("POST", base + "phone/update", call -> newPhone(call, PHONE_UPDATE, "oldPhoneCode"));
        on("GET", base + "email/bind-go", call -> go(call.user(), EMAIL_BIND));
        on("POST", base + "email/bind", call -> {
            User user = call.user();
            String email = call.need("bindEmail").toLowerCase(Locale.US);
            if (exchange.accounts.find(email, null) != null) {
                throw new ApiError(Accounts.TAKEN, "This e-mail address belongs to another account");
            }
            exchange.accounts.check(EMAIL_BIND, email, call.text("emailCode"));
            verify(user, EMAIL_BIND, call);
            user.email = email;
            return null;
        });
        on("POST", base + "email/set-email-verify", call -> {
            call.user().antiPhishingCode = call.need("emailVerify");
            return null;
        });
        exchange.on("GET", "/v2/market/rate/multipleRecentRate", call -> rateHistory(call.need("currencyId")));
    }
}
