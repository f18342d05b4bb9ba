/*
 * Places a fill-or-kill limit futures order from a price box and an amount box. Each box's change
 * listener caches its text in priceStr or amountStr and refreshes the confirm button. sendOrder
 * turns the cached text into a request priced in dollars and posts it. Prices from the market feed
 * arrive in dollars and are shown in the local currency through UsdRateProvider. initViews must
 * run before any other method, because both boxes are lateinit.
 */
package com.caltezo.okex.ui.swap.trade.strategy

import android.content.Context
import android.util.Log
import com.caltezo.biz.bean.swap.SwapBaseFuturesTradeRes
import com.caltezo.biz.bean.swap.SwapFuturesTradeRequest
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.biz.util.UsdRateProvider
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.SwapCoinsManager
import com.caltezo.okex.ui.futures.trade.view.FuturesInputView
import com.caltezo.okex.ui.swap.manager.getContractByCoin
import com.caltezo.okex.ui.swap.trade.AdvancedLimitData
import com.caltezo.okex.ui.swap.trade.TradeManager
import com.caltezo.okex.ui.swap.view.StrategyMenu
import com.caltezo.requests.RequestManager
import java.math.BigDecimal

//FOK 限价策略
class FokFuturesStrategy(context: Context) : AbstractFuturesStrategy(context) {

    private lateinit var inputPrice: FuturesInputView//输入框（价格）
    private var priceStr = ""//价格
    private lateinit var inputNumber: FuturesInputView//输入框（数量）
    private var amountStr = ""//数量
    /**
     * Gives the order type written into req.type and TradeManager; it returns 0 until
     * setCurrentStatus replaces it.
     */
    private var currentStatusSupplier: () -> Int = { 0 }

    fun setCurrentStatus(supplier: () -> Int) {
        currentStatusSupplier = supplier
    }
    
    override fun initViews() {
        super.initViews()
        inputPrice = find(R.id.input_price)
        inputNumber = find(R.id.input_number)
    }

    override fun setPrice(price: Double) {
        mContract?.let { contractItem ->
            // 按合约精度格式化价格
            inputPrice.setText(
                DecimalFormatter.format(
                    SwapCoinsManager.queryMaxPriceDigits(contractItem), price
                )
            )
            // The label and button state are refreshed here as well, without waiting for the price
            // box listener.
            updateConfirmEnabled()
        }
    }

    override fun updateConfirmEnabled() {
        // The label is rebuilt on every call, so it always reflects the latest cached price and
        // amount.
        inputNumber.setLabel(buildLabel(priceStr, amountStr))
        val price=priceStr.toDoubleOrNull()?:0.0
        // Text that is empty or not a number counts as 0, so the button stays off until both
        // values parse to something above zero.
        if (price>0&&(amountStr.toDoubleOrNull()?:0.0)>0) {
            mListener?.setConfirmEnabled(true)
        } else {
            mListener?.setConfirmEnabled(false)
        }
    }

    override fun sendOrder(type: Int, price: Double, confirm: Int) {
        // Only the amount is checked here; an empty price still reaches buildRequest and is sent
        // as 0.
        if (amountStr.isEmpty()) {
            context?.getString(R.string.input_otc_number)?.let { toast(it) }
            return
        }
        val req = buildRequest(type, price, confirm) //构建请求数据
        // The button stays disabled while the request is in flight, which blocks double
        // submission; both callbacks turn it back on.
        mListener?.setConfirmEnabled(false)
        RequestManager.createService(SwapApiService::class.java)
            .swapSendFuturesLimitTrade(req).subscribe(object :
                HttpCallback<BaseResp<SwapBaseFuturesTradeRes>>(this@FokFuturesStrategy) {
                override fun onResponse(resp: BaseResp<SwapBaseFuturesTradeRes>?): Boolean {
                    mListener?.setConfirmEnabled(true)
                    if (resp != null) {
                        mListener?.onOrderResult(
                            type, resp, req.price * UsdRateProvider.getUsdRate()
                        )
                    }
                    return false
                }

                override fun onFail(ex: HttpException): Boolean {
                    mListener?.setConfirmEnabled(true)
                    ex.printStackTrace()
                    return false
                }
            })
    }

    private fun buildRequest(type: Int, price: Double, confirm: Int)
            : SwapFuturesTradeRequest.SwapFutureTradeLimitReq {
        val req = SwapFuturesTradeRequest.SwapFutureTradeLimitReq()
        req.confirm = confirm
        // A price of -1.0 means the caller supplied no price, so the typed price is used instead.
        if (price != -1.0) {
            req.price = price
        } else {
            val typedPrice=priceStr.toDoubleOrNull()
            req.price =typedPrice?:0.0
        }
        // In contract units the typed amount is sent as a whole number; otherwise the coin amount
        // is converted into contracts at a dollar price.
        if (mUnit == 1) {//如果按张计算
            with(req) {
                amount = BigSafeDecimal.toSafeInt(BigDecimal(amountStr))
            }
        } else {
            var usdPrice = (priceStr.toDoubleOrNull() ?: 0.0) / UsdRateProvider.getUsdRate()     //将当前价格转换为美金计价
            // With no typed price, the dollar last price from the feed is used for the conversion.
            if (usdPrice == .0) {
                usdPrice = mLastPrice//当前价格为0说明没输入价格通过市场价进行计算
            }
            with(req) {
                //转换为张数
                amount = getContractByCoin(BigSafeDecimal.toSafeDouble(BigDecimal(amountStr)), usdPrice, unitAmount)
            }
        }
        // Whichever price source was used, it is in the local currency until this division. For
        // example, 700 at a rate of 7 becomes 100.
        req.price /= UsdRateProvider.getUsdRate() //转为美金请求
        req.type = currentStatusSupplier()
        //处理持仓方向问题
        applyOrderType(req, type)
        return req
    }

    override fun setNativeCurrency(nativeCurrency: String, maxPriceDigit: Int) {//设置货币单位
        inputPrice.setLabel(nativeCurrency.toUpperCase())
        inputPrice.setInputFilter(maxPriceDigit)    //设置输入精度
    }

    override fun setAmountUnit(type: Int) {
        //0:币,1:张
        when (type) {
            0 -> {//币
                mContract?.let {
                    inputNumber.setLabel(SwapContractHelper.getInstance().getCoinName(it.contract).toUpperCase())
                    // Nothing changes while mContract is null.
                    inputNumber.setInputFilter(SwapContractHelper.getInstance().getItemSizePrecision(mContract))
                }
            }
            1 -> {//张
                inputNumber.setLabel(context.getString(R.string.futures_available_cont))
                // A precision of 0 limits contract counts to whole numbers.
                inputNumber.setInputFilter(0)
            }
        }
        updateConfirmEnabled()
    }

    override fun setLastPrice(price: Double) {
        super.setLastPrice(price)
        // The box is filled only while the user has typed nothing and is not editing. For example,
        // a dollar last price of 100 at a rate of 7 shows 700, formatted to the contract's price
        // digits.
        if (priceStr.isEmpty()) {
            if (!inputPrice.isFocus()) {
                mContract?.let {
                    inputPrice.setText(
                        DecimalFormatter.format(
                            SwapCoinsManager.queryMaxPriceDigits(it),
                            price * UsdRateProvider.getUsdRate()
                        )
                    )
                }
            }
        }
    }

    override fun getValues(): ArrayList<String> {
        val values = arrayListOf<String>()
        values.add(mNativeCurrencyMark + priceStr)
        // When mUnit is neither 0 nor 1, the list holds only the price entry.
        when (mUnit) {
            0 -> {
                var unitStr = ""
                mContract?.let {
                    unitStr = SwapCoinsManager.queryCoinItem(it)?.sign ?: ""
                }
                values.add(unitStr + amountStr)
            }
            1 -> {
                values.add(amountStr + context.getString(R.string.futures_available_cont))
            }
        }
        return values
    }

    override fun clearInputs() {
        inputPrice.setText("")
        inputNumber.setText("")
    }

    override fun setAmount(amount: Double) {
        inputNumber.setText(formatAmount(amount))
    }

    override fun getLabels(): ArrayList<String> {
        return arrayListOf(
            context.getString(R.string.futures_price_prefix),
            context.getString(R.string.futures_amount_prefix)
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.view_fok_futures_stategy
    }

    override fun goToConfirm() {
        Log.i("trade", "getCurrentStatus() = ${currentStatusSupplier()}")
        TradeManager.setStatus(currentStatusSupplier())
        TradeManager.setStrategy(StrategyMenu.Strategy.ADVANCE)
        // These read the boxes directly rather than the cached strings, so the confirm data
        // matches exactly what is on screen.
        val priceStr=inputPrice.getContent()
        val amountStr=inputNumber.getContent()
        val advancedLimitData= AdvancedLimitData(priceStr,amountStr)
        TradeManager.setAdvancedLimitData(advancedLimitData)
    }

    override fun addInputListeners() {
        inputPrice.addOnChangeListener {
            priceStr = it
            updateConfirmEnabled()
        }
        inputNumber.addOnChangeListener {
            // An invalid entry is replaced by MAX_AMOUNT. amountStr is not updated from that edit.
            if (!isValidAmount(it)){
                inputNumber.setText(MAX_AMOUNT.toString())
            }
            else{
                amountStr=it
                updateConfirmEnabled()

            }
        }
    }

    override fun reset() {
        // The listeners stay detached until addInputListeners runs again.
        inputPrice.removeOnChangeListener()
        inputNumber.removeOnChangeListener()
    }

    override fun restoreSavedDatas(isClearAmountText: Boolean) {
        inputPrice.setText(TradeManager.getSavedInputs().price)
        inputNumber.setText(TradeManager.getSavedInputs().amount)
        // Clearing runs after restoring, so the restored price is wiped along with the amount.
        if (isClearAmountText) {
            clearInputs()
        }
    }
}
