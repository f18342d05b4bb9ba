/*
 * Lets the user pick a currency. The view shows either a horizontal list of favourite currencies
 * or the chosen currency's code and full name. A choice can come from tapping a list item, from a
 * result returned to onActivityResult, or from a preset bean passed to initFragment. Each path
 * writes currencyId, currencyName and fullName, fills the two text views and calls
 * hideFavoriteCurrencies to switch the layout. Loading calls go to the host fragment set in
 * initFragment.
 */
package com.caltezo.okex.ui.mine.asset.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.common.LoadingCallback
import com.caltezo.core.ktx.bindView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.CoinListAdapter
import com.caltezo.rxutils.SubHelper

/**
 * 选择币种
 */
class CoinSelectView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), LoadingCallback {

    val view_coin_select: View by bindView(R.id.view_coin_select)
    val tv_select_view: TextView by bindView(R.id.tv_select_view)
    val view_coin_desc: View by bindView(R.id.view_coin_desc)
    val tv_select_coin_name: TextView by bindView(R.id.tv_select_coin_name)
    val tv_select_coin_desc: TextView by bindView(R.id.tv_select_coin_desc)
    val divider: View by bindView(R.id.divider)
    val rv_coin: RecyclerView by bindView(R.id.rv_coin)
    val tv_select_title: TextView by bindView(R.id.tv_select)
    private var hostFragment: BaseFragment? = null

    private var coinListAdapter: CoinListAdapter? = null
    /**
     * This is the list given to the adapter's constructor, and item-click indexes are looked up in
     * it.
     */
    private val supportCurrencies = ArrayList<SupportCurrency>()
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * -1 means nothing is selected yet. The header click passes this value on unchanged, so
     * listeners can receive -1.
     */
    var currencyId: Int = -1
    var currencyName: String = ""
    var fullName: String = ""
    private var currencyBean: SupportCurrency? = null
    private var onCoinSelectClickListener: OnCoinSelectClickListener? = null

    private var onActivityResultListener: OnActivityResultListener? = null


    init {
        init(context)
    }

    private fun init(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.view_coin_select, this)
        view_coin_select.setOnClickListener { onCoinSelectClickListener?.onCoinSelectClick(currencyId) }
        rv_coin.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        coinListAdapter = CoinListAdapter(supportCurrencies)
        rv_coin.adapter = coinListAdapter
        // Fields and labels are updated before the list is hidden and the outside listener is
        // called, so that listener can already read currencyName and fullName.
        coinListAdapter?.setOnItemClickListener { index ->
            currencyId = supportCurrencies[index].currencyId
            currencyName = supportCurrencies[index].currency
            fullName = supportCurrencies[index].fullName
            tv_select_coin_name.text = supportCurrencies[index].currency
            tv_select_coin_desc.text = supportCurrencies[index].fullName
            hideFavoriteCurrencies()
            onItemClickListener?.itemClick(currencyId)
        }
    }

    /**
     * Switches from picking mode to showing the result: the list, divider and prompt are hidden,
     * and the selected code and description are shown.
     */
    private fun hideFavoriteCurrencies() {
        rv_coin.visibility = View.GONE
        divider.visibility = View.GONE
        tv_select_view.visibility = View.GONE
        view_coin_desc.visibility = View.VISIBLE
        tv_select_coin_name.visibility = View.VISIBLE
        tv_select_coin_desc.visibility = View.VISIBLE
    }

    /**
     * A null response or null data leaves the view unchanged.
     */
    fun updateDatas(resp: BaseResp<ArrayList<SupportCurrency>>?) {
        if (resp?.data == null) {
            return
        }
        rv_coin.visibility = View.VISIBLE
        // Only items whose isFavorite equals true reach the adapter, so an all-false response
        // gives an empty visible list.
        coinListAdapter?.setData(resp.data.filter { it.isFavorite == true })
    }

    /**
     * The owner must forward results here. Only an OK result with request code 123 and non-null
     * data is used.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || requestCode != 123 || data == null) {
            return
        }
        val symbolName = data.getStringExtra("symbol_name")
        val fullName = data.getStringExtra("full_name")
        // A missing symbol_id extra gives 0, not the -1 used for "nothing selected".
        currencyId = data.getIntExtra("symbol_id", 0)
        currencyName = symbolName
        this.fullName = fullName
        tv_select_coin_desc.text = fullName
        tv_select_coin_name.text = symbolName
        // The listener runs after the fields are set but before the layout switches to result
        // mode.
        onActivityResultListener?.onActivityResult()
        hideFavoriteCurrencies()
    }

    fun onDestroy() {
        SubHelper.unsubscribe(this)
    }

    /**
     * Each setter wraps the lambda in its interface and replaces any listener set before.
     */
    fun setOnCoinSelectClickListener(listener: (currencyId: Int) -> Unit) {
        this.onCoinSelectClickListener = object : OnCoinSelectClickListener {
            override fun onCoinSelectClick(currencyId: Int) {
                listener(currencyId)
            }
        }
    }

    /**
     * All three loading calls are forwarded to hostFragment; until initFragment has run they do
     * nothing.
     */
    override fun dismissLoading() {
        hostFragment?.dismissLoading()
    }

    override fun showLoading() {
        hostFragment?.showLoading()
    }

    override fun releaseLoading() {
        hostFragment?.releaseLoading()
    }

    /**
     * 币种行情界面返回时,更新输入币种名称和描述
     */
    fun setOnActivityResultListener(listener: () -> Unit) {
        this.onActivityResultListener = object : OnActivityResultListener {
            override fun onActivityResult() {
                listener()
            }
        }
    }

    /**
     * @param fragment                宿主
     * @param currencyBean            已选币种
     * @param listener                外部处理币种数据:根据已选币种初始化
     * @param supportCurrencyListener 外部处理币种数据:支持的币种
     *                                <p>
     *                                默认会拉去支持币种列表
     *                                如果传进来已选币种,也会根据已选币种初始化
     */
    fun initFragment(fragment: BaseFragment, currencyBean: SupportCurrency? = null, listener: (currencyId: Int) -> Unit, supportCurrencyListener: () -> Unit) {

        // With no bean, or a bean with an empty currency code, the caller's
        // supportCurrencyListener is expected to load the list. Otherwise the bean is shown at
        // once and listener gets its id, with -1 as the fallback.
        this.currencyBean = currencyBean
        if (currencyBean == null || TextUtils.isEmpty(currencyBean?.currency)) {
            supportCurrencyListener.invoke()
        } else {
            hideFavoriteCurrencies()
            tv_select_coin_name.text = currencyBean?.currency
            tv_select_coin_desc.text = currencyBean?.fullName
            currencyId = currencyBean?.currencyId ?: -1
            currencyName = currencyBean?.currency ?: ""
            fullName = currencyBean?.fullName ?: ""
            listener.invoke(currencyBean?.currencyId ?: -1)
        }
        // The host is stored only after either callback has already run.
        hostFragment = fragment
    }

    interface OnActivityResultListener {
        fun onActivityResult()
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClickListener = object : OnItemClickListener {
            override fun itemClick(id: Int) {
                listener(id)
            }
        }
    }

    interface OnCoinSelectClickListener {
        fun onCoinSelectClick(currencyId: Int)
    }

    interface OnItemClickListener {
        fun itemClick(currencyId: Int)
    }
}
