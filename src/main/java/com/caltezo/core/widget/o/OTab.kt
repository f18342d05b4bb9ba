package com.caltezo.core.widget.o

/**
 * A row of tabs of which one is selected.
 */
interface OTab {

    fun setOnSelectedIndexChangedListener(listener: OnSelectedIndexChangedListener?)

    fun interface OnSelectedIndexChangedListener {
        fun onSelectedIndexChanged(index: Int)
    }
}
