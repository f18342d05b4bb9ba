/*
 * Holds the three views of an image preview layout: a SubsamplingScaleImageView, a ProgressBar and
 * their FrameLayout root. The constructor finds them once through mapBindings. No data is bound to
 * them. invalidateAll sets dirtyFlags and executeBindings only clears it, so hasPendingBindings
 * turns false after the first rebind. Callers drive the views directly through the public fields.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.ex99.R;

public class ImagePreviewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final SubsamplingScaleImageView photoView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final FrameLayout photoContainer;
    private long dirtyFlags;

    public ImagePreviewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // The array has three slots: the root at 0, and the two views looked up by id at slots 1
        // and 2 as mapped in the static block. The casts below rely on those indices.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.photoView = (SubsamplingScaleImageView) bindings[1];
        this.progressBar = (ProgressBar) bindings[2];
        this.photoContainer = (FrameLayout) bindings[0];
        // Clears the binding tag on the root container once it has been mapped.
        this.photoContainer.setTag((Object) null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_photo, 1);
        sViewsWithIds.put(com.caltezo.otc.R.id.pb_loading, 2);
    }
}
