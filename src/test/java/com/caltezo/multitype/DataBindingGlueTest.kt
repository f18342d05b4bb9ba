/*
 * Checks the binding glue between the multitype adapter and data binding under Robolectric, with a
 * bare Application. A binder registered for an item class gives the row layout, the adapter
 * inflates it into a BindingViewHolder's binding and binds the item, and a binder's click listener
 * receives the row's position. DataBindingUtil finds a binding again from its root, and the
 * generated mapper maps a layout tag back to its id. SelectableAdapter keeps one selected position
 * over a wrapped adapter. Holders are created and bound by direct calls, with no RecyclerView or
 * layout pass.
 */
package com.caltezo.multitype

import android.app.Application
import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.caltezo.multitype.adapter.MultiTypeAdapter
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.ItemClickListener
import com.caltezo.multitype.databinding.MultiTypeAdapterEx
import com.caltezo.multitype.databinding.binder.DataBindingItemBinder
import com.caltezo.multitype.databinding.binder.SimpleDataBindingItemBinder
import com.caltezo.multitype.selection.Selectable
import com.caltezo.multitype.selection.SelectableAdapter
import com.caltezo.okex.R
import com.caltezo.okex.databinding.ItemTextBinding
import com.caltezo.otc.binding.MerchantPagerBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Layouts reach their binding classes through the app's mapper, and list rows bind their items. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataBindingGlueTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A detached FrameLayout serves only as the parent rows are inflated against; nothing is
     * attached to it.
     */
    private val parent = FrameLayout(context)

    @Test
    fun rowLayoutIsInflatedToItsBindingAndShowsTheItem() {
        val adapter = MultiTypeAdapterEx()
        adapter.register(String::class.java, object : SimpleDataBindingItemBinder<String, ItemTextBinding>(R.layout.item_1_text_data_binding, 15) {})
        adapter.items = listOf("BTC/USDT")

        // getItemViewType(0) gives the type registered for String, and createViewHolder turns it
        // into a holder for that binder's layout.
        val holder = adapter.createViewHolder(parent, adapter.getItemViewType(0))
        adapter.bindViewHolder(holder, 0)

        @Suppress("UNCHECKED_CAST")
        val binding = (holder as BindingViewHolder<ItemTextBinding>).viewDataBinding
        assertEquals("BTC/USDT", binding.textView.text.toString())
        // setVariable returns false for an id the generated binding does not declare, so 58 is
        // ignored here.
        assertFalse(binding.setVariable(58, "other layout's variable"))
    }

    @Test
    fun rowClickIsReportedToTheBindersListener() {
        val clicks = ArrayList<Int>()
        val binder = object : DataBindingItemBinder<String, ItemTextBinding>() {
            override fun getLayoutId() = R.layout.item_1_text_data_binding
        }
        // The listener's third argument is the position, and a single click must give exactly one
        // call.
        binder.setItemClickListener(ItemClickListener { _, _, position -> clicks.add(position) })
        val adapter = MultiTypeAdapterEx()
        adapter.register(String::class.java, binder)
        adapter.items = listOf("BTC/USDT")
        val holder = adapter.createViewHolder(parent, adapter.getItemViewType(0))
        adapter.bindViewHolder(holder, 0)
        holder.itemView.performClick()
        assertEquals(1, clicks.size)
    }

    @Test
    fun bindingIsFoundAgainFromItsRootView() {
        val binding = DataBindingUtil.inflate<MerchantPagerBinding>(LayoutInflater.from(context), R.layout.merchant_pager, parent, false)
        // The identity check shows getBinding returns the instance inflate created, not a new
        // binding.
        assertTrue(DataBindingUtil.getBinding<MerchantPagerBinding>(binding.root) === binding)
        // The generated mapper is built through reflection with its constructor made accessible,
        // and getLayoutId maps the layout/merchant_pager_0 tag back to the layout id.
        assertEquals(R.layout.merchant_pager, android.databinding.DataBinderMapperImpl::class.java
                .getDeclaredConstructor().apply { isAccessible = true }.newInstance().getLayoutId("layout/merchant_pager_0"))
    }

    @Test
    fun singleSelectionKeepsOnePositionAndNotifiesTheList() {
        val rows = MultiTypeAdapterEx()
        rows.items = listOf("a", "b", "c")
        val changed = ArrayList<Int>()
        // Wraps the rows in single mode; canSelect refuses position 2.
        val selection = object : SelectableAdapter<RecyclerView.ViewHolder>(rows, Selectable.Mode.Single) {
            override fun canSelect(position: Int) = position != 2
        }
        selection.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                changed.add(positionStart)
            }
        })

        assertTrue(selection.setSelected(0, true))
        // Selecting 1 while 0 is selected moves the selection and clears 0.
        assertTrue(selection.setSelected(1, true))
        // A refused position returns false and leaves the selection unchanged.
        assertFalse(selection.setSelected(2, true))

        assertFalse(selection.isSelected(0))
        assertTrue(selection.isSelected(1))
        assertFalse(selection.isSelected(2))
        // Notifications go to 0 when it is selected, to 0 again when it is cleared, then to 1; the
        // refused position 2 sends none.
        assertEquals(listOf(0, 0, 1), changed)
        // The item count comes from the three wrapped rows.
        assertEquals(3, (selection as MultiTypeAdapter<*>).itemCount)
    }
}
