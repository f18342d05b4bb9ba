/*
 * Keeps a user's favourite symbols for spot, future and swap markets, plus pinned ("top") entries,
 * sending each change to the server through ApiService when an account is logged in and otherwise
 * editing one GetFavoriteResp stored through SPUtils under the guest key. sendFavorite and
 * setFavoriteTop route guests into saveNative, which answers with a made-up code-0 response so
 * callers handle both paths the same way. loadFavoriteCoin and getNativeData rebuild a
 * FavoriteBean from a GetFavoriteResp through chained callback-taking getters. For logged-in
 * users, loadFavoriteCoin caches that bean in favoriteMap by login name, and querySymbol reads the
 * cache before reloading. Every request here subscribes with this object as its tag, and release
 * passes the same tag to SubHelper.unsubscribe.
 */
package com.caltezo.biz.mine.favorite

import com.caltezo.biz.R
import com.caltezo.biz.bean.FavoriteBean
import com.caltezo.biz.bean.FavoriteReq
import com.caltezo.biz.bean.FavoriteResp
import com.caltezo.biz.bean.GetFavoriteReq
import com.caltezo.biz.bean.GetFavoriteResp
import com.caltezo.biz.bean.TopData
import com.caltezo.biz.bean.TopReq
import com.caltezo.biz.bean.TopResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.rxutils.SubHelper

object FavoriteManager {
    /**
     * SPUtils key for the single logged-out favourites record; all guest reads and writes share
     * it, so guest favourites are not kept per person.
     */
    private val guest = "guest"
    /**
     * Keyed by login name and filled only by a successful logged-in loadFavoriteCoin; sendFavorite
     * and setFavoriteTop never touch it, so it changes only when loadFavoriteCoin runs again.
     */
    val favoriteMap = HashMap<String, FavoriteBean>()
    /**
     * Each market has a plain and a _TOP type string; the server path of sendFavorite treats both
     * alike, while saveNative gives the _TOP variants pin/unpin behaviour.
     */
    val FAVORITE_TYPE_SPOT = "favorite_spot"
    val FAVORITE_TYPE_FUTURE = "favorite_future"
    val FAVORITE_TYPE_SPOT_TOP = "favorite_spot_top"
    val FAVORITE_TYPE_FUTURE_TOP = "favorite_future_top"
    val FAVORITE_TYPE_SWAP_FUTURE = "favorite_swap_future"
    val FAVORITE_TYPE_SWAP_FUTURE_TOP = "favorite_swap_future_top"
    val FUTURE_TYPE_SWAP = 100
    var selectedMarginFavorite = false
    /**
     * 发送单个自选请求
     */
    fun sendFavorite(type: String, symbol: String, collect: Int, callback: (BaseResp<ArrayList<FavoriteResp>>) -> Unit, futureType: Int = -1, isShowSuccessToast: Boolean = true) {
        // Wraps the one symbol in a one-element list and otherwise behaves exactly like the list
        // overload.
        sendFavorite(type, arrayListOf(symbol), collect, callback, futureType, isShowSuccessToast)
    }
    /**
     * 删除与添加接口操作
     */
    fun sendFavorite(type: String, symbol: ArrayList<String>, collect: Int, callback: (BaseResp<ArrayList<FavoriteResp>>) -> Unit, futureType: Int = -1, isShowSuccessToast: Boolean = true) {

        // An empty list shows a failure toast and sends nothing, on both the logged-in and the
        // guest path.
        if (symbol.isEmpty()) {
            toastResource(R.string.request_fail)
        } else if (AccountManager.getInstance().isLoggedIn) {
            //选择类型 0 spot，1 future，2 swap
            val req = FavoriteReq().apply {
                this.collect = collect
            }
            // Spot sends the whole list, but future and swap send only symbol[0] together with
            // futureType. An unrecognised type leaves req.type and the symbols at their defaults,
            // and the request is still sent.
            if (type == FAVORITE_TYPE_SPOT || type == FAVORITE_TYPE_SPOT_TOP) {
                req.type = 0
                req.setSpot(symbol)
            } else if (type == FAVORITE_TYPE_FUTURE || type == FAVORITE_TYPE_FUTURE_TOP) {
                req.type = 1
                req.setFuture(symbol[0], futureType)
            } else if (type == FAVORITE_TYPE_SWAP_FUTURE || type == FAVORITE_TYPE_SWAP_FUTURE_TOP) {
                req.type = 2
                req.setFuture(symbol[0], futureType)
            }
            ServiceFactory.createService(ApiService::class.java).sendFavorite(req)
                    .subscribe(object : BaseHttpCallback<BaseResp<ArrayList<FavoriteResp>>>(this@FavoriteManager) {
                        // Failures only toast; callback is never called, so callers only hear
                        // about successful responses.
                        override fun onException(e: Throwable?): Boolean {
                            toastResource(R.string.request_fail)
                            return false
                        }

                        override fun onResponse(resp: BaseResp<ArrayList<FavoriteResp>>?): Boolean {
                            if(resp != null) {
                                if(resp.code == 0) {
                                    if (isShowSuccessToast) {
                                        // collect 0 means cancel and 1 means add; any other value
                                        // shows no toast, but the callback below still runs.
                                        when(req.collect) {
                                            0 -> toastResource(R.string.cancel_optional_success)//取消自选成功
                                            1 -> toastResource(R.string.add_optional_success)//添加自选成功
                                            else -> {

                                            }
                                        }
                                    }
                                    // callback runs only for code 0; any other code shows the
                                    // server's msg instead.
                                    callback(resp)
                                } else {
                                    toast(resp.msg)
                                }
                            } else {
                                toastResource(R.string.request_fail)
                            }
                            return false
                        }
                    })
        } else { //未登录状态下使用Native自选币种
            // The guest path calls callback before this method returns, unlike the network path,
            // which calls it later from the subscription.
            saveNative(type, symbol, collect, futureType, callback)
        }
    }


    /**
     * 设置置顶
     */
    fun setFavoriteTop(type: String, symbol: String, callback: (BaseResp<TopResp>) -> Unit, futureType: Int) {
        if (AccountManager.getInstance().isLoggedIn) {
            val req = TopReq()
            // Only the _TOP types fill req; a plain type sends a TopReq with default fields.
            if (type == FAVORITE_TYPE_SPOT_TOP) {
                req.type = 0
                req.setSpot(symbol)
            } else if (type == FAVORITE_TYPE_FUTURE_TOP) {
                req.type = 1
                req.setFuture(symbol, futureType)
            } else if (type == FAVORITE_TYPE_SWAP_FUTURE_TOP) {
                req.type = 2
                req.setFuture(symbol, futureType)
            }
            ServiceFactory.createService(ApiService::class.java).setFavoriteTop(req)
                    .subscribe(object : HttpCallback<BaseResp<TopResp>>(this@FavoriteManager) {

                        // Failures are silent here, with no toast and no callback, and a non-zero
                        // code below is ignored the same way.
                        override fun onFail(e: HttpException?): Boolean {
                            return false
                        }

                        override fun onResponse(resp: BaseResp<TopResp>?): Boolean {
                            if (resp != null && resp.code == 0) {
                                callback.invoke(resp)
                            }
                            return false
                        }
                    })
        } else {
            // Guests can only pin through this method, because saveSetTopNative always passes
            // collect = 1.
            saveSetTopNative(type, symbol, futureType, callback)
        }
    }

    /**
     * 查询是否自选过
     * @param type 查询类型
     * @param symbol 产品体id
     * @param callback 请求完成回调 true：已关注，false：未关注
     */
    fun querySymbol(type: String, symbol: String, callback: (Boolean) -> Unit, futureType: Int) {
        // Uses the cached bean only when logged in and favoriteMap has an entry for the current
        // login name; otherwise it reloads, which for guests reads SPUtils every time.
        if (AccountManager.getInstance().isLoggedIn && favoriteMap[AccountManager.getInstance().getCurrentAccount().loginName] != null) {
            val favorite = favoriteMap[AccountManager.getInstance().getCurrentAccount().loginName]
            callback.invoke(judgeSymbol(favorite!!, type, symbol, futureType))
        } else {
            // If loadFavoriteCoin yields null (network error or non-zero code), callback is never
            // called.
            loadFavoriteCoin {
                it?.apply {
                    callback(judgeSymbol(this, type, symbol, futureType))
                }
            }
        }
    }

    /**
     * Spot matches on symbol. Future must match both symbol and type == futureType. Swap compares
     * contract with symbol and ignores futureType. The _TOP types, and any other type, fall
     * through to false, and mFavoriteTopList is never consulted.
     */
    private fun judgeSymbol(favorite: FavoriteBean, type: String, symbol: String, futureType: Int): Boolean {
        when (type) {

            FAVORITE_TYPE_SPOT -> {
                favorite.mFavoriteSpotList.forEach {
                    if (it.symbol == symbol) {
                        // forEach is inline, so this return leaves judgeSymbol itself, not only
                        // the lambda.
                        return true
                    }
                }
            }

            FAVORITE_TYPE_FUTURE -> {
                favorite.mFavoriteFutureList.forEach {
                    if (it.symbol == symbol && it.type == futureType) {
                        return true
                    }
                }
            }

            FAVORITE_TYPE_SWAP_FUTURE -> {
                favorite.mFavoriteSwapList.forEach {
                    if (it.contract == symbol) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Native自选币种保存
     */
    private fun saveNative(type: String, symbol: ArrayList<String>?, collect: Int, futureType: Int, callback: (BaseResp<ArrayList<FavoriteResp>>) -> Unit) {
        // A null or empty list changes nothing and never calls callback.
        if(symbol != null && symbol.isNotEmpty()) {
            val favoriteResp: GetFavoriteResp
            // Starts from the stored guest record if there is one, else from an empty
            // GetFavoriteResp that is created and saved below.
            if (SPUtils.getObject(guest, GetFavoriteResp::class.java) != null) {
                favoriteResp = SPUtils.getObject(guest, GetFavoriteResp::class.java)
            } else {
                favoriteResp = GetFavoriteResp()
            }

            when (type) {
                FAVORITE_TYPE_SPOT -> {
                    symbol.forEach {
                        // Spot entries are stored by the coin pair's productId as a string
                        // (productId 12 is stored as "12"); a symbol that CoinPairManager cannot
                        // resolve is skipped silently.
                        val coinPair = CoinPairManager.queryCoinPair(it)
                        coinPair?.apply {
                            if (collect == 1) {
                                //选中，添加自选产品体id
                                favoriteResp.spot.add(productId.toString())
                            } else {
                                // Removing a spot favourite also removes any pin of the same id
                                // with top type 0.
                                favoriteResp.spot.remove(productId.toString())
                                val topData = TopData()
                                topData.id = productId.toString()
                                topData.type = 0
                                favoriteResp.removeTop(topData)//取消或删除自选产品体的同时，如果此产品体是置顶产品，则删除置顶
                            }
                        }
                    }

                }

                // Setting a top moves the id out of the spot list into the top list. Clearing a
                // top moves a topped id back into spot.
                FAVORITE_TYPE_SPOT_TOP -> {
                    // Only symbol[0] is used for pin changes, even when the list holds more.
                    val coinPair = CoinPairManager.queryCoinPair(symbol[0])
                    coinPair?.apply {
                        val topData = TopData()
                        topData.id = productId.toString()
                        topData.type = 0
                        if (collect == 1) {
                            favoriteResp.spot.remove(productId.toString())
                            favoriteResp.addTop(topData)
                        } else {
                            // The membership check runs before removeTop, so it still sees the
                            // pin. Clearing a pin that was never set therefore does not add the id
                            // to spot.
                            if (favoriteResp.top.any { it.id == topData.id && it.type == topData.type }) favoriteResp.spot.add(productId.toString())
                            favoriteResp.removeTop(topData)
                        }
                    }
                }

                // Future and swap ids are built as symbol + "-" + futureType, e.g. "ABC" with
                // futureType 3 gives "ABC-3". Top types are 0 spot, 1 future and 2 swap, matching
                // req.type on the server path.
                FAVORITE_TYPE_FUTURE -> {
                    if (collect == 1) {
                        //选中，添加自选产品体id
                        favoriteResp.future.add(symbol[0] + "-" + futureType)
                    } else {
                        favoriteResp.future.remove(symbol[0] + "-" + futureType)
                        val topData = TopData()
                        topData.id = symbol[0] + "-" + futureType
                        topData.type = 1
                        favoriteResp.removeTop(topData)//取消或删除自选产品体的同时，如果此产品体是置顶产品，则删除置顶
                    }
                }

                FAVORITE_TYPE_FUTURE_TOP -> {
                    val topData = TopData()
                    topData.id = symbol[0] + "-" + futureType
                    topData.type = 1
                    if (collect == 1) {
                        //选中
                        favoriteResp.future.remove(symbol[0] + "-" + futureType)
                        favoriteResp.addTop(topData)
                    } else {
                        // As with spot, the future id returns to the plain list only if it was
                        // actually pinned, checked before the pin is removed.
                        if (favoriteResp.top.any { it.id == topData.id && it.type == topData.type }) favoriteResp.future.add(topData.id)
                        favoriteResp.removeTop(topData)
                    }
                }

                FAVORITE_TYPE_SWAP_FUTURE -> {
                    if (collect == 1) {
                        //选中，添加自选产品体id
                        favoriteResp.swap.add(symbol[0] + "-" + futureType)
                    } else {
                        favoriteResp.swap.remove(symbol[0] + "-" + futureType)
                        val topData = TopData()
                        topData.id = symbol[0] + "-" + futureType
                        topData.type = 2
                        favoriteResp.removeTop(topData)//取消或删除自选产品体的同时，如果此产品体是置顶产品，则删除置顶
                    }
                }

                // Same pin/unpin moves as future, but between the swap list and the top list with
                // top type 2.
                FAVORITE_TYPE_SWAP_FUTURE_TOP -> {
                    val topData = TopData()
                    topData.id = symbol[0] + "-" + futureType
                    topData.type = 2
                    if (collect == 1) {
                        favoriteResp.swap.remove(symbol[0] + "-" + futureType)
                        favoriteResp.addTop(topData)
                    } else {
                        if (favoriteResp.top.any { it.id == topData.id && it.type == topData.type }) favoriteResp.swap.add(topData.id)
                        favoriteResp.removeTop(topData)
                    }
                }

            }

            // The record is saved even if no branch matched. The reply is always code 0 with empty
            // data, since nothing comes back from a server here.
            SPUtils.put(guest, favoriteResp)
            val resp = BaseResp<ArrayList<FavoriteResp>>()
            resp.code = 0
            resp.data = ArrayList()
            callback(resp)
        }
    }

    /**
     * Forces collect = 1 and turns the FavoriteResp reply into a TopResp with top = true. If a
     * plain type is passed, saveNative performs an ordinary add instead of a pin.
     */
    private fun saveSetTopNative(type: String, symbol: String, futureType: Int, callback: (BaseResp<TopResp>) -> Unit) {

        saveNative(type, arrayListOf(symbol), 1, futureType) {
            val resp = BaseResp<TopResp>()
            resp.code = 0
            val topResp = TopResp()
            topResp.top = true
            resp.data = topResp
            callback(resp)
        }
    }

    /**
     * The default no-op callback lets callers use this only to refresh favoriteMap.
     */
    fun loadFavoriteCoin(callback: (FavoriteBean?) -> Unit = {}) {
        if (AccountManager.getInstance().isLoggedIn) { //优先请求网络数据
            val getFavoriteReq = GetFavoriteReq()
            getFavoriteReq.type = -1 //默认全部获取
            ServiceFactory.createService(ApiService::class.java).loadCollect(getFavoriteReq)
                    .subscribe(object : BaseHttpCallback<BaseResp<GetFavoriteResp>>(this@FavoriteManager) {
                        override fun onException(e: Throwable?): Boolean {
                            callback.invoke(null)
                            return false
                        }

                        override fun onResponse(resp: BaseResp<GetFavoriteResp>?): Boolean {
                            // On a null or non-zero response the callback gets null and
                            // favoriteMap keeps its previous entry.
                            if (resp == null || resp.code != 0) {
                                callback.invoke(null)
                            } else {
                                val favoriteBean = FavoriteBean()
                                // Each getter's callback starts the next one. Caching and callback
                                // happen only inside the innermost getTopData callback, so if any
                                // getter never calls back, neither happens. The login name is read
                                // at that moment, not when the request was sent.
                                resp.data.getSpotData {
                                    favoriteBean.mFavoriteSpotList.addAll(it)
                                    resp.data.getFutureData {
                                        favoriteBean.mFavoriteFutureList.addAll(it)
                                        resp.data.getSwapData {
                                            favoriteBean.mFavoriteSwapList.addAll(it)

                                            resp.data.getTopData {
                                                favoriteBean.mFavoriteTopList.addAll(it)
                                                favoriteMap[AccountManager.getInstance().getCurrentAccount().loginName] = favoriteBean
                                                callback.invoke(favoriteBean)
                                            }
                                        }
                                    }
                                }
                            }
                            return true
                        }
                    })


        } else {
            // Guest data comes straight from SPUtils and is not cached in favoriteMap.
            getNativeData(callback)
        }
    }

    /**
     * 加载Native自选币种
     */
    fun getNativeData(callback: (FavoriteBean?) -> Unit) {
        // Guests always receive a non-null bean; with no stored record it is an empty
        // FavoriteBean.
        val favoriteBean = FavoriteBean()
        val favoriteResp: GetFavoriteResp? = SPUtils.getObject(guest, GetFavoriteResp::class.java)
        if (favoriteResp != null) {
            // Reads future before spot, the opposite order to loadFavoriteCoin. The callback still
            // fires only after the innermost getTopData callback.
            favoriteResp.getFutureData {
                favoriteBean.mFavoriteFutureList.addAll(it)

                favoriteResp.getSpotData {
                    favoriteBean.mFavoriteSpotList.addAll(it)
                    favoriteResp.getSwapData {
                        favoriteBean.mFavoriteSwapList.addAll(it)

                        favoriteResp.getTopData {
                            favoriteBean.mFavoriteTopList.addAll(it)
                            callback.invoke(favoriteBean)
                        }
                    }
                }
            }
        } else {
            callback(favoriteBean)
        }
    }

    /**
     * Passes the same tag every request in this object subscribes with.
     */
    fun release() {
        SubHelper.unsubscribe(this)
    }
}
