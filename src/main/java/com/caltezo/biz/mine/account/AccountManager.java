/*
 * Keeps the app's accounts. It holds a map from login name to Account, the current and previous
 * account, and one SharedPreferences file per broker. Each account is stored there as fastjson
 * JSON under its login name, plus a "__current_account_login_name" entry. login creates, saves and
 * stores the token of a logged-in Account, and logout keeps the account but clears its state and
 * token. switchAccount reuses a stored logged-in account and refreshes its user info from
 * ApiService, or else logs out and opens the login route. With the dynamic-exchange setting on, a
 * broker change points storage at the new broker's file, reloads it and switches back to the user
 * who was logged in. Changes are announced on RxBus.
 */
package com.caltezo.biz.mine.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.caltezo.biz.bean.BrokerInfo;
import com.caltezo.biz.bean.common.LoginBean;
import com.caltezo.biz.bean.common.LoginResp;
import com.caltezo.biz.common.BrokersManager;
import com.caltezo.biz.config.ConfigExtensionsKt;
import com.caltezo.biz.net.ApiService;
import com.caltezo.core.app.AppContextHolder;
import com.caltezo.core.net.common.LoginTokenStore;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.util.PBKDF2Util;
import com.caltezo.orouter.ORouter;
import com.caltezo.requests.RequestManager;
import com.caltezo.rxutils.RxBus;
import com.caltezo.utils.appmanager.OAppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <h1>账号管理器</h1>
 *
 * <p>
 * 统一负责管理账号
 * <p/>
 * <p>
 * 1.支持切换账号 <br/>
 * 2.支持添加、移除账号 <br/>
 */
public class AccountManager implements BrokersManager.OnBrokerChangeListener {

    /**
     * Keyed by login name, so each name has one Account. getAccountList sorts a copy.
     */
    private Map<String, Account> accounts = new TreeMap<>();
    /**
     * Every assignment in this class sets a non-null Account. A blank Account stands for "no one
     * logged in".
     */
    private AccountManager.Account currentAccount;
    /**
     * Set only by switchAccount, to the account that was current before the switch.
     */
    private AccountManager.Account previousAccount;
    /**
     * Holds the login name captured in onBrokerChanged. loadAccounts has a separate local of the
     * same name.
     */
    private String lastLoginName;
    /**
     * Stays null unless dynamic exchange is on. It selects the storage file in getConfigFileName.
     */
    private BrokerInfo brokerInfo;

    /**
     * JVM class initialization creates the instance once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static AccountManager instance = new AccountManager();
    }

    public static AccountManager getInstance() {
        return InstanceHolder.instance;
    }

    private AccountManager() {
        currentAccount = new Account();
        previousAccount = new Account();
        // Without this setting no listener is registered and the file "account.config" is always
        // used.
        if (ConfigExtensionsKt.getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            brokerInfo = BrokersManager.INSTANCE.getSelectedBrokerInfo();
            BrokersManager.INSTANCE.addOnBrokerChangeListener(this);
        }
    }

    @Override
    public void onBrokerChanged(BrokerInfo info) {
        Log.i("AccountManager", "onBrokerChanged:" + info.toString());
        brokerInfo = info;

        // Records who was logged in before loadAccounts replaces currentAccount from the new
        // broker's file.
        if (isLoggedIn()) {
            lastLoginName = getCurrentAccount().loginName;
        } else {
            lastLoginName = null;
        }

        loadAccounts(false);

        Activity activity = OAppManager.getInstance().getCurrentActivity();
        Log.d("AccountManager", "mLastLoginName:" + lastLoginName + " currentActivity:" + activity);

        // switchAccount then either reuses that name's logged-in account in the new broker or logs
        // out and opens login. With no activity or no name, only the reload happens.
        if (activity != null && !TextUtils.isEmpty(lastLoginName)) {
            switchAccount(activity, lastLoginName);
        }
    }

    /**
     * 获取当前的账号信息<p/>
     * 如果没登陆，就是一个空账号，不为 null。登录成功后，就会有有效账号。
     */
    public AccountManager.Account getCurrentAccount() {
        return currentAccount;
    }

    /**
     * 获取账户列表
     */
    public List<Account> getAccountList() {
        List<Account> result = new ArrayList<>(accounts.values());
        // Newest loginTime comes first, because Account.compareTo is reversed.
        Collections.sort(result);
        return result;
    }

    /**
     * 获取上一个账号的信息
     */
    public AccountManager.Account getPreviousAccount() {
        return previousAccount;
    }

    /**
     * 是否已经登录
     */
    public boolean isLoggedIn() {
        // Fresh and logged-out Accounts have loginState 0, which is STATE_LOGOUT.
        return currentAccount.loginState == AccountManager.Account.STATE_LOGIN;
    }

    /**
     * 应用登录
     *
     * @param name      登录名：邮箱、手机号
     * @param loginResp 登录结果，包含 token
     */
    private void applyLogin(String name, LoginResp.UserInfo userInfo, LoginBean.LoginResp loginResp) {
        currentAccount = new AccountManager.Account(name, userInfo, loginResp);
        notifyAccountChanged();
        currentAccount.loginState = AccountManager.Account.STATE_LOGIN;

        // Replaces any earlier account with the same name. The token is then stored and the whole
        // file is rewritten.
        accounts.put(currentAccount.loginName, currentAccount);
        LoginTokenStore.saveToken(name, loginResp.token);
        saveAccounts();
    }

    private void notifyAccountChanged() {
    }

    /**
     * 登录
     *
     * @param name      登录名：邮箱、手机号
     * @param loginResp 登录结果，包含 token
     */
    public void login(String name, LoginBean.LoginResp loginResp, LoginResp.UserInfo userInfo) {
        applyLogin(name, userInfo, loginResp);
        // The event is posted only after the account and token are saved.
        RxBus.post("ev_account_login");
    }

    /**
     * 注销
     */
    public void logout() {
        if (currentAccount != null) {
            // The account stays in the map and file with a logged-out state and a null token, so
            // it still appears in getAccountList.
            currentAccount.loginState = AccountManager.Account.STATE_LOGOUT;


            currentAccount.loginNameForKey = "";
            currentAccount.setLoginToken(null);
            LoginTokenStore.removeToken(currentAccount.getLoginName());
        }

        // loginName is kept, so the current-name marker is written again.
        saveAccounts();

        RxBus.post("ev_account_logout");
    }

    /**
     * 切换账户。不需要走登录接口，直接切换账号
     * <p>
     * 会进行账户信息重置，再去获取用户信息接口，然后再更新账户信息
     * 如果失败了，就进行注销操作。注销会导致登出。
     */
    public void switchAccount(Context context, final String loginName) {
        // 保存切换前的账户
        previousAccount = currentAccount;

        // Starts from a blank account, so each failing path below leaves a blank current account.
        currentAccount = new AccountManager.Account();

        // 获取在本地存起来的指定登录名账号的 token，再检测有效性
        if (accounts.containsKey(loginName)) {
            Account account = accounts.get(loginName);
            // 账号状态是否是已经登陆的状态
            if (account.loginState == AccountManager.Account.STATE_LOGIN) {
                // Only a stored account that is logged in and has a non-empty token is reused
                // without logging in.
                if (!TextUtils.isEmpty(account.getLoginToken())) {
                    currentAccount = account;
                    notifyAccountChanged();
                    // Stores this account's token in LoginTokenStore again before the user-info
                    // request.
                    LoginTokenStore.saveToken(currentAccount.getLoginName(), currentAccount.getLoginToken());
                    RxBus.post("ev_account_change");

                    // 重新获取用户信息
                    RequestManager.createService(ApiService.class).loadUserInfo()
                            .subscribe(
                                    new HttpCallback.SimpleHttpCallback<BaseResp<LoginResp.UserInfo>>(context, "ac_change", true) {
                                        @Override
                                        public boolean onResponse(BaseResp<LoginResp.UserInfo> res) {
                                            // On success the fresh fields are copied into the
                                            // current account and saved. On failure the account is
                                            // logged out and the login route opens with loginName
                                            // as "name".
                                            if (res.isSucceedAndDataValid()) {
                                                AccountManager.this.updateUserInfo(res.data);
                                            } else {
                                                AccountManager.this.logout();
                                                ORouter.create(context).put("name", loginName).nav("login");
                                            }

                                            return true;
                                        }
                                    });

                    // Skips the logout path below.
                    return;
                }
            }
        }

        // Reached when the name is unknown, logged out or has no token. Because the blank account
        // has no name, saveAccounts leaves no current-name marker.
        logout(); // 注销当前账号

        // 跳转到登录界面
        ORouter.create(context).put("name", loginName).nav("login");
    }

    /**
     * 移除指定的账号
     */
    public void removeAccount(AccountManager.Account account) {
        // Does not change currentAccount, even when the removed account is the current one.
        accounts.remove(account.loginName);
        saveAccounts();
    }

    /**
     * 更新当前账号的用户信息，包括邮箱地址、手机号码及绑定状态等
     */
    public void updateUserInfo(LoginResp.UserInfo userInfo) {
        if (currentAccount != null && userInfo != null) {
            // Login state and token are not touched. isBindGoogle, authLogin, antiPhishingCode and
            // tradeFrequency are filled only here, not in the login constructor.
            currentAccount.email = userInfo.email;
            currentAccount.phone = userInfo.phone;
            currentAccount.isVerifyEmail = userInfo.isVerifyEmail;
            currentAccount.isSetTradePwd = userInfo.isSetTradePwd;
            currentAccount.isBindPhone = userInfo.isBindPhone;
            currentAccount.isSubUser = userInfo.isSubUser;
            currentAccount.authTrade = userInfo.authTrade;
            currentAccount.realName = userInfo.realName;
            currentAccount.authLogin = userInfo.authLogin;
            currentAccount.isBindGoogle = userInfo.isBindGoogle;
            currentAccount.antiPhishingCode = userInfo.antiPhishingCode;
            currentAccount.tradeFrequency = userInfo.tradeFrequency;
            currentAccount.userLevel = userInfo.userLevel;

            saveAccounts();
        }
    }

    /**
     * 更新 Token
     */
    public void updateLoginToken(String token) {
        // An empty token is ignored. LoginTokenStore is not updated here.
        if (!TextUtils.isEmpty(token)) {
            currentAccount.setLoginToken(token);
            saveAccounts();
        }
    }

    private String getConfigFileName(BrokerInfo brokerInfo) {
        if (brokerInfo == null) {
            return "account.config";
        } else {
            // Broker id "7" gives "account.config@7".
            return "account.config" + "@" + brokerInfo.getBrokerId();
        }
    }

    /**
     * 重载本地保存的账号
     */
    public synchronized void reloadAccounts() {
        // Passes true, so a restored logged-in account posts "ev_account_login". The broker-change
        // reload passes false.
        loadAccounts(true);
    }

    private synchronized void loadAccounts(boolean logInEvent) {
        SharedPreferences sharedPreferences = AppContextHolder.getContext().
                getSharedPreferences(getConfigFileName(brokerInfo), Context.MODE_PRIVATE);

        // The marker is read before the map is cleared and rebuilt.
        String lastLoginName = sharedPreferences.getString("__current_account_login_name", "");
        accounts.clear();
        currentAccount = new Account();
        Map<String, ?> map = sharedPreferences.getAll();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // The marker's value is a plain name, not JSON, so it is skipped.
            if ("__current_account_login_name".equals(entry.getKey())) {
                continue;
            }
            // Every other entry is cast to String and parsed into an Account.
            Account account = JSON.parseObject((String) entry.getValue(), Account.class);

            if (account != null) {
                accounts.put(account.getLoginName(), account);
                // currentAccount changes only on a match. Otherwise it stays the blank Account
                // created above.
                if (lastLoginName.equals(account.getLoginName())) {
                    currentAccount = account;
                    notifyAccountChanged();
                }
            }
        }

        if (logInEvent && currentAccount.loginState == AccountManager.Account.STATE_LOGIN) {
            RxBus.post("ev_account_login");
        }
    }

    /**
     * 保存本地账号到持久化储存
     */
    private synchronized void saveAccounts() {

        SharedPreferences sharedPreferences = AppContextHolder.getContext().
                getSharedPreferences(getConfigFileName(brokerInfo), Context.MODE_PRIVATE);

        // The file is cleared and written again from the in-memory map, so the map decides what
        // persists.
        sharedPreferences.edit().clear().apply();

        for (AccountManager.Account account : accounts.values()) {
            String json = JSON.toJSONString(account);
            sharedPreferences.edit().putString(account.getLoginName(), json).apply();
        }
        // A nameless current account writes no marker, so the next load starts with a blank
        // account.
        if (null != currentAccount && !TextUtils.isEmpty(currentAccount.getLoginName())) {
            sharedPreferences.edit().putString("__current_account_login_name", currentAccount.getLoginName())
                    .apply();
        }
    }

    public String decrypt(String originPassword) {
        try {
            // Passes the input and the hex of fixed bytes to PBKDF2Util.getEncryptedPassword. On
            // any exception the input is returned unchanged.
            originPassword = PBKDF2Util.INSTANCE.getEncryptedPassword(originPassword,
                    PBKDF2Util.INSTANCE.toHex("SALT_PLACEHOLDER".getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originPassword;
    }

    @Keep
    public static class Account implements Comparable<Account> {
        public static final int AUTH_TRADE_NONE = 0;
        public static final int AUTH_TRADE_GOOGLE = 1;
        public static final int AUTH_TRADE_SMS = 2;
        public static final int AUTH_TRADE_BOTH = 3;

        // 图案锁标识
        public static final int STATE_PATTERN_UNLOCK = 0;
        public static final int STATE_PATTERN_LOCK = 1;
        public static final int STATE_PATTERN_NONE = 2;

        // 是否已经登录
        public static final int STATE_LOGOUT = 0;
        /**
         * Values of loginState. A new Account defaults to 0, which is logged out.
         */
        public static final int STATE_LOGIN = 1;

        /**
         * Key in the accounts map and the entry name in the preferences file.
         */
        public String loginName = "";       // 登录名，邮箱或者手机或者其他特殊的标识。用于区分账号
        /**
         * Equal to loginName after login and cleared by logout.
         */
        public String loginNameForKey = "";
        public boolean isBindGoogle;       // 是否绑定谷歌验证器
        public boolean isUserDetail;

        public String antiPhishingCode;    // 防钓鱼码
        /**
         * Accounts sort on this field in descending order.
         */
        public long loginTime;             // 登录时间，可控制账户排序
        /**
         * Exposed only through getLoginToken and setLoginToken, which fastjson uses when it writes
         * and reads the account.
         */
        private String loginToken;         // 登录 Token

        public int patternLockState;       // 图案锁状态
        public int loginState;             // 登录状态

        public boolean authLogin;
        public String tk;

        public int tradeFrequency;         //交易频率

        public String email;
        public String phone;
        public boolean isVerifyEmail;
        public boolean isSetTradePwd;
        public boolean isBindPhone;
        public boolean isSubUser;
        public int authTrade;
        public String realName;
        public int userLevel;

        public Account() {
        }

        public Account(String loginName, LoginResp.UserInfo info, LoginBean.LoginResp loginResp) {
            // loginResp and info must be non-null.
            this.loginName = loginName;
            this.loginNameForKey = loginName;
            this.loginTime = System.currentTimeMillis();
            this.loginToken = loginResp.token;
            this.tk = loginResp.tk;
            this.patternLockState = STATE_PATTERN_UNLOCK;
            this.loginState = STATE_LOGIN;
            this.email = info.email;
            this.phone = info.phone;
            this.isVerifyEmail = info.isVerifyEmail;
            this.isSetTradePwd = info.isSetTradePwd;
            this.isBindPhone = info.isBindPhone;
            this.isSubUser = info.isSubUser;
            this.authTrade = info.authTrade;
            this.realName = info.realName;
            this.userLevel = info.userLevel;
        }

        public String getToastPhone() {
            String toastPhone = "";
            try {
                // Returns the last four characters: "5551234" gives "1234". Phones shorter than
                // four characters throw and give "".
                toastPhone = TextUtils.isEmpty(phone) ? "" : phone.substring(phone.length() - 4, phone.length());
            } catch (Exception e) {
            }
            return toastPhone;
        }

        public String getToastEmail() {
            String email = "";
            try {
                // Masks the address as its first character plus "***@" plus the domain:
                // "name@host" gives "n***@host". Without "@", indexing fails and "" is returned.
                email = TextUtils.isEmpty(this.email) ? "" : this.email.charAt(0) + "***@" + this.email.split("@")[1];
            } catch (Exception e) {
            }
            return email;
        }

        public String getLoginName() {
            return loginName;
        }

        @Override
        public int compareTo(@NonNull Account o) {
            // The arguments are reversed so newer logins sort first: loginTime 200 comes before
            // 100.
            return Long.valueOf(o.loginTime).compareTo(this.loginTime);
        }

        public String getLoginToken() {
            return loginToken;
        }

        public void setLoginToken(String loginToken) {
            this.loginToken = loginToken;
        }
    }
}
