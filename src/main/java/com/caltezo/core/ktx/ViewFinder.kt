package com.caltezo.core.ktx

import android.app.Activity
import android.app.Dialog
import android.app.Fragment
import android.support.annotation.IdRes
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.properties.ReadOnlyProperty
import android.support.v4.app.Fragment as SupportFragment

/**
 * Property delegates that look a view up by id in its owner (activity, fragment, view, view holder
 * or dialog) each time the property is read, so a fragment's recreated view is always the one seen.
 * The declared type of the property decides the view's type; a nullable type allows a missing view.
 */
object ViewFinder {

    fun <V : View?> bindView(activity: Activity, @IdRes id: Int): ReadOnlyProperty<Any?, V> =
            lookup { activity.findViewById(id) }

    fun <V : View?> bindView(fragment: Fragment, @IdRes id: Int): ReadOnlyProperty<Any?, V> =
            lookup { fragment.view?.findViewById(id) }

    fun <V : View?> bindView(fragment: SupportFragment, @IdRes id: Int): ReadOnlyProperty<Any?, V> =
            lookup { fragment.view?.findViewById(id) }

    fun <V : View?> bindView(view: View, @IdRes id: Int): ReadOnlyProperty<Any?, V> =
            lookup { view.findViewById(id) }

    fun <V : View?> bindView(holder: RecyclerView.ViewHolder, @IdRes id: Int): ReadOnlyProperty<Any?, V> =
            lookup { holder.itemView.findViewById(id) }

    fun <V : View?> bindView(dialog: Dialog, @IdRes id: Int): ReadOnlyProperty<Any?, V> =
            lookup { dialog.findViewById(id) }

    @Suppress("UNCHECKED_CAST")
    private fun <V> lookup(find: () -> View?): ReadOnlyProperty<Any?, V> = ReadOnlyProperty { _, _ -> find() as V }
}

fun <V : View?> Activity.bindView(@IdRes id: Int) = ViewFinder.bindView<V>(this, id)

fun <V : View?> Fragment.bindView(@IdRes id: Int) = ViewFinder.bindView<V>(this, id)

fun <V : View?> SupportFragment.bindView(@IdRes id: Int) = ViewFinder.bindView<V>(this, id)

fun <V : View?> View.bindView(@IdRes id: Int) = ViewFinder.bindView<V>(this, id)

fun <V : View?> RecyclerView.ViewHolder.bindView(@IdRes id: Int) = ViewFinder.bindView<V>(this, id)

fun <V : View?> Dialog.bindView(@IdRes id: Int) = ViewFinder.bindView<V>(this, id)
