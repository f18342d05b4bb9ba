/*
 * Binds a name, a price string, an integer quantity and a click listener onto a ConstraintLayout
 * row. Each setter sets its own bit: 0x1 for name, 0x2 for quantity, 0x4 for price and 0x8 for the
 * listener. invalidateAll sets 0x10, and executeBindings applies each value only when its bit or
 * 0x10 is present. Five views in slots 4 to 8 are located by resource id through viewsWithIds;
 * they are exposed as fields but never written here.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.otc.R;

public class TradeItemBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;

    /**
     * Maps resource ids to binding-array slots for views that have no binding expression. The ids
     * come from both com.caltezo.otc.R and com.ex99.R, and each must match a view in the inflated
     * layout for its slot to be filled.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    @NonNull
    public final ImageView c2cIvTip;

    @NonNull
    public final View grayLine;

    @NonNull
    public final android.support.constraint.Guideline guideline1;

    @NonNull
    public final View ivBuySellColor;

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvValue;

    @NonNull
    public final TextView tvAmount;

    @Nullable
    private View.OnClickListener clickListener;

    @Nullable
    private String name;

    @Nullable
    private String price;

    /**
     * Defaults to 0 until setQuantity runs, so a full refresh before then shows "0" in tvValue.
     */
    @Nullable
    private int quantity;

    private long dirtyFlags = -1L;

    static {
        // The slot numbers 4 to 8 continue after the root (0) and the three bound TextViews (1 to
        // 3), and they must match the casts in the constructor.
        viewsWithIds.put(R.id.iv_buy_sell_color, 4);
        viewsWithIds.put(com.ex99.R.id.tv_name, 5);
        viewsWithIds.put(R.id.c2c_iv_tip, 6);
        viewsWithIds.put(R.id.guideline1, 7);
        viewsWithIds.put(R.id.grayline, 8);
    }

    public TradeItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots: 0 is the root, 1 to 3 are the bound TextViews and 4 to 8 are the views
        // mapped by id.
        Object[] bindings = mapBindings(bindingComponent, root, 9, includes, viewsWithIds);
        this.c2cIvTip = (ImageView) bindings[6];
        this.grayLine = (View) bindings[8];
        this.guideline1 = (android.support.constraint.Guideline) bindings[7];
        this.ivBuySellColor = (View) bindings[4];
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        // Views found by id keep their tags; only the root and the bound views in slots 1 to 3 are
        // cleared.
        this.tvName = (TextView) bindings[5];
        this.tvPrice = (TextView) bindings[2];
        this.tvPrice.setTag(null);
        this.tvValue = (TextView) bindings[3];
        this.tvValue.setTag(null);
        this.tvAmount = (TextView) bindings[1];
        this.tvAmount.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x10 alone matches every mask in executeBindings (0x11, 0x12, 0x14 and 0x18), so
                // the next pass writes all four bindings.
                dirtyFlags = 0x10L;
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
        // Each id routes to one setter. Id 4 unboxes to int, so a null value throws
        // NullPointerException, and a value of the wrong type for any id throws
        // ClassCastException. Unknown ids return false.
        if (82 == variableId) {
            setName((String) variable);
        }
        else if (4 == variableId) {
            setQuantity((int) variable);
        }
        else if (63 == variableId) {
            setPrice((String) variable);
        }
        else if (73 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setName(@Nullable String Name) {
        this.name = Name;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setPrice(@Nullable String price) {
        this.price = price;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(73);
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
            // The copy and clear happen under the lock so that a setter running during this pass
            // re-marks its bit and schedules another rebind.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String name = this.name;
        int quantity = this.quantity;
        String price = this.price;
        String javaLangStringValueOfQuantity = null;
        View.OnClickListener clickListener = this.clickListener;
        // 0x12 is the quantity bit plus full refresh. Example: setQuantity(25) sets 0x2, so
        // tvValue becomes "25", while price, name and the listener are left untouched because 0x2
        // misses 0x14, 0x11 and 0x18.
        if ((dirtyFlags & 0x12) != 0) {
            // read String.valueOf(quantity)
            javaLangStringValueOfQuantity = String.valueOf(quantity);
        }
        // 0x18 is the listener bit plus full refresh; a null listener is passed to
        // setOnClickListener as is.
        if ((dirtyFlags & 0x18) != 0) {
            // read root.setOnClickListener(clickListener)
            this.root.setOnClickListener(clickListener);
        }
        // 0x14 is the price bit plus full refresh; the price string is shown exactly as given,
        // with no formatting.
        if ((dirtyFlags & 0x14) != 0) {
            // read TextViewBindingAdapter.setText(tvPrice, price)
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvPrice, price);
        }
        if ((dirtyFlags & 0x12) != 0) {
            // read TextViewBindingAdapter.setText(tvValue, javaLangStringValueOfQuantity)
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvValue, javaLangStringValueOfQuantity);
        }
        // 0x11 is the name bit plus full refresh; the name string goes into tvAmount in slot 1,
        // and tvName is not written by this class.
        if ((dirtyFlags & 0x11) != 0) {
            // read TextViewBindingAdapter.setText(tvAmount, name)
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvAmount, name);
        }
    }
}
