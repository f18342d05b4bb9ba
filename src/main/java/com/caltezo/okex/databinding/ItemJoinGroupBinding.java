/*
 * Binds a social platform row: the icon and name come from the platform's type through
 * PlatformKtKt, the text from its content, and the QR mark shows only for entries that have a
 * code. The item is held without observation, so the row changes only when setItem is called again
 * or everything is invalidated. Each such call sets a dirty bit and asks for a rebind, and
 * executeBindings then writes all four views together.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.about.PlatformKtKt;
import com.caltezo.okex.ui.mine.about.SocialPlatform;

/**
 * One social platform row of the community page: the platform's icon and name, the account, and
 * the QR mark of the rows that show a code. Variables: 58 the item, 80 its position.
 */
public class ItemJoinGroupBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // The root takes index 0 of the bindings array, so the four id'd views take 1 to 4 and
        // mapBindings is asked for 5 entries.
        viewsWithIds.put(R.id.iv_platform, 1);
        viewsWithIds.put(R.id.tv_platform_name, 2);
        viewsWithIds.put(R.id.tv_platform_content, 3);
        viewsWithIds.put(R.id.iv_qr_code, 4);
    }

    // views
    @NonNull
    public final LinearLayout llJoinGroup;
    @NonNull
    public final ImageView ivPlatform;
    @NonNull
    public final TextView tvPlatformName;
    @NonNull
    public final TextView tvPlatformContent;
    @NonNull
    public final ImageView ivQrCode;
    // variables
    @Nullable
    private SocialPlatform item;
    private int position;
    // values
    private long dirtyFlags = -1L;

    public ItemJoinGroupBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots: changes inside a SocialPlatform are not watched, and
        // onFieldChange always returns false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.llJoinGroup = (LinearLayout) bindings[0];
        this.llJoinGroup.setTag(null);
        this.ivPlatform = (ImageView) bindings[1];
        this.tvPlatformName = (TextView) bindings[2];
        this.tvPlatformContent = (TextView) bindings[3];
        this.ivQrCode = (ImageView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-refresh bit and 0x1 the bit setItem sets; executeBindings tests both
            // at once with the mask 0x3.
            dirtyFlags = 0x2L;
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
        if (58 == variableId) {
            setItem((SocialPlatform) variable);
            return true;
        } else if (80 == variableId) {
            // The value is unboxed to int, so passing null under id 80 throws
            // NullPointerException.
            setPosition((Integer) variable);
            return true;
        }
        return false;
    }

    public void setItem(@Nullable SocialPlatform item) {
        // Unlike the position, the item marks the binding dirty, so replacing it redraws the row
        // on the next pass.
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    /** The row's position; the row looks the same wherever it stands. */
    public void setPosition(int position) {
        this.position = position;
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
        SocialPlatform item = this.item;
        // Either bit leads to all four views being written together; nothing is written while the
        // item is null.
        if ((dirtyFlags & 0x3L) != 0 && item != null) {
            this.ivPlatform.setImageDrawable(PlatformKtKt.platformImage(item.getType()));
            TextViewBindingAdapter.setText(this.tvPlatformName, PlatformKtKt.platformName(item.getType()));
            TextViewBindingAdapter.setText(this.tvPlatformContent, item.getContent());
            // GONE rather than INVISIBLE, so rows without a code do not reserve the QR mark's
            // space.
            this.ivQrCode.setVisibility(item.isQrCode() ? View.VISIBLE : View.GONE);
        }
    }
}
