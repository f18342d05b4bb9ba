/*
 * Keeps price alert settings in memory, persists them and sends changed ones to the server. Each
 * put call gets or creates the SettingItem under a key through the private getCache, edits one
 * field, and records it in two places: mCacheData, which holds every setting and is loaded from
 * SPUtils on first use, and a pending map chosen by type. uploadData later sends each non-empty
 * pending map as its own request. A reply with code 0 writes all of mCacheData back to SPUtils,
 * and after any reply pending entries whose state still matches what was sent are removed, so
 * edits made during the request stay pending.
 */
package com.caltezo.okex.ui.market.remind

import android.widget.Toast
import com.caltezo.biz.bean.PriceRemindBean.SettingItem
import com.caltezo.biz.bean.PriceRemindBean.UploadPriceRemindReq
import com.caltezo.biz.bean.PriceRemindBean.UploadPriceRemindResp
import com.caltezo.biz.common.SymbolConstant
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.LanguageUtil
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.util.UmengPushHelper
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * Description: 提交价格预警数据工具类
 */
object PriceRemindDataHelper {

    /**
     * These type values choose a pending map; any other type string puts the item only into
     * mCacheData, so it is never uploaded.
     */
    val FUTURE = "future"
    val COIN_PAIR = "coin_pair"
    /**
     * SPUtils key under which mCacheData is loaded in init and saved after a successful upload.
     */
    val PRICE_REMIND_CACHE = "price_remind_cache"

    /**
     * Pending edits per type, keyed like mCacheData; they hold the same SettingItem objects that
     * mCacheData holds.
     */
    private val mCoinPairUploadData = HashMap<String, SettingItem>()
    private val mFutureUploadData = HashMap<String, SettingItem>()
    val mCacheData = HashMap<String, SettingItem>()

    init {
        // A read failure is printed and leaves mCacheData empty, so every key starts with no
        // reminder.
        try {
            val cache = SPUtils.getHashMap(PRICE_REMIND_CACHE, SettingItem::class.java)
            if (cache != null) {
                mCacheData.putAll(cache)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads only mCacheData; the pending maps are not consulted, since every item put into a
     * pending map is also put here.
     */
    fun getUploadData(key: String): SettingItem? {
        return mCacheData[key]
    }
     /*
      * 保存上传数据
      */
    fun putUploadData(key: String, data: SettingItem, type: String) {
        if (type == FUTURE) {
            mFutureUploadData[key] = data
        } else if (type == COIN_PAIR) {
            mCoinPairUploadData[key] = data
        }

        mCacheData[key] = data
    }

    /**
     * putUpper, putLower and putEffect differ only in the field they set; marketName and type take
     * effect only when the key has no item yet.
     */
    fun putUpper(key: String, value: Double, marketFrom: String, marketName: String = SymbolConstant.EXCHANGE_TYPE_OKEX, type: String) {
        val item: SettingItem = getCache(key, marketFrom, marketName, type)
        item.hight = value
        putUploadData(key, item, type)
    }

    fun putLower(key: String, value: Double, marketFrom: String, marketName: String = SymbolConstant.EXCHANGE_TYPE_OKEX, type: String) {
        val item: SettingItem = getCache(key, marketFrom, marketName, type)
        item.low = value
        putUploadData(key, item, type)
    }

    fun putEffect(key: String, value: Boolean, marketFrom: String, marketName: String = SymbolConstant.EXCHANGE_TYPE_OKEX, type: String) {
        val item: SettingItem = getCache(key, marketFrom, marketName, type)
        item.effect = value
        putUploadData(key, item, type)
    }

    /**
     * An existing item is edited in place, so the change already shows in mCacheData and any
     * pending map. Only market_from is replaced; market_name and type keep their first values. A
     * new item is returned without being stored, and the caller's putUploadData stores it.
     */
    private fun getCache(key: String, marketFrom: String, marketName: String, type: String): SettingItem {
        val item = getUploadData(key)
        if (item == null) {
            val insertItem = SettingItem()
            insertItem.market_name = marketName
            insertItem.market_from = marketFrom
            insertItem.type = type
            return insertItem
        } else {
            item.market_from = marketFrom
            return item
        }
    }
    /**
     * The reminder kept under the key, or null when none was set.
     */
    fun getCache(key: String): SettingItem? = getUploadData(key)

    /**
     * Plain concatenation, e.g. symbol "BTC" with contractType 1 gives "BTC1".
     */
    fun getFutureTag(symbol: String, contractType: Int): String {
        return symbol + contractType
    }

    /**
     * Collects the items whose effect is true, skipping false and null, in HashMap order; map only
     * iterates here and its result is dropped.
     */
    fun getSettingItems(): ArrayList<SettingItem> {
        val items = ArrayList<SettingItem>()
        mCacheData.map {
            if(it.value.effect == true) {
                items.add(it.value)
            }
        }
        return items
    }
    /**
     * 上传数据
     */
    fun uploadData() {
        // The two types go out as separate requests, each only when its pending map has entries.
        if (mCoinPairUploadData.size > 0) {
            uploadCoinPairData()
        }
        if (mFutureUploadData.size > 0) {
            uploadFutureData()
        }
    }

    private fun uploadFutureData() {
        try {
            val req = getUploadReq(FUTURE)
            // Snapshots each pending item as a string before sending. getCache edits shared
            // objects in place, so keeping references would always compare equal; the string shows
            // whether an item changed while the request was in flight.
            val sent = mFutureUploadData.mapValues { itemState(it.value) }
            val alerts = req.alerts ?: throw NullPointerException()
            // getUploadReq always sets alerts, so the throw is not reached; an empty list sends
            // nothing.
            if (alerts.isNotEmpty()) {
                RequestManager.createService(ApiService::class.java).uploadFuturePriceRemind(req)
                        .subscribe(object : HttpCallback<BaseResp<UploadPriceRemindResp>>(this, FUTURE) {
                            override fun onResponse(resp: BaseResp<UploadPriceRemindResp>): Boolean {
                                // Both callbacks first call SubHelper.unsubscribe with the same
                                // tag given to the HttpCallback constructor.
                                SubHelper.unsubscribe(this, FUTURE)
                                if (resp.code == 0) {
                                    showToast(OKexApp.getApplication().getString(R.string.update_price_remind_success))
                                    // Saves all of mCacheData, including items of the other type
                                    // and items never sent.
                                    SPUtils.put(PRICE_REMIND_CACHE, mCacheData)
                                } else {
                                    showToast(resp.msg)
                                }
                                // Pending changes that were sent, and not changed since, are
                                // dropped after any server reply, even a non-zero code. onFail
                                // keeps them, so the next uploadData sends them again.
                                clearSent(mFutureUploadData, sent)
                                return true
                            }

                            override fun onFail(e: HttpException?): Boolean {
                                SubHelper.unsubscribe(this, FUTURE)
                                showToast(e?.message)
                                return true
                            }})
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same flow as uploadFutureData, using the coin pair map and endpoint.
     */
    private fun uploadCoinPairData() {
        try {
            val req = getUploadReq(COIN_PAIR)
            val sent = mCoinPairUploadData.mapValues { itemState(it.value) }
            val alerts = req.alerts ?: throw NullPointerException()
            if (alerts.isNotEmpty()) {
                RequestManager.createService(ApiService::class.java).uploadCoinPairPriceRemind(req)
                        .subscribe(object : HttpCallback<BaseResp<UploadPriceRemindResp>>(this, COIN_PAIR) {
                            override fun onResponse(resp: BaseResp<UploadPriceRemindResp>): Boolean {
                                SubHelper.unsubscribe(this, COIN_PAIR)
                                if (resp.code == 0) {
                                    showToast(OKexApp.getApplication().getString(R.string.update_price_remind_success))
                                    SPUtils.put(PRICE_REMIND_CACHE, mCacheData)
                                } else {
                                    showToast(resp.msg)

                                }
                                clearSent(mCoinPairUploadData, sent)
                                return true
                            }

                            override fun onFail(e: HttpException?): Boolean {
                                SubHelper.unsubscribe(this, COIN_PAIR)
                                showToast(e?.message)
                                return true
                            }
                        })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Empties one pending map outright, with no state check; any other type changes nothing.
     */
    private fun clearUploadData(type: String) {
        if (type == FUTURE) {
            mFutureUploadData.clear()
        } else if (type == COIN_PAIR) {
            mCoinPairUploadData.clear()
        }
    }

    /**
     * Joins every field an edit can touch, e.g. hight 2.0, low 1.0 and effect true give a string
     * starting "2.0|1.0|true|"; a null field becomes "null".
     */
    private fun itemState(item: SettingItem): String =
            "${item.hight}|${item.low}|${item.effect}|${item.market_from}|${item.market_name}|${item.type}"

    /**
     * Removes a key only if it is still pending and its current string equals the one taken before
     * sending. For example, if low changed from 1.0 to 0.8 during the request, the strings differ,
     * so the key stays pending.
     */
    private fun clearSent(data: HashMap<String, SettingItem>, sent: Map<String, String>) {
        for ((key, state) in sent) {
            val item = data[key]
            if (item != null && itemState(item) == state) {
                data.remove(key)
            }
        }
    }

    /**
     * Shown on the application context; text may be null, as with resp.msg or an exception
     * message.
     */
    private fun showToast(text: String?) {
        Toast.makeText(OKexApp.getApplication(), text, Toast.LENGTH_SHORT).show()
    }

    fun getUploadReq(type: String): UploadPriceRemindReq {
        val req = UploadPriceRemindReq()
        // istest is false for every request.
        req.istest = false
        req.device_token = UmengPushHelper.deviceToken
        req.lang = LanguageUtil.getCurrentLanguageCode("en_us")
        val accountManager = AccountManager.getInstance()
        // loginName is set only for a logged-in account; otherwise the request keeps its initial
        // value.
        if (accountManager.isLoggedIn()) {
            req.loginName = AccountManager.getInstance().getCurrentAccount().loginName
        }
        req.product = ""
        req.alerts = ArrayList()
        // A type other than FUTURE or COIN_PAIR leaves alerts empty, which the upload methods
        // treat as nothing to send.
        if (type == FUTURE) {
            // Copies the pending values at this moment. Changes made after the request is built
            // are not in it, and the reply keeps them pending.
            req.alerts!!.addAll(mFutureUploadData.values)
        } else if (type == COIN_PAIR) {
            req.alerts!!.addAll(mCoinPairUploadData.values)
        }
        return req
    }
}
