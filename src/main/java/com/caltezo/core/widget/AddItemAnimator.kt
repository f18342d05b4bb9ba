/*
 * Runs each added row's slide and fade on the row view's own animator, and dispatches the add's
 * finish from whichever comes first: the animation's end action or endAnimation.
 */
package com.caltezo.core.widget

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView

/**
 * Item animator whose added rows slide in from the right while they fade in.
 */
class AddItemAnimator : DefaultItemAnimator() {

    /**
     * Holders whose add is in flight; whichever path removes a holder first dispatches its finish,
     * so the other path does nothing.
     */
    private val runningAdds = mutableSetOf<RecyclerView.ViewHolder>()

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        val view = holder.itemView
        runningAdds.add(holder)
        view.translationX = view.rootView.width.toFloat()
        view.alpha = 0f
        view.animate().translationX(0f).alpha(1f).setDuration(addDuration)
                .withEndAction { if (runningAdds.remove(holder)) dispatchAddFinished(holder) }
                .start()
        return false
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        item.itemView.animate().cancel()
        item.itemView.translationX = 0f
        item.itemView.alpha = 1f
        if (runningAdds.remove(item)) dispatchAddFinished(item)
        super.endAnimation(item)
    }
}
