/*
 * Defines the coin-pair price reminder contract: the model fetches the price list through a
 * callback, and the view shows toasts and item lists.
 */
package com.caltezo.okex.ui.market.remind.coinpair

import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.core.common.OnNewLoadDataCallback

class CoinPairPriceRemindContact {
    interface Model : BaseModel {
        fun loadData(req: PriceRemindBean.DownloadCoinPairPriceReq, callback: OnNewLoadDataCallback<PriceRemindBean.DownloadCoinPairPriceResp>)
    }

    interface View : BaseView {
        fun showToast(message: String?)
        fun setData(datas: ArrayList<PriceRemindBean.CoinPairItem>)
    }

    /**
     * The presenter loads data and receives each edited item with its raw limit text or switch
     * state.
     */
    interface Prsenter : BasePresenter<View> {
        fun loadData()

        fun onUpperPriceChanged(upperPriceLimit: String, data: PriceRemindBean.CoinPairItem)

        fun onLowerPriceChanged(lowerPriceLimit: String, data: PriceRemindBean.CoinPairItem)

        fun onSwitchChanged(open: Boolean, data: PriceRemindBean.CoinPairItem)
    }
}
