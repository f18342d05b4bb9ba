/*
 * Maps route keys to RouteMeta descriptors and maps target classes back to the same descriptors.
 * It does this through two static lookups over one hand-written table, written out twice as
 * if-else chains. The String overload matches names exactly with equals, while the Class overload
 * matches by class identity and rebuilds the arguments the name chain uses for that class. No
 * state is kept between calls, each match builds a fresh RouteMeta with a fresh interceptor array,
 * and an unmatched or null argument yields null. Some fragment routes name another route of this
 * table, such as forget_pwd or account_assets, in their fourth argument. Those host routes carry a
 * container view id in their third argument.
 */
package com.caltezo.orouter.app;

import com.ex99.R;
import com.caltezo.okex.ui.DebugActivity;
import com.caltezo.okex.ui.MainActivity;
import com.caltezo.okex.ui.WebActivity;
import com.caltezo.okex.ui.brokers.BrokersSelectionActivity;
import com.caltezo.okex.ui.debug.PagesDisplayTimeActivity;
import com.caltezo.okex.ui.futures.menu.FuturesLeverageSettingActivity;
import com.caltezo.okex.ui.futures.menu.FuturesLiquidationModeActivity;
import com.caltezo.okex.ui.futures.menu.FuturesOverviewActivity;
import com.caltezo.okex.ui.futures.menu.ValuationCurrencySettingActivity;
import com.caltezo.okex.ui.futures.menu.bills.FuturesBillsActivity;
import com.caltezo.okex.ui.futures.menu.bills.FuturesBillsActivityNew;
import com.caltezo.okex.ui.futures.menu.calculator.FuturesCalculatorActivity;
import com.caltezo.okex.ui.futures.menu.history.FuturesOrderHistoryActivity;
import com.caltezo.okex.ui.futures.menu.positionsLevel.FuturesPositionLevelActivity;
import com.caltezo.okex.ui.futures.menu.riskfund.RiskFundActivity;
import com.caltezo.okex.ui.futures.select.CoinSelectActivity;
import com.caltezo.okex.ui.home.FlashNewsDetailsActivity;
import com.caltezo.okex.ui.home.LegalGuideActivity;
import com.caltezo.okex.ui.info.about.InfoAboutActivity;
import com.caltezo.okex.ui.market.kline.ui.ChartActivity;
import com.caltezo.okex.ui.market.kline.ui.view.ShareActivity;
import com.caltezo.okex.ui.mine.AccountSelectActivity;
import com.caltezo.okex.ui.mine.MineActivity;
import com.caltezo.okex.ui.mine.SpotHistoryActivity;
import com.caltezo.okex.ui.mine.SpotOrderFullActivity;
import com.caltezo.okex.ui.mine.about.AboutActivity;
import com.caltezo.okex.ui.mine.about.JoinGroupActivity;
import com.caltezo.okex.ui.mine.address.AddressAddActivity;
import com.caltezo.okex.ui.mine.asset.AssetsActivity;
import com.caltezo.okex.ui.mine.asset.RechargeHisActivity;
import com.caltezo.okex.ui.mine.asset.RechargeResultActivity;
import com.caltezo.okex.ui.mine.asset.WithDrawResultActivity;
import com.caltezo.okex.ui.mine.asset.account.c2c.OtcAssetsActivity;
import com.caltezo.okex.ui.mine.asset.account.c2c.OtcAssetsFragment;
import com.caltezo.okex.ui.mine.asset.account.futures.FuturesAccountFragment;
import com.caltezo.okex.ui.mine.asset.account.spot.LeverageAssetsActivity;
import com.caltezo.okex.ui.mine.asset.account.spot.LeverageHistoryActivity;
import com.caltezo.okex.ui.mine.asset.account.spot.SpotAssetsActivity;
import com.caltezo.okex.ui.mine.asset.account.spot.SpotAssetsFragment;
import com.caltezo.okex.ui.mine.asset.account.wallet.WalletFragment;
import com.caltezo.okex.ui.mine.asset.account.wallet.piggyback.PiggyBankActivity;
import com.caltezo.okex.ui.mine.asset.bank.AssetAddBankActivity;
import com.caltezo.okex.ui.mine.asset.bank.AssetEditBankActivity;
import com.caltezo.okex.ui.mine.asset.confirm.OrderDetailsActivity;
import com.caltezo.okex.ui.mine.asset.confirm.OrderFirstConfirmActivity;
import com.caltezo.okex.ui.mine.asset.confirm.OrderSecondConfirmActivity;
import com.caltezo.okex.ui.mine.asset.recharge.RechargeActivity;
import com.caltezo.okex.ui.mine.asset.recharge.history.RechargeHistoryActivity;
import com.caltezo.okex.ui.mine.asset.transfer.AssetsTransferActivity;
import com.caltezo.okex.ui.mine.asset.transfer.SwapAssetsTransferActivity;
import com.caltezo.okex.ui.mine.asset.withdraw.ResultActivity;
import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawActivity;
import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawHisActivity;
import com.caltezo.okex.ui.mine.delivery.DeliveryHistoryActivity;
import com.caltezo.okex.ui.mine.futures.FuturesBillEntrustActivity;
import com.caltezo.okex.ui.mine.futures.SwapBillEntrustActivity;
import com.caltezo.okex.ui.mine.gesture.GestureSetActivity;
import com.caltezo.okex.ui.mine.gesture.GestureVerifyActivity;
import com.caltezo.okex.ui.mine.login.LoginActivity;
import com.caltezo.okex.ui.mine.login.RegisterActivity;
import com.caltezo.okex.ui.mine.login.forgetpwd.ForgetPwdActivity;
import com.caltezo.okex.ui.mine.login.forgetpwd.ForgetPwdPhoneFragment;
import com.caltezo.okex.ui.mine.login.forgetpwd.ForgetPwdSetFragment;
import com.caltezo.okex.ui.mine.night.NightModeSettingActivity;
import com.caltezo.okex.ui.mine.rate.ExchangeRateActivity;
import com.caltezo.okex.ui.mine.rate.ExchangeRateHisActivity;
import com.caltezo.okex.ui.mine.security.BindEmailActivity;
import com.caltezo.okex.ui.mine.security.BindPhoneActivity;
import com.caltezo.okex.ui.mine.security.SecurityActivityV2;
import com.caltezo.okex.ui.mine.security.TradePwdActivity;
import com.caltezo.okex.ui.mine.security.modify.AuthSecondFragment;
import com.caltezo.okex.ui.mine.security.modify.GoogleBindFragment;
import com.caltezo.okex.ui.mine.security.modify.ModifyAssetsPassFragment;
import com.caltezo.okex.ui.mine.security.modify.ModifyLoginPassFragment;
import com.caltezo.okex.ui.mine.security.modify.ModifyPhoneFragment;
import com.caltezo.okex.ui.mine.security.modify.SecurityContainerActivity;
import com.caltezo.okex.ui.mine.setting.SelectLangActivity;
import com.caltezo.okex.ui.mine.spot.MarginLoanActivity;
import com.caltezo.okex.ui.mine.spot.SpotBillEntrustActivity;
import com.caltezo.okex.ui.mine.statement.spot.SpotStatementActivity;
import com.caltezo.okex.ui.mine.statement.wallet.WalletStatementActivity;
import com.caltezo.okex.ui.search.SearchActivity;
import com.caltezo.okex.ui.spot.liquidate.LiquidateOrderActivity;
import com.caltezo.okex.ui.spot.margin.MarginGuideActivity;
import com.caltezo.okex.ui.spot.margin.OpenMarginActivity;
import com.caltezo.okex.ui.spot.margin.discount.MarginDiscountActivity;
import com.caltezo.okex.ui.swap.delivery.SwapDeliveryHistoryActivity;
import com.caltezo.okex.ui.swap.menu.SwapLeverageSettingActivity;
import com.caltezo.okex.ui.swap.menu.bills.SwapFuturesBillsActivity;
import com.caltezo.okex.ui.swap.menu.bills.SwapFuturesBillsActivityNew;
import com.caltezo.okex.ui.swap.menu.history.SwapFuturesOrderHistoryActivity;
import com.caltezo.okex.ui.swap.menu.overview.SwapFuturesOverviewActivity;
import com.caltezo.okex.ui.swap.menu.positionsLevel.SwapRiskLevelActivity;
import com.caltezo.okex.ui.swap.menu.riskfund.SwapRiskFundActivity;
import com.caltezo.okex.ui.swap.select.SwapCoinSelectActivity;
import com.caltezo.okex.weex.WeexActivity;
import com.caltezo.orouter.model.RouteMeta;

/**
 * 路由中心
 */
public class RouterProvider {

    // route type: 1 = activity, 2 = fragment
    public static RouteMeta getRouteMeta(String name) {
        // Each test is written as "literal".equals(name), so a null name matches no branch and
        // falls through to the final return instead of throwing. The match is exact and
        // case-sensitive, so "Kline" or " kline" finds nothing. Branches are tried from top to
        // bottom, so weex, the last of 97 names, costs 97 string comparisons, and so does any
        // unknown name before it gets null.
        if ("kline".equals(name)) {
            // Every entry passes its arguments in one order: route name, an array of interceptor
            // key strings, a container view id, the name of another route, the route type, then
            // the target class. A plain activity entry like this one passes an empty array, 0, an
            // empty string and 1. The name argument is the caller's own string, which equals the
            // literal that matched.
            return new RouteMeta(name, new String[0], 0, "", 1, ChartActivity.class);
        } else if ("gesture_set".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, GestureSetActivity.class);
        } else if ("gesture_verify".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, GestureVerifyActivity.class);
        } else if ("forget_pwd".equals(name)) {
            // This is the first entry with a nonzero third argument, the R.id.container id from
            // the app's generated resource class. The two entries that follow store forget_pwd as
            // their fourth argument. Because that link is a plain string the compiler does not
            // check, renaming this route means editing those literals and their mirrors in the
            // Class overload too.
            return new RouteMeta(name, new String[0], R.id.container, "", 1, ForgetPwdActivity.class);
        } else if ("forget_pwd1".equals(name)) {
            // Type 2 marks a fragment route, and its third argument stays 0. The fourth argument,
            // forget_pwd, is the literal name of the entry just above, so the reference holds only
            // while both strings are spelled identically.
            return new RouteMeta(name, new String[0], 0, "forget_pwd", 2, ForgetPwdPhoneFragment.class);
        } else if ("forget_pwd2".equals(name)) {
            // This entry has the same host name and type as forget_pwd1 and differs only in its
            // name and class. Nothing in this table records an order between the two fragments.
            return new RouteMeta(name, new String[0], 0, "forget_pwd", 2, ForgetPwdSetFragment.class);
        } else if ("exchange_rate".equals(name)) {
            // exchange_rate and exchange_rate_history are separate plain entries. Sharing a prefix
            // has no meaning here, since names are compared whole and never by prefix.
            return new RouteMeta(name, new String[0], 0, "", 1, ExchangeRateActivity.class);
        } else if ("exchange_rate_history".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, ExchangeRateHisActivity.class);
        } else if ("brokers_select".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, BrokersSelectionActivity.class);
        } else if ("debug_pages_display_time".equals(name)) {
            // The two debug entries carry no interceptor keys and resolve like any other name.
            // This method applies no condition of its own before returning them.
            return new RouteMeta(name, new String[0], 0, "", 1, PagesDisplayTimeActivity.class);
        } else if ("debug".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, DebugActivity.class);
        } else if ("FuturesBillsActivity".equals(name)) {
            // The route name is the literal FuturesBillsActivity, spelled like the class, while
            // futures_bill on the next branch maps to FuturesBillsActivityNew. Each class stays
            // reachable under its own name.
            return new RouteMeta(name, new String[0], 0, "", 1, FuturesBillsActivity.class);
        } else if ("futures_bill".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, FuturesBillsActivityNew.class);
        } else if ("futures_calculator".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, FuturesCalculatorActivity.class);
        } else if ("route_futures_leverage_setting".equals(name)) {
            // Some names carry a route_ prefix and others do not, as with
            // route_futures_leverage_setting next to futures_force_mode_select. Callers must pass
            // the name exactly as written here, prefix included.
            return new RouteMeta(name, new String[0], 0, "", 1, FuturesLeverageSettingActivity.class);
        } else if ("futures_force_mode_select".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, FuturesLiquidationModeActivity.class);
        } else if ("futures_overview".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, FuturesOverviewActivity.class);
        } else if ("futures_order_history".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, FuturesOrderHistoryActivity.class);
        } else if ("futures_positions_level".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, FuturesPositionLevelActivity.class);
        } else if ("futures_risk_fund".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, RiskFundActivity.class);
        } else if ("route_valuation_currency".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, ValuationCurrencySettingActivity.class);
        } else if ("coin_select".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, CoinSelectActivity.class);
        } else if ("newsDetails".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, FlashNewsDetailsActivity.class);
        } else if ("c2c_guide".equals(name)) {
            // This is the only entry carrying interceptor_login_not_gesture. The keys are plain
            // strings, so changing one means changing the mirrored branch in the Class overload as
            // well, or the two lookups will return different arrays for the same route.
            return new RouteMeta(name, new String[]{"interceptor_login_not_gesture"}, 0, "", 1, LegalGuideActivity.class);
        } else if ("info_about".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, InfoAboutActivity.class);
        } else if ("main".equals(name)) {
            // main resolves to MainActivity with no interceptors, container or host, the same
            // shape as most activity entries.
            return new RouteMeta(name, new String[0], 0, "", 1, MainActivity.class);
        } else if ("share".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, ShareActivity.class);
        } else if ("about".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, AboutActivity.class);
        } else if ("join_community".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, JoinGroupActivity.class);
        } else if ("account_mgr".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, AccountSelectActivity.class);
        } else if ("address_add".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, AddressAddActivity.class);
        } else if ("account_c2c_index_assets".equals(name)) {
            // This is the first entry carrying interceptor_login, passed as a one-element array
            // literal built anew on every call. Mutating the returned array cannot affect later
            // lookups.
            return new RouteMeta(name, new String[]{"interceptor_login"}, 0, "", 1, OtcAssetsActivity.class);
        } else if ("account_c2c_assets".equals(name)) {
            // This fragment route leaves its fourth argument empty, unlike account_futures_assets
            // and account_wallet_assets below, which both name account_assets.
            return new RouteMeta(name, new String[0], 0, "", 2, OtcAssetsFragment.class);
        } else if ("account_futures_assets".equals(name)) {
            // This entry stores account_assets as its host name. That entry appears further down
            // and carries both R.id.container and interceptor_login.
            return new RouteMeta(name, new String[0], 0, "account_assets", 2, FuturesAccountFragment.class);
        } else if ("account_leverage_assets".equals(name)) {
            return new RouteMeta(name, new String[]{"interceptor_login"}, 0, "", 1, LeverageAssetsActivity.class);
        } else if ("spot_leverage_history".equals(name)) {
            return new RouteMeta(name, new String[]{"interceptor_login"}, 0, "", 1, LeverageHistoryActivity.class);
        } else if ("account_total_spot_assets".equals(name)) {
            // account_total_spot_assets, the activity, requires interceptor_login.
            // account_spot_assets on the next branch, a type 2 fragment, carries an empty array
            // and no host name.
            return new RouteMeta(name, new String[]{"interceptor_login"}, 0, "", 1, SpotAssetsActivity.class);
        } else if ("account_spot_assets".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 2, SpotAssetsFragment.class);
        } else if ("account_piggy_bank".equals(name)) {
            // account_piggy_bank is an activity entry inside the assets group with no interceptor
            // key, unlike the neighbouring account_leverage_assets and account_total_spot_assets.
            return new RouteMeta(name, new String[0], 0, "", 1, PiggyBankActivity.class);
        } else if ("account_wallet_assets".equals(name)) {
            // The host name account_assets belongs to the branch right after this one. Branch
            // order does not matter for the reference, because the string is only stored in the
            // descriptor and not looked up here.
            return new RouteMeta(name, new String[0], 0, "account_assets", 2, WalletFragment.class);
        } else if ("account_assets".equals(name)) {
            // account_assets is the only entry that sets both a nonzero container id and a
            // nonempty interceptor array. forget_pwd and security_container set only the
            // container.
            return new RouteMeta(name, new String[]{"interceptor_login"}, R.id.container, "", 1, AssetsActivity.class);
        } else if ("fiat_asset_bind_bank".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, AssetAddBankActivity.class);
        } else if ("route_fiat_asset_edit_bank".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, AssetEditBankActivity.class);
        } else if ("recharge_withdrawal_orders_confirm".equals(name)) {
            // recharge_withdrawal_orders_confirm, order_first_confirm and
            // route_asset_confirm_second map to three different confirm screens with no
            // interceptors. The names follow no common pattern, so each must be copied exactly.
            return new RouteMeta(name, new String[0], 0, "", 1, OrderDetailsActivity.class);
        } else if ("order_first_confirm".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, OrderFirstConfirmActivity.class);
        } else if ("route_asset_confirm_second".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, OrderSecondConfirmActivity.class);
        } else if ("recharge_withdrawal_history".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, RechargeHistoryActivity.class);
        } else if ("recharge".equals(name)) {
            // recharge requires interceptor_login, but the recharge history and result entries
            // around it carry an empty array. Each entry's keys are independent of its
            // neighbours'.
            return new RouteMeta(name, new String[]{"interceptor_login"}, 0, "", 1, RechargeActivity.class);
        } else if ("latest_recharge_history".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, RechargeHisActivity.class);
        } else if ("recharge_result".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, RechargeResultActivity.class);
        } else if ("assets_transfer".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, AssetsTransferActivity.class);
        } else if ("route_swap_transfer".equals(name)) {
            // route_swap_transfer and assets_transfer are separate routes to separate transfer
            // classes, and both have no interceptor keys.
            return new RouteMeta(name, new String[0], 0, "", 1, SwapAssetsTransferActivity.class);
        } else if ("withdrawal_result".equals(name)) {
            // withdrawal_result maps to ResultActivity, while withdraw_result further down maps to
            // WithDrawResultActivity. A caller that drops the "al" gets the other screen rather
            // than null.
            return new RouteMeta(name, new String[0], 0, "", 1, ResultActivity.class);
        } else if ("withdrawal".equals(name)) {
            // withdrawal requires interceptor_login, while latest_withdrawal_history and both
            // result routes next to it carry none.
            return new RouteMeta(name, new String[]{"interceptor_login"}, 0, "", 1, WithdrawActivity.class);
        } else if ("latest_withdrawal_history".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, WithdrawHisActivity.class);
        } else if ("withdraw_result".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, WithDrawResultActivity.class);
        } else if ("futures_delivery_record".equals(name)) {
            // From futures_delivery_record through route_swap_bill_entrust, all three entries
            // carry interceptor_login in a single-element array.
            return new RouteMeta(name, new String[]{"interceptor_login"}, 0, "", 1, DeliveryHistoryActivity.class);
        } else if ("futures_bill_entrust".equals(name)) {
            return new RouteMeta(name, new String[]{"interceptor_login"}, 0, "", 1, FuturesBillEntrustActivity.class);
        } else if ("route_swap_bill_entrust".equals(name)) {
            return new RouteMeta(name, new String[]{"interceptor_login"}, 0, "", 1, SwapBillEntrustActivity.class);
        } else if ("login".equals(name)) {
            // login and regist carry empty arrays, so resolving them adds no login key.
            return new RouteMeta(name, new String[0], 0, "", 1, LoginActivity.class);
        } else if ("regist".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, RegisterActivity.class);
        } else if ("user_center".equals(name)) {
            // user_center resolves to MineActivity. The route name and class name are unrelated,
            // so searching for one will not find the other.
            return new RouteMeta(name, new String[0], 0, "", 1, MineActivity.class);
        } else if ("night_mode_setting".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, NightModeSettingActivity.class);
        } else if ("security_bind_email".equals(name)) {
            return new RouteMeta(name, new String[]{"interceptor_login"}, 0, "", 1, BindEmailActivity.class);
        } else if ("security_bind_phone".equals(name)) {
            return new RouteMeta(name, new String[]{"interceptor_login"}, 0, "", 1, BindPhoneActivity.class);
        } else if ("route_auth_second".equals(name)) {
            // The five security fragments from route_auth_second to modify_phone all use type 2
            // with an empty fourth argument. Unlike forget_pwd1, none of them names a host route
            // in this table.
            return new RouteMeta(name, new String[0], 0, "", 2, AuthSecondFragment.class);
        } else if ("modify_google_code".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 2, GoogleBindFragment.class);
        } else if ("modify_assets_pass".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 2, ModifyAssetsPassFragment.class);
        } else if ("modify_login_pass".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 2, ModifyLoginPassFragment.class);
        } else if ("modify_phone".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 2, ModifyPhoneFragment.class);
        } else if ("security_container".equals(name)) {
            // security_container passes R.id.fl_container, a different id from the R.id.container
            // used by forget_pwd and account_assets. Both come from the same generated R class.
            return new RouteMeta(name, new String[0], R.id.fl_container, "", 1, SecurityContainerActivity.class);
        } else if ("security".equals(name)) {
            // security and security_pwd both carry interceptor_login, while select_lang and the
            // spot entries that follow carry none.
            return new RouteMeta(name, new String[]{"interceptor_login"}, 0, "", 1, SecurityActivityV2.class);
        } else if ("security_pwd".equals(name)) {
            return new RouteMeta(name, new String[]{"interceptor_login"}, 0, "", 1, TradePwdActivity.class);
        } else if ("select_lang".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, SelectLangActivity.class);
        } else if ("leverage_loan".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, MarginLoanActivity.class);
        } else if ("spot_bill_entrust".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, SpotBillEntrustActivity.class);
        } else if ("spot_history".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, SpotHistoryActivity.class);
        } else if ("spot_order_full".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, SpotOrderFullActivity.class);
        } else if ("spot_leverage_bill".equals(name)) {
            // spot_leverage_bill resolves to SpotStatementActivity and wallet_bill to
            // WalletStatementActivity, so the route names end in bill while the classes end in
            // Statement.
            return new RouteMeta(name, new String[0], 0, "", 1, SpotStatementActivity.class);
        } else if ("wallet_bill".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, WalletStatementActivity.class);
        } else if ("currency_search".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, SearchActivity.class);
        } else if ("spot_liquidate_order".equals(name)) {
            // spot_liquidate_order is the only spot or margin entry here carrying
            // interceptor_login. leverage_discount, leverage_guide and open_leverage after it have
            // empty arrays.
            return new RouteMeta(name, new String[]{"interceptor_login"}, 0, "", 1, LiquidateOrderActivity.class);
        } else if ("leverage_discount".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, MarginDiscountActivity.class);
        } else if ("leverage_guide".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, MarginGuideActivity.class);
        } else if ("open_leverage".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, OpenMarginActivity.class);
        } else if ("route_swap_settle".equals(name)) {
            // route_swap_settle carries interceptor_login and resolves to
            // SwapDeliveryHistoryActivity. The futures counterpart, futures_delivery_record, is
            // listed earlier with the same key.
            return new RouteMeta(name, new String[]{"interceptor_login"}, 0, "", 1, SwapDeliveryHistoryActivity.class);
        } else if ("SwapFuturesBillsActivity".equals(name)) {
            // This entry mirrors the FuturesBillsActivity pairing: the class-named route opens
            // SwapFuturesBillsActivity, and route_swap_bill on the next branch opens the New
            // variant.
            return new RouteMeta(name, new String[0], 0, "", 1, SwapFuturesBillsActivity.class);
        } else if ("route_swap_bill".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, SwapFuturesBillsActivityNew.class);
        } else if ("futures_order_history".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, SwapFuturesOrderHistoryActivity.class);
        } else if ("futures_swap_overview".equals(name)) {
            // The swap menu entries from futures_swap_overview to swap_coin_select are plain
            // activity routes with empty arrays, 0, an empty string and type 1.
            return new RouteMeta(name, new String[0], 0, "", 1, SwapFuturesOverviewActivity.class);
        } else if ("swap_positions_level".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, SwapRiskLevelActivity.class);
        } else if ("swap_risk_fund".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, SwapRiskFundActivity.class);
        } else if ("route_swap_leverage_setting".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, SwapLeverageSettingActivity.class);
        } else if ("swap_coin_select".equals(name)) {
            return new RouteMeta(name, new String[0], 0, "", 1, SwapCoinSelectActivity.class);
        } else if ("web".equals(name)) {
            // web is the only entry with two interceptor keys. The array keeps the written order,
            // so code walking the keys meets interceptor_web_login before
            // interceptor_weex_protocol.
            return new RouteMeta(name, new String[]{"interceptor_web_login", "interceptor_weex_protocol"},
                    0, "", 1, WebActivity.class);
        } else if ("weex".equals(name)) {
            // weex passes a single interceptor key. As the last branch, it is reached only after
            // all 96 earlier comparisons fail.
            return new RouteMeta(name, new String[]{"interceptor_web_protocol"},
                    0, "", 1, WeexActivity.class);
        }
        // This line is reached for null, unknown or differently cased names. The method returns
        // null rather than throwing, so callers must check the result before reading its fields.
        return null;
    }

    /**
     * Reverse lookup from a class. Each test compares Class objects with ==, so only the exact
     * class matches; a subclass of any listed activity or fragment gets null. The parameter is a
     * raw Class, so any class is accepted, and a null argument fails every comparison and reaches
     * the final return.
     */
    public static RouteMeta getRouteMeta(Class clz) {
        // The branches follow the same order as the name chain. Each one rebuilds its
        // counterpart's six arguments, taking the route name from its own literal because no name
        // is passed in.
        if (ChartActivity.class == clz) {
            return new RouteMeta("kline", new String[0], 0, "", 1, ChartActivity.class);
        } else if (GestureSetActivity.class == clz) {
            return new RouteMeta("gesture_set", new String[0], 0, "", 1, GestureSetActivity.class);
        } else if (GestureVerifyActivity.class == clz) {
            return new RouteMeta("gesture_verify", new String[0], 0, "", 1, GestureVerifyActivity.class);
        } else if (ForgetPwdActivity.class == clz) {
            // The container id must match the forget_pwd branch of the name chain. Both sides are
            // separate literals with nothing linking them.
            return new RouteMeta("forget_pwd", new String[0], R.id.container, "", 1, ForgetPwdActivity.class);
        } else if (ForgetPwdPhoneFragment.class == clz) {
            // The host name forget_pwd is repeated here as a literal. Changing it in only one
            // chain would give the two lookups different descriptors for the same fragment.
            return new RouteMeta("forget_pwd1", new String[0], 0, "forget_pwd", 2, ForgetPwdPhoneFragment.class);
        } else if (ForgetPwdSetFragment.class == clz) {
            return new RouteMeta("forget_pwd2", new String[0], 0, "forget_pwd", 2, ForgetPwdSetFragment.class);
        } else if (ExchangeRateActivity.class == clz) {
            return new RouteMeta("exchange_rate", new String[0], 0, "", 1, ExchangeRateActivity.class);
        } else if (ExchangeRateHisActivity.class == clz) {
            return new RouteMeta("exchange_rate_history", new String[0], 0, "", 1, ExchangeRateHisActivity.class);
        } else if (BrokersSelectionActivity.class == clz) {
            return new RouteMeta("brokers_select", new String[0], 0, "", 1, BrokersSelectionActivity.class);
        } else if (PagesDisplayTimeActivity.class == clz) {
            return new RouteMeta("debug_pages_display_time", new String[0], 0, "", 1, PagesDisplayTimeActivity.class);
        } else if (DebugActivity.class == clz) {
            return new RouteMeta("debug", new String[0], 0, "", 1, DebugActivity.class);
        } else if (FuturesBillsActivity.class == clz) {
            // The class-named route string is returned here. A caller that looks up
            // FuturesBillsActivity by class gets the name FuturesBillsActivity, not futures_bill.
            return new RouteMeta("FuturesBillsActivity", new String[0], 0, "", 1, FuturesBillsActivity.class);
        } else if (FuturesBillsActivityNew.class == clz) {
            return new RouteMeta("futures_bill", new String[0], 0, "", 1, FuturesBillsActivityNew.class);
        } else if (FuturesCalculatorActivity.class == clz) {
            return new RouteMeta("futures_calculator", new String[0], 0, "", 1, FuturesCalculatorActivity.class);
        } else if (FuturesLeverageSettingActivity.class == clz) {
            return new RouteMeta("route_futures_leverage_setting", new String[0], 0, "", 1, FuturesLeverageSettingActivity.class);
        } else if (FuturesLiquidationModeActivity.class == clz) {
            return new RouteMeta("futures_force_mode_select", new String[0], 0, "", 1, FuturesLiquidationModeActivity.class);
        } else if (FuturesOverviewActivity.class == clz) {
            return new RouteMeta("futures_overview", new String[0], 0, "", 1, FuturesOverviewActivity.class);
        } else if (FuturesOrderHistoryActivity.class == clz) {
            return new RouteMeta("futures_order_history", new String[0], 0, "", 1, FuturesOrderHistoryActivity.class);
        } else if (FuturesPositionLevelActivity.class == clz) {
            return new RouteMeta("futures_positions_level", new String[0], 0, "", 1, FuturesPositionLevelActivity.class);
        } else if (RiskFundActivity.class == clz) {
            return new RouteMeta("futures_risk_fund", new String[0], 0, "", 1, RiskFundActivity.class);
        } else if (ValuationCurrencySettingActivity.class == clz) {
            return new RouteMeta("route_valuation_currency", new String[0], 0, "", 1, ValuationCurrencySettingActivity.class);
        } else if (CoinSelectActivity.class == clz) {
            return new RouteMeta("coin_select", new String[0], 0, "", 1, CoinSelectActivity.class);
        } else if (FlashNewsDetailsActivity.class == clz) {
            return new RouteMeta("newsDetails", new String[0], 0, "", 1, FlashNewsDetailsActivity.class);
        } else if (LegalGuideActivity.class == clz) {
            // The interceptor array repeats the single key from the c2c_guide branch above and is
            // built fresh per call, like every array in this method.
            return new RouteMeta("c2c_guide", new String[]{"interceptor_login_not_gesture"}, 0, "", 1, LegalGuideActivity.class);
        } else if (InfoAboutActivity.class == clz) {
            return new RouteMeta("info_about", new String[0], 0, "", 1, InfoAboutActivity.class);
        } else if (MainActivity.class == clz) {
            return new RouteMeta("main", new String[0], 0, "", 1, MainActivity.class);
        } else if (ShareActivity.class == clz) {
            return new RouteMeta("share", new String[0], 0, "", 1, ShareActivity.class);
        } else if (AboutActivity.class == clz) {
            return new RouteMeta("about", new String[0], 0, "", 1, AboutActivity.class);
        } else if (JoinGroupActivity.class == clz) {
            return new RouteMeta("join_community", new String[0], 0, "", 1, JoinGroupActivity.class);
        } else if (AccountSelectActivity.class == clz) {
            return new RouteMeta("account_mgr", new String[0], 0, "", 1, AccountSelectActivity.class);
        } else if (AddressAddActivity.class == clz) {
            return new RouteMeta("address_add", new String[0], 0, "", 1, AddressAddActivity.class);
        } else if (OtcAssetsActivity.class == clz) {
            // OtcAssetsActivity gets interceptor_login, while OtcAssetsFragment on the next branch
            // gets an empty array. Resolving the fragment by class returns no interceptor keys.
            return new RouteMeta("account_c2c_index_assets", new String[]{"interceptor_login"}, 0, "", 1, OtcAssetsActivity.class);
        } else if (OtcAssetsFragment.class == clz) {
            return new RouteMeta("account_c2c_assets", new String[0], 0, "", 2, OtcAssetsFragment.class);
        } else if (FuturesAccountFragment.class == clz) {
            // Returns account_assets as the host name, the same literal the name chain stores for
            // this fragment and for WalletFragment.
            return new RouteMeta("account_futures_assets", new String[0], 0, "account_assets", 2, FuturesAccountFragment.class);
        } else if (LeverageAssetsActivity.class == clz) {
            return new RouteMeta("account_leverage_assets", new String[]{"interceptor_login"}, 0, "", 1, LeverageAssetsActivity.class);
        } else if (LeverageHistoryActivity.class == clz) {
            return new RouteMeta("spot_leverage_history", new String[]{"interceptor_login"}, 0, "", 1, LeverageHistoryActivity.class);
        } else if (SpotAssetsActivity.class == clz) {
            return new RouteMeta("account_total_spot_assets", new String[]{"interceptor_login"}, 0, "", 1, SpotAssetsActivity.class);
        } else if (SpotAssetsFragment.class == clz) {
            return new RouteMeta("account_spot_assets", new String[0], 0, "", 2, SpotAssetsFragment.class);
        } else if (PiggyBankActivity.class == clz) {
            return new RouteMeta("account_piggy_bank", new String[0], 0, "", 1, PiggyBankActivity.class);
        } else if (WalletFragment.class == clz) {
            return new RouteMeta("account_wallet_assets", new String[0], 0, "account_assets", 2, WalletFragment.class);
        } else if (AssetsActivity.class == clz) {
            // This is the one class whose descriptor carries both a container id and
            // interceptor_login, matching its name-chain counterpart argument for argument.
            return new RouteMeta("account_assets", new String[]{"interceptor_login"}, R.id.container, "", 1, AssetsActivity.class);
        } else if (AssetAddBankActivity.class == clz) {
            return new RouteMeta("fiat_asset_bind_bank", new String[0], 0, "", 1, AssetAddBankActivity.class);
        } else if (AssetEditBankActivity.class == clz) {
            return new RouteMeta("route_fiat_asset_edit_bank", new String[0], 0, "", 1, AssetEditBankActivity.class);
        } else if (OrderDetailsActivity.class == clz) {
            return new RouteMeta("recharge_withdrawal_orders_confirm", new String[0], 0, "", 1, OrderDetailsActivity.class);
        } else if (OrderFirstConfirmActivity.class == clz) {
            return new RouteMeta("order_first_confirm", new String[0], 0, "", 1, OrderFirstConfirmActivity.class);
        } else if (OrderSecondConfirmActivity.class == clz) {
            return new RouteMeta("route_asset_confirm_second", new String[0], 0, "", 1, OrderSecondConfirmActivity.class);
        } else if (RechargeHistoryActivity.class == clz) {
            return new RouteMeta("recharge_withdrawal_history", new String[0], 0, "", 1, RechargeHistoryActivity.class);
        } else if (RechargeActivity.class == clz) {
            // RechargeActivity maps back to recharge with interceptor_login. The result and
            // history classes in the following branches map back with empty arrays.
            return new RouteMeta("recharge", new String[]{"interceptor_login"}, 0, "", 1, RechargeActivity.class);
        } else if (RechargeHisActivity.class == clz) {
            return new RouteMeta("latest_recharge_history", new String[0], 0, "", 1, RechargeHisActivity.class);
        } else if (RechargeResultActivity.class == clz) {
            return new RouteMeta("recharge_result", new String[0], 0, "", 1, RechargeResultActivity.class);
        } else if (AssetsTransferActivity.class == clz) {
            return new RouteMeta("assets_transfer", new String[0], 0, "", 1, AssetsTransferActivity.class);
        } else if (SwapAssetsTransferActivity.class == clz) {
            return new RouteMeta("route_swap_transfer", new String[0], 0, "", 1, SwapAssetsTransferActivity.class);
        } else if (ResultActivity.class == clz) {
            return new RouteMeta("withdrawal_result", new String[0], 0, "", 1, ResultActivity.class);
        } else if (WithdrawActivity.class == clz) {
            // WithdrawActivity maps back to withdrawal with interceptor_login. ResultActivity,
            // just above it, maps back to withdrawal_result.
            return new RouteMeta("withdrawal", new String[]{"interceptor_login"}, 0, "", 1, WithdrawActivity.class);
        } else if (WithdrawHisActivity.class == clz) {
            return new RouteMeta("latest_withdrawal_history", new String[0], 0, "", 1, WithdrawHisActivity.class);
        } else if (WithDrawResultActivity.class == clz) {
            return new RouteMeta("withdraw_result", new String[0], 0, "", 1, WithDrawResultActivity.class);
        } else if (DeliveryHistoryActivity.class == clz) {
            return new RouteMeta("futures_delivery_record", new String[]{"interceptor_login"}, 0, "", 1, DeliveryHistoryActivity.class);
        } else if (FuturesBillEntrustActivity.class == clz) {
            return new RouteMeta("futures_bill_entrust", new String[]{"interceptor_login"}, 0, "", 1, FuturesBillEntrustActivity.class);
        } else if (SwapBillEntrustActivity.class == clz) {
            return new RouteMeta("route_swap_bill_entrust", new String[]{"interceptor_login"}, 0, "", 1, SwapBillEntrustActivity.class);
        } else if (LoginActivity.class == clz) {
            return new RouteMeta("login", new String[0], 0, "", 1, LoginActivity.class);
        } else if (RegisterActivity.class == clz) {
            return new RouteMeta("regist", new String[0], 0, "", 1, RegisterActivity.class);
        } else if (MineActivity.class == clz) {
            return new RouteMeta("user_center", new String[0], 0, "", 1, MineActivity.class);
        } else if (NightModeSettingActivity.class == clz) {
            return new RouteMeta("night_mode_setting", new String[0], 0, "", 1, NightModeSettingActivity.class);
        } else if (BindEmailActivity.class == clz) {
            return new RouteMeta("security_bind_email", new String[]{"interceptor_login"}, 0, "", 1, BindEmailActivity.class);
        } else if (BindPhoneActivity.class == clz) {
            return new RouteMeta("security_bind_phone", new String[]{"interceptor_login"}, 0, "", 1, BindPhoneActivity.class);
        } else if (AuthSecondFragment.class == clz) {
            // The security fragments map back as type 2 with an empty host name, matching the name
            // chain.
            return new RouteMeta("route_auth_second", new String[0], 0, "", 2, AuthSecondFragment.class);
        } else if (GoogleBindFragment.class == clz) {
            return new RouteMeta("modify_google_code", new String[0], 0, "", 2, GoogleBindFragment.class);
        } else if (ModifyAssetsPassFragment.class == clz) {
            return new RouteMeta("modify_assets_pass", new String[0], 0, "", 2, ModifyAssetsPassFragment.class);
        } else if (ModifyLoginPassFragment.class == clz) {
            return new RouteMeta("modify_login_pass", new String[0], 0, "", 2, ModifyLoginPassFragment.class);
        } else if (ModifyPhoneFragment.class == clz) {
            return new RouteMeta("modify_phone", new String[0], 0, "", 2, ModifyPhoneFragment.class);
        } else if (SecurityContainerActivity.class == clz) {
            // Returns R.id.fl_container, the same id the security_container name branch passes.
            return new RouteMeta("security_container", new String[0], R.id.fl_container, "", 1, SecurityContainerActivity.class);
        } else if (SecurityActivityV2.class == clz) {
            return new RouteMeta("security", new String[]{"interceptor_login"}, 0, "", 1, SecurityActivityV2.class);
        } else if (TradePwdActivity.class == clz) {
            return new RouteMeta("security_pwd", new String[]{"interceptor_login"}, 0, "", 1, TradePwdActivity.class);
        } else if (SelectLangActivity.class == clz) {
            return new RouteMeta("select_lang", new String[0], 0, "", 1, SelectLangActivity.class);
        } else if (MarginLoanActivity.class == clz) {
            return new RouteMeta("leverage_loan", new String[0], 0, "", 1, MarginLoanActivity.class);
        } else if (SpotBillEntrustActivity.class == clz) {
            return new RouteMeta("spot_bill_entrust", new String[0], 0, "", 1, SpotBillEntrustActivity.class);
        } else if (SpotHistoryActivity.class == clz) {
            return new RouteMeta("spot_history", new String[0], 0, "", 1, SpotHistoryActivity.class);
        } else if (SpotOrderFullActivity.class == clz) {
            return new RouteMeta("spot_order_full", new String[0], 0, "", 1, SpotOrderFullActivity.class);
        } else if (SpotStatementActivity.class == clz) {
            return new RouteMeta("spot_leverage_bill", new String[0], 0, "", 1, SpotStatementActivity.class);
        } else if (WalletStatementActivity.class == clz) {
            return new RouteMeta("wallet_bill", new String[0], 0, "", 1, WalletStatementActivity.class);
        } else if (SearchActivity.class == clz) {
            return new RouteMeta("currency_search", new String[0], 0, "", 1, SearchActivity.class);
        } else if (LiquidateOrderActivity.class == clz) {
            return new RouteMeta("spot_liquidate_order", new String[]{"interceptor_login"}, 0, "", 1, LiquidateOrderActivity.class);
        } else if (MarginDiscountActivity.class == clz) {
            return new RouteMeta("leverage_discount", new String[0], 0, "", 1, MarginDiscountActivity.class);
        } else if (MarginGuideActivity.class == clz) {
            return new RouteMeta("leverage_guide", new String[0], 0, "", 1, MarginGuideActivity.class);
        } else if (OpenMarginActivity.class == clz) {
            return new RouteMeta("open_leverage", new String[0], 0, "", 1, OpenMarginActivity.class);
        } else if (SwapDeliveryHistoryActivity.class == clz) {
            return new RouteMeta("route_swap_settle", new String[]{"interceptor_login"}, 0, "", 1, SwapDeliveryHistoryActivity.class);
        } else if (SwapFuturesBillsActivity.class == clz) {
            // SwapFuturesBillsActivity maps back to its class-named route, and
            // SwapFuturesBillsActivityNew on the next branch maps back to route_swap_bill.
            return new RouteMeta("SwapFuturesBillsActivity", new String[0], 0, "", 1, SwapFuturesBillsActivity.class);
        } else if (SwapFuturesBillsActivityNew.class == clz) {
            return new RouteMeta("route_swap_bill", new String[0], 0, "", 1, SwapFuturesBillsActivityNew.class);
        } else if (SwapFuturesOrderHistoryActivity.class == clz) {
            return new RouteMeta("futures_order_history", new String[0], 0, "", 1, SwapFuturesOrderHistoryActivity.class);
        } else if (SwapFuturesOverviewActivity.class == clz) {
            return new RouteMeta("futures_swap_overview", new String[0], 0, "", 1, SwapFuturesOverviewActivity.class);
        } else if (SwapRiskLevelActivity.class == clz) {
            return new RouteMeta("swap_positions_level", new String[0], 0, "", 1, SwapRiskLevelActivity.class);
        } else if (SwapRiskFundActivity.class == clz) {
            return new RouteMeta("swap_risk_fund", new String[0], 0, "", 1, SwapRiskFundActivity.class);
        } else if (SwapLeverageSettingActivity.class == clz) {
            return new RouteMeta("route_swap_leverage_setting", new String[0], 0, "", 1, SwapLeverageSettingActivity.class);
        } else if (SwapCoinSelectActivity.class == clz) {
            return new RouteMeta("swap_coin_select", new String[0], 0, "", 1, SwapCoinSelectActivity.class);
        } else if (WebActivity.class == clz) {
            // The two-key array must list the same keys in the same order as the web branch of the
            // name chain, or the two lookups will disagree.
            return new RouteMeta("web", new String[]{"interceptor_web_login", "interceptor_weex_protocol"}, 0, "", 1, WebActivity.class);
        } else if (WeexActivity.class == clz) {
            // WeexActivity maps back to weex with its single interceptor key, matching the last
            // branch of the name chain.
            return new RouteMeta("weex", new String[]{"interceptor_web_protocol"}, 0, "", 1, WeexActivity.class);
        }
        // Any class without an exact branch, including null, subclasses and classes never
        // registered, ends here. Callers get null and must handle it.
        return null;
    }
}
