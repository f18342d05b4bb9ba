package com.caltezo.core.arch.data

import android.arch.lifecycle.MutableLiveData

/**
 * Live data loaded by numbered loads (versions): the completion of a load turns the data it left
 * into a success, unless a newer load has completed already.
 */
open class StatefulRxLiveData<T> : MutableLiveData<StatefulData<T>>() {

    private var completedVersion = Int.MIN_VALUE

    fun update(version: Int) {
        if (version >= completedVersion) {
            completedVersion = version
            postValue(StatefulData(StatefulData.Status.SUCCESS, value?.data))
        }
    }
}
