/*
 * Binds a title and subtitle pair from a TradeInfoItem. setMerchantInfo (variable id 53) stores
 * the item, sets dirty bit 0x1 and requests a rebind; invalidateAll sets 0x2. When either bit is
 * set, executeBindings reads the title and content and writes them to titleText and subtitleText,
 * or clears both when the item is null.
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

import com.caltezo.otc.merchant.bean.TradeInfoItem;

public class MerchantInfoBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;
    @Nullable
    private TradeInfoItem merchantInfo;
    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    public MerchantInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three tag-bound slots and no id table, so every bound view has its tag cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The only id accepted here is 53; any other id returns false so the caller can tell the
        // variable was not applied.
        if (53 == variableId) {
            setMerchantInfo((TradeInfoItem) variable);
        } else
        {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMerchantInfo(@Nullable TradeInfoItem merchantInfo) {
        this.merchantInfo = merchantInfo;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        TradeInfoItem merchantInfo = this.merchantInfo;
        CharSequence merchantInfoContent = null;
        String title;
        CharSequence content;
        if ((dirtyFlags & 0x3L) != 0) {
            if (merchantInfo != null) {
                merchantInfoContent = merchantInfo.getContent();
                title = merchantInfo.getTitle();
            } else {
                merchantInfoContent = null;
                title = null;
            }
            // The local merchantInfoContent is reused: the content first moves into content, then
            // the title moves into merchantInfoContent, so at the setText calls it holds the
            // title. Example: an item titled "Fee" with content "0.1%" puts "Fee" in titleText and
            // "0.1%" in subtitleText.
            content = merchantInfoContent;
            merchantInfoContent = title;
        } else {
            // With no dirty bits both locals stay null, but the setText block below is skipped
            // under the same mask, so no view is cleared.
            content = null;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, merchantInfoContent);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, content);
        }
    }
}
