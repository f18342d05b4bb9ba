/*
 * Binds a share card: a share response supplies the nickname, real name, completion rate and order
 * total, and a share helper supplies the average complete time and average pay time shown by two
 * item views. Each setter ORs its own bit into dirtyFlags and requests a rebind. executeBindings
 * snapshots and clears the flags under the lock, then updates only the views tied to the changed
 * variable. Bit 2 stands for a full rebind and is part of both masks, so the first pass sets all
 * six bound values.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.otc.R;
import com.caltezo.otc.b2c.bean.C2CBusinessShareBean;
import com.caltezo.otc.c2c.ui.share.C2CShareBusinessItemView;
import com.caltezo.otc.c2c.ui.share.business.C2CBusinessShareView;

public class C2CShareBusinessBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    @NonNull
    public final C2CShareBusinessItemView itemFirst;
    @NonNull
    public final C2CShareBusinessItemView itemSecond;
    @NonNull
    public final C2CShareBusinessItemView itemCompletion;
    @NonNull
    public final ImageView ivHeader;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    private final ConstraintLayout layoutRoot;
    @NonNull
    public final TextView tvNickname;
    @NonNull
    public final TextView tvRealname;
    @NonNull
    public final RecyclerView rvRecycle;
    @NonNull
    public final TextView tvRecycleTitle;
    @NonNull
    public final C2CShareBusinessItemView itemOrderTotal;
    @Nullable
    private C2CBusinessShareBean.Resp shareResp;
    @Nullable
    private C2CBusinessShareView.C2CBusinessShareUtil shareHandler;
    private long dirtyFlags = -1L;

    static {
        viewsWithIds.put(R.id.icon, 7);
        viewsWithIds.put(com.ex99.R.id.header, 8);
        viewsWithIds.put(R.id.recycle_title, 9);
        viewsWithIds.put(R.id.recycle, 10);
    }

    public C2CShareBusinessBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Gathers 11 views: slots 0 to 6 are bound views found by tag, and slots 7 to 10 come from
        // viewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 11, includes, viewsWithIds);
        this.itemFirst = (C2CShareBusinessItemView) bindings[6];
        this.itemFirst.setTag(null);
        this.itemSecond = (C2CShareBusinessItemView) bindings[5];
        this.itemSecond.setTag(null);
        this.itemCompletion = (C2CShareBusinessItemView) bindings[4];
        this.itemCompletion.setTag(null);
        this.ivHeader = (ImageView) bindings[8];
        this.ivIcon = (ImageView) bindings[7];
        this.layoutRoot = (ConstraintLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.tvNickname = (TextView) bindings[1];
        this.tvNickname.setTag(null);
        this.tvRealname = (TextView) bindings[2];
        this.tvRealname.setTag(null);
        this.rvRecycle = (RecyclerView) bindings[10];
        this.tvRecycleTitle = (TextView) bindings[9];
        this.itemOrderTotal = (C2CShareBusinessItemView) bindings[3];
        this.itemOrderTotal.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 alone matches both the 0x5 and 0x6 masks, so the first pass fills every bound
            // view.
            dirtyFlags = 0x4L;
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
        // Returns false for any id other than the two this layout handles; a value of the wrong
        // type for either id throws ClassCastException.
        boolean variableSet = true;
        if (85 == variableId) {
            setShareResp((C2CBusinessShareBean.Resp) variable);
        }
        else if (103 == variableId) {
            setShareHandler((C2CBusinessShareView.C2CBusinessShareUtil) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setShareResp(@Nullable C2CBusinessShareBean.Resp shareResp) {
        this.shareResp = shareResp;
        synchronized(this) {
            // Bit 0 drives the nickname, real name, completion rate and order total views.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }
    public void setShareHandler(@Nullable C2CBusinessShareView.C2CBusinessShareUtil shareHandler) {
        this.shareHandler = shareHandler;
        synchronized(this) {
            // Bit 1 drives the two average-time item views.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(103);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String shareRespGetRealname = null;
        java.lang.String shareHandlerRequestKeyShareHandlerAverageCompleteTime = null;
        java.lang.String shareRespGetCompletionRate = null;
        java.lang.String shareRespGetNickname = null;
        java.lang.String shareHandlerRequestKeyShareHandlerAveragePayTime = null;
        java.lang.String shareRespGetOrderTotalQuantity = null;
        // Taking and clearing the flags under the setters' lock means a change made during this
        // pass sets a bit for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.caltezo.otc.c2c.ui.share.business.C2CBusinessShareView.C2CBusinessShareUtil shareHandler = this.shareHandler;
        com.caltezo.otc.b2c.bean.C2CBusinessShareBean.Resp shareResp = this.shareResp;

        // Mask 0x5 is the response bit or the full-rebind bit. With a null response, all four
        // values stay null and are still pushed to the views below.
        if ((dirtyFlags & 0x5) != 0) {
            if (shareResp != null) {
                // read shareResp.getRealname()
                shareRespGetRealname = shareResp.getRealname();
                // read shareResp.getCompletionRate()
                shareRespGetCompletionRate = shareResp.getCompletionRate();
                // read shareResp.getNickname()
                shareRespGetNickname = shareResp.getNickname();
                // read shareResp.getOrderTotalQuantity()
                shareRespGetOrderTotalQuantity = shareResp.getOrderTotalQuantity();
            }
        }
        // Mask 0x6 pairs the helper bit with the full-rebind bit; the helper's two methods are
        // called again on each matching pass rather than cached.
        if ((dirtyFlags & 0x6) != 0) {
            if (shareHandler != null) {
                // read shareHandler.averageCompleteTime()
                shareHandlerRequestKeyShareHandlerAverageCompleteTime = shareHandler.averageCompleteTime();
                // read shareHandler.averagePayTime()
                shareHandlerRequestKeyShareHandlerAveragePayTime = shareHandler.averagePayTime();
            }
        }
        if ((dirtyFlags & 0x6) != 0) {
            // itemFirst shows the average complete time and itemSecond the average pay time; a
            // null helper sets both to null.
            this.itemFirst.setItemBusinessValue(shareHandlerRequestKeyShareHandlerAverageCompleteTime);
            this.itemSecond.setItemBusinessValue(shareHandlerRequestKeyShareHandlerAveragePayTime);
        }
        if ((dirtyFlags & 0x5) != 0) {
            // The completion rate and order total go to item views, while the names go to plain
            // text views through the text adapter.
            this.itemCompletion.setItemBusinessValue(shareRespGetCompletionRate);
            TextViewBindingAdapter.setText(tvNickname, shareRespGetNickname);
            TextViewBindingAdapter.setText(tvRealname, shareRespGetRealname);
            this.itemOrderTotal.setItemBusinessValue(shareRespGetOrderTotalQuantity);
        }
    }
}
