/*
 * A data binding adapter that turns layout attributes into one Glide bitmap request for an
 * ImageView. The builder starts from the url, then each option that is present is chained on in
 * turn, and the finished request is loaded into the view.
 */
package com.caltezo.core.binding.adapter;

import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.caltezo.core.glide.ImageSize;

/**
 * Loads an image from a url into an ImageView with Glide; every option but the url may be left
 * out (null, or false for skipMemoryCache), keeping Glide's default.
 */
public class GlideImageLoader {

    /**
     * Attributes map to parameters by position. With requireAll false, an unset object attribute
     * arrives as null, and an unset skipMemoryCache arrives as false, which keeps memory caching
     * on.
     */
    @BindingAdapter(value = {"imageUrl", "placeholder", "error", "transformations", "imageSize", "priority",
            "decodeFormat", "diskCacheStrategy", "skipMemoryCache", "requestListener"}, requireAll = false)
    public static void loadImage(ImageView view, String url, Drawable placeholder, Drawable error,
                                 Transformation<Bitmap>[] transformations, ImageSize size, Priority priority,
                                 DecodeFormat decodeFormat, DiskCacheStrategy diskCacheStrategy,
                                 boolean skipMemoryCache, RequestListener<String, Bitmap> listener) {
        // asBitmap makes the request decode a Bitmap, which is why the transformations and the
        // listener are typed for Bitmap.
        BitmapRequestBuilder<String, Bitmap> request = Glide.with(view.getContext()).load(url).asBitmap()
                .skipMemoryCache(skipMemoryCache);
        if (placeholder != null) {
            request = request.placeholder(placeholder);
        }
        if (error != null) {
            request = request.error(error);
        }
        // An empty array is treated the same as null.
        if (transformations != null && transformations.length > 0) {
            request = request.transform(transformations);
        }
        if (size != null) {
            // override fixes the decoded size to these pixels instead of the size taken from the
            // view.
            request = request.override(size.getWidth(), size.getHeight());
        }
        if (priority != null) {
            request = request.priority(priority);
        }
        if (decodeFormat != null) {
            request = request.format(decodeFormat);
        }
        if (diskCacheStrategy != null) {
            request = request.diskCacheStrategy(diskCacheStrategy);
        }
        if (listener != null) {
            request = request.listener(listener);
        }
        // into starts the load and puts the result into the view.
        request.into(view);
    }
}
