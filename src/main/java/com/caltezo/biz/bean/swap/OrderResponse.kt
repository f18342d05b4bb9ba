/*
 * Contract for response types that turn themselves into a list of FutureGetOrderRequest.Order
 * entries.
 */
package com.caltezo.biz.bean.swap

interface OrderResponse {
    fun convertFromResponse(): List<FutureGetOrderRequest.Order>
}
