/*
 * Turns index component data into grid rows that show a name, a weight and, for a regular index, a
 * price. updateComponent or updateFundComponent rebuilds dataList from a response, records whether
 * the fund layout applies and redraws every row. onBindViewHolder then reads the item and that
 * flag to size the row, pick theme colours and fill the text. The componentItem field is shared
 * scratch that every one of these methods overwrites, so it carries nothing between calls.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinFundIndexComponent
import com.caltezo.biz.bean.common.CoinIndexComponent
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.mulD
import com.caltezo.core.util.DensityUtil
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp

class IndexComponentAdapter(private val context: Context) : RecyclerView.Adapter<IndexComponentAdapter.ViewHolder>() {

    private lateinit var component: CoinIndexComponent.Component
    private lateinit var componentFund: CoinFundIndexComponent.Component
    private lateinit var componentItem: ComponentItem
    private val dataList = ArrayList<ComponentItem>()

    private var isFundIndex: Boolean = false

    private val USD by lazy { "$" }

    /**
     * These two colours are resolved on first use, at the first bind, while the plain colours
     * below are read when the adapter is built.
     */
    private val COLOR_DOWN by lazy { ContextCompat.getColor(context, R.color.darkNegative) }
    private val COLOR_UP by lazy { ContextCompat.getColor(context, R.color.darkPositive) }

    private val color_ffffff = ContextCompat.getColor(context, R.color.white)
    private val color_333333 = ContextCompat.getColor(context, R.color.gray_33)
    private val light_999999 = ContextCompat.getColor(context, R.color.gray_99)
    private val darkTextColor66 = ContextCompat.getColor(context, R.color.darkTextColor66)
    private val darkComponentBg: Drawable? = ContextCompat.getDrawable(context, R.drawable.chart_index_component_dark_bg)
    private val lightComponentBg: Drawable? = ContextCompat.getDrawable(context, R.drawable.chart_index_component_light_bg)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        componentItem = dataList[position]
        // The cast assumes a GridLayoutManager, and any other layout manager makes it throw
        // ClassCastException.
        val layoutParams = holder.ly.layoutParams as GridLayoutManager.LayoutParams
        // Fund rows carry no price, so the price view is hidden and the row shrinks from 58dp to
        // 42dp.
        if (isFundIndex) {
            holder.price.visibility = View.GONE
            layoutParams.height = DensityUtil.dp2px(OKexApp.getApplication(), 42F)
        } else {
            holder.price.text = componentItem.price
            layoutParams.height = DensityUtil.dp2px(OKexApp.getApplication(), 58F)
        }
        holder.ly.layoutParams = layoutParams
        // The dark background and text colours apply when the "chart_theme" preference reads true,
        // and true is also the fallback passed in.
        if (SPUtils.getBoolean("chart_theme", true)) {
            holder.ly.background = darkComponentBg
            holder.name.setTextColor(color_ffffff)
            holder.weight.setTextColor(darkTextColor66)
        } else {
            holder.ly.background = lightComponentBg
            holder.name.setTextColor(color_333333)
            holder.weight.setTextColor(light_999999)
        }

        holder.name.text = componentItem.name
        holder.weight.text = componentItem.weight

        // updateComponent sets isRed when the index is at or below this component's last price,
        // and such rows get the up colour; fund items keep false.
        if (componentItem.isRed) {
            holder.price.setTextColor(COLOR_UP)
        } else {
            holder.price.setTextColor(COLOR_DOWN)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.chart_index_component, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Only entries with a non-empty pricing currency are kept, upper-cased as the name with the
     * weight rendered to two decimals; price stays empty since fund rows hide it.
     */
    fun updateFundComponent(coinFundIndexComponent: CoinFundIndexComponent, isFundIndex: Boolean) {
        dataList.clear()
        this.isFundIndex = isFundIndex
        var index = 0
        val size = coinFundIndexComponent.size
        while (index < size) {
            if ((index) >= 0) {
                componentItem = ComponentItem()
                componentFund = coinFundIndexComponent[index]
                if (componentFund.pricingCurrency.isNotEmpty()) {
                    componentItem.name = componentFund.pricingCurrency.toUpperCase()
                    componentItem.weight = (componentFund.weight).toString().formatDecimal(2)
                    dataList.add(componentItem)
                }
            }
            index++
        }
        // The list has already changed at this point, so the list is told at once, scrolling or
        // not: no scroll-end redraw reaches this adapter.
        notifyDataSetChanged()
    }

    /**
     * tickerArray!! throws if the response has no ticker array, and an empty array leaves the list
     * empty because the loop never runs.
     */
    fun updateComponent(coinIndexComponent: CoinIndexComponent, isFundIndex: Boolean, contract: Contract) {
        dataList.clear()
        this.isFundIndex = isFundIndex
        var index = 0
        val size = coinIndexComponent.tickerArray!!.size
        // Every component gets the same share of the index
        val weightBase = 1.0 / size * 100
        while (index < size) {
            if ((index) >= 0) {
                componentItem = ComponentItem()
                component = coinIndexComponent.tickerArray!![index]
                if (component.name.isNotEmpty()) {
                    componentItem.name = component.name
                    // With four tickers, weightBase is 25.0, which is formatted to two digits with
                    // a "%" suffix. Rows skipped for an empty name still count in size, so the
                    // visible shares can total under 100.
                    componentItem.weight = DecimalFormats.formatFixedDigits(weightBase, 2) + "%"
                    val futureIndex = coinIndexComponent.futureIndex
                    componentItem.isRed = futureIndex <= component.last
                    // A non-zero currency id converts the last price by the valuation rate and
                    // prefixes that currency's symbol, so a last of 100 at rate 7 shows 700. Id
                    // zero shows the raw price after "$" with the USD digit count.
                    if (FuturesSettings.getCurrentCurrencyId() != 0) {
                        componentItem.price = "${FuturesSettings.getCurrencySymbol()}" + DecimalFormats.formatFixedDigits(mulD(component.last, FuturesSettings.getValuationRate()), FuturesSettings.getDecimalDigits())
                    } else {
                        componentItem.price = "$USD" + DecimalFormats.formatFixedDigits(component.last, FuturesSettings.getUsdDigits())
                    }
                    dataList.add(componentItem)
                }
            }
            index++
        }
        notifyDataSetChanged()
    }


    /**
     * Holds the display-ready strings for one row, filled by the update methods and read only in
     * onBindViewHolder.
     */
    inner class ComponentItem {
        var name = ""
        var weight = ""
        var price = ""
        var isRed = false
    }

    /**
     * Finds the row's four views once per inflated row, so rebinding reuses them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.component_name)
        val weight: TextView = itemView.findViewById(R.id.component_weight)
        val price: TextView = itemView.findViewById(R.id.component_price)
        val ly: LinearLayout = itemView.findViewById(R.id.chart_component_ly)

    }

}
