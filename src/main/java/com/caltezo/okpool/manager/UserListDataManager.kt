/*
 * Holds the fetched user list and a chain of current selections: alias, then algorithm, then
 * group. Assigning any level posts that level's RxBus event and then assigns the next level from
 * the new value, so one user-list assignment posts four events in order. The refresh request runs
 * on the io scheduler, and its result is applied on the main thread.
 */
package com.caltezo.okpool.manager

import com.caltezo.core.ktx.toast
import com.caltezo.core.net.request.RequestHub
import com.caltezo.okpool.entities.AlgorithmData
import com.caltezo.okpool.entities.AliasData
import com.caltezo.okpool.entities.GroupData
import com.caltezo.okpool.entities.UsersListData
import com.caltezo.okpool.network.OKPoolApiService
import com.caltezo.okpool.network.OKPoolHttpRequestConfig
import com.caltezo.rxutils.RxBus
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.NoSuchElementException
import kotlin.collections.first

object UserListDataManager {

    @Volatile
    var userListData: UsersListData? = null
        /**
         * Only refreshUserListData assigns this, which starts the whole selection chain.
         */
        private set(value) {
            field = value
            RxBus.post("com.caltezo.okpool.constants.UserListDataChange")
            // Any exception from reading the default alias becomes a null alias, and the chain
            // still continues with nulls.
            currentAlias = try {
                value?.defaultAliasData
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

    @Volatile
    var currentAlias: AliasData? = null
        set(value) {
            field = value
            RxBus.post("com.caltezo.okpool.constants.CurrentAliasDataChange")
            // first() throws on an empty algorithm list. Catching it gives a null algorithm, which
            // in turn clears the group.
            currentAlgorithm = try {
                value?.userAlgorithmData?.first()
            } catch (e: NoSuchElementException) {
                e.printStackTrace()
                null
            }
        }

    @Volatile
    var currentAlgorithm: AlgorithmData? = null
        set(value) {
            field = value
            RxBus.post("com.caltezo.okpool.constants.CurrentAlgorithmChange")
            // An empty group list gives a null group the same way. Only NoSuchElementException is
            // caught here.
            currentGroup = try {
                value?.userGroupData?.first()
            } catch (e: NoSuchElementException) {
                e.printStackTrace()
                null
            }
        }

    @Volatile
    var currentGroup: GroupData? = null
        set(value) {
            field = value
            RxBus.post("com.caltezo.okpool.constants.CurrentGroupChange")
        }

    /**
     * The returned Disposable cancels the request. Network errors are only printed, and the
     * current data stays as it was.
     */
    fun refreshUserListData(): Disposable {
        return RequestHub.getServiceByRequest(OKPoolApiService::class, OKPoolHttpRequestConfig)
                .getUsersListData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            it.printStackTrace()
                        },
                        onNext = {
                            if (it.isSucceedAndDataValid) {
                                userListData = it.data
                            } else {
                                // On an invalid or failed response, the server message is toasted
                                // if present, and no state changes.
                                it.msg?.let {
                                    toast(it)
                                }
                            }
                        }
                )
    }
}
