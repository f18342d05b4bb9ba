/*
 * Binds a root LinearLayout that holds two FrameLayouts, the message area and the input area, and
 * carries no data variables. invalidateAll sets the only dirty bit, 0x1, and executeBindings just
 * clears it, so a binding pass changes no view. Resource ids come from com.ex99.R rather than
 * com.caltezo.otc.R, which the chat message bindings use.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ex99.R;

public class ChatInputBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // The two frames are found by id into slots 1 and 2; only the root, at slot 0, is
        // tag-bound and has its tag cleared.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.messages_layout, 1);
        viewsWithIds.put(R.id.input_layout, 2);
    }

    @NonNull
    public final FrameLayout inputLayout;
    @NonNull
    public final FrameLayout messagesLayout;
    @NonNull
    public final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    public ChatInputBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root plus the two id-mapped frames.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.inputLayout = (FrameLayout) bindings[2];
        this.messagesLayout = (FrameLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                dirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing under the lock makes hasPendingBindings report false once the first pass has
        // run.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
