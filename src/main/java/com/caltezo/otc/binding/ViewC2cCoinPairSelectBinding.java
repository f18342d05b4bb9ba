/*
 * Serves as a typed holder for the header: the constructor maps the root and six children onto
 * fields, and the children are public for other code to fill and listen on. With no variables,
 * every binding method does nothing or returns false.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.otc.R;
import com.caltezo.otc.common.wiget.C2CTradeTypeSelectView;

/**
 * The header of the fiat tab: the menu button, the pair (tapping it opens the picker), its index
 * price, and the trade-region selector. No variables.
 */
public class ViewC2cCoinPairSelectBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // The six ids take indexes 1 to 6; index 0 is the root LinearLayout, held privately, and
        // its tag is cleared.
        viewsWithIds.put(R.id.menu, 1);
        viewsWithIds.put(R.id.coin_pair_view, 2);
        viewsWithIds.put(R.id.tv_otc_symbol, 3);
        viewsWithIds.put(R.id.tv_last_price, 4);
        viewsWithIds.put(R.id.fl_trade_type_wrapper, 5);
        viewsWithIds.put(R.id.tv_trade_type, 6);
    }

    @NonNull
    public final ImageView menu;
    @NonNull
    public final LinearLayout coinPairView;
    @NonNull
    public final TextView tvOtcSymbol;
    @NonNull
    public final TextView tvLastPrice;
    @NonNull
    public final FrameLayout flTradeTypeWrapper;
    @NonNull
    public final C2CTradeTypeSelectView tvTradeType;
    @NonNull
    private final LinearLayout rootLayout;

    public ViewC2cCoinPairSelectBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 7 is the root plus the six ids; each cast, including C2CTradeTypeSelectView at index 6,
        // assumes that view type in the layout.
        Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.menu = (ImageView) bindings[1];
        this.coinPairView = (LinearLayout) bindings[2];
        this.tvOtcSymbol = (TextView) bindings[3];
        this.tvLastPrice = (TextView) bindings[4];
        this.flTradeTypeWrapper = (FrameLayout) bindings[5];
        this.tvTradeType = (C2CTradeTypeSelectView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Only schedules a pass; with no dirty state, executeBindings has nothing to write.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, as nothing is ever bound.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id is refused, so no variable can be set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions to bind.
    }
}
