/*
 * Adapts a Kotlin lambda into an RxJava Consumer that hands each combined margin balance and candy
 * result to it.
 */
package com.caltezo.okex.ui.spot.buysell

import io.reactivex.functions.Consumer

class ResultConsumer(val callback: (BuySellModel.MarginBalanceAndCandy) -> Unit) : Consumer<BuySellModel.MarginBalanceAndCandy> {
    override fun accept(result: BuySellModel.MarginBalanceAndCandy) {
        callback(result)
    }

}
