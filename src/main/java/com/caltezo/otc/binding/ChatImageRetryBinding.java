/*
 * Binds an image message row that has a retry control: a message and a Glide RequestListener feed
 * one image load into avatarImage. setMessage sets dirty bit 0x1, setImageRequest sets 0x2, and
 * invalidateAll sets 0x4; executeBindings reloads the image when any of them is set. Unlike
 * ChatImageMessageBinding, there is no name text, the URL comes from getSuitableImageUrl, and the
 * placeholder is passed only once. The retry button, progress bar and time text are found by id
 * and only exposed.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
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
import com.caltezo.otc.R;
import com.caltezo.otc.chat.bean.OKMessage;

public class ChatImageRetryBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Id-found views take slots 2 to 4. Slots 0 and 1 are the tag-bound root and image view,
        // which get their tags cleared.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tv_message_time, 2);
        viewsWithIds.put(R.id.btn_retry, 3);
        viewsWithIds.put(R.id.pb_status, 4);
    }

    @NonNull
    public final ImageView retryButton;
    @NonNull
    public final SelectableRoundedImageView avatarImage;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView timeText;
    @Nullable
    private OKMessage message;
    @Nullable
    private RequestListener imageRequest;

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    public ChatImageRetryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots in total; the array index, not the order of the fields, decides which view
        // each field receives.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.retryButton = (ImageView) bindings[3];
        this.avatarImage = (SelectableRoundedImageView) bindings[1];
        this.avatarImage.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[4];
        this.timeText = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Uses the same id that setVariable accepts for the message, then schedules
        // executeBindings.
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
        String messageSuitableImageUrl = null;
        // Mask 0x7 covers all three bits, so any setter call or a full invalidate reloads the
        // image. With a null message the URL stays null, and the load still runs with that null
        // URL.
        if ((dirtyFlags & 0x7L) != 0) {
            if (message != null) {
                messageSuitableImageUrl = message.getSuitableImageUrl();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The placeholder goes in the first drawable argument and null in the second, where
            // ChatImageMessageBinding repeats the placeholder.
            GlideImageLoader.loadImage(this.avatarImage, messageSuitableImageUrl, getDrawableFromResource(this.avatarImage, R.drawable.ic_im_image_placeholder),
                    (Drawable) null, (Transformation[]) null, (ImageSize) null,
                    (Priority) null, (DecodeFormat) null, (DiskCacheStrategy) null, false,
                    imageRequest);
        }
    }
}
