/*
 * Keeps the in-memory broker list, the selected broker and a short history, all fed from
 * BrokerDataHolder. The init block posts to the main looper both the observer registration and an
 * initial load. Each update re-derives the selection from the id persisted in SPUtils, notifies
 * change and update listeners, reloads history and requests broker detail again. setSelectedBroker
 * persists the chosen id, then notifies change listeners and RxBus.
 */
package com.caltezo.biz.common

import android.arch.lifecycle.Observer
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.caltezo.biz.bean.BrokerInfo
import com.caltezo.biz.config.getConfigValue
import com.caltezo.core.arch.data.StatefulData
import com.caltezo.core.util.SPUtils
import com.caltezo.rxutils.RxBus

/**
 * 券商管理类
 */
object BrokersManager {

    private var brokerList: List<BrokerInfo> = arrayListOf()
    private var historyBrokerList: List<BrokerInfo> = arrayListOf()
    /**
     * Re-derived from the persisted id whenever a different list arrives, so it becomes null when
     * that id is no longer in the list.
     */
    private var selectedBroker: BrokerInfo? = null
    /**
     * Set only by setSelectedBroker with recordPrevious true, as a clone of the old selection. Any
     * later selection made without recording clears it to null.
     */
    private var previousBroker: BrokerInfo? = null

    private val brokerChangeListeners = ArrayList<OnBrokerChangeListener>()
    private val brokersUpdateListeners = ArrayList<OnBrokersUpdateListener>()

    private const val SP_KEY_SELECTED_BROKER_ID = "selected_broker_id"
    private const val SP_KEY_FAVORITE_BROKERS = "favorite_brokers"
    /**
     * Cap on history length; adding a new id to a full history drops the oldest entry.
     */
    private const val MAX_SAVE_NUM = 5

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Fallback selection id read from config; the default -1 means none, which getSelectedBrokerId
     * turns into null.
     */
    private var lockExchangeId: Int = -1

    init {
        lockExchangeId = getConfigValue(
                "KEY_LOCKING_EXCHANGE",
                -1)
        handler.post {
            //在主线程注册观察者
            BrokerDataHolder.observe(Observer<StatefulData<List<BrokerInfo>>> {
                // Only successful states that carry data reach updateData; other states are
                // ignored.
                if (it != null && it.isSuccess() && it.hasData()) {
                    updateData(it.getData())
                }
            })
            updateData(BrokerDataHolder.getBrokerList())
        }
    }

    /**
     * 当BrokerDataHolder数据更新时会调用此函数
     */
    private fun updateData(list: List<BrokerInfo>?) {
        // The equality check skips reselection and history reload when an equal list arrives
        // again. The listener loop and the detail request below still run on every call, including
        // with null.
        if (list != null && list != brokerList) {
            brokerList = list
            // Example: if the persisted id is 7 and the new list has no broker 7, the selection
            // becomes null and no change listener is called.
            selectedBroker = getSelectedBrokerId()?.run { getBrokerInfoById(this) }
            selectedBroker?.apply {
                notifyBrokerChanged(this)

                Log.i("log", "update data brokerInfo" + selectedBroker?.domainName)
            }
            historyBrokerList = readHistoryBrokers()
        }

        brokersUpdateListeners.forEach {
            it.onBrokersUpdated(list)
            Log.i("log", "update data brokerInfo " + list?.size)
        }
        BrokerDetailConfig.requestBrokerDetail()
    }


    fun getBrokerList(): List<BrokerInfo> {
        // Returns a copy so callers cannot alter the stored list.
        return ArrayList(brokerList)
    }

    fun getPreviousSelectedBroker(): BrokerInfo? {
        return previousBroker
    }


    fun setSelectedBroker(brokerId: Int): Boolean {
        return setSelectedBroker(brokerId, false)
    }

    fun setSelectedBroker(brokerId: Int, recordPrevious: Boolean): Boolean {
        val newSelected = getBrokerInfoById(brokerId)
        // Returns false without persisting when the id is unknown or the broker equals the current
        // selection.
        if (newSelected != null && newSelected != selectedBroker) {
            SPUtils.put(SP_KEY_SELECTED_BROKER_ID, brokerId)
            previousBroker = if (recordPrevious) selectedBroker?.clone() else null
            selectedBroker = newSelected
            Log.i("okex", "mPreviousBroker:" + previousBroker?.securitiesName + "  mSelectedBroker:" + selectedBroker?.securitiesName)
            notifyBrokerChanged(newSelected)
            RxBus.post("ev_broker_changed")
            return true
        }
        return false
    }

    private fun notifyBrokerChanged(brokerInfo: BrokerInfo) {
        brokerChangeListeners.forEach {
            it.onBrokerChanged(brokerInfo)
        }
    }


    fun getBrokerInfoById(brokerId: Int): BrokerInfo? {
        return brokerList.find { brokerId == it.brokerId }
    }

    fun getSelectedBrokerInfo(): BrokerInfo? {
        return selectedBroker
    }

    private fun getSelectedBrokerId(): Int? {
        // The persisted id takes precedence, with lockExchangeId as the default; any negative
        // result means no selection.
        val brokerId = SPUtils.getInt(SP_KEY_SELECTED_BROKER_ID, lockExchangeId)
        return if (brokerId < 0) null else brokerId
    }

    fun addOnBrokerChangeListener(listener: OnBrokerChangeListener) {
        addOnBrokerChangeListener(listener, false)
    }

    fun addOnBrokerChangeListener(listener: OnBrokerChangeListener, firstNotify: Boolean) {
        if (firstNotify)
            // Inserting at index 0 makes this listener run before all earlier ones in
            // notifyBrokerChanged.
            brokerChangeListeners.add(0, listener)
        else
            brokerChangeListeners.add(listener)
    }

    fun removeOnBrokerChangeListener(listener: OnBrokerChangeListener) {
        brokerChangeListeners.remove(listener)
    }


    fun addOnBrokersUpdateListener(listener: OnBrokersUpdateListener) {
        brokersUpdateListeners.add(listener)
    }

    fun removeOnBrokersUpdateListener(listener: OnBrokersUpdateListener) {
        brokersUpdateListeners.remove(listener)
    }

    private fun readHistoryBrokers(): List<BrokerInfo> {
        return SPUtils.getArrayList(SP_KEY_FAVORITE_BROKERS, BrokerInfo::class.java)
            ?: ArrayList(0)
    }

    fun getHistoryBrokers(): List<BrokerInfo> {
        return ArrayList(historyBrokerList)
    }


    private fun saveHistoryBrokers(list: List<BrokerInfo>) {
        SPUtils.put(SP_KEY_FAVORITE_BROKERS, list)
    }

    /**
     * Each id already present is moved to the end, stored as the passed object; each new id is
     * appended after evicting from the front if full. With 5 stored and one new id, the first
     * entry is dropped, leaving 5. The list is persisted before memory is updated.
     */
    fun addHistoryBrokers(vararg brokers: BrokerInfo) {
        if (brokers.isNotEmpty()) {
            val newFavoriteList = ArrayList(historyBrokerList)
            brokers.forEach {
                val index = findIndexById(newFavoriteList, it.brokerId)
                if (index >= 0) {
                    newFavoriteList.removeAt(index)
                    newFavoriteList.add(it)
                } else {
                    if (newFavoriteList.size >= MAX_SAVE_NUM) {
                        newFavoriteList.removeAt(0)
                    }
                    newFavoriteList.add(it)
                }
            }
            saveHistoryBrokers(newFavoriteList)
            historyBrokerList = newFavoriteList
        }
    }

    /**
     * Linear scan returning the first match, or -1, which addHistoryBrokers treats as a new id.
     */
    private fun findIndexById(list: List<BrokerInfo>, brokerId: Int): Int {
        list.forEachIndexed { index, brokerInfo ->
            if (brokerInfo.brokerId == brokerId)
                return index
        }
        return -1
    }


    /**
     * Called on every updateData run, including with null or unchanged lists.
     */
    interface OnBrokersUpdateListener {
        fun onBrokersUpdated(list: List<BrokerInfo>?)
    }

    /**
     * Receives the new selection after an explicit selection or a list update that finds the
     * persisted id.
     */
    interface OnBrokerChangeListener {
        fun onBrokerChanged(broker: BrokerInfo)
    }

}
