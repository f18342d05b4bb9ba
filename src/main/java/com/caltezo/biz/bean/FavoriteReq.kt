package com.caltezo.biz.bean

import android.support.annotation.Keep
import com.caltezo.biz.spot.buysell.manager.CoinPairManager

/**
 * @Keep标签，防止混淆
 * @Description 收藏操作
 */
@Keep
class FavoriteReq {
    /**
     * 产品类型，默认 -1
     * */
    var type: Int = -1

    /**
     * 收藏状态
     * */
    var collect: Int = 0

    /**
     * 产品标识，多个币币产品以逗号分隔
     */
    var productIds: String = ""

    fun setSpot(symbol: ArrayList<String>) {
        var sb = StringBuffer()
        symbol.forEachIndexed { i, st ->
            val spot = getSpot(st)
            // Empty spot ids are skipped; kept ids are separated by commas.
            if (spot.isNotEmpty()) {
                if (sb.isNotEmpty())
                    sb.append(",")
                sb.append(spot)
            }
        }
        productIds = sb.toString()
    }

    fun setFuture(symbol: String, type: Int) {
        // The type field stays unchanged.
        productIds = getFuture(symbol, type)
    }
}

/**
 * A spot favourite is named by its pair's product id; an unknown symbol gives "".
 */
fun getSpot(symbol: String): String = CoinPairManager.queryCoinPair(symbol)?.productId?.toString() ?: ""

/**
 * A futures or swap favourite is named "symbol-type", e.g. "btc_usd-1".
 */
fun getFuture(symbol: String, type: Int): String = "$symbol-$type"
