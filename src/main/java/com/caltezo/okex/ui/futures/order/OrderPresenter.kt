/*
 * Connects an order-list view to an OrderModel that performs network loads. Each load method hands
 * its request to the model and sends the callback result to processData. processData either
 * converts the data and refreshes the view, or clears the view and shows the response message.
 * init must be called first, because mView is lateinit.
 */
package com.caltezo.okex.ui.futures.order

import com.caltezo.biz.bean.futures.FutureGetIceOrderRequest
import com.caltezo.biz.bean.futures.FutureGetPlanOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTWAPOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTrackOrderRequest
import com.caltezo.biz.bean.futures.OrderResponse
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp

/**
 * Description: 当前委托页面,[presenter]
 */

class OrderPresenter : OrderContract.Presenter{


    /** 关联view层 */
    override fun init(baseView: OrderContract.View) {
        // Any other method called before this throws UninitializedPropertyAccessException when it
        // reads mView.
        this.mView = baseView
    }

    //页面view层
    private lateinit var mView: OrderContract.View

    //model数据单元，处理网络请求
    private val mModel by lazy { OrderModel() }


    /** 全局刷新 */
    override fun attachView() {
        mView.refreshData()
    }


    /** 释放 */
    override fun release() {
        mView.dismissLoading()
    }


    /** 解关联 */
    override fun detachView() {
        // The model is released before the view is cleared.
        mModel.release()
        mView.cleanData()
    }


    /** 获取时间加权委托类型数据 */
    fun loadTWAPEntrustData(req: FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq){
        mModel.loadTWAPEntrustData(req) {
            // All five loaders share processData, so every order type handles success and failure
            // the same way.
            processData(it)
        }
    }

    /** 获取冰山委托类型数据 */
    fun loadIcebergEntrustData(req: FutureGetIceOrderRequest.FutureGetIceOrderReq){
        mModel.loadIcebergEntrustData(req) {
            processData(it)
        }
    }


    /** 获取跟踪委托类型数据 */
    fun loadTraceEntrustData(req: FutureGetTrackOrderRequest.FutureGetTrackOrderReq){
        mModel.loadTraceEntrustData(req) {
            processData(it)
        }
    }


    /** 获取计划委托类型数据 */
    fun loadPlanEntrustData(req: FutureGetPlanOrderRequest.FutureGetPlanOrderReq){
        mModel.loadPlanEntrustData(req) {
            processData(it)
        }
    }

    /** 获取普通委托类型数据 */
    fun loadData(fragment: OnOrderFragment){
        mModel.loadData(fragment) {
            processData(it)
        }
    }


    /** 处理返回结果  */
    private fun <T: OrderResponse> processData(resp: BaseResp<T>){
        // Success needs both conditions. For example, code 0 with null data still clears the view
        // and toasts msg.
        if(resp.code == 0 && resp.data != null) {
            mView.refreshView(resp.data.convertFromResponse())
        }else{
            mView.cleanData()
            toast(resp.msg)
        }
    }



}
