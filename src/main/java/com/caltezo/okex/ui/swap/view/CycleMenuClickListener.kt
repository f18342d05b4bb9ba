/*
 * Opens a popup on the area's text view listing menu items of types 1, 2 and 4, with an adapter
 * whose callbacks read area.currentType and route a pick to area.setCurrentType. Each click builds
 * a new popup and stores it in area.mMenu.
 */
package com.caltezo.okex.ui.swap.view

import android.view.View
import com.caltezo.core.common.odapter.OPopupMenu
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.view.SelectedCycleArea.MenuAdapter
import com.caltezo.okex.ui.swap.view.SelectedCycleArea.MenuItem

private class CycleMenuClickListener(val area: SelectedCycleArea) : View.OnClickListener {
    override fun onClick(v: View) {
        val list = listOf(
                MenuItem(1),
                MenuItem(2),
                MenuItem((4))
        )

        val adapter = MenuAdapter(
                onChangeCurrentStatus = { type -> area.setCurrentType(type) },
                judgmentCurrentStatus = { type -> area.currentType == type }
        )
        adapter.setData(list)
        area.mMenu = OPopupMenu(area.mTextView)
        area.mMenu?.let {
            // Shifts the popup's vertical offset by 30 from its default.
            it.yOffset -= 30
            it.setXOffset(0)
            it.setAdapter(adapter)
            it.setBackgroundResource(R.drawable.popup_margin_shade)
            it.show()
        }

    }
}
