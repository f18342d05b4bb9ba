package com.assistant.data.bean

import android.support.annotation.DrawableRes
import android.support.annotation.IdRes
import android.support.annotation.StringRes

/**
 * A tab of the main screen's bottom navigation: menu item id, title and icon resources.
 */
class MenuItemBean(@IdRes val id: Int, @StringRes val title: Int, @DrawableRes val icon: Int)
