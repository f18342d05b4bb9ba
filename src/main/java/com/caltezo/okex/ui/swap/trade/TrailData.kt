package com.caltezo.okex.ui.swap.trade

/**
 * The trail slot of the shared trade inputs. The trailing order entry keeps its fields in
 * [IcebergData], so this slot carries no values.
 */
class TrailData
