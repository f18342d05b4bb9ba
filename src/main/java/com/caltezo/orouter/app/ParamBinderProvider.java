/*
 * Maps a screen class to a new parameter binder made for exactly that class, and returns null for
 * any class without one. ORouter.getRouteParam asks this provider before the otc and debugbox
 * ones. ORouter.bindParam then calls bind when the binder accepts the screen instance. Activity
 * and fragment classes sit in the same chain, because the lookup only compares classes.
 */
package com.caltezo.orouter.app;

import com.caltezo.okex.ui.WebActivity;
import com.caltezo.okex.ui.futures.menu.FuturesLeverageSettingActivity;
import com.caltezo.okex.ui.futures.menu.FuturesLiquidationModeActivity;
import com.caltezo.okex.ui.futures.menu.bills.FuturesBillsActivity;
import com.caltezo.okex.ui.futures.menu.bills.FuturesBillsActivityNew;
import com.caltezo.okex.ui.futures.menu.calculator.FuturesCalculatorActivity;
import com.caltezo.okex.ui.futures.select.CoinSelectActivity;
import com.caltezo.okex.ui.home.FlashNewsDetailsActivity;
import com.caltezo.okex.ui.market.kline.ui.ChartActivity;
import com.caltezo.okex.ui.market.kline.ui.view.ShareActivity;
import com.caltezo.okex.ui.mine.address.AddressAddActivity;
import com.caltezo.okex.ui.mine.address.AddressAddActivityCopy;
import com.caltezo.okex.ui.mine.asset.AssetsActivity;
import com.caltezo.okex.ui.mine.asset.RechargeHisActivity;
import com.caltezo.okex.ui.mine.asset.account.spot.LeverageAssetsActivity;
import com.caltezo.okex.ui.mine.asset.account.spot.SpotAssetsActivity;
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
import com.caltezo.okex.ui.mine.gesture.GestureSetActivity;
import com.caltezo.okex.ui.mine.login.LoginActivity;
import com.caltezo.okex.ui.mine.login.forgetpwd.ForgetPwdSetFragment;
import com.caltezo.okex.ui.mine.night.NightModeSettingActivity;
import com.caltezo.okex.ui.mine.security.BindEmailActivity;
import com.caltezo.okex.ui.mine.security.modify.AuthSecondFragment;
import com.caltezo.okex.ui.mine.security.modify.GoogleBindFragment;
import com.caltezo.okex.ui.mine.security.modify.ModifyAssetsPassFragment;
import com.caltezo.okex.ui.mine.security.modify.ModifyPhoneFragment;
import com.caltezo.okex.ui.mine.security.modify.SecurityContainerActivity;
import com.caltezo.okex.ui.mine.spot.MarginLoanActivity;
import com.caltezo.okex.ui.mine.statement.spot.SpotStatementActivity;
import com.caltezo.okex.ui.mine.statement.wallet.WalletStatementActivity;
import com.caltezo.okex.ui.search.SearchActivity;
import com.caltezo.okex.ui.swap.menu.SwapLeverageSettingActivity;
import com.caltezo.okex.ui.swap.menu.bills.SwapFuturesBillsActivity;
import com.caltezo.okex.ui.swap.menu.bills.SwapFuturesBillsActivityNew;
import com.caltezo.okex.ui.swap.select.SwapCoinSelectActivity;
import com.caltezo.okex.weex.WeexActivity;
import com.caltezo.orouter.RouteParamBinder;
import com.caltezo.orouter.param.AddressAddActivityCopyParamBinder;
import com.caltezo.orouter.param.AddressAddActivityParamBinder;
import com.caltezo.orouter.param.AssetEditBankActivityParamBinder;
import com.caltezo.orouter.param.AssetsActivityParamBinder;
import com.caltezo.orouter.param.AssetsTransferActivityParamBinder;
import com.caltezo.orouter.param.AuthSecondFragmentParamBinder;
import com.caltezo.orouter.param.BindEmailActivityParamBinder;
import com.caltezo.orouter.param.ChartActivityParamBinder;
import com.caltezo.orouter.param.CoinSelectActivityParamBinder;
import com.caltezo.orouter.param.FlashNewsDetailsActivityParamBinder;
import com.caltezo.orouter.param.ForgetPwdSetFragmentParamBinder;
import com.caltezo.orouter.param.FuturesBillsActivityNewParamBinder;
import com.caltezo.orouter.param.FuturesBillsActivityParamBinder;
import com.caltezo.orouter.param.FuturesCalculatorActivityParamBinder;
import com.caltezo.orouter.param.FuturesLeverageSettingActivityParamBinder;
import com.caltezo.orouter.param.FuturesLiquidationModeActivityParamBinder;
import com.caltezo.orouter.param.GestureSetActivityParamBinder;
import com.caltezo.orouter.param.GoogleBindFragmentParamBinder;
import com.caltezo.orouter.param.LeverageAssetsActivityParamBinder;
import com.caltezo.orouter.param.LoginActivityParamBinder;
import com.caltezo.orouter.param.MarginLoanActivityParamBinder;
import com.caltezo.orouter.param.ModifyAssetsPassFragmentParamBinder;
import com.caltezo.orouter.param.ModifyPhoneFragmentParamBinder;
import com.caltezo.orouter.param.NightModeSettingActivityParamBinder;
import com.caltezo.orouter.param.OrderDetailsActivityParamBinder;
import com.caltezo.orouter.param.OrderFirstConfirmActivityParamBinder;
import com.caltezo.orouter.param.OrderSecondConfirmActivityParamBinder;
import com.caltezo.orouter.param.RechargeActivityParamBinder;
import com.caltezo.orouter.param.RechargeHisActivityParamBinder;
import com.caltezo.orouter.param.RechargeHistoryActivityParamBinder;
import com.caltezo.orouter.param.ResultActivityParamBinder;
import com.caltezo.orouter.param.SearchActivityParamBinder;
import com.caltezo.orouter.param.SecurityContainerActivityParamBinder;
import com.caltezo.orouter.param.ShareActivityParamBinder;
import com.caltezo.orouter.param.SpotAssetsActivityParamBinder;
import com.caltezo.orouter.param.SpotStatementActivityParamBinder;
import com.caltezo.orouter.param.SwapAssetsTransferActivityParamBinder;
import com.caltezo.orouter.param.SwapCoinSelectActivityParamBinder;
import com.caltezo.orouter.param.SwapFuturesBillsActivityNewParamBinder;
import com.caltezo.orouter.param.SwapFuturesBillsActivityParamBinder;
import com.caltezo.orouter.param.SwapLeverageSettingActivityParamBinder;
import com.caltezo.orouter.param.WalletStatementActivityParamBinder;
import com.caltezo.orouter.param.WebActivityParamBinder;
import com.caltezo.orouter.param.WeexActivityParamBinder;
import com.caltezo.orouter.param.WithdrawActivityParamBinder;
import com.caltezo.orouter.param.WithdrawHisActivityParamBinder;

public class ParamBinderProvider {
    /**
     * Classes are compared with ==, so only the exact class matches. A subclass of a listed screen
     * gets null here and falls through to the other module providers, and a null argument matches
     * nothing and also gets null.
     */
    public static RouteParamBinder get(Class clazz) {
                // Each class literal is distinct, so at most one branch can match. The order of
                // the checks changes only how many comparisons run, not the result.
                if (WithdrawHisActivity.class == clazz){
                    return new WithdrawHisActivityParamBinder();
                }
                if (FlashNewsDetailsActivity.class == clazz){
                    return new FlashNewsDetailsActivityParamBinder();
                }
                if (AssetsActivity.class == clazz){
                    return new AssetsActivityParamBinder();
                }
                if (SwapFuturesBillsActivityNew.class == clazz){
                    return new SwapFuturesBillsActivityNewParamBinder();
                }
                // Fragments are matched exactly like activities. ORouter.onCreate(Fragment)
                // reaches this lookup through bindParam with the fragment's own class.
                if (ModifyPhoneFragment.class == clazz){
                    return new ModifyPhoneFragmentParamBinder();
                }
                if (SwapCoinSelectActivity.class == clazz){
                    return new SwapCoinSelectActivityParamBinder();
                }
                if (AuthSecondFragment.class == clazz){
                    return new AuthSecondFragmentParamBinder();
                }
                if (LeverageAssetsActivity.class == clazz){
                    return new LeverageAssetsActivityParamBinder();
                }
                // Every match constructs a new binder, so two instances of the same screen never
                // share one binder object.
                if (WeexActivity.class == clazz){
                    return new WeexActivityParamBinder();
                }
                // SwapFuturesBillsActivity and SwapFuturesBillsActivityNew are separate classes
                // with separate binders. A new screen variant needs its own entry here and cannot
                // rely on the older one's.
                if (SwapFuturesBillsActivity.class == clazz){
                    return new SwapFuturesBillsActivityParamBinder();
                }
                if (OrderDetailsActivity.class == clazz){
                    return new OrderDetailsActivityParamBinder();
                }
                // AddressAddActivity and AddressAddActivityCopy also each need their own entry,
                // because class identity decides the match, not name or inheritance.
                if (AddressAddActivity.class == clazz){
                    return new AddressAddActivityParamBinder();
                }
                if (ResultActivity.class == clazz){
                    return new ResultActivityParamBinder();
                }
                if (NightModeSettingActivity.class == clazz){
                    return new NightModeSettingActivityParamBinder();
                }
                if (BindEmailActivity.class == clazz){
                    return new BindEmailActivityParamBinder();
                }
                // For example, when WebActivity calls ORouter.onCreate, bindParam arrives here
                // with WebActivity.class and gets a WebActivityParamBinder. That binder binds only
                // if its isBindable accepts the activity instance.
                if (WebActivity.class == clazz){
                    return new WebActivityParamBinder();
                }
                if (ShareActivity.class == clazz){
                    return new ShareActivityParamBinder();
                }
                if (FuturesLiquidationModeActivity.class == clazz){
                    return new FuturesLiquidationModeActivityParamBinder();
                }
                if (WithdrawActivity.class == clazz){
                    return new WithdrawActivityParamBinder();
                }
                if (FuturesLeverageSettingActivity.class == clazz){
                    return new FuturesLeverageSettingActivityParamBinder();
                }
                if (SwapLeverageSettingActivity.class == clazz){
                    return new SwapLeverageSettingActivityParamBinder();
                }
                if (GestureSetActivity.class == clazz){
                    return new GestureSetActivityParamBinder();
                }
                // Only the fragment's own class is checked, so this binder is found whichever
                // activity hosts the fragment.
                if (ForgetPwdSetFragment.class == clazz){
                    return new ForgetPwdSetFragmentParamBinder();
                }
                if (RechargeActivity.class == clazz){
                    return new RechargeActivityParamBinder();
                }
                if (WalletStatementActivity.class == clazz){
                    return new WalletStatementActivityParamBinder();
                }
                if (LoginActivity.class == clazz){
                    return new LoginActivityParamBinder();
                }
                if (SearchActivity.class == clazz){
                    return new SearchActivityParamBinder();
                }
                if (AssetEditBankActivity.class == clazz){
                    return new AssetEditBankActivityParamBinder();
                }
                if (OrderSecondConfirmActivity.class == clazz){
                    return new OrderSecondConfirmActivityParamBinder();
                }
                if (SwapAssetsTransferActivity.class == clazz){
                    return new SwapAssetsTransferActivityParamBinder();
                }
                if (SpotAssetsActivity.class == clazz){
                    return new SpotAssetsActivityParamBinder();
                }
                if (SpotStatementActivity.class == clazz){
                    return new SpotStatementActivityParamBinder();
                }
                // FuturesBillsActivityNew and FuturesBillsActivity match at different points in
                // the chain, and neither binder is ever returned for the other class.
                if (FuturesBillsActivityNew.class == clazz){
                    return new FuturesBillsActivityNewParamBinder();
                }
                if (RechargeHisActivity.class == clazz){
                    return new RechargeHisActivityParamBinder();
                }
                if (AssetsTransferActivity.class == clazz){
                    return new AssetsTransferActivityParamBinder();
                }
                if (ModifyAssetsPassFragment.class == clazz){
                    return new ModifyAssetsPassFragmentParamBinder();
                }
                if (SecurityContainerActivity.class == clazz){
                    return new SecurityContainerActivityParamBinder();
                }
                if (AddressAddActivityCopy.class == clazz){
                    return new AddressAddActivityCopyParamBinder();
                }
                // RechargeHistoryActivity and RechargeHisActivity come from different packages and
                // resolve to different binders.
                if (RechargeHistoryActivity.class == clazz){
                    return new RechargeHistoryActivityParamBinder();
                }
                if (GoogleBindFragment.class == clazz){
                    return new GoogleBindFragmentParamBinder();
                }
                if (FuturesCalculatorActivity.class == clazz){
                    return new FuturesCalculatorActivityParamBinder();
                }
                if (OrderFirstConfirmActivity.class == clazz){
                    return new OrderFirstConfirmActivityParamBinder();
                }
                if (FuturesBillsActivity.class == clazz){
                    return new FuturesBillsActivityParamBinder();
                }
                if (CoinSelectActivity.class == clazz){
                    return new CoinSelectActivityParamBinder();
                }
                if (ChartActivity.class == clazz){
                    return new ChartActivityParamBinder();
                }
                if (MarginLoanActivity.class == clazz){
                    return new MarginLoanActivityParamBinder();
                }
        // Null is not an error here. The caller tries the next module's provider, and if none has
        // a binder, the screen's parameters are simply not bound.
        return null;
    }
}
