/*
 * Hosts BrokersSelectionFragment, created with a null argument, inside the container activity
 * titled with the exchange-select string.
 */
package com.caltezo.okex.ui.brokers

import android.app.Fragment
import com.caltezo.core.base.OKContainerActivity
import com.caltezo.okex.R

class BrokersSelectionActivity : OKContainerActivity() {

    override fun actionBarTitle(): String = getString(R.string.exchange_select_title)

    override fun onCreateFragment(): Fragment = BrokersSelectionFragment.newInstance(null)
}
