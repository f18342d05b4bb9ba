/*
 * Contract for a response that turns itself into a list of FutureGetOrderRequest.Order values.
 */
package com.caltezo.biz.bean.futures

interface OrderResponse {

    fun convertFromResponse(): List<FutureGetOrderRequest.Order>
}
