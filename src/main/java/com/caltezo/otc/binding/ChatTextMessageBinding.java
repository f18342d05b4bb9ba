/*
 * Binds a text chat message, filling a sender name and the message text from one OKMessage.
 * setMessage (id 58) sets dirty bit 0x1 and requests a rebind; invalidateAll sets 0x2. When either
 * bit is set, executeBindings reads the user info and text, derives the name through C2COrderUtil
 * and writes both TextViews together. The time text is found by id and never written here.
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

import com.caltezo.im.bean.UserInfo;
import com.caltezo.otc.R;
import com.caltezo.otc.c2c.ui.order.C2COrderUtil;
import com.caltezo.otc.chat.bean.OKMessage;

public class ChatTextMessageBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // Only the time view is found by id (slot 3); slots 0 to 2 are tag-bound and lose their
        // tags in the constructor.
        viewsWithIds.put(R.id.tv_message_time, 3);
    }

    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final TextView timeText;
    @Nullable
    private OKMessage message;

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    public ChatTextMessageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText = (TextView) bindings[1];
        this.nameText.setTag(null);
        this.contentText = (TextView) bindings[2];
        this.contentText.setTag(null);
        this.timeText = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-rebind bit. Together with the message bit 0x1 it forms the 0x3 mask
            // that executeBindings tests.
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
        // Uses the same id that setVariable routes to this setter, so observers and the generic
        // setter agree on the variable.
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
        // The flags are copied and zeroed together, so bits set by a concurrent setMessage survive
        // for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OKMessage message = this.message;
        String messageText = null;
        UserInfo messageUserInfo = null;
        String userAvatarName = null;
        // Example: a null message leaves the text and user info null, so contentText is cleared
        // and getUserAvatarName receives null. Because both bits share the 0x3 mask, the name is
        // recomputed on every pass that has any bit set.
        if ((dirtyFlags & 0x3L) != 0) {
            if (message != null) {
                messageUserInfo = message.getUserInfo();
                messageText = message.getText();
            }
            userAvatarName = C2COrderUtil.INSTANCE.getUserAvatarName(messageUserInfo);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, userAvatarName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, messageText);
        }
    }
}
