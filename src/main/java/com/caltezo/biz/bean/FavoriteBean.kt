/*
 * Holds a user's favorite spot pairs, futures contracts and swap contracts, plus a shared list of
 * top entries tagged by type. Each getter builds a fresh list with the matching top entries first,
 * followed by that kind's ordinary list. The swap getter looks up swap items that are missing and
 * stores them on their top entries. getFavoriteFutureAndSwapList turns swap favorites into
 * Contract objects so both kinds fit one list.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.biz.mine.favorite.FavoriteManager
import com.caltezo.biz.swapconfig.SwapContractHelper

@Keep
class FavoriteBean {
    val mFavoriteSpotList = ArrayList<CoinPairsBean.CoinPairsItem>()
    val mFavoriteFutureList = ArrayList<Contract>()
    val mFavoriteSwapList = ArrayList<SwapFuturesCoinListResp.SwapContractItem>()

    /**
     * FavoriteTop.type picks the kind: 0 for spot, 1 for future and 2 for swap, as the getters
     * below read it.
     */
    val mFavoriteTopList = ArrayList<FavoriteTop>()

    val favoriteSpotList: ArrayList<CoinPairsBean.CoinPairsItem>
        get() = ArrayList<CoinPairsBean.CoinPairsItem>().apply {
            mFavoriteTopList.forEach { top ->
                if (top.type == 0 && top.spot != null) {
                    top.spot!!.run { add(this) }
                }
            }
            addAll(mFavoriteSpotList)
        }

    val favoriteFuture: ArrayList<Contract>
        get() = ArrayList<Contract>().apply {
            mFavoriteTopList.forEach { top ->
                if (top.type == 1 && top.future != null) {
                    top.future!!.run { add(this) }
                }
            }
            addAll(mFavoriteFutureList)
        }

    val favoriteSwapFuture: ArrayList<SwapFuturesCoinListResp.SwapContractItem>
        get() = ArrayList<SwapFuturesCoinListResp.SwapContractItem>().apply {
            mFavoriteTopList.forEach { top ->
                if (top.type == 2 && top.future != null) {
                    if(top.swap == null){
                        // The lookup result is cached on the entry, so later calls skip the
                        // lookup. If it is null, the entry is left out of this list.
                        top.swap = SwapContractHelper.getInstance().getContractItem(top.future!!.symbol)
                    }
                    top.swap?.run { add(this) }
                }
            }
            addAll(mFavoriteSwapList)
        }


    /**
     * Top entries are left out. Each swap item becomes a Contract of FUTURE_TYPE_SWAP, with its
     * contract string used as both symbol and contract and its id taken from the helper.
     */
    fun getFavoriteFutureAndSwapList(): ArrayList<Contract>{
        return ArrayList<Contract>().apply {
            addAll(mFavoriteFutureList)
            mFavoriteSwapList.forEach {
                val contractTemp = Contract().apply {
                    type = FavoriteManager.FUTURE_TYPE_SWAP
                    symbol = it.contract
                    id = SwapContractHelper.getInstance().getContractItem(it.contract).id
                    this.contract = it.contract
                }
                add(contractTemp)
            }
        }
    }


    fun hasOptional(): Boolean {
        // Top entries are counted separately, so a favorite that exists only as a top entry still
        // yields true.
        return mFavoriteTopList.size + getFavoriteFutureAndSwapList().size + mFavoriteSpotList.size > 0
    }
}
