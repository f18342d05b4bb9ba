/*
 * Drives a home screen. It loads home content (notices, carousels, banners) through
 * OpenEXHomeModel and pushes it to the view. When that load fails for a logged-out user, it shows
 * banners from bundled JSON instead. It also fetches totals for three asset targets at once and
 * collects them in an ordered map, which the view reads as a list. init must run before any other
 * call, because it sets the lateinit mView and creates the wallet and spot entries.
 */
package com.caltezo.okex.ui.home

import android.content.Context
import com.alibaba.fastjson.JSON
import com.caltezo.biz.bean.Banner
import com.caltezo.biz.bean.HomeCommonResp
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.config.toFullAPIUrl
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import home.bean.OpenexHomeAssetBean
import io.reactivex.Flowable
import io.reactivex.FlowableSubscriber
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Subscription
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.Pair

class OpenEXHomePresenter(val mContext: Context) : IOpenEXHomePresenter {
    private lateinit var mView: IOpenEXHomeView
    /**
     * The lambda handed to the model calls mView.reloadData(). If the model invokes it before
     * init, the lateinit access throws.
     */
    private val mModel = OpenEXHomeModel { mView.reloadData() }
    /**
     * Holds the most recent successful home response for startTipUrl and startActionPage. It stays
     * null until the first load succeeds, so both do nothing before then.
     */
    private var mActionData: HomeCommonResp ?= null
    /**
     * A LinkedHashMap keeps insertion order, so the asset list is wallet, then spot, then c2c once
     * refresh adds it.
     */
    private val mOpenexTotalAsset = LinkedHashMap<String, OpenexHomeAssetBean>()

    override fun init(baseView: IOpenEXHomeView) {
        mView = baseView
        // The first argument is the same target number that loadTotalAsset matches on (6 for
        // wallet, 1 for spot).
        mOpenexTotalAsset["wallet"] = OpenexHomeAssetBean(6,
            R.string.assets_wallet_my
        )
        mOpenexTotalAsset["spot"] = OpenexHomeAssetBean(1,
            R.string.home_coin_account
        )
    }

    override fun refresh() {
        loadData()
        val accountManager = AccountManager.getInstance()
        if(accountManager.isLoggedIn()) {
            // The c2c entry exists only while the config flag is on and the account is not a
            // sub-user. Otherwise it is removed, so a switch to a sub-account drops an earlier
            // entry. When logged out, the map is left as it was.
            if(getConfigValue("KEY_IS_C2C_ENABLE", false) && !accountManager.getCurrentAccount().isSubUser) {
                mOpenexTotalAsset["c2c"] = OpenexHomeAssetBean(4,
                    R.string.legal_account
                )
            } else {
                mOpenexTotalAsset.remove("c2c")
            }
            // All three targets are requested even when the c2c entry is absent; the c2c reply is
            // then dropped in onNext.
            loadTotalAsset()
        }
    }

    override fun startTipUrl() {
        mActionData?.let {
            if (it.notices.isNullOrEmpty()) return
            // Only the first notice is used, and a missing title becomes an empty string.
            val link = it.notices?.get(0)?.link
            if (link.isNullOrBlank()) return
            toFullAPIUrl(link).let { url ->
                mView.showNoticeLink(url, it.notices?.get(0)?.title ?: "")
            }
        }
    }

    private fun loadData() {
        mModel.getHomeData({ homeCommonResp ->
            mActionData = homeCommonResp
            if(AccountManager.getInstance().isLoggedIn()) {
                // `?.isNullOrEmpty() == false` is true only when the list is non-null and has
                // items; null gives null, which is not equal to false.
                if (homeCommonResp.notices?.isNullOrEmpty() == false) {
                    mView.showNotice(homeCommonResp.notices!![0])
                } else {
                    mView.hideNotice()
                }
                if (homeCommonResp.carousels?.isNullOrEmpty() == false) {
                    mView.showCarousels(homeCommonResp.carousels!!)
                } else {
                    mView.hideCarousels()
                }
            } else if (homeCommonResp.banners?.isNullOrEmpty() == false) {
                mView.showBanners(homeCommonResp.banners!!)
            }
        }, {
            it?.message?.let { toast(it) }
            if(AccountManager.getInstance().isLoggedIn()) {
                mView.hideNotice()
                mView.hideCarousels()
            } else {
                // On a failed load, only logged-out users get the bundled banner fallback.
                setActionCache()
            }
        })
    }

    // Shows the banners bundled in the assets, chosen by the device language
    override fun setActionCache() {
        // The asset file is read on the io scheduler and the result is delivered on the main
        // thread. Lines are joined without separators, which is harmless for JSON. A missing file
        // or a parse failure reaches onError, which leaves the view as it is.
        Observable.create<List<Banner>> { e ->
            val config = mContext.resources.configuration
            // Any language code containing "zh" selects the Chinese file.
            val name = if(config.locale.language.contains("zh")) {
                "action_cn.json"
            } else {
                "action.json"
            }
            BufferedReader(InputStreamReader(mContext.assets.open(name), "UTF-8")).use {
                val builder = StringBuilder()
                var line: String? = it.readLine()
                while (line != null) {
                    builder.append(line)
                    line = it.readLine()
                }
                e.onNext(JSON.parseArray(builder.toString(), Banner::class.java))
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<List<Banner>> {
            override fun onComplete() { }

            override fun onSubscribe(d: Disposable) { }

            override fun onNext(t: List<Banner>) {
                mView.showBanners(ArrayList(t))
            }

            override fun onError(e: Throwable) { }

        })
    }

    override  fun startActionPage(position: Int) {
        mActionData?.let {
            if (!it.carousels.isNullOrEmpty()) {
                // The stored carousel list is sent again as a whole.
                mView.updateCarousels(it.carousels!!)
            }
        }
    }

    // Targets: 6 = wallet, 1 = spot, 4 = c2c
    private fun loadTotalAsset() {
        val walletReq = TotalAssetReq().apply { target = 6 }
        val spotReq = TotalAssetReq().apply { target = 1 }
        val c2cReq = TotalAssetReq().apply { target = 4 }
        // merge subscribes to all three requests at once and relays replies as they arrive. A
        // reply with a non-zero code or null data is skipped, so that entry keeps its earlier
        // values.
        Flowable.merge(mModel.getTotalAsset(walletReq), mModel.getTotalAsset(spotReq), mModel.getTotalAsset(c2cReq))
            .subscribe(object : FlowableSubscriber<Pair<TotalAssetReq, BaseResp<TotalAssetResp>>> {
                override fun onNext(response: Pair<TotalAssetReq, BaseResp<TotalAssetResp>>?) {
                    response?.let { pair ->
                        val req = pair.first
                        val resp = pair.second
                        if (resp.code != 0 || resp.data == null) {
                            return
                        }
                        when (req.target) {
                            6 -> mOpenexTotalAsset["wallet"]?.updateAsset(req.target!!, resp.data)
                            1 -> mOpenexTotalAsset["spot"]?.updateAsset(req.target!!, resp.data)
                            4 -> {
                                val am = AccountManager.getInstance()
                                // The c2c conditions are checked again on arrival, since login or
                                // config may have changed after the request was sent.
                                if(getConfigValue("KEY_IS_C2C_ENABLE", false) && am.isLoggedIn() && !am.getCurrentAccount().isSubUser) {
                                    mOpenexTotalAsset["c2c"]?.updateAsset(req.target!!, resp.data)
                                } else {
                                    mOpenexTotalAsset.remove("c2c")
                                }
                            }
                        }
                    }
                }

                override fun onError(t: Throwable?) {
                    // Even on failure the view receives the list, including any targets that had
                    // already updated.
                    mView.setAssetList(getTotalAsset())
                    t?.message?.let { toast(it) }
                }

                override fun onComplete() {
                    mView.setAssetList(getTotalAsset())
                }

                override fun onSubscribe(s: Subscription) {
                    // A demand of 3 allows one item from each of the three merged requests.
                    s.request(3)
                }

            })
    }

    private fun getTotalAsset(): ArrayList<OpenexHomeAssetBean> {
        // Returns a copy, so the view's list is not backed by the map.
        return ArrayList<OpenexHomeAssetBean>(mOpenexTotalAsset.values)
    }

    override fun showAssets() {
        mView.setAssetList(getTotalAsset())
    }

    override fun attachView() {
        mView.showLoading()
    }

    override fun detachView() {
        mView.dismissLoading()
    }

    override fun loadMainActivity() {
        mModel.getMainActivity({ mView.showMainActivity(it) }, {})
    }

    override fun release() {
        // The model is released first, then the loading indicator is dismissed.
        mModel.release()
        mView.dismissLoading()
    }
}
