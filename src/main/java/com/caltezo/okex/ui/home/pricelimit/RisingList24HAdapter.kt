/*
 * Shows 24-hour tickers in a RecyclerView, reusing the view holder and item layout of
 * NewCurrencyAndRisingListAdapter. Each bound row splits the ticker symbol into base and quote
 * coins, shows the last price plus a price in the chosen valuation currency, and colours the row
 * by the sign of the change percentage. Tapping a row looks up the coin pair, logs a tracking
 * event and opens the kline route. updateData writes straight into the list passed to the
 * constructor, so the caller's list and the adapter share the same rows.
 */
package com.caltezo.okex.ui.home.pricelimit

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.components.track.onEvent
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

class RisingList24HAdapter(private val mContext: Context, private val mData:  MutableList<TickerBean.Resp.DataBean>) : RecyclerView.Adapter<NewCurrencyAndRisingListAdapter.NewCurrencyAndRisingListViewHolder>() {

    /**
     * Colours and drawables are resolved on first use, during the first bind, so mContext must
     * still be valid at that point.
     */
    private val mGreen: Int by lazy {  ContextCompat.getColor(mContext, R.color.primary_green_color) }
    private val mRed: Int by lazy {  ContextCompat.getColor(mContext, R.color.primary_red_color) }
    private val mGray: Int by lazy {  ContextCompat.getColor(mContext, R.color.widget_disable_color) }
    private val mGreenDrawable: Drawable? by lazy { ContextCompat.getDrawable(mContext, R.drawable.bg_radius_2_green) }
    private val mRedDrawable: Drawable? by lazy { ContextCompat.getDrawable(mContext, R.drawable.bg_radius_2_red) }
    private val mGrayDrawable: Drawable? by lazy { ContextCompat.getDrawable(mContext, R.drawable.bg_radius_2_gray) }

    override fun onBindViewHolder(holder: NewCurrencyAndRisingListAdapter.NewCurrencyAndRisingListViewHolder?, position: Int) {
        holder?.let {
            val bean = mData[position]
            // Symbols are read as "base_quote", e.g. "btc_usdt" gives baseCoin "BTC" and quoteCoin
            // "usdt"; a symbol without '_' makes indexOf return -1 and the substring call throws.
            val symbolBaseLength = bean.symbol.indexOf('_')
            val baseCoin = bean.symbol.substring(0,symbolBaseLength).toUpperCase()
            it.symbolView.text = baseCoin
            // quoteCoin keeps its original case, so the "usdt" check below only matches a
            // lowercase quote.
            val quoteCoin = bean.symbol.substring(symbolBaseLength+1,bean.symbol.length)
            it.quoteView.text = " / ${quoteCoin.toUpperCase()}"
            it.lastView.text = bean.last
            // USDT prices are shown directly, other quotes are converted with the exchange rate
            it.cnyView.text = if(quoteCoin == "usdt"){
                getPriceText(bean.last)

            } else {
                // The last price is multiplied by the quote coin's rate, e.g. last "0.5" with rate
                // 2 gives "1.0" before getPriceText formats it.
                getPriceText((BigSafeDecimal.toSafeDouble(bean.last)* ExchangeRates.getRate(quoteCoin)).toString())
            }
            it.changeView.text = bean.changePercentage
            // Only the first character decides the style: '+' is green, '-' is red, anything else
            // is gray; an empty changePercentage makes [0] throw.
            val (textColor, bgDrawable) = when (bean.changePercentage[0]) {
                in "+" -> {
                    Pair(mGreen, mGreenDrawable)
                }

                in "-" -> {
                    Pair(mRed, mRedDrawable)
                }
                else -> {
                    Pair(mGray, mGrayDrawable)
                }
            }
            it.lastView.setTextColor(textColor)
            it.changeView.background = bgDrawable
            it.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The tracking event and the navigation both run only inside the lookup
                    // callback, so neither happens if no coin pair is handed back.
                    CoinPairManager.queryCoinPair(bean.symbol) { coinPair ->
                        onEvent("okextab_market_futures_${bean.symbol}")
                        ORouter.create(mContext).putObject("coinPair", coinPair).nav("kline")
                    }
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): NewCurrencyAndRisingListAdapter.NewCurrencyAndRisingListViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_home_new_currency, parent, false)
        return NewCurrencyAndRisingListAdapter.NewCurrencyAndRisingListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    private fun getPriceText(price:String): String{
        // A nonzero currency id converts the price with the valuation rate and prefixes that
        // currency's symbol, e.g. "10" at rate 7 becomes 70 before formatting to two decimals; id
        // 0 shows the raw price with the USD symbol.
        return if(FuturesSettings.getCurrentCurrencyId() != 0){
            FuturesSettings.getCurrencySymbol()+DecimalFormatter.format(BigSafeDecimal.mulD(BigSafeDecimal.toSafeDouble(price), FuturesSettings.getValuationRate()),2)
        }else {
            "${mContext.getString(R.string.symbol_usd)}${DecimalFormatter.format(price,2)}"
        }
    }

    // keeps at most the first seven entries
    fun updateData(data: List<TickerBean.Resp.DataBean>){
        // An empty list leaves the current rows on screen instead of clearing them.
        if(!data.isEmpty()){
            mData.clear()
            // With 10 entries indices 0..6 are copied; with 3 entries indices 0..2 are copied.
            if(data.size > 7){
                for (i in 0..6){
                    mData.add(data[i])
                }
            }else {
                for (i in 0..data.size-1){
                    mData.add(data[i])
                }
            }
            // The whole list is redrawn, because rows may have been both replaced and removed.
            notifyDataSetChanged()
        }
    }

}
