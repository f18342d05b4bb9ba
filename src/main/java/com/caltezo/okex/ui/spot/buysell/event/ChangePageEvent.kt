package com.caltezo.okex.ui.spot.buysell.event

import android.os.Bundle

/**
 * A deep link into a trade page: the in-page path ([url], e.g. "main/spot/buy") and the bundle of
 * its parameters, which the page may add to before handing them on.
 */
class ChangePageEvent(val url: String, val bundle: Bundle)
