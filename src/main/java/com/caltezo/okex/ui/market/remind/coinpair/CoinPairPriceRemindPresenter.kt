/*
 * Drives the coin-pair price reminder screen by polling the model every 3000 ms and turning each
 * response into a flat item list for the view. init stores the view, creates the model and starts
 * the loop by posting START. attachView restarts the loop, and detachView stops it by removing
 * every pending message. Limit and switch edits go to PriceRemindDataHelper, and setData reads
 * that cache back so edits survive each refresh.
 */
package com.caltezo.okex.ui.market.remind.coinpair

import android.os.Handler
import android.os.Message
import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.core.common.OnNewLoadDataCallback
import com.caltezo.core.ktx.toRoundedDouble
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.ui.market.remind.PriceRemindDataHelper

class CoinPairPriceRemindPresenter : CoinPairPriceRemindContact.Prsenter {

    companion object {
        val DELAY_TIME = 3000L
        val START = 1
    }

    var mView: CoinPairPriceRemindContact.View? = null

    var mModel: CoinPairPriceRemindContact.Model? = null

    override fun init(baseView: CoinPairPriceRemindContact.View) {
        mView = baseView
        mModel = CoinPairPriceRemindModel()
        mHandler.sendEmptyMessage(START)
    }

    override fun attachView() {
        mHandler.sendEmptyMessage(START)
    }

    override fun release() {
        mModel?.release()
    }

    override fun detachView() {
        stopLoad()
    }

    override fun loadData() {
        mModel?.loadData(PriceRemindBean.DownloadCoinPairPriceReq(), mCallback)
    }

    /**
     * Clearing pending messages before rescheduling keeps at most one START queued. If attachView
     * posts START while a delayed one waits, the first to be handled removes the other.
     */
    private fun nextLoad() {
        stopLoad()
        loadData()
        mHandler.sendEmptyMessageDelayed(START, DELAY_TIME)
    }


    private fun stopLoad() {
        mHandler.removeCallbacksAndMessages(null)
    }

    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what != null && msg?.what == START) {
                nextLoad()
            }
        }
    }

    private fun setData(datas: ArrayList<PriceRemindBean.CoinPairTabItem>?) {
        // A null or empty list returns early and leaves the view's last data in place.
        if (datas == null || datas.size == 0) {
            return
        }

        var data: ArrayList<PriceRemindBean.CoinPairItem> = ArrayList()
        datas.map {
            val currencySymbol = it.currencySymbol
            // Each tab's tickers become items tagged with that tab's currencySymbol, and only
            // index 0 is selected: tickers A, B, C give true, false, false.
            it.tickers?.forEachIndexed { index, coinPairResultItem ->
                val selected = if (index == 0) true else false
                val item = PriceRemindBean.CoinPairItem(coinPairResultItem, selected, currencySymbol!!)
                //再对界面显示进行赋值
                val cache = PriceRemindDataHelper.getCache(coinPairResultItem.marketFrom.toString())
                if (cache != null) {
                    item.hight = cache.hight
                    item.low = cache.low
                    item.effect = cache.effect
                }
                data.add(item)
            }
        }

        mView?.setData(data)
    }

    val mCallback: OnNewLoadDataCallback<PriceRemindBean.DownloadCoinPairPriceResp> = object : OnNewLoadDataCallback<PriceRemindBean.DownloadCoinPairPriceResp> {
        // An error does not stop polling, because nextLoad schedules the next START whatever the
        // result.
        override fun onLoadDataError(e: HttpException?) {
            try {
                mView?.showToast(e?.message)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onLoadDataSuccess(data: PriceRemindBean.DownloadCoinPairPriceResp) {
            try {
                // If a null currencySymbol throws inside setData, this catch only prints it, so
                // that poll leaves the view unchanged.
                setData(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Stores the toRoundedDouble(8, …) result of the typed text under the same marketFrom string
     * that setData reads back. A null name throws.
     */
    override fun onUpperPriceChanged(upperPriceLimit: String, data: PriceRemindBean.CoinPairItem) {
        PriceRemindDataHelper.putUpper(data.data.marketFrom.toString(), toRoundedDouble(8, upperPriceLimit), data.data.marketFrom.toString(), data.data.name!!, PriceRemindDataHelper.COIN_PAIR)
    }

    override fun onLowerPriceChanged(lowerPriceLimit: String, data: PriceRemindBean.CoinPairItem) {
        PriceRemindDataHelper.putLower(data.data.marketFrom.toString(), toRoundedDouble(8, lowerPriceLimit), data.data.marketFrom.toString(), data.data.name!!, PriceRemindDataHelper.COIN_PAIR)

    }

    /**
     * Uses the same keying as the limit setters, so the switch state returns as effect on the next
     * setData.
     */
    override fun onSwitchChanged(open: Boolean, data: PriceRemindBean.CoinPairItem) {
        PriceRemindDataHelper.putEffect(data.data.marketFrom.toString(), open, data.data.marketFrom.toString(), data.data.name!!, PriceRemindDataHelper.COIN_PAIR)
    }
}
