/*
 * Binds the address form's views and passes one WithdrawFormViewModel, item, into the included
 * label row. setItem stores the item and sets bit 0x1, while invalidateAll sets the full-refresh
 * bit 0x4 and resets the row too. executeBindings takes and clears the flags under the lock, hands
 * the item to the row when 0x1 or 0x4 is set, and then runs the row's own pending bindings.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.asset.withdraw.bindings.WithdrawFormViewModel;

/**
 * Binding for the address part of the add-address form: the address label row (an included edit
 * row bound to the item), the address field and the tag row with its tip.
 */
public class AddressFormBinding extends ViewDataBinding {

    /**
     * Slot layout read by mapBindings in the constructor: which include lands in which slot.
     */
    private static final IncludedLayouts includes;

    private static final SparseIntArray viewsWithIds;

    static {
        // 6 slots: root 0, the label row include 1, and the id-mapped views 2 to 5.
        includes = new IncludedLayouts(6);
        includes.setIncludes(0, new String[]{"item_2_edittext"}, new int[]{1}, new int[]{R.layout.item_2_edittext});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.et_address, 2);
        viewsWithIds.put(R.id.ll_tag, 3);
        viewsWithIds.put(R.id.tv_tag_tip, 4);
        viewsWithIds.put(R.id.et_tag, 5);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;
    @Nullable
    public final ItemEditBinding inputItem;
    @NonNull
    public final EditText etAddress;
    @NonNull
    public final LinearLayout llTag;
    @NonNull
    public final TextView tvTagTip;
    @NonNull
    public final EditText etTag;
    // variables
    @Nullable
    private WithdrawFormViewModel item;
    // values
    private long dirtyFlags = -1L;

    /**
     * mapBindings fills a six-slot array from root; each cast below assumes the slot order set up
     * in the static block.
     */
    public AddressFormBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 holds the included label row.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.inputItem = (ItemEditBinding) bindings[1];
        setContainedBinding(this.inputItem);
        this.etAddress = (EditText) bindings[2];
        this.llTag = (LinearLayout) bindings[3];
        this.tvTagTip = (TextView) bindings[4];
        this.etTag = (EditText) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Outside its initializer, every access to dirtyFlags takes this object's lock.
        synchronized (this) {
            // 0x4 is the full-refresh bit; 0x1 the item, 0x2 a change in the label row.
            dirtyFlags = 0x4L;
        }
        inputItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // With no dirty bit here, pending work is whatever the included row reports.
        return inputItem.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 18, the item, is accepted; any other id returns false and changes nothing.
        if (18 == variableId) {
            setItem((WithdrawFormViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The item is the address label's model, shown and edited in the included row.
     */
    public void setItem(@Nullable WithdrawFormViewModel item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getItem() {
        return item;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x2L;
                    }
                    return true;
                }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear in one locked step, so a change arriving during the bind sets bits
        // for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        WithdrawFormViewModel item = this.item;
        // 0x5 is the item bit plus the full-refresh bit: after setItem the flags are 0x1, and 0x1
        // & 0x5 = 0x1, so the row gets the new item, null included.
        if ((dirtyFlags & 0x5L) != 0) {
            this.inputItem.setItem(item);
        }
        // Runs the row's pending bindings on every pass, whether or not its item was just set.
        executeBindingsOn(inputItem);
    }
}
