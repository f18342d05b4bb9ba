/*
 * Shows a searchable list of coins in an activity and returns the one the user picks to the
 * caller. The integer type extra selects where rows come from: the spot coin-pair list, the
 * currencies of one pair, a support-currency endpoint, a wallet-currency endpoint, or the online
 * coins from CoinListManager. Every loader rebuilds datas as one flat list of title rows and coin
 * rows and marks the row whose id equals symbol_id. The text watcher filters datas, and the side
 * bar reads titles plus currencies or group to compute scroll positions. On back press the
 * adapter's selection is sent back as the result.
 */
package com.caltezo.okex.ui.futures.select

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.biz.bean.common.CurrencyOtherNew
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.bean.common.SupportCurrencyNew
import com.caltezo.biz.bean.common.SupportCurrencyOtherNew
import com.caltezo.biz.common.CoinListManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatCoinSymbol
import com.caltezo.core.ktx.getSymbolType
import com.caltezo.core.ktx.getSymbolUnit
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.SideBar
import com.caltezo.okex.R
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import java.util.ArrayList
import java.util.TreeMap

class CoinSelectActivity : BaseActivity() {

    val mRecycler: RecyclerView by bindView(R.id.recycler)
    val sideBar: SideBar by bindView(R.id.sideBar)
    val et_search_box: EditText by bindView(R.id.et_seek)
    private var piggyBankCurrencies: ArrayList<SupportCurrency>? = null

    companion object {
        /**
         * Only puts type and symbol_id, so the other extras read in handleIntent fall back to 0.
         */
        fun start(fragment: BaseFragment, type: Int, currencyId: Int, requestCode: Int) {
            val intent = Intent(fragment.activity, CoinSelectActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("symbol_id", currencyId)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    override val contentView: Int = R.layout.activity_coin_select

    @JvmField
    var type: Int = 0

    @JvmField
    var symbol_id: Int = 0
    @JvmField
    var product_id: Int = 0
    @JvmField
    var mFrom: Int = 0
    @JvmField
    var mTo: Int = 0
    var mAdapter: CoinSelectAdapter? = null
    var mWords: String = ""

    /**
     * Rebuilds the adapter contents from datas after each edit; the other two callbacks are empty.
     */
    private val mTextWatch = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // Typing before any loader has filled datas changes nothing.
            datas ?: return
            mWords = s.toString()

            // An empty query puts the full list, title rows included, back into the adapter.
            val list: ArrayList<CoinSelectBean>? = if (TextUtils.isEmpty(mWords)) {
                datas
            } else {
                // The query is upper-cased but symbols may not be, so matching ignores case
                // against the stored symbol. distinctBy keeps the first row for each symbol.
                val filterRefreshList = datas?.filter { it ->
                    it.data.symbol.contains(mWords.toUpperCase(), ignoreCase = true)
                }
                //去重
                filterRefreshList?.distinctBy { it.data.symbol }?.toCollection(ArrayList())
            }

            // When datas is non-null the filtered list is non-null, so the assertion only guards
            // the type.
            mAdapter?.setDatas(list!!)
            mAdapter?.refresh()
            mAdapter?.notifyDataSetChanged()

        }
    }

    /**
     * Sets up the list and search box, starts the side bar with an empty index that the network
     * loaders later replace, and then loads rows for the current type.
     */
    override fun init() {
        et_search_box.clearFocus()
        val layoutManager = LinearLayoutManager(this)
        mRecycler.layoutManager = layoutManager
        mAdapter = CoinSelectAdapter(this)
        mRecycler.adapter = mAdapter
        et_search_box.addTextChangedListener(mTextWatch)
        sideBar.setIndex(ArrayList())
        // Converts a touched index letter into the adapter position of that section's title row.
        // Example with titles ["*","A","B"], "*" holding 2 coins and "A" holding 3: touching "B"
        // gives number 2, i=0 adds 2, i=1 adds 3 plus 1 for A's title row, so it scrolls to 6. The
        // "*" section gets no title row, which is why i=0 adds none.
        sideBar.setOnTouchingLetterChangedListener {
            // A letter missing from titles gives -1 and a null titles gives 0; in both cases the
            // loop does not run and the list scrolls to the top.
            val number = titles?.indexOf(it) ?: 0
            var counterNumber = 0
            for (i in 0 until number) {
                // The wallet loaders fill currencies, while loadSupportCurrency leaves it null and
                // fills group, so this picks the matching source.
                counterNumber += if (currencies != null) {
                    val container = currencies?.get(titles?.get(i))
                    container?.size ?: 0
                } else {
                    (group?.get(i))?.currencies?.size ?: 0
                }
                if (i != 0) {
                    counterNumber++
                }
            }
            layoutManager.scrollToPositionWithOffset(counterNumber, 0)
        }
        loadData()
    }

    override fun onBackPressed() {
        // With no selection, or a selection without a symbol, the activity closes without setting
        // a result.
        if (mAdapter?.getSelectedOther() == null || mAdapter?.getSelectedOther()?.symbol == null) {
            finish()
        } else {
            val intent = Intent()
            // The symbol is upper-cased, and the same id is written under both symbol_id and
            // product_id.
            intent.putExtra("symbol_name", (mAdapter?.getSelectedOther()?.symbol)?.toUpperCase())
            intent.putExtra("symbol_id", mAdapter?.getSelectedOther()?.id)
            intent.putExtra("product_id", mAdapter?.getSelectedOther()?.id)
            intent.putExtra("full_name", mAdapter?.getSelectedOther()?.fullName)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onDestroy() {
        // Unsubscribes what SubHelper holds for this activity before the base class tears down.
        SubHelper.unsubscribe(this)
        super.onDestroy()
    }

    /**
     * Each extra defaults to 0 when absent; the piggy-bank list is stored but not read anywhere
     * else in this class.
     */
    override fun handleIntent(intent: Intent) {
        type = intent.getIntExtra("type", 0)
        symbol_id = intent.getIntExtra("symbol_id", 0)
        product_id = intent.getIntExtra("product_id", 0)
        mFrom = intent.getIntExtra("symbol_from", 0)
        mTo = intent.getIntExtra("symbol_to", 0)
        piggyBankCurrencies = intent.getParcelableArrayListExtra("symbol_piggy_bank")
    }

    /**
     * Flat row list shared by the loaders and the search filter: title rows followed by their coin
     * rows.
     */
    var datas: ArrayList<CoinSelectBean>? = null

    /**
     * Title-to-currencies map from the wallet endpoint, read only by the side-bar handler.
     */
    private var currencies: TreeMap<String, ArrayList<SupportCurrency>>? = null
    private var titles: ArrayList<String>? = null

    /**
     * Groups from the support-currency endpoint, used by the side bar when currencies is null.
     */
    private var group: ArrayList<CurrencyOtherNew>? = null

    /**
     * Types 6, 7, 8, 2, 3 and 1 each have a loader; any other value lists online coins from
     * CoinListManager.
     */
    private fun loadData() {
        if (type == 6) {
            loadSpotMarginList()
            return
        } else if (type == 7) {
            loadSpotMarginCurrencyList()
            return
        } else if (type == 8) {
            loadSupportCurrency()
            return
        } else if (type == 2) {
            loadWalletCoins(true, true)
            return
        } else if (type == 3) {
            loadWalletCoins(true, false)
            return
        } else if (type == 1) {
            loadWalletCoins(false, false)
        } else {
            // Keeps only coins with online == 1, then flags the one whose id equals symbol_id.
            CoinListManager.getDataForce { map ->
                this.datas = ArrayList()
                val collection = map.values
                collection.filter {
                    it.online == 1
                }.forEach {
                    this.datas?.add(CoinSelectBean(data = it))
                }
                this.datas?.filter {
                    this@CoinSelectActivity.symbol_id == it.data.id
                }?.forEach {
                    it.isSelected = true
                }
                mAdapter?.setDatas(datas)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The two flags are passed straight to loadAssetWalletCurrency; nothing is shown unless code
     * is 0 and data is non-null.
     */
    private fun loadWalletCoins(isWithdraw: Boolean, filterByTargetType: Boolean) {
        ServiceFactory.createService(ApiService::class.java)
                .loadAssetWalletCurrency(isWithdraw, filterByTargetType)
                .subscribe(object : HttpCallback<BaseResp<SupportCurrencyNew>>(this, true) {

                    override fun onResponse(resp: BaseResp<SupportCurrencyNew>?): Boolean {
                        if (resp != null && resp.code == 0 && resp.data != null) {
                            currencies = resp.data.currencies
                            titles = resp.data.titles
                            datas = ArrayList()
                            sideBar.setIndex(resp.data.titles)
                            // Example: titles ["*","B"] with "*"=[USDT] and "B"=[BTC,BCH] gives
                            // rows USDT(last), title B, BTC, BCH(last); the "*" group gets no
                            // title row, which the side-bar offset depends on.
                            resp.data.titles?.forEach {
                                if (it != "*") {
                                    val symbol = CoinSelectBean.Other()
                                    symbol.title = it
                                    symbol.isTitle = true
                                    this@CoinSelectActivity.datas?.add(CoinSelectBean(data = symbol))
                                }
                                val list = resp.data.currencies?.get(it)
                                val listSize = list?.size ?: 0
                                for (i in 0 until listSize) {
                                    val symbol = CoinSelectBean.Other()
                                    symbol.symbol = list?.get(i)?.currency ?: ""
                                    // A missing currency id becomes -1 and a missing name becomes
                                    // an empty string.
                                    symbol.id = list?.get(i)?.currencyId ?: -1
                                    symbol.fullName = list?.get(i)?.fullName ?: ""
                                    // isLast marks the final coin of each title group.
                                    if (i == listSize - 1) symbol.isLast = true
                                    datas?.add(CoinSelectBean(data = symbol))
                                }
                            }

                            // Every row whose id equals symbol_id is flagged, so duplicate ids
                            // flag more than one row.
                            datas?.filter {
                                this@CoinSelectActivity.symbol_id == it.data.id
                            }?.forEach {
                                it.isSelected = true
                            }
                            mAdapter?.setDatas(datas!!)
                            mAdapter?.notifyDataSetChanged()
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }
                })
    }

    /**
     * Lists spot pairs as rows with no title rows; selection here is matched on product_id, not
     * symbol_id.
     */
    private fun loadSpotMarginList() {
        datas = ArrayList()

        CoinPairManager.loadSpotCoinPair(false) {
            it?.forEach {
                val symbolBean = CoinSelectBean.Other()
                symbolBean.id = it.productId
                // The pair symbol is shown after formatCoinSymbol.
                symbolBean.symbol = it.symbol.formatCoinSymbol()
                if (it.productId == this.product_id) {
                    datas?.add(CoinSelectBean(true, symbolBean))
                } else {
                    datas?.add(CoinSelectBean(false, symbolBean))
                }
            }
        }
        // These calls come right after the pair load is started, outside its callback.
        mAdapter?.setDatas(datas)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Finds the pair whose productId equals product_id and lists only the coins whose symbol
     * equals either side of that pair.
     */
    private fun loadSpotMarginCurrencyList() {
        this.datas = ArrayList()

        CoinPairManager.loadSpotCoinPair(false) {
            var symbolFrom = ""
            var symbolTo = ""
            // If several pairs share the product id, the last one's symbols are kept.
            it?.filter {
                it.productId == this.product_id
            }?.forEach {
                symbolFrom = (it.symbol ?: "").getSymbolType()
                symbolTo = (it.symbol ?: "").getSymbolUnit()
            }

            // Runs only after the pair list is available, because it depends on symbolFrom and
            // symbolTo from above.
            CoinListManager.getData { map ->
                map.filter {
                    it.value.symbol == symbolFrom || it.value.symbol == symbolTo
                }.forEach {
                    this.datas?.add(CoinSelectBean(data = it.value))
                }
                this.datas?.filter {
                    this@CoinSelectActivity.symbol_id == it.data.id
                }?.forEach {
                    it.isSelected = true
                }
                mAdapter?.setDatas(datas)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }


    /**
     * Requests currencies for the mFrom and mTo ids and builds rows from groups, each carrying its
     * own title and coin list.
     */
    private fun loadSupportCurrency() {
        RequestManager.createService(ApiService::class.java)
                .loadSupportCurrency(mFrom, mTo,true,true)
                .subscribe(object : BaseHttpCallback<BaseResp<SupportCurrencyOtherNew>>(this) {

                    override fun onResponse(resp: BaseResp<SupportCurrencyOtherNew>?): Boolean {
                        if (resp != null && resp.code == 0 && resp.data != null) {
                            // titles and group are stored for the side-bar handler; currencies is
                            // left unchanged.
                            this@CoinSelectActivity.titles = resp.data.titles
                            this@CoinSelectActivity.datas = ArrayList<CoinSelectBean>()
                            this@CoinSelectActivity.sideBar.setIndex(resp.data.titles)
                            this@CoinSelectActivity.group = resp.data.groups
                            resp.data.groups?.forEach {
                                // As in the wallet loader, the "*" group adds its coins without a
                                // title row.
                                if (it.title != "*") {
                                    val symbol = CoinSelectBean.Other()
                                    symbol.title = it.title
                                    symbol.isTitle = true
                                    this@CoinSelectActivity.datas?.add(CoinSelectBean(data = symbol))
                                }

                                val currencies = it.currencies
                                val listSize = currencies?.size ?: 0
                                for (i in 0 until listSize) {
                                    val symbol = CoinSelectBean.Other()
                                    symbol.symbol = currencies?.get(i)?.currency ?: ""
                                    symbol.id = currencies?.get(i)?.currencyId ?: -1
                                    symbol.fullName = currencies?.get(i)?.fullName ?: ""
                                    // isLast marks the final coin of each group, and missing ids
                                    // become -1.
                                    if (i == listSize - 1) symbol.isLast = true
                                    this@CoinSelectActivity.datas?.add(CoinSelectBean(data = symbol))
                                }
                            }

                            // datas was assigned just above, so the assertion cannot fail here.
                            this@CoinSelectActivity.datas!!.filter {
                                this@CoinSelectActivity.symbol_id == it.data.id
                            }.forEach {
                                it.isSelected = true
                            }
                            this@CoinSelectActivity.mAdapter?.setDatas(datas!!)
                            this@CoinSelectActivity.mAdapter?.notifyDataSetChanged()
                        }
                        return true
                    }

                    // Exceptions are absorbed here and the list stays as it was.
                    override fun onException(e: Throwable?): Boolean {
                        return true
                    }
                })
    }
}
