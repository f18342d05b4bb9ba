/*
 * Shows the mining pool home screen as a single RecyclerView whose sections come from several
 * child adapters combined in a HomeMergeAdapter. Data loads through getHomeData when the view is
 * set up, when the fragment becomes visible and on pull-to-refresh. Each response builds a fresh
 * merge adapter and fills it with income, alias or exception, coin, hashing power, address and
 * contact sections. When there is no alias, the alias section opens a dialog, and that dialog
 * calls addUserAlias. After a successful add, the home data and the user list are reloaded. The
 * long-lived child adapters keep their data between refreshes, while the merge adapter is replaced
 * each time.
 */
package com.caltezo.okpool.ui.home

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatDialog
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.net.request.RequestHub
import com.caltezo.okpool.R
import com.caltezo.okpool.entities.Alias
import com.caltezo.okpool.entities.BriefProfitData
import com.caltezo.okpool.entities.SubPuid
import com.caltezo.okpool.manager.UserListDataManager
import com.caltezo.okpool.network.OKPoolApiService
import com.caltezo.okpool.network.OKPoolHttpRequestConfig
import com.readystatesoftware.systembartint.SystemBarTintManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class HomeFragment : LazyFragment(), SwipeRefreshLayout.OnRefreshListener {


    /**
     *   ————————————————————————————————————————————分割线————————————————————————————————————————————
     *   初始化相关
     */
    private val statusBarView: View by bindView(R.id.view_status_bar)
    private val backImage: ImageView by bindView(R.id.iv_home_back)
    private val swipeRefreshLayout: SwipeRefreshLayout by bindView(R.id.srl_home_refresh)
    private val recyclerView: RecyclerView by bindView(R.id.rv_home)
    /**
     * Reassigned on every response, so code holding the old instance does not see later sections;
     * the RecyclerView only shows a new one after recyclerView.adapter is set again.
     */
    private var adapter = HomeMergeAdapter()
    private val homeIncomeAdapter: HomeIncomeAdapter by lazy { HomeIncomeAdapter(context = activity) }
    private val homeSymbolAdapter: HomeSymbolAdapter by lazy { HomeSymbolAdapter(context = activity) }
    private val homeHashingPowerAdapter: HomeHashingPowerAdapter by lazy { HomeHashingPowerAdapter(context = activity) }
    private val homeAddressAdapter: HomeAddressAdapter by lazy { HomeAddressAdapter(context = activity) }
    private val homeContactAdapter: HomeContactAdapter by lazy { HomeContactAdapter(context = activity) }
    /**
     * Created anew each time a load fails, with a retry callback. Stays null until the first
     * failure.
     */
    private var homeConnectAdapter: HomeConnectAdapter? = null
    /**
     * Holds the last exception section added, so a later successful response with coin or hashing
     * data can pass it to removeAdapter. It is null before any such section exists.
     */
    private var exceptionAdapter: ExceptionAdapter? = null
    /**
     * Collects only the home data requests, which onDestroyView clears so their callbacks no
     * longer touch views that are gone.
     */
    private val homeDataDisposables = CompositeDisposable()


    /**
     *   ————————————————————————————————————————————分割线————————————————————————————————————————————
     *   首页Alias相关
     */
    private val homeAliasAdapter: HomeAliasAdapter by lazy { HomeAliasAdapter({ dialog() }, activity) }

    /**
     *   ————————————————————————————————————————————分割线————————————————————————————————————————————
     *   生命周期与事件响应相关
     */
    override val layoutId = R.layout.fragment_home

    /**
     * Pull-to-refresh and becoming visible both reload with the current alias's subPuid, because
     * isNoParam keeps its default of false.
     */
    override fun onRefresh() {
        getHomeData()
    }

    override fun onVisible() {
        getHomeData()
    }

    override fun onInvisible() {
    }

    override fun onDestroyView() {
        homeDataDisposables.clear()
        super.onDestroyView()
    }

    /**
     *   ————————————————————————————————————————————分割线————————————————————————————————————————————
     *   Fragment的生命周期
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        //适配沉浸式模式
        val toolbarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44f, resources.displayMetrics).toInt()

        val config = SystemBarTintManager(activity).config
        val statusBarHeight = config.statusBarHeight
        // The status bar view covers the 44dp toolbar plus the status bar height. At density 2.0 the
        // 44dp becomes 88px, so a status bar of 48 gives a height of 136px.
        statusBarView.layoutParams.height = toolbarHeight + statusBarHeight

        // throttleFirst lets only the first tap in any one-second window through, so a double tap
        // calls finish once.
        RxView.clicks(backImage).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe {
            activity.finish()
        }

        swipeRefreshLayout.isEnabled = true
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary)

        swipeRefreshLayout.setOnRefreshListener(this)

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter


        // The first load passes true, so the request goes out with a null subPuid instead of the
        // current alias.
        getHomeData(true)

        // Starts a reload of the user list held by UserListDataManager. getHomeData reads
        // currentAlias from that manager on later refreshes.
        UserListDataManager.refreshUserListData()
    }

    /**
     * isNoParam true sends SubPuid(null). Otherwise it sends the subPuid of
     * UserListDataManager.currentAlias, which is also null when there is no current alias.
     */
    private fun getHomeData(isNoParam: Boolean = false) {
        // The guard avoids setting the spinner again when the swipe gesture has already started
        // it. Every result path turns it off.
        if (!swipeRefreshLayout.isRefreshing)
            swipeRefreshLayout.isRefreshing = true
        homeDataDisposables.add(RequestHub.getServiceByRequest(OKPoolApiService::class, OKPoolHttpRequestConfig)
            .getHomeData(
                SubPuid(
                    if (isNoParam)
                        null
                    else
                        UserListDataManager.currentAlias?.subPuid
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { throwable ->
                //刷新异常的时候
                adapter = HomeMergeAdapter()
                adapter.addAdapter(homeIncomeAdapter)
                swipeRefreshLayout.isRefreshing = false
                if (adapter.adapters.size == 1) {
                    // The retry lambda calls getHomeData() with no argument, so a retry uses the
                    // current alias's subPuid even if the failed call passed null.
                    homeConnectAdapter = HomeConnectAdapter({ getHomeData() }, activity)
                    adapter.addAdapter(homeConnectAdapter)
                    recyclerView.adapter = adapter
                }
            }
            ) { resp ->
                swipeRefreshLayout.isRefreshing = false
                // Only a valid success rebuilds the full list. Token expiry closes the activity,
                // and any other failure falls back to the income section plus a retry section.
                if (resp.isSucceedAndDataValid) {
                    adapter = HomeMergeAdapter()
                    adapter.addAdapter(homeIncomeAdapter)
                    adapter.removeAdapter(homeConnectAdapter)
                    //收入
                    val lastProfit = resp.data.briefProfitData?.lastProfit ?: "--"
                    val sumProfit = resp.data.briefProfitData?.sumProfit ?: "--"
                    val sumProfitBTC = resp.data.briefProfitData?.sumProfitBTC ?: "--"
                    homeIncomeAdapter.setData(BriefProfitData(lastProfit, sumProfit, sumProfitBTC))
                    //alias和Single
                    if (resp.data.aliasData == null) {
                        adapter.addAdapter(homeAliasAdapter)
                    } else {
                        val algorithmData = resp.data.algorithmData
                        val profitData = resp.data.profitData
                        // Null and empty lists are treated the same. The exception section appears
                        // only when both the algorithm list and the profit list have no entries.
                        // If either list has entries, the coin and hashing power sections are
                        // shown.
                        if ((algorithmData == null || algorithmData.isEmpty()) && (profitData == null || profitData.isEmpty())) {
                            //当币种数据和算力数据都为空时,显示异常视图
                            adapter.removeAdapter(homeAliasAdapter)
                            adapter.addAdapter(
                                ExceptionAdapter(resp.data.aliasData?.pname ?: "Alias", activity).apply {
                                    exceptionAdapter = this
                                }
                            )
                        } else {
                            adapter.removeAdapter(homeAliasAdapter)
                            adapter.removeAdapter(exceptionAdapter)
                            homeSymbolAdapter.setData(resp.data.profitData)
                            // The containsAdapter checks keep each section from being added twice
                            // to the same merge adapter. Add order sets display order: income,
                            // coin, hashing power, address, contact.
                            if (!adapter.containsAdapter(homeSymbolAdapter))
                                adapter.addAdapter(homeSymbolAdapter)
                            homeHashingPowerAdapter.setData(resp.data.algorithmData)
                            if (!adapter.containsAdapter(homeHashingPowerAdapter))
                                adapter.addAdapter(homeHashingPowerAdapter)
                        }
                    }
                    //地址
                    homeAddressAdapter.setData(resp.data.poolInfo?.addresses)
                    if (!adapter.containsAdapter(homeAddressAdapter))
                        adapter.addAdapter(homeAddressAdapter)
                    //联系我们
                    homeContactAdapter.setEmail(resp.data.poolInfo?.email ?: "")
                    homeContactAdapter.setQq(resp.data.poolInfo?.qq ?: "")
                    homeContactAdapter.setWechat(resp.data.poolInfo?.wechat ?: "")
                    if (!adapter.containsAdapter(homeContactAdapter))
                        adapter.addAdapter(homeContactAdapter)

                    // The RecyclerView gets the rebuilt adapter only here, after every section has
                    // been added.
                    recyclerView.adapter = adapter

                } else if (resp.isTokenExpired) {
                    // An expired token ends the hosting activity instead of showing any section.
                    activity.finish()
                } else {
                    //刷新失败的时候
                    adapter = HomeMergeAdapter()
                    adapter.addAdapter(homeIncomeAdapter)
                    if (adapter.adapters.size == 1) {
                        homeConnectAdapter = HomeConnectAdapter({ getHomeData() }, activity)
                        adapter.addAdapter(homeConnectAdapter)
                        recyclerView.adapter = adapter
                    }
                }
            })
    }


    /**
     *   ————————————————————————————————————————————分割线————————————————————————————————————————————
     *   首页Alias相关
     */
    private fun dialog() {

        val aliasDialog = AppCompatDialog(activity)

        aliasDialog.setContentView(R.layout.dialog_alias)
        aliasDialog.setCancelable(true)
        // The dialog can be dismissed with the back key but not by tapping outside it, so a stray
        // touch does not lose the typed alias.
        aliasDialog.setCanceledOnTouchOutside(false)

        val aliasEdit = aliasDialog.findViewById<EditText?>(R.id.et_dialog_alias)
        val tipsText = aliasDialog.findViewById<TextView?>(R.id.tv_dialog_alias_tips)
        val cancel = aliasDialog.findViewById<TextView?>(R.id.tv_dialog_alias_cancel)
        val confirm = aliasDialog.findViewById<TextView?>(R.id.tv_dialog_alias_confirm)

        aliasEdit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // At four or more characters the error styling is cleared and the tip hidden.
                // Below four, the tip text is reset to the length error only while the tip is
                // visible, which replaces any server message shown there.
                if ((editable?.length ?: 0) >= 4) {
                    aliasEdit?.setBackgroundResource(R.drawable.shape_edit_text_bg)
                    tipsText?.visibility = View.INVISIBLE
                } else if ((tipsText?.visibility ?: View.INVISIBLE) == View.VISIBLE) {
                    tipsText?.text = this@HomeFragment.getText(R.string.setting_pool_alias_error)
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        cancel?.apply {
            RxView.clicks(this)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe { aliasDialog.cancel() }

        }
        confirm?.apply {
            RxView.clicks(this)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The alias is trimmed before the length check. For example, "  ab  " trims to
                    // "ab" (length 2) and is rejected, while " abcd " becomes "abcd" and is sent.
                    val alias = aliasEdit?.getText()?.trim() ?: ""
                    if (alias.length < 4) {
                        aliasEdit?.setBackgroundResource(R.drawable.shape_edit_text_error)
                        tipsText?.text = this@HomeFragment.getText(R.string.setting_pool_alias_error)
                        tipsText?.visibility = View.VISIBLE
                    } else {
                        // The dialog stays open here. addUserAlias closes it only when the server
                        // reports success.
                        addUserAlias(alias.toString(), aliasEdit, tipsText, aliasDialog)
                    }
                }

        }

        aliasDialog.show()
    }

    /**
     * Uses the loading indicator only when the host is a BaseActivity. Both network errors and
     * unsuccessful responses leave the dialog open, with red styling and the error message in the
     * tip.
     */
    private fun addUserAlias(alias: String, aliasEdit: EditText?, tipsText: TextView?, aliasDialog: AppCompatDialog) {
        (activity as? BaseActivity)?.showLoading()
        RequestHub.getServiceByRequest(OKPoolApiService::class, OKPoolHttpRequestConfig)
            .addUserAlias(Alias(alias))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                (activity as? BaseActivity)?.dismissLoading()
                aliasEdit?.setBackgroundResource(R.drawable.shape_edit_text_error)
                tipsText?.text = it.localizedMessage
                tipsText?.visibility = View.VISIBLE
            }) {
                (activity as? BaseActivity)?.dismissLoading()
                if (it.isSucceed) {
                    aliasDialog.cancel()
                    // After an alias is created, the home data is reloaded with a null subPuid, as
                    // on the first load, and the user list is refreshed so currentAlias can pick
                    // up the new alias.
                    getHomeData(true)
                    UserListDataManager.refreshUserListData()
                } else {
                    aliasEdit?.setBackgroundResource(R.drawable.shape_edit_text_error)
                    // Shows the server's msg as is. Typing afterwards swaps it for the local
                    // length error while the input is shorter than four characters.
                    tipsText?.text = it.msg
                    tipsText?.visibility = View.VISIBLE
                }
            }
    }

}
