package com.caltezo.biz.util

import com.alibaba.fastjson.TypeReference
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 描述：上传工具类
 */
object UploadUtils {

    /**
     * 上传文件
     */
    fun <T> uploadFile(actionUrl: String,
                       paramsMap: HashMap<String, Any?>,
                       typeReference: TypeReference<T>,
                       headers: HashMap<String, String>): Flowable<T> {
        // BUFFER holds the single parsed result until it is requested. Subscribers get onNext
        // then onComplete, or onError.
        return Flowable.create(
                UploadSubscriber(paramsMap, headers, actionUrl, typeReference),
                BackpressureStrategy.BUFFER)
                // 指定在io线程中
                .subscribeOn(Schedulers.io())
                // 订阅的线程
                .observeOn(AndroidSchedulers.mainThread())
    }

}
