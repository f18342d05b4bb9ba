package com.caltezo.okex.wiget.drawer

/**
 * A tappable row of a side drawer menu: its label and the entry it stands for.
 */
class DrawerMenuItem(val title: String, val type: DrawerType)
