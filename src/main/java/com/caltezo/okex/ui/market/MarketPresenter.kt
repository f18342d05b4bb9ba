/*
 * Fetches the quote symbol groups for the market page and passes them to its view as tab pages.
 * init stores the view and setType picks the market; each attachView then starts a new load.
 * detachView unsubscribes what was registered under this presenter, and release also drops the
 * view.
 */
package com.caltezo.okex.ui.market

import com.caltezo.biz.bean.market.MarketBean
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import java.util.ArrayList

/**
 * Loads the quote groups of the market page (domestic for type 0, international for type 1) each
 * time the page is shown and hands them to the view as its tabs.
 */
class MarketPresenter : MarketContract.Presenter {

    private var view: MarketContract.View? = null
    /**
     * 1 loads the international symbols; any other value, including the default 0, loads the
     * domestic ones.
     */
    private var type = 0

    override fun init(baseView: MarketContract.View) {
        view = baseView
    }

    override fun setType(type: Int) {
        this.type = type
    }

    override fun attachView() {
        loadGroups()
    }

    private fun loadGroups() {
        val api = RequestManager.createService(ApiService::class.java)
        (if (type == 1) api.loadQuotesInternationalSymbol() else api.loadQuotesSymbol())
                .subscribe(object : HttpCallback<BaseResp<ArrayList<MarketBean.MSymbol>>>(this) {
                    override fun onResponse(resp: BaseResp<ArrayList<MarketBean.MSymbol>>?): Boolean {
                        // A null, failed or invalid response leaves the view unchanged, and a
                        // reply that arrives after release finds no view.
                        if (resp != null && resp.isSucceedAndDataValid) view?.setTabPages(resp.data)
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean = false
                })
    }

    override fun detachView() {
        SubHelper.unsubscribe(this)
    }

    /**
     * Unlike detachView, this also lets go of the view.
     */
    override fun release() {
        SubHelper.unsubscribe(this)
        view = null
    }
}
