/*
 * Drives the home screen by keeping an ordered map of asset cards, asking the model for home
 * content, piggy-bank data and per-account asset totals, and pushing each result to the view. init
 * must run before anything else, because it sets the lateinit view and model and seeds the cards.
 * attachView and checkLogin then run refreshData, which branches on login state, loads banners,
 * notices and carousels, and loads the piggy bank unless it is hidden. Asset totals are requested
 * in parallel after a KYC lookup and merged into the cards as replies arrive. The companion keeps
 * a device-local rollout flag for the wallet in shared preferences.
 */
package com.caltezo.okex.ui.home

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.caltezo.biz.bean.Banner
import com.caltezo.biz.bean.HomeBean
import com.caltezo.biz.bean.HomeCommonResp
import com.caltezo.biz.bean.PigBean
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.bean.WalletConfigBean
import com.caltezo.biz.bean.WalletConfigSubBean
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.config.toFullAPIUrl
import com.caltezo.biz.config.toFullOpexAPIUrl
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.common.LoadingCallback
import com.caltezo.core.util.SpUtils
import com.caltezo.kyc.KycUtil
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.config.AppConfig2
import com.caltezo.okex.config.isShowC2CAsset
import com.caltezo.okex.config.isShowFuturesAsset
import com.caltezo.okex.config.isShowPiggyBank
import com.caltezo.okex.config.isShowSpotLeverage
import com.caltezo.okex.util.StrategyInfo
import com.caltezo.okex.wiget.patternlockview.utils.RandomUtil
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class HomePresenter : HomeContract.Presenter {

    private lateinit var mModel: HomeContract.Model
    private lateinit var mView: HomeContract.View

    /**
     * Last home-common reply. It stays null until getHomeCommon first succeeds, and until then
     * startTipUrl, startActionPage and showAction find nothing to show.
     */
    private var mActionData: HomeCommonResp? = null
    private var mPigBean: PigBean? = null
    /**
     * Holds the total from the target-8 request in loadAsset, which fills no card; it is null
     * until that request succeeds.
     */
    override fun getPiggyBankAsset() = piggyBankAsset

    // 理财资产
    private var piggyBankAsset: TotalAssetResp? = null

    /**
     * Map order is display order, apart from the c2c move in getTotalAsset. loadAsset updates
     * these card objects in place through putAsset, so totals build up across replies.
     */
    private val mTotalAsset = LinkedHashMap<String, HomeBean.HomeAssetBean>()

    override fun init(baseView: HomeContract.View) {
        mView = baseView
        // Error codes 800 and 4001 log the account out first. Every error message still reaches
        // the view.
        mModel = HomeModel({ code, msg ->
            if (code == 800 || code == 4001) {
                AccountManager.getInstance().logout()
            }
            mView.showError(msg)
        }, mLoadingCallback)
        mTotalAsset["wallet"] = HomeBean.HomeAssetBean(6, R.string.my_wallet, R.drawable.home_wallet_asset_bg)
        if (isShowC2CAsset()) {
            mTotalAsset["c2c"] = HomeBean.HomeAssetBean(4, R.string.legal_account, R.drawable.home_fiat_asset_bg)
        }
        mTotalAsset["spot"] = HomeBean.HomeAssetBean(1, R.string.home_coin_account, R.drawable.home_spot_asset_bg)
        if (isShowFuturesAsset()) {
            mTotalAsset["future"] = HomeBean.HomeAssetBean(3, R.string.home_future_account, R.drawable.home_future_asset_bg)
        }

    }

    override fun loadMainActivity() {
        mModel.getMainActivity({
            mView.showMainActivity(it)
        }, {
            // do nothing
        })
    }

    /**
     * Copies the cards in map order and moves c2c to just after wallet. If refresh re-added c2c
     * after spot and future, the map order wallet, spot, future, c2c becomes wallet, c2c, spot,
     * future.
     */
    private fun getTotalAsset(): ArrayList<HomeBean.HomeAssetBean> {
        val list = ArrayList(mTotalAsset.values)
        val wallet = mTotalAsset["wallet"]
        val c2c = mTotalAsset["c2c"]
        val walletIndex = list.indexOf(wallet)

        if (c2c != null) {
            list.remove(c2c)
            list.add(walletIndex + 1, c2c) // 法币资产放在第二个
        }

        return list
    }

    /**
     * Builds the target codes for loadAsset, which sends one TotalAssetReq per code; 6 and 1 are
     * always present and the rest depend on config and account type.
     */
    private fun getAssetList(): ArrayList<Int> {
        val list = arrayListOf(6, 1) // 我的钱包（活期）、币币账户
        AppConfig2.instance.isShowSpotLeverage {
            if (it) {
                list.add(5) //杠杆
            }
        }
        if (isShowFuturesAsset()) {
            list.add(3)
            list.add(9)
        }
        if (isShowC2CAsset()) {
            // Sub-users get no 4 request, which matches refresh dropping the c2c card for them.
            if (!AccountManager.getInstance().currentAccount.isSubUser) {
                list.add(4)
            }
        }
        // Code 8 needs both the gray total-asset switch and the piggy-bank config.
        if (AppConfig2.instance.isGrayTotalAssetEnabled()) {
            AppConfig2.instance.isShowPiggyBank {
                if (it) {
                    list.add(8) //理财
                }
            }
        }
        return list
    }

    /**
     * For a logged-in user, first brings the c2c card in line with the sub-user flag, then shows
     * the account and loads totals. A re-added c2c card lands at the end of the map, and
     * getTotalAsset puts it back in place.
     */
    override fun refresh() {
        if (AccountManager.getInstance().isLoggedIn) {
            if (AccountManager.getInstance().currentAccount.isSubUser) {
                mTotalAsset.remove("c2c")
            } else if (mTotalAsset["c2c"] == null) {
                if (isShowC2CAsset()) {
                    mTotalAsset["c2c"] = HomeBean.HomeAssetBean(4, R.string.legal_account, R.drawable.home_fiat_asset_bg)
                }
            }
            onLogin()
            loadTotalAsset()
        } else {
            onLogout()
            //没有登陆的时候，显示action数据
            showAction()
        }

    }

    private fun onLogout() {
        mView.showNotLoggedIn()
    }

    private fun onLogin() {
        val account = AccountManager.getInstance().currentAccount
        mView.showAccount(account)
    }

    override fun startTipUrl() {
        val notice = mActionData?.notices
        // Only the first notice opens a page, and a notice with an empty link does nothing.
        if (notice != null && notice.size > 0) {
            val action = notice[0]
            if (!TextUtils.isEmpty(action.link)) {
                // This config flag picks which base URL the relative link is resolved against.
                if (getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
                    mView.showActionPage(toFullOpexAPIUrl(action.link!!), action.title)
                } else {
                    mView.showActionPage(toFullAPIUrl(action.link!!), action.title)
                }

            }

        }

    }

    override fun startActionPage(position: Int) {
        val carousels = mActionData?.carousels
        // A null carousel list counts as size 0, so nothing is sent to the view.
        if (carousels?.size ?: 0 > 0) {
            mView.updateCarousels(carousels!!)
        }
    }

    override fun checkLogin() {
        refreshData()
    }

    /**
     * Login state and cards are settled first, then shared content is fetched, then the piggy bank
     * unless config hides it.
     */
    private fun refreshData() {
        refresh()
        loadData()
        if (!AppConfig2.instance.isPiggyBankHidden()) {
            loadPig()
        }
    }

    /**
     * Passed to the model in init. mView is read only when a callback fires, so the lateinit view
     * is set by then.
     */
    private val mLoadingCallback = object : LoadingCallback {
        override fun showLoading() {
            mView.showLoading()
        }

        override fun dismissLoading() {
            mView.dismissLoading()
        }

        override fun onLogout() {
            mView.onLogout()
        }
    }

    private fun loadTotalAsset() {
        // 无论KYC信息获取成功与否都加载资产
        KycUtil.getKycInfo(false, {
            loadAsset()
        }, {
            loadAsset()
        })
    }

    /**
     * 没有登陆的时候，显示action数据
     */
    private fun showAction() {
        // Sends an empty list rather than nothing when no banners have arrived yet.
        val list = ArrayList<Banner>()
        val banners = mActionData?.banners
        if (banners != null) {
            list.addAll(banners!!)
        }
        mView.showBanners(list)
    }

    override fun attachView() {
        refreshData()
    }

    override fun detachView() {
        mView.onLogout()
    }

    override fun release() {
        mModel.reset()
        KycUtil.release()
        mView.dismissLoading()

    }

    /**
     * Shows banners here to logged-out users, because refresh may have run before this reply
     * arrived. A missing or empty notice list hides the notice, and a missing or empty carousel
     * list hides the carousels.
     */
    fun loadData() {
        //获取banner数据
        mModel.getHomeCommon({
            mActionData = it
            if (!AccountManager.getInstance().isLoggedIn) {
                showAction()
            }

            if (it.notices != null) {
                if (it.notices!!.size > 0) {
                    mView.showNotice(mActionData?.notices!![0])
                } else {
                    mView.hideNotice()
                }
            } else {
                mView.hideNotice()
            }

            val carousel = it.carousels
            if (carousel != null && carousel!!.size > 0) {
                mView.showCarousels(mActionData?.carousels!!)

            } else {
                mView.hideCarousels()
            }
        }, {
            mView.showNetworkError()
        })
    }

    fun loadPig() {
        mModel.getPigBean({
            mPigBean = it
            if (mPigBean != null) {
                mView.showPiggyBank(mPigBean!!)
            }
        }, {
            mView.showNetworkError()
        })
    }

    /**
     * mergeDelayError subscribes to every request at once, so replies arrive in any order, and one
     * failure does not cancel the rest. For example, with targets 6, 1, 3, 9 and 9 failing, the
     * replies for 6, 1 and 3 update cards, then onError reports the failure and still shows the
     * cards.
     */
    private fun loadAsset(): Disposable {
        val accountAssetList = ArrayList<HomeBean.HomeAssetBean>()
        return Flowable.mergeDelayError(getAssetList().map { mModel.getTotalAsset(TotalAssetReq(it)) }).subscribeBy(
                onError = {
                    it.printStackTrace()
                    mView.showLoadError()
                    mView.showAssets(getTotalAsset())
                },
                onComplete = {
                    mView.showAssets(getTotalAsset())
                },
                onNext = { pair ->
                    val req = pair.first
                    val resp = pair.second
                    if (resp.isSucceedAndDataValid) {
                        // Codes 1 and 5 both feed the spot card, and 3 and 9 both feed the future
                        // card; putAsset gets the code so the card can keep them apart. A card
                        // missing from the map is skipped through ?., and replies that are not
                        // successful are ignored.
                        when (req.target) {
                            6 -> {
                                mTotalAsset["wallet"]?.putAsset(req.target!!, resp.data)
                            }
                            1, 5 -> {
                                mTotalAsset["spot"]?.putAsset(req.target!!, resp.data)
                            }
                            3, 9 -> {
                                mTotalAsset["future"]?.putAsset(req.target!!, resp.data)
                            }
                            4 -> {
                                mTotalAsset["c2c"]?.putAsset(req.target!!, resp.data)
                            }
                            8 -> {
                                piggyBankAsset = resp.data
                            }
                        }
                    }
                }
        )
    }

    companion object {

        /**
         * Int.MAX_VALUE marks an unset bucket. The first call draws a random bucket and stores it,
         * so the device keeps the same bucket afterwards.
         */
        private fun getLocalGray(): Int {
            var gray = SpUtils.getInt2(OKexApp.getApplication(), "wallet_setting_file", "wallet_setting", Int.MAX_VALUE)
            if (gray == Int.MAX_VALUE) {
                gray = RandomUtil.randomInt(100)
                SpUtils.putInt(OKexApp.getApplication(), "wallet_setting_file", "wallet_setting", gray)
            }
            return gray
        }

        /**
         * Once the flag is stored as true it is returned without a check. Otherwise the
         * walletConfig strategy entry is parsed, and the flag opens if the stored bucket is below
         * its gray value. With bucket 37, gray 50 opens and stores the flag; gray 20 leaves it
         * false, and the next call checks again. If parsing fails, walletBean stays null and the
         * result is false.
         */
        fun getLocalGrayIsOpen(): Boolean {
            var localOpen = SpUtils.getBoolean2(OKexApp.getApplication(), "wallet_setting_file", "wallet_setting_open", false)
            if (!localOpen) {
                var walletBean: WalletConfigSubBean? = null
                try {
                    if (!StrategyInfo.map.isEmpty()) {
                        walletBean = JSON.parseObject(StrategyInfo.map["walletConfig"].toString(),
                                WalletConfigSubBean::class.java)
                    }
                } catch (e: Exception) {
                    WalletConfigBean()
                }

                if (walletBean != null) {
                    if (getLocalGray() < walletBean.gray) {
                        localOpen = true
                        SpUtils.putBoolean(OKexApp.getApplication(), "wallet_setting_file", "wallet_setting_open", true)
                    }
                }
            }
            return localOpen
        }

        /**
         * Overwrites the stored flag. Storing false makes the next getLocalGrayIsOpen check the
         * bucket again.
         */
        fun switchWallet(isOpen: Boolean) {
            SpUtils.putBoolean(OKexApp.getApplication(), "wallet_setting_file", "wallet_setting_open", isOpen)
        }
    }

}
