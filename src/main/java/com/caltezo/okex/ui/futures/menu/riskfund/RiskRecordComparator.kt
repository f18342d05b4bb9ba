package com.caltezo.okex.ui.futures.menu.riskfund

import com.caltezo.biz.bean.futures.FutureRiskPreparationLineBean

/**
 * Orders the fund's balance records from the oldest to the newest, as the line draws them.
 */
class RiskRecordComparator : Comparator<FutureRiskPreparationLineBean.Record> {
    override fun compare(o1: FutureRiskPreparationLineBean.Record, o2: FutureRiskPreparationLineBean.Record): Int =
            o1.createDate.compareTo(o2.createDate)
}
