package com.caltezo.okex.config

import com.caltezo.biz.config.getConfigValue
import com.caltezo.utils.debug.RDebug

/**
 * The app's feature flags. Debug is the debug mode kept by RDebug; the others are values of the
 * app's configuration (biz AppConfig), so setConfigValue turns them on or off, with the defaults
 * given here while nothing has set them.
 */
object AppConfig2 : FunctionConfig {

    val instance: AppConfig2
        get() = this

    /** Fiat deposit and withdrawal pages. */
    fun isLegalEnabled(): Boolean = getConfigValue("KEY_ENABLE_LEGAL", false)

    /** Fiat pages that need identity verification (the asset header's fiat entries). */
    fun isLegalKycEnabled(): Boolean = getConfigValue("KEY_ENABLE_LEGAL_KYC", false)

    /** The home screen's total-asset cards, the piggy bank among them. */
    fun isGrayTotalAssetEnabled(): Boolean = getConfigValue("KEY_ENABLE_GRAY_TOTAL_ASSET", true)

    /** The piggy bank (savings) account. */
    fun isPiggyBankOpen(): Boolean = getConfigValue("KEY_ENABLE_PIGGY_BANK", true)

    fun isPiggyBankHidden(): Boolean = !isPiggyBankOpen()

    /** The red-packet entry of the wallet header. */
    fun isRedPacketHidden(): Boolean = getConfigValue("KEY_HIDE_RED_PACKET", false)

    /** Buy and sell buttons under the chart. */
    fun isHideTradeButtons(): Boolean = getConfigValue("KEY_HIDE_TRADE_BUTTONS", false)

    /** Phone binding offered as the security step (otherwise Google authentication). */
    val isFeatureEnabled: Boolean
        get() = getConfigValue("KEY_ENABLE_PHONE_BINDING", false)

    fun isDebugEnabled(): Boolean = RDebug.getInstance().isDebugMode()
}
