/*
 * Feeds the first four entries of an observable list of WithdrawStatusViewModel into four included
 * item bindings and keeps them current. setItems() observes the list in slot 8, and entries 0 to 3
 * are each observed in their own slot (0, 3, 7 and 1). Notifications from these slots become bits
 * in mDirtyFlags. executeBindings() uses the bits to re-read only the affected entries and hands
 * each one to its include through setItem(), then runs the includes' own pending bindings.
 * invalidateAll() and hasPendingBindings() also reach down into all four includes.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableArrayList;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.asset.withdraw.bindings.WithdrawStatusViewModel;

import java.util.List;

/**
 * Shows up to four entries of an observable list through four included item layouts. Dirty bits 1
 * to 512 belong to observation slots 0 to 9, and 1024 is the full-rebind bit set by invalidateAll().
 */
public class WithdrawListBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    public final DialogWithdrawItemBinding itemFour;
    @Nullable
    public final DialogWithdrawItemBinding itemOne;
    @Nullable
    public final DialogWithdrawItemBinding itemThree;
    @Nullable
    public final DialogWithdrawItemBinding itemTwo;
    @Nullable
    private WithdrawStatusViewModel mItem;
    @Nullable
    private ObservableArrayList<WithdrawStatusViewModel> mItems;
    @NonNull
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1;

    public WithdrawListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten observation slots, numbered 0 to 9 as in the switch in onFieldChange(localFieldId, ...).
        super(bindingComponent, root, 10);
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.itemOne = (DialogWithdrawItemBinding) bindings[1];
        // setContainedBinding makes this binding the container of each include, so the include's
        // rebind requests are routed through this one.
        setContainedBinding(this.itemOne);
        this.itemTwo = (DialogWithdrawItemBinding) bindings[2];
        setContainedBinding(this.itemTwo);
        this.itemThree = (DialogWithdrawItemBinding) bindings[3];
        setContainedBinding(this.itemThree);
        this.itemFour = (DialogWithdrawItemBinding) bindings[4];
        setContainedBinding(this.itemFour);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    static {
        IncludedLayouts includes = new IncludedLayouts(5);
        sIncludes = includes;
        // Root index 0 holds four includes of the same item layout at binding indexes 1 to 4,
        // which the constructor reads back as itemOne to itemFour in that order.
        includes.setIncludes(0, new String[]{"dialog_withdraw_item", "dialog_withdraw_item", "dialog_withdraw_item", "dialog_withdraw_item"}, new int[]{1, 2, 3, 4}, new int[]{R.layout.dialog_withdraw_item, R.layout.dialog_withdraw_item, R.layout.dialog_withdraw_item, R.layout.dialog_withdraw_item});
        sViewsWithIds = null;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1024 lies above every slot bit, and every item mask in executeBindings() contains it, so a full
            // rebind refetches all four entries. The includes are reset at the same time.
            this.mDirtyFlags = 1024L;
        }
        this.itemOne.invalidateAll();
        this.itemTwo.invalidateAll();
        this.itemThree.invalidateAll();
        this.itemFour.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Only the binding's own flags are read under the lock; the includes are asked outside it.
        // Any include with work pending makes the whole binding pending.
        if (this.itemOne.hasPendingBindings() || this.itemTwo.hasPendingBindings() || this.itemThree.hasPendingBindings() || this.itemFour.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Unknown ids return false, and a value of the wrong type for 18 or 33 fails its cast.
        if (18 == variableId) {
            setItem((WithdrawStatusViewModel) variable);
        } else if (33 != variableId) {
            return false;
        } else {
            setItems((ObservableArrayList) variable);
        }
        return true;
    }

    public void setItem(@Nullable WithdrawStatusViewModel item) {
        this.mItem = item;
    }

    public void setItems(@Nullable ObservableArrayList<WithdrawStatusViewModel> items) {
        // Observing in slot 8 replaces the previously watched list, so edits to an old list no
        // longer reach onItemListChanged().
        updateRegistration(8, items);
        this.mItems = items;
        synchronized (this) {
            // Bit 256 is in every item mask in executeBindings(), so a new list re-reads all four entries.
            this.mDirtyFlags |= 256;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Nullable
    public ObservableArrayList<WithdrawStatusViewModel> getItems() {
        return this.mItems;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case turns a slot into one dirty bit, 1 shifted left by the slot number; for
        // example, slot 7 sets 128. Slots 0, 3, 7 and 1 watch list entries 0, 1, 2 and 3, and slot
        // 8 watches the list itself.
        switch (localFieldId) {
            case 0:
                return onItemChanged((WithdrawStatusViewModel) object, fieldId);
            case 1:
                return onItemAmountChanged((WithdrawStatusViewModel) object, fieldId);
            case 2:
                return onItemViewChanged((DialogWithdrawItemBinding) object, fieldId);
            case 3:
                return onItemStateChanged((WithdrawStatusViewModel) object, fieldId);
            case 4:
                return onItemViewTwoChanged((DialogWithdrawItemBinding) object, fieldId);
            case 5:
                return onItemFeeChanged((WithdrawStatusViewModel) object, fieldId);
            case 6:
                return onItemViewThreeChanged((DialogWithdrawItemBinding) object, fieldId);
            case 7:
                return onItemLabelChanged((WithdrawStatusViewModel) object, fieldId);
            case 8:
                return onItemListChanged((ObservableArrayList) object, fieldId);
            case 9:
                return onItemViewFourChanged((DialogWithdrawItemBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onItemChanged(WithdrawStatusViewModel item, int fieldId) {
        // Only fieldId 0, the whole-object notification, dirties the entry. Single-property
        // changes return false, so this binding requests no rebind for them.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onItemAmountChanged(WithdrawStatusViewModel itemAmount, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onItemViewChanged(DialogWithdrawItemBinding itemView, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onItemStateChanged(WithdrawStatusViewModel itemState, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onItemViewTwoChanged(DialogWithdrawItemBinding itemViewTwo, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    private boolean onItemFeeChanged(WithdrawStatusViewModel itemFee, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    private boolean onItemViewThreeChanged(DialogWithdrawItemBinding itemViewThree, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        return true;
    }

    private boolean onItemLabelChanged(WithdrawStatusViewModel itemLabel, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 128;
        }
        return true;
    }

    private boolean onItemListChanged(ObservableArrayList<WithdrawStatusViewModel> observableArrayList, int fieldId) {
        // Bit 256 is in all four item masks, so a list edit re-reads every entry. After an insert
        // at the front, this moves each entry into the include for its new position.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 256;
        }
        return true;
    }

    private boolean onItemViewFourChanged(DialogWithdrawItemBinding itemViewFour, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 512;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ObservableArrayList<WithdrawStatusViewModel> items = this.mItems;
        WithdrawStatusViewModel wet2ItemOne;
        WithdrawStatusViewModel wet2Item4;
        WithdrawStatusViewModel wet2Item3;
        WithdrawStatusViewModel wet2Item2;
        // Pick list entries 0..3 and observe each one in its own registration slot
        if ((0x58bL & dirtyFlags) != 0) {
            // 1281 is 1024, 256 and 1: a full rebind, a new or edited list, or a whole-object
            // change on entry 0.
            if ((dirtyFlags & 1281) != 0) {
                if (items != null) {
                    // getFromList yields null when the list is shorter than the index needs. A
                    // two-entry list therefore gives null to itemThree and itemFour.
                    wet2ItemOne = (WithdrawStatusViewModel) getFromList((List) items, 0);
                } else {
                    wet2ItemOne = null;
                }
                // Re-observing after each fetch moves slot 0 onto whatever now sits at index 0; a
                // null entry leaves the slot watching nothing.
                updateRegistration(0, wet2ItemOne);
            } else {
                wet2ItemOne = null;
            }
            if ((dirtyFlags & 1282) != 0) {
                if (items != null) {
                    // Index 3 goes to slot 1 and, further down, to itemFour.
                    wet2Item4 = (WithdrawStatusViewModel) getFromList((List) items, 3);
                } else {
                    wet2Item4 = null;
                }
                updateRegistration(1, wet2Item4);
            } else {
                wet2Item4 = null;
            }
            // 1288 is 1024, 256 and 8, so a whole-object change on entry 1 reaches only itemTwo.
            // For example, entry 1 notifies fieldId 0, slot 3 sets bit 8, and of the four masks
            // only 1288 contains 8.
            if ((dirtyFlags & 1288) != 0) {
                if (items != null) {
                    wet2Item3 = (WithdrawStatusViewModel) getFromList((List) items, 1);
                } else {
                    wet2Item3 = null;
                }
                updateRegistration(3, wet2Item3);
            } else {
                wet2Item3 = null;
            }
            // 1408 is 1024, 256 and 128: index 2, observed in slot 7 and passed to itemThree.
            if ((dirtyFlags & 1408) != 0) {
                if (items != null) {
                    wet2Item2 = (WithdrawStatusViewModel) getFromList((List) items, 2);
                } else {
                    wet2Item2 = null;
                }
                updateRegistration(7, wet2Item2);
            } else {
                wet2Item2 = null;
            }
        } else {
            wet2Item2 = null;
            wet2Item3 = null;
            wet2Item4 = null;
            wet2ItemOne = null;
        }
        // Each include gets setItem() only when its own mask matched. Includes whose bits are
        // clear keep their current item instead of taking the null defaults above.
        if ((dirtyFlags & 1281) != 0) {
            this.itemOne.setItem(wet2ItemOne);
        }
        if ((dirtyFlags & 1288) != 0) {
            this.itemTwo.setItem(wet2Item3);
        }
        if ((dirtyFlags & 1408) != 0) {
            this.itemThree.setItem(wet2Item2);
        }
        if ((dirtyFlags & 1282) != 0) {
            this.itemFour.setItem(wet2Item4);
        }
        // Runs each include's pending work in the same pass, including any setItem() made just
        // above.
        executeBindingsOn(this.itemOne);
        executeBindingsOn(this.itemTwo);
        executeBindingsOn(this.itemThree);
        executeBindingsOn(this.itemFour);
    }
}
