package com.caltezo.biz.futures.config

import android.app.Application
import com.caltezo.biz.bean.futures.ValuationCurrencyBean
import com.caltezo.biz.config.AppConfig
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.biz.util.ExchangeRateStore
import com.caltezo.core.app.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Prices and assets are shown in the valuation currency the user chose: USD as the server sends
 * them, any other currency at its rate, with its sign and decimals.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FuturesSettingsTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app, AppConfig)
    }

    @Test
    fun amountsFollowTheChosenCurrency() {
        assertEquals(0, FuturesSettings.getCurrentCurrencyId())
        assertEquals(1.0, FuturesSettings.getValuationRate(), 0.0)
        assertEquals("$", FuturesSettings.getCurrencySymbol())

        // CNY before the currency list has come: the rate stored from the futures coin list
        ExchangeRateStore.setUsdCnyRate(6.9)
        FuturesSettings.saveValuationCurrencyId(app, 1)
        assertEquals(6.9, FuturesSettings.getValuationRate(), 0.0)
        assertEquals("¥", FuturesSettings.getCurrencySymbol())
        assertEquals("CNY", FuturesSettings.getValuationCurrencySymbol())

        val cny = ValuationCurrencyBean(1, "cny", "¥", 2).apply { nativeRate = 7.1 }
        val krw = ValuationCurrencyBean(2, "krw", "₩", 0).apply { nativeRate = 1180.0 }
        FuturesSettings.saveValuationCurrencies(arrayListOf(cny, krw))
        FuturesSettings.saveValuationCurrencyId(app, 2)
        val id = FuturesSettings.getCurrentCurrencyId()
        val shown = DecimalFormats.formatSymbolAmountDigits(id, 100 * FuturesSettings.getValuationRate(), FuturesSettings.getDecimalDigits())
        assertEquals("₩118000", shown)
        // the rate screen's other currency while USD is chosen
        assertEquals(7.1, FuturesSettings.getDefaultCurrencyRate(), 0.0)
        assertEquals("¥", FuturesSettings.getAltUnitSymbol())
    }

    @Test
    fun pricesKeepTheirSymbolsDecimalsAndRoundByCurrency() {
        FuturesSettings.setPriceDigits("BTC_USD", 1)
        assertEquals("9000.1", FuturesSettings.getPriceFormat("btc_usd").format(9000.19))
        assertEquals("12345.67", FuturesSettings.getPriceFormat("eth_usd").format(12345.678))

        FuturesSettings.saveValuationCurrencyId(app, 1)
        assertEquals("9000.2", FuturesSettings.getPriceFormat("btc_usd").format(9000.19))
    }
}
