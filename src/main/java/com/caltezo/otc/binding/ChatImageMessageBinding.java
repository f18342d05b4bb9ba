/*
 * Binds an image chat message row: a message and a Glide RequestListener drive one image load into
 * avatarImage and fill a name text. setMessage sets dirty bit 0x1, setImageRequest sets 0x2, and
 * invalidateAll sets 0x4; each asks for a rebind. executeBindings snapshots the bits and reloads
 * the image through GlideImageLoader when any bit is set. It recomputes the name only when the
 * message bit or the full-rebind bit is set. The time text, progress bar and retry image are found
 * by id and exposed, but never written here.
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

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.caltezo.core.binding.adapter.GlideImageLoader;
import com.caltezo.core.glide.ImageSize;
import com.caltezo.core.widget.SelectableRoundedImageView;
import com.caltezo.im.bean.UserInfo;
import com.caltezo.otc.R;
import com.caltezo.otc.c2c.ui.order.C2COrderUtil;
import com.caltezo.otc.chat.bean.OKMessage;

public class ChatImageMessageBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Views found by resource id take slots 3 to 5. Slots 0 to 2 are views found by binding
        // tag, which is why only those get setTag(null) in the constructor.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tv_message_time, 3);
        viewsWithIds.put(R.id.pb_status, 4);
        viewsWithIds.put(R.id.iv_retry, 5);
    }

    @NonNull
    public final SelectableRoundedImageView avatarImage;
    @NonNull
    public final ImageView retryImage;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView timeText;
    @Nullable
    private OKMessage message;
    @Nullable
    private RequestListener imageRequest;

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    public ChatImageMessageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: three tag-bound views plus the three ids listed above.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.avatarImage = (SelectableRoundedImageView) bindings[2];
        this.avatarImage.setTag(null);
        this.retryImage = (ImageView) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[4];
        this.nameText = (TextView) bindings[1];
        this.nameText.setTag(null);
        this.timeText = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies outside both setter bits, and the masks 0x5 and 0x7 in executeBindings both
            // include it, so a full invalidate refreshes everything.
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
        boolean variableSet = true;
        if (58 == variableId) {
            setMessage((OKMessage) variable);
        } else if (64 == variableId) {
            setImageRequest((RequestListener) variable);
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

    public void setImageRequest(@Nullable RequestListener imageRequest) {
        this.imageRequest = imageRequest;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(64);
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
        RequestListener imageRequest = this.imageRequest;
        String userAvatarName = null;
        UserInfo messageUserInfo = null;
        String messageRemoteUrl = null;
        if ((dirtyFlags & 0x7L) != 0) {
            // Mask 0x5 matches a message change or a full invalidate, but not a listener-only
            // change. Example: after setImageRequest alone the flags are 0x2. Then 0x2 & 0x7 is
            // nonzero, so the image reloads with the current message's URL, while 0x2 & 0x5 is 0,
            // so the name text keeps its old value.
            if ((dirtyFlags & 0x5L) != 0) {
                if (message != null) {
                    messageUserInfo = message.getUserInfo();
                }
                // This call runs even when the message or its user info is null, passing null, so
                // getUserAvatarName decides what the name shows in that case.
                userAvatarName = C2COrderUtil.INSTANCE.getUserAvatarName(messageUserInfo);
            }
            if (message != null) {
                messageRemoteUrl = message.getRemoteUrl();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The same placeholder drawable fills both drawable arguments. A null message gives a
            // null URL, and imageRequest, which may be null, goes in as the final listener
            // argument.
            GlideImageLoader.loadImage(this.avatarImage, messageRemoteUrl, getDrawableFromResource(this.avatarImage, R.drawable.ic_im_image_placeholder),
                    getDrawableFromResource(this.avatarImage, R.drawable.ic_im_image_placeholder), (Transformation[]) null, (ImageSize) null,
                    (Priority) null, (DecodeFormat) null, (DiskCacheStrategy) null, false,
                    imageRequest);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, userAvatarName);
        }
    }
}
