/*
 * Screen for moving an amount of one currency between two account categories picked in
 * SwapAssetTransferHeaderView. The header reports its choices through mTransferViewCallback, and
 * each event reloads the targets, the supported currencies, the coin pair or the available
 * balance. currencyId, productId and currencySymbol are shared state: the pickers, the pair lookup
 * and the currency list all overwrite them, and each balance request reads them. A confirmed
 * transfer sends an OtcTransferReq built from the same state, then clears the input and reloads
 * the balance.
 */
package com.caltezo.okex.ui.mine.asset.transfer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.TransferTypeBean
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.common.CoinListManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.getSymbolUnit
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.extension.formatCoinPair
import com.caltezo.okex.ui.swap.select.SwapCoinSelectActivity
import com.caltezo.otc.b2c.bean.AvailableUserBalance
import com.caltezo.otc.b2c.bean.OtcTransferReq
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager

class SwapAssetsTransferActivity : BaseActivity() {
  private val layoutResId get() = R.layout.swap_activity_assets_transfer

  /**
   * 转账币种 id
   */
  @JvmField
  var currencyId = 0

  /**
   * Extra key used both when opening the currency picker and when reading its result, so both
   * sides must keep this exact key.
   */
  private val symbolIdKey: String = "symbol_id"

  /**
   * 最大值
   */
  private var maxAmount = ""
  /**
   * Shown uppercased at start and appended after the max amount label; replaced by the pair
   * lookup, the supported-currency fallback or the currency picker result.
   */
  @JvmField
  var currencySymbol = "BTC"

  /**
   * 币对 id
   */
  @JvmField
  var productId = 0

  /**
   * Passed to the header in init and overwritten whenever the header reports a new type.
   */
  @JvmField
  var transferType = 2

  /**
   * Pair resolved by initCoinPairs from productId or, when that is 0, from currencySymbol.
   */
  var mCoinPairItem: CoinPairsBean.CoinPairsItem? = null
  /**
   * Currency whose symbol matches the resolved pair's unit; it becomes the source of currencyId
   * and currencySymbol.
   */
  var mCurrencySelect: CoinSelectBean.Other? = null
  var mCoinPairs: ArrayList<CoinPairsBean.CoinPairsItem>? = null
  /**
   * Connects header events to this screen's reloads; the header receives it in init.
   */
  private var mTransferViewCallback = object : SwapAssetTransferHeaderView.Callback {
    override fun onRefreshTarget() {
      // 刷新 目标分类
      loadTransferTarget()
    }

    override fun onFromToSelected(from: Int, to: Int) {
      // 加载 from to
      loadCurrency(from, to)
    }

    override fun onTransferTargetChanged() {
      // change 提示信息 显隐
      changePromptVisible()
    }

    override fun onLeverageVisibilityChanged(visible: Boolean) {
      llLeverageCoin.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // The prompt is re-evaluated as well because a from/to switch can change mTo.
    override fun onBalanceRefresh() {
      // 切换 from to 刷新 可用余额
      loadAvailableBalance()
      changePromptVisible()
    }

    override fun onTransferTypeChanged(type: Int) {
      transferType = type
    }

    // initCoinPairs also reloads the balance once the pair's currency has been resolved.
    override fun onLeverageSelected() {
      // 选择了杠杆
      llLeverageCoin.visibility = View.VISIBLE
      initCoinPairs()
    }
  }

  override val contentView: Int
    get() = layoutResId

  /**
   * The callback is registered before the requests start, and the first balance load uses the
   * header's current mFrom and mTo.
   */
  override fun init() {
    atHeaderView.setCallback(transferType, mTransferViewCallback)
    tvCoinSelect.text = currencySymbol.toUpperCase()
    loadTransferTarget()
    setListener()
    loadAvailableBalance()
    changePromptVisible()
  }


  /**
   * 加载 可转账目标类型
   */
  private fun loadTransferTarget() {
    // Types whose target string equals the header's base type are dropped; with mBaseTransferType
    // 2, a target "2" is filtered out. The rest are appended to mTypeList before the window is
    // refreshed.
    RequestManager.createService(ApiService::class.java)
        .loadTransferTarget()
        .subscribe(object : HttpCallback<BaseResp<ArrayList<TransferTypeBean>>>(this) {
          override fun onFail(e: HttpException?): Boolean {
            return false
          }

          override fun onResponse(response: BaseResp<ArrayList<TransferTypeBean>>?): Boolean {
            if (response?.data != null && response.code == 0) {
              val typeBeans = response.data!!.filter { it.target != "${atHeaderView.mBaseTransferType}" }
              atHeaderView.mTypeList.addAll(typeBeans)
              atHeaderView.mTransferTypeWindow.setData(atHeaderView.mTypeList)
            }
            return false
          }
        })
  }

  /**
   * 加载 可用余额
   */
  private fun loadAvailableBalance() {
    // Sends currencyId, productId and the header's from/to. With code 0 and data, max is formatted
    // with DecimalFormatter at 8 digits into maxAmount, then shown as the label, the amount and
    // the symbol. Any other code shows the server message if one is present.
    RequestManager.createService(C2CApiService::class.java)
        .loadAvailableBalance(currencyId, productId, atHeaderView.mFrom, atHeaderView.mTo)
        .subscribe(object : HttpCallback<BaseResp<AvailableUserBalance>>(this, true) {
          override fun onFail(e: HttpException?): Boolean {
            return true
          }

          override fun onResponse(response: BaseResp<AvailableUserBalance>?): Boolean {
            if (response != null) {
              if (response.code == 0) {
                if (response.data != null) {
                  maxAmount = DecimalFormatter.format(response.data!!.max, 8)
                  tvAmount.text = (getString(R.string.assets_max_transfer) + maxAmount
                      + currencySymbol)
                }
              } else {
                val msg = response.msg
                if (msg != null) {
                  toast(msg)
                }
              }
            }
            return false
          }
        })
  }


  /**
   * 提交转账请求
   */
  private fun submitTransfer(req: OtcTransferReq, callback: (BaseResp<Void>) -> Unit) {
    // callback runs only for a response with code 0; otherwise the server message is toasted when
    // present, and a null response shows nothing.
    RequestManager.createService(C2CApiService::class.java)
        .transfer(req)
        .subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
          override fun onFail(e: HttpException?): Boolean {
            return true
          }

          override fun onResponse(response: BaseResp<Void>?): Boolean {

            if (response != null && response.code == 0) {
              callback(response)
            } else {
              val msg = response?.msg
              if (msg != null) {
                toast(msg)
              }
            }
            return false
          }
        })
  }


  private fun setListener() {
    // With leverage selected, the picker gets type 7 and the product id; otherwise it gets type 8
    // and the from/to pair. Both paths send the current currencyId and use request 1001.
    tvCoinSelect.setOnClickListener {
      if (atHeaderView.isLeverageSelected()) {
        val toCoinSelect = Intent(
            this@SwapAssetsTransferActivity,
            SwapCoinSelectActivity::class.java
        )
        toCoinSelect.putExtra("type", 7)
        toCoinSelect.putExtra("product_id", productId)
        toCoinSelect.putExtra(symbolIdKey, currencyId)
        startActivityForResult(toCoinSelect, 1001)
      } else {
        val toCoinSelect = Intent(
            this@SwapAssetsTransferActivity,
            SwapCoinSelectActivity::class.java
        )
        toCoinSelect.putExtra("type", 8)
        toCoinSelect.putExtra("symbol_from", atHeaderView.mFrom)
        toCoinSelect.putExtra("symbol_to", atHeaderView.mTo)
        toCoinSelect.putExtra(symbolIdKey, currencyId)
        startActivityForResult(toCoinSelect, 1001)
      }
    }

    // Fills in the last loaded max and puts the cursor at the end; before any successful balance
    // load this inserts an empty string.
    tvAmountAll.setOnClickListener {
      etAmountTransfer.setText(maxAmount)
      etAmountTransfer.setSelection(maxAmount.length)
    }

    // Empty input shows the failure toast. Input that does not parse, such as "abc", or that
    // parses to zero, such as "0.00", becomes 0.0 and returns without any message.
    tvConfirm.setOnClickListener {
      if (etAmountTransfer.text.isEmpty()) {
        toastResource(R.string.assets_transfer_failed)
        return@setOnClickListener
      }
      val req = OtcTransferReq()
      req.transferFrom = atHeaderView.mFrom
      req.transferTo = atHeaderView.mTo
      req.currencyId = currencyId
      req.amount = etAmountTransfer.text.toString().toDoubleOrNull() ?: 0.0
      if (req.amount == 0.0) {
        return@setOnClickListener
      }
      req.productId = productId
      // On success the field is cleared and the balance is reloaded so the shown max matches the
      // new state.
      submitTransfer(req) {
        toastResource(R.string.assets_transfer_success)
        etAmountTransfer.setText("")
        loadAvailableBalance()
      }
    }

    // Pair picker uses request 123, which onActivityResult answers by re-resolving the pair.
    tvLeverageCoin.setOnClickListener {
      val toLeverageCoinSelect = Intent(
          this@SwapAssetsTransferActivity,
          SwapCoinSelectActivity::class.java
      )
      toLeverageCoinSelect.putExtra("type", 6)
      toLeverageCoinSelect.putExtra("product_id", productId)
      startActivityForResult(toLeverageCoinSelect, 123)
    }
  }

  /**
   * With productId 0, the loop keeps the last pair whose symbol contains currencySymbol in any
   * case and falls back to the first pair, then takes its productId. Otherwise it keeps the last
   * pair whose productId matches. The loops do not stop at the first match, so when two pairs both
   * contain the symbol, the later one in the list wins.
   */
  private fun initCoinPairs() {
    CoinPairManager.loadSpotCoinPair(false) {
      mCoinPairs = it
      if (mCoinPairs != null && mCoinPairs!!.isNotEmpty()) {

        if (productId == 0) {
          for (item in mCoinPairs!!) {
            if (item.symbol?.contains(currencySymbol, true) == true) {
              mCoinPairItem = item
            }
          }
          if (mCoinPairItem == null) {
            mCoinPairItem = mCoinPairs!![0]
          }
          productId = mCoinPairItem?.productId ?: 0
        } else {
          for (item in mCoinPairs!!) {
            if (item.productId == productId) {
              mCoinPairItem = item
            }
          }
        }
        if (mCoinPairItem != null) {
          tvLeverageCoin.text = formatCoinPair(mCoinPairItem!!)
        }
      }
      // Runs even when no pairs were loaded; getSymbolUnit then receives "" when no pair is
      // resolved. If no currency was ever matched, the symbol becomes "" and the id becomes -1
      // before the balance reload.
      CoinListManager.getData {
        val symbol = getSymbolUnit(mCoinPairItem?.symbol ?: "")
        for (item in it) {
          if (item.value.symbol == symbol) {
            mCurrencySelect = item.value
          }
        }
        currencySymbol = mCurrencySelect?.symbol ?: ""
        currencyId = mCurrencySelect?.id ?: -1
        tvCoinSelect.text = currencySymbol.toUpperCase()
        loadAvailableBalance()
      }
    }
  }

  /**
   * 加载 from to 支持的币种
   */
  private fun loadCurrency(from: Int, to: Int) {
    // Keeps currencyId when the list for this from/to contains it; otherwise it switches to the
    // list's first entry. The balance reloads after every code-0 response with data, even when the
    // list is empty.
    RequestManager.createService(ApiService::class.java)
        .loadSupportCurrency(from, to, false)
        .subscribe(object : BaseHttpCallback<BaseResp<ArrayList<SupportCurrency>>>(this) {
          override fun onResponse(response: BaseResp<ArrayList<SupportCurrency>>?): Boolean {
            if (response != null && response.code == 0 && response.data != null) {
              // 更新 币种
              val list = response.data
              if (list != null && list.isNotEmpty()) {
                // 如果 currencyId 在 list 里面则保留，否则取 list 第一个
                val currentCurrency = list.firstOrNull {
                  it.currencyId == currencyId
                }
                if (currentCurrency == null) {
                  currencyId = list[0].currencyId
                  currencySymbol = list[0].currency
                  tvCoinSelect.text = currencySymbol
                }
              } // 更新余额
              loadAvailableBalance()
            }
            return true
          }

          override fun onException(throwable: Throwable?): Boolean {
            return true
          }
        })
  }


  /**
   * Request 123 carries the chosen product id, defaulting to 0. A 0 makes initCoinPairs search by
   * currencySymbol instead. Request 1001 carries the chosen currency's name and id.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == Activity.RESULT_OK && requestCode == 123) {
      // 选择币对
      if (data != null) {
        productId = data.getIntExtra("product_id", 0)
        // initCoinPairs reloads the balance once the pair's currency is resolved.
        initCoinPairs()
      }
    }

    if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
      // 选择币种
      if (data != null) {
        currencySymbol = data.getStringExtra("symbol_name")
        currencyId = data.getIntExtra(symbolIdKey, 0)
        tvCoinSelect.text = currencySymbol
        loadAvailableBalance()
      }
    }
  }

  /**
   * The prompt shows only when the header's destination is 4; every other value hides it.
   */
  fun changePromptVisible() {
    if (atHeaderView.mTo == 4) {
      tvPrompt.visibility = View.VISIBLE
    } else {
      tvPrompt.visibility = View.GONE
    }
  }

  /**
   * Views are bound through bindView delegates, keyed by layout id.
   */
  private val atHeaderView: SwapAssetTransferHeaderView by bindView(R.id.at_header)

  private val llLeverageCoin: LinearLayout by bindView(R.id.ll_leverage_coin)

  private val tvLeverageCoin: TextView by bindView(R.id.tv_leverage_coin)

  private val tvCoinSelect: TextView by bindView(R.id.tv_coin_select)

  private val etAmountTransfer: EditText by bindView(R.id.et_amount_transfer)

  private val tvAmount: TextView by bindView(R.id.tv_amount)

  private val tvAmountAll: TextView by bindView(R.id.tv_amount_all)

  private val tvConfirm: Button by bindView(R.id.tv_confirm)

  private val tvPrompt: TextView by bindView(R.id.tv_prompt)
}
