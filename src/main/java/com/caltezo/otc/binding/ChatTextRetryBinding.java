/*
 * Binds a text message row with retry controls and writes only the message text into contentText.
 * setMessage sets dirty bit 0x1 and invalidateAll sets 0x2; executeBindings applies the text when
 * either is set and clears it when the message is null. The retry button, progress bar and time
 * text are found by id and only exposed for other code to drive.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltezo.otc.R;
import com.caltezo.otc.chat.bean.OKMessage;

public class ChatTextRetryBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Id-found views take slots 2 to 4; contentText is the only tag-bound view besides the
        // root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tv_message_time, 2);
        viewsWithIds.put(R.id.btn_retry, 3);
        viewsWithIds.put(R.id.pb_status, 4);
    }

    @NonNull
    public final ImageView retryButton;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView timeText;
    @Nullable
    private OKMessage message;

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set until invalidateAll in the constructor narrows it to 0x2;
     * hasPendingBindings returns true in either state.
     */
    private long dirtyFlags = -1;

    public ChatTextRetryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root at 0, contentText at 1 by tag, and the rest by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.retryButton = (ImageView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[4];
        this.contentText = (TextView) bindings[1];
        this.contentText.setTag(null);
        this.timeText = (TextView) bindings[2];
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
        if (58 == variableId) {
            setMessage((OKMessage) variable);
        } else
        {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMessage(@Nullable OKMessage message) {
        this.message = message;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(58);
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
        OKMessage message = this.message;
        String messageText = null;
        // Example: after setMessage the flags are 0x1, and 0x1 & 0x3 is nonzero, so the text is
        // read again. With flags at 0 both blocks are skipped and contentText is left untouched.
        if ((dirtyFlags & 0x3L) != 0) {
            if (message != null) {
                messageText = message.getText();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, messageText);
        }
    }
}
