/*
 * Lets the user set a price alert for one market item: either a spot coin pair or a futures
 * contract, passed in as an ItemLocationBean extra. init binds the views, fills the symbol and
 * unit labels according to the item type, and wires the listeners. Each onResume then fetches that
 * item's live ticker, keeps it in a field, shows the last price, and restores any cached bounds
 * and on/off state from PriceRemindDataHelper. The switch and the OK button write through saveSP,
 * which needs that fetched ticker, and then call uploadData.
 */
package com.caltezo.okex.ui.market.remind

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatCoinSymbol
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.getSymbolType
import com.caltezo.core.ktx.limitFmtNoZero
import com.caltezo.core.ktx.toRoundedDouble
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.o.OEdit
import com.caltezo.okex.R
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class PriceRemindSetActivity : BaseActivity() {

    override val contentView: Int = R.layout.activity_price_remind_set


    companion object {
        /**
         * Intent extra key under which callers put the serialized ItemLocationBean that init
         * reads.
         */
        val ITEM_LOCATION = "item_location"
        val COINPAIR = 1
        val FUTURE = 2

        /**
         * The item types this screen reads: 2 a coin pair, 1 a futures contract.
         */
        val coinPairType = 2
        val futureType = 1
        val itemLocationKey = ITEM_LOCATION
    }

    //标题
    val mAppBar: AppBarView by bindView(R.id.v_app_bar)
    //提醒开关
    var mBtnSwitch: Button? = null
    //币种
    var mTvSymbol: TextView? = null
    //实时价格
    var mTvTicker: TextView? = null
    //最高价 v
    var mEditPriceUp: OEdit? = null
    //最低价 v
    var mEditPriceDown: OEdit? = null
    //最高价单位
    var mTvPriceUpUnit: TextView? = null
    //最低价单位
    var mTvPriceDownUnit: TextView? = null
    //保存btn
    val mBtnOk: Button by bindView(R.id.btn_ok)

    /**
     * Last coin-pair ticker received. saveSP takes its marketFrom as the cache key and id, and its
     * name as the label.
     */
    var mDataCoinPair: TickerBean.Resp.DataBean? = null
    var mLlInput: LinearLayout? = null
    /**
     * Last futures ticker whose contractType matched the item. saveSP takes its symbol,
     * contractType and contractId from here.
     */
    var mDataFutursTicker: FutureTickerBean.Ticker? = null

    /**
     * If the extra is missing or has an unknown type, no label is filled and onResume loads
     * nothing.
     */
    var mItemLocation: PriceRemindBean.ItemLocationBean? = null

    override fun init() {
        mTvSymbol = findViewById(R.id.tv_symbol)
        mTvTicker = findViewById(R.id.tv_ticker)
        mEditPriceUp = findViewById(R.id.edit_price_up)
        mEditPriceDown = findViewById(R.id.edit_price_down)
        mTvPriceUpUnit = findViewById(R.id.tv_price_up_unit)
        mTvPriceDownUnit = findViewById(R.id.tv_price_down_unit)
        mBtnSwitch = findViewById(R.id.btn_switch)

        mLlInput = findViewById(R.id.ll_input)
        // A missing extra yields null here; an extra of another class would throw
        // ClassCastException.
        mItemLocation = intent.getSerializableExtra(ITEM_LOCATION) as PriceRemindBean.ItemLocationBean?
        mItemLocation?.let {
            // type: 2 币币, 1 期货
            when (it.type) {
                coinPairType -> {
                    mTvPriceUpUnit?.text = mItemLocation?.symbol.toString().getSymbolType()
                    mTvPriceDownUnit?.text = mItemLocation?.symbol.toString().getSymbolType()
                    mTvSymbol?.text = mItemLocation?.symbol.toString().formatCoinSymbol()
                }
                futureType -> {
                    mTvPriceUpUnit?.text = getString(R.string.usd)
                    mTvPriceDownUnit?.text = getString(R.string.usd)
                    // For futures items, both contractId and contractType must be present, or the
                    // !! throws.
                    mTvSymbol?.text = FuturesContractHelper.getContractDisplayName(mItemLocation?.contractId!!, mItemLocation?.contractType!!)
                }
            }
        }
        setListener()

    }

    /**
     * Reloading here refreshes the ticker each time the screen returns. Because the setters refill
     * the inputs from cache, unsaved edits are replaced by the stored bounds.
     */
    override fun onResume() {
        super.onResume()
        if (mItemLocation != null) {
            when (mItemLocation?.type) {
                coinPairType -> {
                    loadCoinPairData()
                }
                futureType -> {
                    loadFuturesData()
                }
            }
        }


    }

    /**
     * 期货
     */
    private fun loadFuturesData() {
        val req = FutureTickerBean.FutureTickerReq()
        // If no coin item is found for the contractId, this method leaves req.symbol unset.
        val item = FuturesCoinsManager.queryFuturesCoinItem(mItemLocation?.contractId!!)
        item?.let {
            req.symbol = it.symbol
        }
        RequestManager.createService(ApiService::class.java).getFuturesTicker(req)
                .subscribe(object : HttpCallback<BaseResp<FutureTickerBean.FutureTickerResp>>(this, req.symbol, true) {
                    override fun onFail(e: HttpException?): Boolean {
                        return true
                    }

                    override fun onResponse(resp: BaseResp<FutureTickerBean.FutureTickerResp>?): Boolean {
                        if (resp != null && resp.code == 0) {
                            if (resp.data.size > 0) {
                                // The response can list several contracts for one symbol, so only
                                // the first one whose contractType equals the item's is kept. If
                                // none matches, nothing on screen changes.
                                val ticker = resp.data.firstOrNull { it.contractType == mItemLocation?.contractType }
                                ticker?.let {
                                    mDataFutursTicker = ticker
                                    setFuturesData(ticker)
                                }
                            }
                        } else {
                            // A non-zero code only shows the server message, when there is one;
                            // the fields stay as they were.
                            resp?.msg?.let { toast(it) }
                        }
                        return true
                    }
                })
    }

    /**
     * 币币
     */
    private fun loadCoinPairData() {
        val api = RequestManager.createService(ApiService::class.java)
        api.loadTicker(mItemLocation?.symbol)
                .subscribe(object : HttpCallback<BaseResp<TickerBean.Resp>>(this, "coin_pair_price_remind", true) {
                    override fun onFail(e: HttpException?): Boolean {
                        return true
                    }

                    override fun onResponse(resp: BaseResp<TickerBean.Resp>?): Boolean {

                        // Only the first entry of the response is used.
                        if (resp?.data != null && resp?.code == 0) {
                            if (resp.data.size > 0) {
                                mDataCoinPair = resp.data[0]
                                setCoinPairData(resp.data[0])
                            }
                        } else {
                            resp?.msg?.let { toast(it) }
                        }
                        return true
                    }
                })

    }

    /**
     * 币币设置
     */
    private fun setCoinPairData(bean: TickerBean.Resp.DataBean) {
        // The coin-pair price is shown as the raw string, while the futures price is formatted to
        // 8 decimals.
        mTvTicker?.text = bean?.last
        //缓存数据
        PriceRemindDataHelper.getCache(bean.marketFrom.toString())?.let {
            mEditPriceUp?.setText(limitFmtNoZero(8, it.hight))
            mEditPriceDown?.setText(limitFmtNoZero(8, it.low))
            mBtnSwitch?.isSelected = it.effect
            // Input row and OK button follow the stored effect flag. INVISIBLE keeps their space
            // in the layout.
            if (mBtnSwitch!!.isSelected) {
                mLlInput?.visibility = View.VISIBLE
                mBtnOk?.visibility = View.VISIBLE
            } else {
                mLlInput?.visibility = View.INVISIBLE
                mBtnOk?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 期货设置
     */
    private fun setFuturesData(ticker: FutureTickerBean.Ticker) {
        mTvTicker?.text = ticker.last.toString().formatDecimal(8)

        //缓存数据
        PriceRemindDataHelper.getCache(ticker.symbol + ticker.contractType)?.let {
            mEditPriceUp?.setText(limitFmtNoZero(8, it.hight))
            mEditPriceDown?.setText(limitFmtNoZero(8, it.low))
            mBtnSwitch?.isSelected = it.effect
            if (mBtnSwitch!!.isSelected) {
                mLlInput?.visibility = View.VISIBLE
                mBtnOk?.visibility = View.VISIBLE
            } else {
                mLlInput?.visibility = View.INVISIBLE
                mBtnOk?.visibility = View.INVISIBLE
            }
        }
    }

    private fun setListener() {
        // The app bar's secondary action opens PriceRemindV2Activity and closes this screen.
        mAppBar.setSubDoListener(View.OnClickListener {
            startActivity(Intent(this, PriceRemindV2Activity::class.java))
            finish()
        })
        mBtnSwitch?.setOnClickListener {
            // Turning the alert off stores the off state with empty bounds through saveSP and
            // uploads right away.
            if (mBtnSwitch!!.isSelected) {
                mBtnSwitch!!.isSelected = false
                mLlInput?.visibility = View.INVISIBLE
                mBtnOk?.visibility = View.INVISIBLE
                saveSP("", "")
                PriceRemindDataHelper.uploadData()
            } else {
                // Turning it on only shows and clears the inputs. Nothing is stored until OK is
                // pressed.
                mBtnSwitch!!.isSelected = true
                mLlInput?.visibility = View.VISIBLE
                mBtnOk?.visibility = View.VISIBLE
                mEditPriceDown?.setText("")
                mEditPriceUp?.setText("")
            }
        }

        mBtnOk.setOnClickListener {
            val high = mEditPriceUp?.text?.toString().getPrice()
            val low = mEditPriceDown?.text?.toString().getPrice()
            // Saves when at least one bound is set and the two do not conflict. For example, high
            // 100 and low 90 saves; high 0 and low 90 saves a lower bound only; high 100 and low 0
            // saves an upper bound only. High 90 and low 100 falls to the error branch below.
            if (high > 0 && high > low || low > 0 && (low < high || high == 0.0)) {
                saveSP(mEditPriceDown?.text.toString(), mEditPriceUp?.text.toString())
            } else if (high == 0.0 && low == 0.0) {
                toastResource(R.string.input_remind_price)
                return@setOnClickListener
            } else if (high <= low) {
                toastResource(R.string.error_low_high_than_up)
                return@setOnClickListener
            }
            // Reached after a save, so the cache is uploaded with the new bounds.
            PriceRemindDataHelper.uploadData()
        }
    }

    private fun String?.getPrice(): Double {
        // Empty input counts as 0.0, meaning no bound on that side. A null receiver throws.
        return if (this!!.isEmpty()) 0.0 else this.toSafeDouble()
    }

    private fun getMax(symbol: String): Int {
        // Maximum price digits for a futures symbol. It sets the rounding precision for futures
        // bounds, while coin pairs always round to 8.
        return FuturesContractHelper.getInstance().getMaxPriceDigitBySymbol(symbol)
    }


    /**
     * --- sharedPreferences缓存 ---
     */
    fun saveSP(down: String, up: String) {
        // This depends on the ticker loaded in onResume. Until it arrives, mDataCoinPair or
        // mDataFutursTicker is null and nothing is stored.
        when (mItemLocation?.type) {
            coinPairType -> {
                if (mDataCoinPair == null) return
                // The effect flag is taken from the current switch state. For coin pairs,
                // marketFrom serves as both the key and the id. The down argument goes to putLower
                // and up goes to putUpper, so callers must pass the lower bound first.
                PriceRemindDataHelper.putEffect(mDataCoinPair?.marketFrom.toString(),
                        mBtnSwitch!!.isSelected, mDataCoinPair?.marketFrom.toString(), mDataCoinPair?.name!!, PriceRemindDataHelper.COIN_PAIR)
                PriceRemindDataHelper.putLower(mDataCoinPair?.marketFrom.toString(), toRoundedDouble(8, down), mDataCoinPair?.marketFrom.toString(), mDataCoinPair?.name!!, PriceRemindDataHelper.COIN_PAIR)
                PriceRemindDataHelper.putUpper(mDataCoinPair?.marketFrom.toString(), toRoundedDouble(8, up), mDataCoinPair?.marketFrom.toString(), mDataCoinPair?.name!!, PriceRemindDataHelper.COIN_PAIR)
            }
            futureType -> {
                if (mDataFutursTicker == null) return
                // Futures entries are keyed by getFutureTag and identified by contractId. Unlike
                // coin pairs, no name is passed.
                val futureTag = PriceRemindDataHelper.getFutureTag(mDataFutursTicker?.symbol!!, mDataFutursTicker?.contractType!!)
                val maxLength = getMax(mDataFutursTicker?.symbol!!)
                PriceRemindDataHelper.putEffect(futureTag, mBtnSwitch!!.isSelected, mDataFutursTicker!!.contractId.toString(), type = PriceRemindDataHelper.FUTURE)
                PriceRemindDataHelper.putLower(futureTag, toRoundedDouble(maxLength, down), mDataFutursTicker!!.contractId.toString(), type = PriceRemindDataHelper.FUTURE)
                PriceRemindDataHelper.putUpper(futureTag, toRoundedDouble(maxLength, up), mDataFutursTicker!!.contractId.toString(), type = PriceRemindDataHelper.FUTURE)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Drops the subscriptions registered for this activity through SubHelper. onResume starts
        // a new ticker request when the screen comes back.
        SubHelper.unsubscribe(this)

    }


}
