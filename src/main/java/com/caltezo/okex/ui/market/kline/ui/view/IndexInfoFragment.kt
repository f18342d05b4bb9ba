/*
 * Shows the description, calculation rule and component list of a price index on the chart screen.
 * It reads the host-set coinPair and contract to pick the index kind, then sends one info request
 * and one component request through ApiService. Info responses fill the text rows and link rows,
 * and component responses go to IndexComponentAdapter in a two-column grid. Each onStart reloads
 * the data, registers the fragment with ChartActivity for theme pushes and applies the saved
 * theme.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinFundIndexComponent
import com.caltezo.biz.bean.common.CoinIndexComponent
import com.caltezo.biz.bean.common.CoinIndexInfoBean
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.common.CoinIndexListManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.okex.R
import com.caltezo.okex.ui.market.kline.ui.ChartActivity
import com.caltezo.okex.ui.market.kline.util.ContractTypeUtils
import com.caltezo.okex.ui.market.kline.util.FragmentThemeCallBack
import com.caltezo.okex.ui.market.kline.util.OffsetItemDecoration
import com.caltezo.requests.RequestManager
import com.caltezo.orouter.ORouter

class IndexInfoFragment : BaseFragment(), FragmentThemeCallBack {
	val indexInfoLy: LinearLayout by bindView(R.id.chart_index_info_ly)
	val indexComponentLy: LinearLayout by bindView(R.id.chart_index_component_ly)
	val indexSpecLy: LinearLayout by bindView(R.id.chart_index_spec_ly)
	val info: TextView by bindView(R.id.chart_index_info)
	val infoId: TextView by bindView(R.id.chart_index_info_id)
	val componentRecyclerView: RecyclerView by bindView(R.id.chart_index_component)
	val spec: TextView by bindView(R.id.chart_index_spec)
	val specId: TextView by bindView(R.id.chart_index_spec_id)
	val calculateRuleUrl: TextView by bindView(R.id.chart_calculateRuleUrl)
	val ly: LinearLayout by bindView(R.id.chart_fund_index_ly)
	val fundName: TextView by bindView(R.id.chart_index_fund_name)
	val fundIntroduce: TextView by bindView(R.id.chart_index_fund_introduce)
	val fundIntroduceUrl: TextView by bindView(R.id.chart_index_fund_introduceUrl)
	val componentId: TextView by bindView(R.id.chart_index_component_id)
	val chartIndexLy: LinearLayout by bindView(R.id.chart_index)

	/**
	 * Set by the host before onStart. Both feed classifyContract, and contract must be non-null
	 * for kinds 3 and 4 because every load method dereferences it with !!.
	 */
	var coinPair: CoinPairsBean.CoinPairsItem? = null
	var contract: Contract? = null
	/**
	 * Cached by initData so that showIndexInfo can later decide whether to reveal the fund-only
	 * rows.
	 */
	private var klineType: Int = 0
	/**
	 * Created in initView, so until then the show methods reach it through ?. and do nothing.
	 */
	private var mAdapter: IndexComponentAdapter? = null

	override fun changeFragmentTheme(isCheck: Boolean) {
		// Only the adapter refresh is posted to the UI thread, and it is skipped when activity is
		// null; changeTheme below runs directly on the calling thread.
		activity?.runOnUiThread {
			mAdapter?.notifyDataSetChanged()
		}
		changeTheme(isCheck)

	}

	override val layoutId: Int
		get() = R.layout.fragment_index_info

	override fun initView(view: View, savedInstanceState: Bundle?) {
		// This manager is replaced a few lines later by the two-span GridLayoutManager, which is
		// the one the list finally uses.
		componentRecyclerView.layoutManager = FullyLinearLayoutManager(activity as Context)
		mAdapter = IndexComponentAdapter(activity.applicationContext);
		componentRecyclerView.adapter = mAdapter
		componentRecyclerView.setHasFixedSize(true)
		// With nested scrolling off, the list does not take scroll gestures from the scrolling
		// parent that contains it.
		componentRecyclerView.isNestedScrollingEnabled = false
		componentRecyclerView.layoutManager = GridLayoutManager(activity as Context, 2)
		// The span count 2 given to the decoration matches the grid's two columns.
		componentRecyclerView.addItemDecoration(OffsetItemDecoration(OffsetItemDecoration.createDefaultOffsets(), 2))
	}

	override fun onStart() {
		super.onStart()
		// Because this runs on every onStart, coming back to the fragment sends all requests
		// again.
		initData()
		(activity as ChartActivity).setThemeSetter(this)
		// The default of true selects the dark palette when no preference has been saved.
		changeTheme(SPUtils.getBoolean("chart_theme", true))
	}


	fun initData() {
		// Any other result matches neither branch, so no request is sent and the views keep their
		// layout defaults.
		klineType = ContractTypeUtils.classifyContract(coinPair, contract)
		// 3: plain coin index, 4: fund index
		when (klineType) {
			3 -> {
				loadIndex()
				loadIndexComponent()
				componentId.text = resources.getText(R.string.chart_index_compontent)
			}
			4 -> {
				loadFundIndex()
				loadFundIndexComponent()
				componentId.text = resources.getText(R.string.chart_fund_index_compontent)
			}
		}
	}

	private fun loadIndex() {
		RequestManager.createService(ApiService::class.java)
				.loadNormalCoinIndexInfo(contract!!.symbol)
				.subscribe(object : HttpCallback<BaseResp<CoinIndexInfoBean>>(this) {

					// Failures are swallowed, so the info rows keep whatever text the layout gave
					// them.
					override fun onFail(e: HttpException?): Boolean {
						return true
					}

					override fun onResponse(resp: BaseResp<CoinIndexInfoBean>?): Boolean {
						resp?.let {
							// Data is shown only when the call succeeded and its payload is valid;
							// anything else, including a null resp, leaves the views unchanged.
							if (resp.isSucceed && resp.isDataValid) {
								showIndexInfo(resp.data)
							}
						}
						return true
					}

				})
	}


	/**
	 * The fund endpoints take the type from CoinIndexListManager.queryIndexType, not the raw symbol.
	 */
	private fun loadFundIndex() {
		RequestManager.createService(ApiService::class.java)
				.loadNormalCoinFundIndexInfo(CoinIndexListManager.queryIndexType(contract!!.symbol))
				.subscribe(object : HttpCallback<BaseResp<CoinIndexInfoBean>>(this) {
					override fun onResponse(resp: BaseResp<CoinIndexInfoBean>?): Boolean {
						resp?.let {
							if (resp.isSucceed && resp.isDataValid) {
								showIndexInfo(resp.data)
							}
						}
						return true
					}

					override fun onFail(e: HttpException?): Boolean {
						return true
					}
				})
	}

	private fun loadIndexComponent() {
		RequestManager.createService(ApiService::class.java)
				.loadNormalCoinIndexComponent(contract!!.symbol)
				.subscribe(object : HttpCallback<BaseResp<CoinIndexComponent>>(this) {

					override fun onFail(e: HttpException?): Boolean {
						return true
					}

					override fun onResponse(resp: BaseResp<CoinIndexComponent>?): Boolean {
						resp?.let {
							if (resp.isSucceed && resp.isDataValid) {
								// Reads the contract field at response time, not the value it had
								// when the request was sent.
								showComponent(resp.data, contract!!)
							}
						}
						return true
					}

				})
	}

	private fun loadFundIndexComponent() {
		RequestManager.createService(ApiService::class.java)
				.loadNormalCoinFundIndexComponent(CoinIndexListManager.queryIndexType(contract!!.symbol))
				.subscribe(object : HttpCallback<BaseResp<CoinFundIndexComponent>>(this) {

					override fun onFail(e: HttpException?): Boolean {
						// Only a failed fund component call hides the components section; a failed
						// plain component call leaves it visible and empty.
						indexComponentLy.visibility = View.GONE
						return true
					}

					override fun onResponse(resp: BaseResp<CoinFundIndexComponent>?): Boolean {
						resp?.let {
							if (resp.isSucceed && resp.isDataValid) {
								showFundComponent(resp.data)
							}
						}
						return true
					}
				})
	}


	fun showIndexInfo(coinIndexInfoBean: CoinIndexInfoBean) {
		// The fund block is revealed only for kind 4, with the coin name upper-cased, e.g. "btc"
		// becomes "BTC".
		if (klineType == 4) {
			ly.visibility = View.VISIBLE
			contract?.let {
				fundName.text = it.coinName.toUpperCase()
			}
			fundIntroduce.text = coinIndexInfoBean.ettIntroduction
		}
		info.text = coinIndexInfoBean.indexIntroduction
		spec.text = coinIndexInfoBean.calculateRule
		// A non-empty URL makes the row open the router's "web" page with special=true. An empty
		// URL hides the row, and nothing here makes it visible again, so it stays hidden for later
		// responses on the same view.
		if (coinIndexInfoBean.calculateRuleUrl.isNotEmpty()) {
			calculateRuleUrl.setOnClickListener {
				ORouter.create(activity as Context)
						.put("url", coinIndexInfoBean.calculateRuleUrl)
						.put("special", true).nav("web")
			}
		} else {
			calculateRuleUrl.visibility = View.GONE
		}
		// Applies the same rule to the fund introduction link; it is checked for kind 3 as well,
		// even though the fund block stays hidden there.
		if (coinIndexInfoBean.ettIntroductionUrl.isNotEmpty()) {
			fundIntroduceUrl.setOnClickListener {
				ORouter.create(activity as Context)
						.put("url", coinIndexInfoBean.ettIntroductionUrl)
						.put("special", true).nav("web")
			}
		} else {
			fundIntroduceUrl.visibility = View.GONE
		}
	}

	fun showFundComponent(coinFundIndexComponent: CoinFundIndexComponent) {
		// The flag is true for fund components and false in showComponent, which also passes the
		// contract along.
		mAdapter?.updateFundComponent(coinFundIndexComponent, true)
	}

	fun showComponent(coinIndexComponent: CoinIndexComponent, contract: Contract) {
		mAdapter?.updateComponent(coinIndexComponent, false, contract)
	}


	fun changeTheme(isCheck: Boolean) {
		// true selects the dark palette and false the light one; both branches recolor the same
		// eight views, so any new themed view needs an entry in each.
		if (isCheck) {
			// Passing a color resource to getDrawable yields a plain color fill as the background.
			chartIndexLy.background = ContextCompat.getDrawable(activity as Context, R.color.darkBackground)
			infoId.setTextColor(ContextCompat.getColor(activity as Context, R.color.white))
			info.setTextColor(ContextCompat.getColor(activity as Context, R.color.darkTextColor66))
			componentId.setTextColor(ContextCompat.getColor(activity as Context, R.color.white))
			specId.setTextColor(ContextCompat.getColor(activity as Context, R.color.white))
			spec.setTextColor(ContextCompat.getColor(activity as Context, R.color.darkTextColor66))
			fundName.setTextColor(ContextCompat.getColor(activity as Context, R.color.white))
			fundIntroduce.setTextColor(ContextCompat.getColor(activity as Context, R.color.darkTextColor66))
		} else {
			chartIndexLy.background = ContextCompat.getDrawable(activity as Context, R.color.rate_gray)
			infoId.setTextColor(ContextCompat.getColor(activity as Context, R.color.gray_33))
			info.setTextColor(ContextCompat.getColor(activity as Context, R.color.gray_66))
			componentId.setTextColor(ContextCompat.getColor(activity as Context, R.color.gray_33))
			specId.setTextColor(ContextCompat.getColor(activity as Context, R.color.gray_33))
			spec.setTextColor(ContextCompat.getColor(activity as Context, R.color.gray_66))
			fundName.setTextColor(ContextCompat.getColor(activity as Context, R.color.gray_33))
			fundIntroduce.setTextColor(ContextCompat.getColor(activity as Context, R.color.gray_66))
		}


	}

}
