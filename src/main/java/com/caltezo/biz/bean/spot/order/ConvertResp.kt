/*
 * Contract for response beans that flatten their entries into MergeOrder lists.
 */
package com.caltezo.biz.bean.spot.order

interface ConvertResp {
    fun convertFromResp(): List<MergeOrder>
}
