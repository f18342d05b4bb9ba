/*
 * Binds a CurrencyPairVo and a selected flag onto a LinearLayout row that holds two TextViews: the
 * quote name and a description from OtcHelper.getQuoteCurrencyDesc. Each setter stores its value,
 * ORs its own bit into dirtyFlags under the instance lock and requests a rebind. executeBindings
 * later copies and clears the flags, then refreshes only the views whose bits are set. Bit 0x1
 * marks the pair, 0x2 the selection, and 0x4, which invalidateAll sets, forces every view to
 * refresh.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex99.R;
import com.caltezo.otc.OtcHelper;
import com.caltezo.otc.common.bean.CurrencyPairVo;

public class CurrencyPairItemBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = null;

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView tvQuoteName;

    @NonNull
    public final TextView tvPrice;

    @Nullable
    private CurrencyPairVo currencyPair;

    @Nullable
    private boolean selected;

    /**
     * Starts at -1, with every bit set, so the binding reports pending work from the moment it
     * exists; the constructor's invalidateAll then narrows it to 0x4.
     */
    private long dirtyFlags = -1L;

    public CurrencyPairItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 3 sizes the returned array: slot 0 is the root, 1 the quote name and 2 the
        // price view, matching the casts below.
        Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.tvQuoteName = (TextView) bindings[1];
        this.tvQuoteName.setTag(null);
        this.tvPrice = (TextView) bindings[2];
        this.tvPrice.setTag(null);
        // Runs after every view field is assigned, and invalidateAll comes last, so the first
        // scheduled bind never sees an unset field.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // This replaces the flags rather than ORing into them; 0x4 alone satisfies both
                // masks 0x5 and 0x6 in executeBindings, so the next pass rewrites every view.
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
        // Ids are compared as plain numbers and must match the ids the setters pass to
        // notifyPropertyChanged. An unmatched id changes nothing and returns false. A null for id
        // 94 throws NullPointerException when unboxed to boolean, and an object of the wrong type
        // throws ClassCastException.
        if (58 == variableId) {
            setCurrencyPair((com.caltezo.otc.common.bean.CurrencyPairVo) variable);
        }
        else if (94 == variableId) {
            setSelected((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCurrencyPair(@Nullable CurrencyPairVo currencyPair) {
        // There is no equality check, so setting the same pair again still marks it dirty and
        // triggers a rebind.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The copy and clear happen under the same lock the setters use, so a setter that runs
            // during this pass sets fresh bits and schedules another rebind instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CurrencyPairVo currencyPair = this.currencyPair;
        String javaLangStringQuoteCurrencyDescCurrencyPair = null;
        String CurrencyPairGetQuoteNameCurrencyPair = null;
        boolean selected = this.selected;
        int rootAndroidColorWhiteBackgroundColorSelectedRootAndroidColorTransparentSelected = 0;
        // 0x5 is the pair bit 0x1 plus the full-refresh bit 0x4. Example: after only
        // setSelected(true), the flags are 0x2, 0x2 & 0x5 == 0, so OtcHelper is not called and
        // both texts stay as they were. A null pair gives a null quote name and is passed
        // unchanged to OtcHelper.
        if ((dirtyFlags & 0x5) != 0) {
            // read OtcHelper.getQuoteCurrencyDesc(currencyPair)
            javaLangStringQuoteCurrencyDescCurrencyPair = OtcHelper.getQuoteCurrencyDesc(currencyPair);
            // read (currencyPair).getQuoteName()
            CurrencyPairGetQuoteNameCurrencyPair = ((currencyPair) != null) ? (currencyPair.getQuoteName()) : (null);
        }
        // 0x6 is the selection bit 0x2 plus 0x4. A selected row resolves white_background_color
        // and any other row resolves android transparent, both through the root view's resources.
        if ((dirtyFlags & 0x6) != 0) {
            if((dirtyFlags & 0x6) != 0) {
                if(selected) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // read selected ? white_background_color : transparent
                rootAndroidColorWhiteBackgroundColorSelectedRootAndroidColorTransparentSelected = ((selected) ? (getColorFromResource(this.root, R.color.white_background_color)) : (getColorFromResource(this.root, android.R.color.transparent)));
        }
        // This block uses the same mask as the color computation above, so the color written is
        // always one just computed, never the default 0. The background and both text views'
        // selected state change together from the one flag.
        if ((dirtyFlags & 0x6) != 0) {
            // read ViewBindingAdapter.setBackground(root, Converters.convertColorToDrawable(selected ? white_background_color : transparent))
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.root, android.databinding.adapters.Converters.convertColorToDrawable(rootAndroidColorWhiteBackgroundColorSelectedRootAndroidColorTransparentSelected));
            // read TextViewAdapter.setSelected(tvQuoteName, selected)
            com.caltezo.core.binding.adapter.TextViewAdapter.setSelected(this.tvQuoteName, selected);
            // read TextViewAdapter.setSelected(tvPrice, selected)
            com.caltezo.core.binding.adapter.TextViewAdapter.setSelected(this.tvPrice, selected);
        }
        // This block shares the 0x5 mask with the text computation, so both views receive freshly
        // read strings, including null when there is no pair.
        if ((dirtyFlags & 0x5) != 0) {
            // read TextViewBindingAdapter.setText(tvQuoteName, CurrencyPairGetQuoteNameCurrencyPair)
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvQuoteName, CurrencyPairGetQuoteNameCurrencyPair);
            // read TextViewBindingAdapter.setText(tvPrice, javaLangStringQuoteCurrencyDescCurrencyPair)
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvPrice, javaLangStringQuoteCurrencyDescCurrencyPair);
        }
    }
}
