/*
 * Feature switches written as extension functions that each return a fixed Boolean, so turning a
 * feature on or off means editing the literal here and rebuilding. The receiver is never read; it
 * only limits the callers to code that holds an instance of that type. Two switches hand their
 * value to a callback instead of returning it.
 */
package com.caltezo.okex.config

import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.MainActivity
import com.caltezo.okex.ui.home.HomeFragment
import com.caltezo.okex.ui.home.HomePresenter
import com.caltezo.okex.ui.home.pricelimit.HomeListPageAdapter
import com.caltezo.okex.ui.mine.MineFragmentV2
import com.caltezo.okex.ui.mine.asset.recharge.RechargeActivity
import com.caltezo.okex.ui.mine.asset.recharge.RechargePageAdapter
import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawPageAdapter
import com.caltezo.okex.ui.mine.login.WithdrawLegalFragmentChange
import com.caltezo.okex.ui.mine.login.fragment.BaseRegisterFragment
import com.caltezo.okex.ui.spot.SpotFragment
import com.caltezo.okex.ui.spot.buysell.BuySellPresenter
import com.caltezo.okex.ui.spot.buysell.strategy.AbsStrategyView
import com.caltezo.orouter.IInterceptor

/**
 * 功能开关
 * 注意项目的分支和开关
 */

fun HomePresenter.isShowFuturesAsset(): Boolean = true

/**
 * Both home-screen asset switches are currently on; each is evaluated fresh on every call, so no
 * caching or reset is involved.
 */
fun HomePresenter.isShowC2CAsset(): Boolean = true

fun MineFragmentV2.isShowFees(): Boolean = false

fun MineFragmentV2.isShowOKDK(): Boolean = false

fun MineFragmentV2.isShowBankCard(): Boolean = false

fun MineFragmentV2.isShowHelpCenter(): Boolean = false

fun MineFragmentV2.isShowIssueFeedback(): Boolean = true

fun MineFragmentV2.isShowCommunity(): Boolean = false

fun MineFragmentV2.isShowRecommendFriend(): Boolean = false

/**
 * No explicit return type here, so the type is inferred as Boolean from the literal; replacing the
 * literal with another kind of value silently changes the function's signature.
 */
fun MineFragmentV2.isShowFiatSwitch() = true

/**
 * 是否跳到法币充币记录
 */
fun RechargeActivity.isToLegalHistory() = false

/**
 * 是否需要有按汇率换算
 */
fun MainActivity.isNeedRate() = true

/**
 * 下单之前验证KYC
 */
fun BuySellPresenter.isNeedKyc(): Boolean = true

/**
 * 币币的搜索
 */
fun SpotFragment.isShowSpotSearch(): Boolean = true

/**
 * 是否跳转到指数K线
 */
fun FunctionConfig.isToIndexKLine(): Boolean = true

/**
 * 是否初始化法币充值页
 */
fun RechargePageAdapter.isInitLegal(): Boolean = false

/**
 * 是否初始化法币提现页
 */
fun WithdrawPageAdapter.isInitLegal(): Boolean = false

/**
 * All nine share-channel switches on OKexApp return false, so every one of these share targets is
 * currently off.
 */
fun OKexApp.isShowWechatShare() = false

fun OKexApp.isShowWechatMomentsShare() = false

fun OKexApp.isShowQQShare() = false

fun OKexApp.isShowQZoneShare() = false

fun OKexApp.isShowShortMessageShare() = false

fun OKexApp.isShowSinaWeiboShare() = false

fun OKexApp.isShowFacebookShare() = false

fun OKexApp.isShowTwitterShare() = false

fun OKexApp.isShowTelegramShare() = false

/**
 * 是否隐藏法币提币协议
 */
fun WithdrawLegalFragmentChange.isHideAgreement() = false

/**
 * 是否需要请求法币提币费率信息
 */
fun WithdrawLegalFragmentChange.requestFee() = true

/**
 * 是否限制手机密码
 */
fun IInterceptor.isInterceptPhonePws() = false

/**
 * Returns true unconditionally, so the button state does not depend on anything in the strategy
 * view.
 */
fun AbsStrategyView.isEnableRechargeBtn(): Boolean = true

/**
 * The callback runs once, synchronously, before this function returns. It receives false, which
 * agrees with the no-argument overload further down; keep the two in step.
 */
fun FunctionConfig.isShowSpotLeverage(callback: (Boolean) -> Unit) {
    callback(false)
}

/**
 * 是否显示铃铛
 */
fun FunctionConfig.isShowNotify() = true

/**
 * 是否显示币币杠杆
 */
fun FunctionConfig.isShowSpotLeverage() = false

/**
 * 是否允许策略委托下单
 */
fun FunctionConfig.isEnableStrategyEntrust() = false

/**
 * Unlike the other recharge switches, this one is keyed on FunctionConfig rather than a page
 * class.
 */
fun FunctionConfig.isRechargeInterClickable() = false

fun HomeListPageAdapter.isHideNewCurrencyList() = false

fun HomeFragment.isHideFlashNews() = false

/**
 * Calls the callback once, synchronously and with true, so callers see the piggy bank as enabled
 * before this call returns.
 */
fun FunctionConfig.isShowPiggyBank(callback: (Boolean) -> Unit) {
    callback(true)
}

fun BaseRegisterFragment.isShowNewAccountHelp() = false

/**
 * Currently off; like every switch here, it has no side effects.
 */
fun HomeFragment.isLastJoinGroup() = false
