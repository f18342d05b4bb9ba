/*
 * Stateless static helpers for views and screen metrics. Heights come from platform or theme
 * values first and fall back to the module's own dimensions when those are missing. Switch tint
 * colors are read through AppContextHolder's context rather than the switch's own.
 */
package com.caltezo.core.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.caltezo.core.R;
import com.caltezo.core.app.AppContextHolder;

public class ViewUtils {
    public static void hideSoftInput(Context mContext, View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was shown implicitly or explicitly; the view only
        // supplies the window token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
    }

    public static void runOnPreDraw(View view, Runnable callback) {
        runOnPreDrawWithResult(view, true, callback);
    }

    /**
     * The listener removes itself before running callback, so callback runs once, on the first
     * pre-draw after layout, when sizes are known. result is what onPreDraw returns: true lets
     * that frame draw and false cancels it.
     */
    public static void runOnPreDrawWithResult(final View view, final boolean result, final Runnable callback) {
        if (view == null) {
            return;
        }
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 移除监听器
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                // 已经过layout，可获取尺寸
                if (callback != null) {
                    callback.run();
                }
                return result;
            }
        });
    }

    public static Bitmap getViewBitmap(View view) {
        return getViewBitmapWithBackground(view, true);
    }

    public static Bitmap getViewBitmapWithBackground(View view, boolean withBackground) {
        Bitmap bitmap = null;
        if (view != null) {
            try {
                // Destroying the old cache first makes the snapshot show the view's current state
                // instead of an earlier cached bitmap.
                view.destroyDrawingCache();
                // true paints the cache background transparent and false paints it black.
                if (withBackground)
                    view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
                else
                    view.setDrawingCacheBackgroundColor(Color.BLACK);
                if (!view.isDrawingCacheEnabled())
                    view.setDrawingCacheEnabled(true);
                bitmap = view.getDrawingCache(true);
            } catch (Throwable e) {
                // Any Throwable, including running out of memory on a large view, leaves the
                // result null.
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static int getStatusBarHeight(Context context) {
        // Below KitKat the result is 0 without reading any resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getStatusBarHeightFromResources(context);
        }
        return 0;
    }

    public static int getStatusBarHeightFromResources(Context context) {
        Resources r = context.getResources();
        int height = 0;
        int id = r.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            height = r.getDimensionPixelSize(id);
        }

        // Falls back to the module's statusbar_height when the platform dimen is missing or
        // resolves to 0.
        if (height == 0) {
            height = context.getResources().getDimensionPixelSize(R.dimen.statusbar_height);
        }

        return height;
    }

    public static int getToolbarHeight(Context context) {
        TypedValue typedValue = new TypedValue();
        // Converts the theme's actionBarSize to pixels; the module's toolbar_height is used only
        // when the theme lacks that attribute.
        if (context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.actionBarSize, typedValue, true)) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return TypedValue.complexToDimensionPixelSize(typedValue.data, dm);
        }

        return context.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
    }

    public static void copyToClipboard(Context context, String copyString) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", copyString);
        cm.setPrimaryClip(mClipData);
    }

    public static float dipToPxFloat(Context context, float dipValue) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, dm);
    }

    public static int dipToPx(Context context, int dip) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);

    }

    public static void tintSwitch(SwitchCompat switchCpt, int thumbIdChecked, int trackIdChecked, int thumbIdUnchecked, int trackIdUnchecked) {
        int thumbChecked = AppContextHolder.getContext().getResources().getColor(thumbIdChecked);
        int trackChecked = AppContextHolder.getContext().getResources().getColor(trackIdChecked);
        int thumbU = AppContextHolder.getContext().getResources().getColor(thumbIdUnchecked);
        int trackU = AppContextHolder.getContext().getResources().getColor(trackIdUnchecked);

        // The checked state comes first because ColorStateList uses the first matching state set,
        // and the empty set after it matches every other state.
        DrawableCompat.setTintList(switchCpt.getThumbDrawable(), new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        thumbChecked,
                        thumbU
                }
        ));
        DrawableCompat.setTintList(switchCpt.getTrackDrawable(), new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        trackChecked,
                        trackU
                }
        ));
    }

    /**
     * The resolveAttribute result is not checked; resourceId is 0 when the attribute is unresolved
     * or holds a plain value rather than a resource reference.
     */
    public static int getThemeResourceId(Context context, int attrId) {
        TypedValue typedvalueattr = new TypedValue();
        context.getTheme().resolveAttribute(attrId, typedvalueattr, true);
        return typedvalueattr.resourceId;
    }
}
