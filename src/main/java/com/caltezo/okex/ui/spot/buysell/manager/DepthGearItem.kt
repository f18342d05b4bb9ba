package com.caltezo.okex.ui.spot.buysell.manager

/**
 * One depth merge level ("gear"): its numeric step, the text it is shown with, and whether it is
 * the selected level.
 */
data class DepthGearItem(val gear: Double, val gearText: String, var isSelected: Boolean)
