/*
 * Polls the futures ticker every three seconds while the view is attached. Each contract is turned
 * into a FutureItem, merged with any cached alert limits, and the list is pushed to the view. init
 * and attachView post START, and the handler then runs nextLoad. nextLoad clears queued messages,
 * requests data and reposts START after DELAY_TIME, which keeps the cycle going. detachView clears
 * the queue, which stops the cycle. Limit and switch edits from the view are written through
 * PriceRemindDataHelper under the item's tag.
 */
package com.caltezo.okex.ui.market.remind.future

import android.os.Handler
import android.os.Message
import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.common.SymbolConstant
import com.caltezo.core.ktx.toRoundedDouble
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.ui.market.remind.PriceRemindDataHelper

class FuturePriceRemindPresenter : FuturePriceRemindContact.Presenter {

    private var view: FuturePriceRemindContact.View? = null
    private var model: FuturePriceRemindContact.Model? = null

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the presenter, so
     * polling and view updates run on that thread.
     */
    private val mHandler = object : Handler() {

        override fun handleMessage(msg: Message?) {

            super.handleMessage(msg)
            if (msg?.what == START) {

                nextLoad()
            }
        }
    }

    private var mCallback = object : FuturePriceRemindModel.Callback {

        override fun onDownLoadDataSuccess(req: FutureTickerBean.FutureTickerReq, resp: FutureTickerBean.FutureTickerResp?) {

            setPrice(resp)
        }

        // Errors are dropped, so the view keeps its last list until the next scheduled poll
        // succeeds.
        override fun onLoadDataError(e: HttpException?) {

        }

    }

    override fun init(baseView: FuturePriceRemindContact.View) {

        this.view = baseView
        this.model = FuturePriceRemindModel()
        // Polling starts here, so a later attachView adds a second START. When the first START is
        // handled, nextLoad's stopLoad removes the duplicate.
        mHandler.sendEmptyMessage(START)
    }

    override fun attachView() {

        mHandler.sendEmptyMessage(START)
    }

    override fun detachView() {

        stopLoad()
    }

    override fun release() {

        model?.release()
    }

    private fun nextLoad() {

        // Clearing first keeps at most one pending START. Without it, each extra START would start
        // a parallel polling chain.
        stopLoad();
        loadData()
        mHandler.sendEmptyMessageDelayed(START, DELAY_TIME)
    }

    private fun stopLoad() {

        // A null token removes every message and callback queued on this handler.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun loadData() {

        val req = FutureTickerBean.FutureTickerReq()
        model?.downloadFutureData(req, mCallback)
    }

    private fun setPrice(resp: FutureTickerBean.FutureTickerResp?) {

        val list = ArrayList<PriceRemindBean.FutureItem>()
        resp?.forEach {

            val tmpSettingInfo = PriceRemindBean.SettingItem()
            tmpSettingInfo.market_name = SymbolConstant.EXCHANGE_TYPE_OKEX
            // Holds the contract id in text form.
            tmpSettingInfo.market_from = "${it.contractId}"

            val symbol = it.symbol
            val futureItem = PriceRemindBean.FutureItem().apply {

                this.data = it
                this.alert = tmpSettingInfo
            }
            list.add(futureItem)
            // The tag built from symbol and contract type is the key for cache lookups and for the
            // put calls below. A null symbol throws here.
            futureItem.tag = PriceRemindDataHelper.getFutureTag(symbol!!, it.contractType);
            val info = PriceRemindDataHelper.getCache("${futureItem.tag}")
            // Without a cached entry, the item keeps SettingItem's default high, low and effect.
            if (info != null) {

                tmpSettingInfo.hight = info.hight
                tmpSettingInfo.low = info.low
                tmpSettingInfo.effect = info.effect
            }
        }
        view?.notifyData(list)
    }

    // edit下限的提醒价格.
    override fun lowerPriceChanged(max: Int, lowerPriceLimit: String, data: PriceRemindBean.FutureItem) {

        // The typed text is converted using max and stored under the item's tag with its contract
        // id as a FUTURE entry. The tag and contract id must be non-null.
        PriceRemindDataHelper.putLower(data.tag!!, toRoundedDouble(max, lowerPriceLimit), data.data?.contractId?.toString()!!, type = PriceRemindDataHelper.FUTURE)
    }

    // edit上限的提醒价格.
    override fun upperPriceChanged(max: Int, upperPriceLimit: String, data: PriceRemindBean.FutureItem) {

        PriceRemindDataHelper.putUpper(data.tag!!, toRoundedDouble(max, upperPriceLimit), data.data?.contractId?.toString()!!, type = PriceRemindDataHelper.FUTURE)
    }

    // 开关
    override fun switchChanged(open: Boolean, data: PriceRemindBean.FutureItem) {

        PriceRemindDataHelper.putEffect(data.tag!!, open, data.data?.contractId?.toString()!!, type = PriceRemindDataHelper.FUTURE)
    }

    companion object {

        val START = 1
        /**
         * 3 * 1000L gives 3000 ms between polls.
         */
        private val DELAY_TIME = 3 * 1000L
    }
}
