package com.caltezo.okex.ui.spot

import com.caltezo.okex.ui.spot.buysell.manager.MarginStatusManager
import com.caltezo.rxutils.SubHelper

/**
 * The spot tab's model. The margin status requests it leads to are owned by MarginStatusManager,
 * so releasing ends those.
 */
class SpotModel : SpotContract.Model {

    override fun release() {
        SubHelper.unsubscribe(MarginStatusManager)
    }
}
