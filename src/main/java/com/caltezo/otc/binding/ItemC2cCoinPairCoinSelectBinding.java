/*
 * Each setter stores its value, ORs its dirty bit under the object's lock and requests a rebind.
 * executeBindings takes and clears the flags together and writes only the parts whose bits are
 * set. The variable ids are the literal numbers 58 and 94 rather than BR constants, and the same
 * numbers go to notifyPropertyChanged.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.otc.OtcHelper;
import com.caltezo.otc.common.bean.CurrencyPairVo;

/**
 * One coin of the pair picker: its check icon and its name. Bits: currencyPair 0x1, selected
 * 0x2, full rebind 0x4. The selected row's name takes the selected state (the picker tints the
 * icon).
 */
public class ItemC2cCoinPairCoinSelectBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;

    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvCoinName;
    @NonNull
    private final LinearLayout rootLayout;
    @Nullable
    private CurrencyPairVo currencyPair;
    private boolean selected;
    /**
     * -1 marks everything as pending until invalidateAll in the constructor sets the flags to 0x4.
     */
    private long dirtyFlags = -1L;

    public ItemC2cCoinPairCoinSelectBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // viewsWithIds is null, so all three views are mapped through their binding tags, which
        // are cleared right after.
        Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvCoinName = (TextView) bindings[1];
        this.tvCoinName.setTag(null);
        this.ivIcon = (ImageView) bindings[2];
        this.ivIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 58 selects currencyPair and 94 selects selected; any other id returns false.
        if (58 == variableId) {
            setCurrencyPair((CurrencyPairVo) variable);
        } else if (94 == variableId) {
            // A null value unboxes into the boolean parameter and throws NullPointerException.
            setSelected((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCurrencyPair(@Nullable CurrencyPairVo currencyPair) {
        this.currencyPair = currencyPair;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(94);
        super.requestRebind();
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // 0x5 means the pair changed or a full rebind is due: a selection change alone (0x2)
        // leaves the name as it is.
        if ((dirtyFlags & 0x5L) != 0) {
            // OtcHelper is called only with a non-null pair; a null pair sets null text.
            String name = currencyPair != null ? OtcHelper.getCoinCurrencyName(currencyPair) : null;
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvCoinName, name);
        }
        // 0x6 means the selection changed or a full rebind is due; only the name's selected state
        // is set, and this binding does not touch the icon.
        if ((dirtyFlags & 0x6L) != 0) {
            this.tvCoinName.setSelected(selected);
        }
    }
}
