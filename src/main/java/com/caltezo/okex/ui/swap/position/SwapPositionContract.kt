package com.caltezo.okex.ui.swap.position

import com.caltezo.biz.bean.swap.SwapPositionBean
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

/**
 * The swap positions of a contract and what can be done with one: adjust its margin, change its
 * leverage, close it at a limit price, share its profit.
 */
interface SwapPositionContract {

    interface View : BaseView {
        /**
         * Reloads the positions of the current contract.
         */
        fun refreshView()

        fun onLoadHoldingSuccess(positionList: List<SwapPositionBean>?)

        fun onLoadHoldingFail()

        /**
         * Empties the list, e.g. before the positions of another contract load.
         */
        fun clearData()

        fun showAdjustMarginDialog(swapPositionBean: SwapPositionBean)

        fun toAdjustLevelRate(contract: String, marginMode: Int, leverRate: Int, side: Int)

        fun showCloseSwapPositionDialog(swapPositionBean: SwapPositionBean)

        /**
         * The close price lies past the price limit; the user may send it again, confirmed.
         */
        fun showConfirmPriceDialog(swapPositionBean: SwapPositionBean, price: Double, amount: Int)

        fun initSwapPositionShareView(swapPositionBean: SwapPositionBean)
    }

    interface Presenter : BasePresenter<View> {
        /**
         * loadType 1 shows the loading state (a contract was picked); 2 loads quietly (refresh).
         */
        fun loadSwapPosition(contract: String, loadType: Int)

        /**
         * type 1 adds margin to the position of side, 2 takes margin from it.
         */
        fun adjustMargin(margin: Double, contract: String, side: Int, type: Int)

        /**
         * confirm 1 sends a close whose price was confirmed past the price limit.
         */
        fun limitClosePosition(swapPositionBean: SwapPositionBean, price: Double, amount: Int, confirm: Int)
    }
}
