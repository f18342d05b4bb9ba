package com.caltezo.okex.ui.spot.drawer

/**
 * A row of the spot side drawer: the entry it stands for and its label.
 */
class SpotSettingItem(val type: SpotSettingMenuType, val title: String)
