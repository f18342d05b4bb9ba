package com.caltezo.okex.ui.mine.statement.spot

import com.caltezo.biz.bean.GetBillListBean
import com.caltezo.biz.bean.GetBillListBean.BillListBean
import com.caltezo.biz.bean.GetBillTypeBean.DataBean
import com.caltezo.biz.bean.common.CoinPairsBean.CoinPairsItem
import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.biz.bean.market.MarketBean
import com.caltezo.biz.bean.spot.MarginBillsReq
import com.caltezo.biz.bean.spot.MarginBillsResp
import com.caltezo.core.base.BaseModel
import com.caltezo.core.net.http.BaseResp

/**
 * The bills of the spot (0) and margin (1) accounts: filtered by coin or pair, bill type and
 * time range (the last two days, or older), a page of 20 at a time.
 */
interface SpotStatementContract {

    interface View {
        /** A request failed: the refresh ends and paging stops. */
        fun recycleCompleted()

        fun setSpotData(billList: ArrayList<BillListBean>?)

        fun setLeverageData(resp: MarginBillsResp)

        fun setSpotCoins(resp: CoinSelectBean.OtherResp)

        fun setLeverageCoins(group: ArrayList<MarketBean.GroupSymbol>, products: ArrayList<CoinPairsItem>)

        fun setSpotBillType(billTypes: ArrayList<DataBean>)

        fun setLeverageBillType(billTypes: ArrayList<DataBean>)
    }

    interface Presenter {
        fun attachView(view: View)

        /** The page stops: requests still running are dropped. */
        fun stop()

        fun detachView()

        /** The spot coins of the coin filter. */
        fun loadCoins()

        /** The spot coins are in: the margin pairs of the pair filter are read next. */
        fun loadSpotSymbols()

        /** The margin pairs are in too: a first page read before them is read again, named. */
        fun loadLeverageSymbols()

        fun loadSpotBillType()

        fun loadLeverageBillType()

        /** currencyId -1 and type 0 mean all; isHistory asks for bills older than two days. */
        fun loadSpotBills(currencyId: Int, type: Int, page: Int, isHistory: Boolean)

        /** productId -1 and type 0 mean all pairs and all types. */
        fun loadLeverageBills(productId: Int, type: Int, page: Int, isHistory: Boolean)
    }

    interface Model : BaseModel {
        fun loadSpotData(req: GetBillListBean.BillListReq, successCallback: (resp: BaseResp<GetBillListBean.BillListResp>?) -> Unit, failure: () -> Unit)

        fun loadLeverageData(req: MarginBillsReq, successCallback: (BaseResp<MarginBillsResp>?) -> Unit, failure: () -> Unit)

        fun getSpotCoins(callback: (BaseResp<CoinSelectBean.OtherResp>) -> Unit)

        fun getSpotBillType(type: String, callback: (BaseResp<ArrayList<DataBean>>) -> Unit)

        fun getLeverageBillType(type: String, callback: (BaseResp<ArrayList<DataBean>>) -> Unit)
    }
}
