/*
 * Shows the base currency of the chart's spot pair: its upper-case code at once, then its full
 * name, description and website link once the coin description request succeeds. Each time the tab
 * becomes visible it registers itself with the chart activity as the theme setter, applies the
 * saved theme and sends a fresh request. A failed or unsuccessful response leaves only the bare
 * code shown.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.CoinDesc
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.okex.ui.market.kline.ui.ChartActivity
import com.caltezo.okex.ui.market.kline.util.FragmentThemeCallBack
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager

/**
 * The spot chart's introduction tab: the name and description of the pair's base currency, and a
 * link to its website.
 */
class IntroduceFragment : LazyFragment(), FragmentThemeCallBack {

    private val nameText: TextView by bindView(R.id.tv_introduce_name)
    private val descText: TextView by bindView(R.id.tv_introduce_desc)
    private val websiteText: TextView by bindView(R.id.tv_introduce_website)

    override val layoutId: Int
        get() = R.layout.fragment_introduce

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    override fun onVisible() {
        // The fragment must be hosted by ChartActivity, or this cast throws.
        val chartActivity = activity as ChartActivity
        chartActivity.setThemeSetter(this)
        // With nothing saved, it uses the dark theme (true).
        changeFragmentTheme(SPUtils.getBoolean("chart_theme", true))
        // Without a spot pair or symbol, only the theme is applied and nothing is loaded.
        val symbol = chartActivity.spotPair?.symbol ?: return
        // The base currency is the text before the first underscore, so "btc_usdt" gives "btc" and
        // the name shows "BTC". A symbol without an underscore is used whole.
        val currency = symbol.split("_")[0]
        nameText.text = currency.toUpperCase()
        RequestManager.createService(ApiService::class.java).getCoinDesc(currency)
                .subscribe(object : HttpCallback<BaseResp<CoinDesc>>(this) {
                    override fun onResponse(resp: BaseResp<CoinDesc>?): Boolean {
                        val desc = resp?.data
                        // The description is shown only if the response exists, reports success
                        // and carries data.
                        if (resp != null && resp.isSucceed && desc != null) show(currency, desc)
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean = true
                })
    }

    override fun onInvisible() {
    }

    private fun show(currency: String, desc: CoinDesc) {
        // A response can arrive after the fragment has left its activity; it then changes nothing.
        if (!isAdded) return
        // For example, currency "btc" with full name "Bitcoin" shows "BTC (Bitcoin)". An empty
        // full name keeps just "BTC".
        nameText.text = if (desc.fullName.isNullOrEmpty()) currency.toUpperCase() else "${currency.toUpperCase()} (${desc.fullName})"
        descText.text = desc.description ?: ""
        val website = desc.website
        // A null or empty website hides the link entirely.
        websiteText.visibility = if (website.isNullOrEmpty()) View.GONE else View.VISIBLE
        websiteText.text = website
        websiteText.setOnClickListener { ORouter.create(activity).put("url", website).nav("web") }
    }

    override fun changeFragmentTheme(isCheck: Boolean) {
        if (!isAdded) return
        // Dark (true) gives a white title and darkTextColor66 body text, and light gives gray_33
        // and gray_66. The website text keeps its own colour.
        val title = resources.getColor(if (isCheck) R.color.white else R.color.gray_33)
        val text = resources.getColor(if (isCheck) R.color.darkTextColor66 else R.color.gray_66)
        nameText.setTextColor(title)
        descText.setTextColor(text)
    }
}
